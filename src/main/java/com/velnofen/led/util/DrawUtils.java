/*
 * Estimates text size for a FontBean by configuring a Paint with its size and typeface.
 */
package com.velnofen.led.util;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.velnofen.led.bean.FontBean;

public class DrawUtils {
    public float getTextSize(FontBean fontBean) {
        Paint mPaint = new Paint();
        Rect mBounds = new Rect();
        mPaint.setColor(Color.RED);
        mPaint.setTextSize(fontBean.fontSize);
        mPaint.setTypeface(fontBean.fontTypeface);
        // This is line spacing times character count, not a measured width; a spacing of 20 with 5
        // characters gives 100.
        return  mPaint.getFontSpacing() * fontBean.fontStr.length();
    }
}
