/*
 * Border holds the four edge bitmaps of an area frame and its thickness, kept in height and read
 * through size(). Each picture setter rewrites the given path to a file of the same name under
 * App.bordersDir and decodes it as RGB_565 into the matching bitmap. The border counts as enabled
 * only when height is above 0 and all four bitmaps loaded; enable() sets height from the down
 * bitmap. draw() scales each bitmap by the activity zoom and tiles it along one edge of the canvas
 * it is given.
 */
package com.soldanor.led.bean.json;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.soldanor.led.activity.MainActivity;
import com.soldanor.led.app.App;

import java.io.File;

public class Border {
    public int speed = 10;
    /**
     * Overwritten by the down bitmap's width when that picture loads while height is above 0.
     */
    public int width = 64;    //宽度
    /**
     * Doubles as the border thickness via size(); 0 means the border is off.
     */
    public int height = 0;    //高度
    public String mode = "forward";
    public Boolean flicker = false;

    /**
     * Holds the rewritten path under App.bordersDir, not the string passed to the setter.
     */
    public String pictureDownContent = null;
    public String pictureLeftContent = null;
    public String pictureRightContent = null;
    public String pictureUpContent = null;

    //transient属性不需要map
    transient BitmapFactory.Options options;
    /**
     * Reused by draw(), which swaps its shader for each edge.
     */
    transient Paint borderPaint = new Paint();

    public transient Bitmap upBmp = null;
    public transient Bitmap downBmp = null;
    public transient Bitmap leftBmp = null;
    public transient Bitmap rightBmp = null;

    public static String FACADE_DIRECTION = "down_";

    /**
     * Loads the set for index 0 while height is still 0, so width stays 64 and the border stays
     * disabled until enable(true).
     */
    public Border() {
        this.options = new BitmapFactory.Options();
        this.options.inPreferredConfig = Bitmap.Config.RGB_565;

        this.setIndex(0);
    }
    /**
     * enable() takes the thickness from this bitmap's height.
     */
    public Bitmap facadeBmp() {
        return this.downBmp;    //可取上布、下布、左布、右布
    }
    /**
     * Each bitmap is enlarged without filtering and tiled with REPEAT from the canvas origin; with
     * size 4 and zoom 2 every strip is 8 px. Left and right strips span the full height, so they
     * paint over the corners already drawn by top and bottom.
     */
    public void draw(Canvas canvas) {
        if(!this.enabled()) return;
        int borderSize = this.zoomedSize();
        int zoom = MainActivity.obj.getZoom();

        //上
        Bitmap tempBitmap = Bitmap.createScaledBitmap(this.upBmp
                , this.upBmp.getWidth() * zoom, this.upBmp.getHeight() * zoom, false);    //上下左右 贴图
        BitmapShader borderShader = new BitmapShader(tempBitmap
                , Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        this.borderPaint.setShader(borderShader);
        canvas.drawRect(0, 0, canvas.getWidth(), borderSize, this.borderPaint);

        //下
        tempBitmap = Bitmap.createScaledBitmap(this.downBmp
                , this.downBmp.getWidth() * zoom, this.downBmp.getHeight() * zoom, false);    //上下左右 贴图
        borderShader = new BitmapShader(tempBitmap
                , Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        this.borderPaint.setShader(borderShader);
        canvas.drawRect(0, canvas.getHeight() - borderSize, canvas.getWidth(), canvas.getHeight(), this.borderPaint);

        //左
        tempBitmap = Bitmap.createScaledBitmap(this.leftBmp
                , this.leftBmp.getWidth() * zoom, this.leftBmp.getHeight() * zoom, false);
        borderShader = new BitmapShader(tempBitmap
                , Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        this.borderPaint.setShader(borderShader);
        canvas.drawRect(0, 0, borderSize, canvas.getHeight(), this.borderPaint);

        //右
        tempBitmap = Bitmap.createScaledBitmap(this.rightBmp
                , this.rightBmp.getWidth() * zoom, this.rightBmp.getHeight() * zoom, false);
        borderShader = new BitmapShader(tempBitmap
                , Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        this.borderPaint.setShader(borderShader);
        canvas.drawRect(canvas.getWidth() - borderSize, 0, canvas.getWidth(), canvas.getHeight(), this.borderPaint);
    }

    public Boolean getFlicker() {
        return this.flicker;
    }

    public void setFlicker(Boolean flicker) {
        this.flicker = flicker;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getMode() {
        return this.mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
    /**
     * Only the file name survives: a path ending in up_3.bmp becomes App.bordersDir plus up_3.bmp;
     * null or empty gives null.
     */
    public static String newPath(String fileName) {
        if (fileName == null || fileName.isEmpty())
            return null;
        else
            return App.bordersDir + (new File(fileName)).getName();
    }

    public String getPictureDownContent() {
        return this.pictureDownContent;
    }
    /**
     * While the border is enabled, loading a new down bitmap resets thickness and width to that
     * bitmap's size.
     */
    public void setPictureDownContent(String downContent) {
        this.pictureDownContent = newPath(downContent);
        this.downBmp = BitmapFactory.decodeFile(this.pictureDownContent, this.options);

        if (this.height > 0 && this.downBmp != null) {
            this.height = this.downBmp.getHeight();
            this.width = this.downBmp.getWidth();
        }
    }

    public String getPictureLeftContent() {
        return this.pictureLeftContent;
    }
    public void setPictureLeftContent(String leftContent) {
        this.pictureLeftContent = newPath(leftContent);
        this.leftBmp = BitmapFactory.decodeFile(this.pictureLeftContent, this.options);
    }

    public String getPictureRightContent() {
        return this.pictureRightContent;
    }
    public void setPictureRightContent(String rightContent) {
        this.pictureRightContent = newPath(rightContent);
        this.rightBmp = BitmapFactory.decodeFile(this.pictureRightContent, this.options);
    }

    public String getPictureUpContent() {
        return this.pictureUpContent;
    }
    public void setPictureUpContent(String upContent) {
        this.pictureUpContent = newPath(upContent);
        this.upBmp = BitmapFactory.decodeFile(this.pictureUpContent, this.options);
    }

    public int getSpeed() {
        return this.speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int size() {
        return this.getHeight();
    }
    public boolean bmpValid() {
        return this.downBmp != null && this.upBmp !=null &&this.leftBmp !=null &&this.rightBmp !=null;
    }

    //打开和关闭边框显示，并调整数值
    public void enable(boolean yes) {
        // Thickness becomes the down bitmap's height only when all four bitmaps are loaded;
        // otherwise 0.
        this.height = (yes && bmpValid()) ? this.facadeBmp().getHeight() : 0;
    }
    public boolean enabled() {
        return this.size() > 0 && this.bmpValid();
    }
    /**
     * Size 4 at zoom 3 gives 12 screen pixels.
     */
    public int zoomedSize() {
        return this.size() * MainActivity.obj.getZoom();
    }

    /**
     * Negative indexes fall back to 0; the full path passed in is reduced to its file name again
     * by newPath, so the result is the same.
     */
    public void setIndex(int idx) {
        idx = (idx < 0) ? 0 : idx;

        setPictureUpContent(App.bordersDir + "up_" + idx + ".bmp");
        setPictureDownContent(App.bordersDir + "down_" + idx + ".bmp");
        setPictureLeftContent(App.bordersDir + "left_" + idx + ".bmp");
        setPictureRightContent(App.bordersDir + "right_" + idx + ".bmp");
    }

}
