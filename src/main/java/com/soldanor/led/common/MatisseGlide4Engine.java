/*
 * Adapts Glide to Matisse's ImageEngine so the picker loads images from URIs into ImageViews.
 * Thumbnails get a center crop, applied to ordinary images and, through a
 * WebpDrawableTransformation wrapping the same CenterCrop, to animated WebP drawables. Full images
 * load without a transform. The two GIF methods delegate to their still-image counterparts, so
 * GIFs go through the same Glide requests.
 */
package com.soldanor.led.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zhihu.matisse.engine.ImageEngine;

public class MatisseGlide4Engine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // One CenterCrop instance serves both transforms, so still images and animated WebP frames
        // are cropped the same way. optionalTransform leaves resource types it cannot transform
        // unchanged instead of failing.
        CenterCrop centerCrop = new CenterCrop();
        ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                .load(uri)
                .optionalTransform(centerCrop))
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(centerCrop)))
                .into(imageView);

    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        loadThumbnail(context, resize, placeholder, imageView, uri);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Glide.with(context)
                .load(uri)
                .into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        loadImage(context, resizeX, resizeY, imageView, uri);
    }

    @Override
    public boolean supportAnimatedGif() {
        // Tells Matisse that this engine can show animated GIFs.
        return true;
    }
}
