package com.soldanor.led.bean.json;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * One page of an image area as the card plays it: a BMP file of the area's content size and how
 * it enters.
 */
public class PictureFuse {
    /**
     * Scale types a slide item steps through (SlideArea.Item.scale indexes this).
     */
    public static int[] SCALE_TYPES = new int[]{
            ImageView.ScaleType.FIT_XY.ordinal(),
            ImageView.ScaleType.CENTER_INSIDE.ordinal(),
            ImageView.ScaleType.CENTER_CROP.ordinal(),
    };

    public String content;
    public int width;
    public int height;
    public int enterMode;
    public int speed;
    public int delay;
    /**
     * The page for the preview; not saved.
     */
    public transient Bitmap bitmap;

    public void setContent(String content) {
        this.content = content;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setEnterMode(int enterMode) {
        this.enterMode = enterMode;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }
}
