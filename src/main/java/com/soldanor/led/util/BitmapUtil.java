/*
 * Static image helpers. They open image data from asset, file or http(s) URLs, and they pick
 * power-of-two sample sizes so large images decode near a requested size. They also build
 * ImageView-style scale matrices and render into new ARGB_8888 bitmaps, either through a callback
 * or as centred text. getInputStream sends remote URLs to download, which blocks on a Glide
 * download on the calling thread or on a shared single-thread executor. The sampled decoders read
 * the image bounds first, then decode again with the chosen inSampleSize.
 */
package com.soldanor.led.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.soldanor.led.activity.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtil {

    /**
     * Used by every download call made without a task, so those downloads run one at a time.
     */
    private static ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Extra position value accepted by transform next to ScaleType ordinals; transform applies
     * nothing for it.
     */
    public static int SCALE_TILE = 10;

    /**
     * Indexed by position - 1 in transform's last branch: FIT_START, FIT_CENTER and FIT_END have
     * ordinals 2 to 4 and so pick START, CENTER and END.
     */
    private static final Matrix.ScaleToFit[] SCALE_TO_FITS = new Matrix.ScaleToFit[]{
            Matrix.ScaleToFit.FILL,
            Matrix.ScaleToFit.START,
            Matrix.ScaleToFit.CENTER,
            Matrix.ScaleToFit.END};

    /**
     * 远程下载文件
     */
    public static File download(String url, BaseActivity context, AsyncTask task) {
        // Blocks until Glide has fetched the url into its cache, then returns that file.
        Callable<File> download = () -> Glide.with(context)
                .download(url)
                .submit().get();

        try {
            // Without a task, the download runs on the shared executor while this thread waits on
            // get; with a task, it runs directly on the current thread. Any failure, including
            // interruption, yields null.
            return task == null ? executorService.submit(download).get() : download.call();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 根据url返回文件数据流
     */
    public static InputStream getInputStream(String url, BaseActivity context, AsyncTask task) throws IOException {
        if (ResUtilKt.isAssetUri(url)) {
            return context.getAssets().open(ResUtilKt.getAssetUriPath(url));
        } else if (url.startsWith("file://")) {
            return new FileInputStream(Uri.parse(url).getPath());
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            File file = download(url, context, task);
            if (file == null) {
                throw new IOException("Download failed: " + url);
            }
            return new FileInputStream(file);
        }
        return null;
    }

    /**
     * The width text takes in textView's paint.
     */
    public static float getTextViewLength(TextView textView, String text) {
        return textView.getPaint().measureText(text);
    }

    /**
     * 判断是否是动态地址
     */
    public static boolean isAnimateImage(String path) {
        // A null path throws NullPointerException. Lowercasing lets ".GIF" match; only the
        // extension is checked, so a still webp also counts.
        path = path.toLowerCase();
        return path.endsWith(".gif") || path.endsWith(".webp");
    }


    /**
     * 缩放
     */
    public static void transform(int intrinsicWidth, int intrinsicHeight, int viewWidth, int viewHeight, int position, Matrix matrix) {
        // && binds tighter than ||, so this runs when either non-negative intrinsic dimension
        // differs from the view's. The scales and translations are post-concatenated onto the
        // given matrix, so its earlier content is kept.
        if (intrinsicWidth >= 0 && intrinsicWidth != viewWidth || intrinsicHeight >= 0 && viewHeight != intrinsicHeight) {
            float widthRatio;
            float heightRatio;
            if (position == ImageView.ScaleType.FIT_XY.ordinal()) {
                widthRatio = (float) viewWidth / (float) intrinsicWidth;
                heightRatio = (float) viewHeight / (float) intrinsicHeight;
                matrix.postScale(widthRatio, heightRatio);
            } else if (position == ImageView.ScaleType.CENTER.ordinal()) {
                // Only translates: a 200x100 image in a 100x100 view moves by (-50, 0).
                matrix.postTranslate(Math.round((float) (viewWidth - intrinsicWidth) * 0.5F), Math.round((float) (viewHeight - intrinsicHeight) * 0.5F));
            } else if (position == ImageView.ScaleType.CENTER_CROP.ordinal()) {
                float dx = 0.0F;
                float dy = 0.0F;
                // Compares aspect ratios by cross-multiplying instead of dividing, fills the
                // shorter side and centres the overflow. For 200x100 into 100x100, scale = 100/100
                // = 1 and dx = (100 - 200) * 0.5 = -50, cropping 50 pixels from each side.
                if (intrinsicWidth * viewHeight > viewWidth * intrinsicHeight) {
                    widthRatio = (float) viewHeight / (float) intrinsicHeight;
                    dx = (float) (viewWidth - intrinsicWidth * widthRatio) * 0.5F;
                } else {
                    widthRatio = (float) viewWidth / (float) intrinsicWidth;
                    dy = (float) (viewHeight - intrinsicHeight * widthRatio) * 0.5F;
                }

                matrix.postScale(widthRatio, widthRatio);
                matrix.postTranslate(Math.round(dx), Math.round(dy));
            } else if (position == ImageView.ScaleType.CENTER_INSIDE.ordinal()) {
                // Never upscales: an image that already fits keeps scale 1 and is only centred.
                if (intrinsicWidth <= viewWidth && intrinsicHeight <= viewHeight) {
                    widthRatio = 1.0F;
                } else {
                    widthRatio = Math.min((float) viewWidth / (float) intrinsicWidth, (float) viewHeight / (float) intrinsicHeight);
                }

                // heightRatio is reused here to hold the x offset. For 200x100 into 100x100, scale
                // = min(0.5, 1) = 0.5, the x offset is 0 and the y offset is (100 - 50) * 0.5 =
                // 25.
                heightRatio = (float) (viewWidth - intrinsicWidth * widthRatio) * 0.5F;
                float dy = (float) (viewHeight - intrinsicHeight * widthRatio) * 0.5F;
                matrix.postScale(widthRatio, widthRatio);
                matrix.postTranslate(Math.round(heightRatio), Math.round(dy));
            } else if (position != SCALE_TILE && position != ImageView.ScaleType.MATRIX.ordinal()) {
                RectF drawableRect = new RectF(0.0F, 0.0F, (float) intrinsicWidth, (float) intrinsicHeight);
                RectF viewRect = new RectF(0.0F, 0.0F, (float) viewWidth, (float) viewHeight);
                matrix.setRectToRect(drawableRect, viewRect, SCALE_TO_FITS[position - 1]);
            }
        }
    }

    /**
     * 获取缩略图
     */
    public static Bitmap decodeStreamSampled(InputStream fromOpt, InputStream from, int requestWidth, int requestHeight) {
        // The bounds pass consumes fromOpt, so the data must arrive as two separate streams;
        // passing the same stream twice returns null. Neither stream is closed here.
        if (fromOpt == from) {
            return null;
        }
        // 根据采样率获取Bitmap对象
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(fromOpt, null, options);
        options.inSampleSize = 1;
        // inSampleSize doubles while half of each dimension, divided by it, still reaches the
        // request. For 4000x3000 asking 1000x750, the halves are 2000x1500: 1 and 2 pass, 4 fails
        // (500, 375), so the loop ends at 4 and the decode comes out at about 1000x750.
        if (options.outWidth > requestWidth || options.outHeight > requestHeight) {
            final int heightRatio = options.outHeight / 2;
            final int widthRatio = options.outWidth / 2;
            // 计算采样率
            while (heightRatio / options.inSampleSize >= requestHeight
                    && widthRatio / options.inSampleSize >= requestWidth) {
                options.inSampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeStream(from, null, options);
    }

    /**
     * 获取文件图片缩略图
     */
    public static Bitmap decodeFileSampled(String path, int requestWidth, int requestHeight) {
        // 根据采样率获取Bitmap对象
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads the file twice, once for bounds only and once for pixels, using the same sampling
        // rule as decodeStreamSampled.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        if (options.outWidth > requestWidth || options.outHeight > requestHeight) {
            final int heightRatio = options.outHeight / 2;
            final int widthRatio = options.outWidth / 2;
            // 计算采样率
            while (heightRatio / options.inSampleSize >= requestHeight
                    && widthRatio / options.inSampleSize >= requestWidth) {
                options.inSampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap convertViewToBitmap(CanvasView canvas, int w, int h) {
        Bitmap bitmap = null;
        try {
            // On OutOfMemoryError it requests a collection and retries once, and a second failure
            // propagates. A non-positive size throws IllegalArgumentException, which is logged, so
            // null is returned.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            System.gc();
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (IllegalArgumentException e) {
            log.e(e);
        }
        if (bitmap != null) {
            // The callback paints onto the new bitmap before it is returned.
            canvas.onDraw(new Canvas(bitmap));
        }
        return bitmap;
    }

    public interface CanvasView {
        void onDraw(Canvas canvas);
    }

    public static Bitmap makeTextBitmap(String text, int bitmapWidth, int bitmapHeight, int fontSize, int color) {
        // 创建一个bitmap，设置大小
        Bitmap textBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

        // 把创建的bitmap作为画板
        Canvas canvas = new Canvas(textBitmap);

        //画笔
        Paint textPaint = new Paint();
        textPaint.setTypeface(Typeface.MONOSPACE);
        //字体大小
        textPaint.setTextSize(fontSize);
        //采用的颜色
        textPaint.setColor(color);
        // Centre alignment makes drawText's x the middle of the string, so drawing at centerX
        // centres it horizontally.
        textPaint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float top = metrics.top;
        float bottom = metrics.bottom;
        float lineSpace = 0;
        float space = (-top + bottom) * 0 + lineSpace;
        float fontHeight = metrics.descent - metrics.ascent + lineSpace;
        // space evaluates to 0 here, so baseLine = fontHeight/2 - bottom. This shifts the baseline
        // below centerY so the glyphs sit about vertically centred.
        float baseLine = space / 2 - bottom + fontHeight / 2;

        Rect bounds = new Rect(0, 0, bitmapWidth, bitmapHeight);
        int centerX = bounds.centerX();
        //居中绘制，baseline需要计算，x轴起点需要计算
        canvas.drawText(text, centerX, bounds.centerY() + baseLine, textPaint);

        return textBitmap;
    }

}
