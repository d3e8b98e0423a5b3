/*
 * A button that paints a bitmap icon centred horizontally along its top edge, then draws its
 * normal text shifted down below it. The icon comes from a custom "icon" attribute and falls back
 * to R.drawable.icon. Either setIcon overload can replace the icon later, and each one triggers a
 * redraw.
 */
package com.fenbetec;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import com.velnofen.led.R;

public class ImageTextButton extends Button {
    private final String namespace = "http://www.javaeye.com/custom";
    private Bitmap bitmap;
    private int resourceId = 0;

    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setClickable(true);
        // 通过命名空间获取自定义属性图片的源
        resourceId = attrs.getAttributeResourceValue(namespace, "icon",
                R.drawable.icon);
        // 通过图片源加载Bitmap
        bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
        this.setTextSize(12);
    }

    protected void onDraw(Canvas canvas) {
        // 使图片水平居中
        int x = (this.getMeasuredWidth() - bitmap.getWidth()) >>1;
        int y = 0;
        canvas.drawBitmap(bitmap, x, y, null);
        // 文字居中
        canvas.translate(0, (this.getMeasuredHeight() >>1)
                - (int) this.getTextSize());
        super.onDraw(canvas);
    }

    public void setIcon(Bitmap image) {
        bitmap = image;
        this.invalidate();
    }

    public void setIcon(int resourceId) {
        bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
        this.invalidate();
    }
}
