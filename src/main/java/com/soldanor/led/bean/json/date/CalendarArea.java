/*
 * Prepares a calendar and clock display area by rendering the glyphs it needs into bitmap files
 * ahead of time. Both the constructor and build measure the width of "W" in a monospace paint at
 * the area's font size. They store that width, and double it, as the glyph and picture sizes in
 * the shared CalendarAreaDescribe. build then renders 15 Chinese characters into square bitmaps
 * and character codes 0 to 127 into narrower ones, saving each under the program and area index
 * and handing both path lists to the describe object. Font size or color changes take effect only
 * on the next build.
 */
package com.soldanor.led.bean.json.date;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;

import com.soldanor.led.activity.BaseActivity;
import com.soldanor.led.app.App;
import com.soldanor.led.bean.json.Area;
import com.soldanor.led.bean.json.Program;
import com.soldanor.led.util.BitmapFile;
import com.soldanor.led.util.BitmapUtil;
import com.soldanor.led.util.log;
import com.soldanor.led.view.CalendarAreaView;

import java.util.ArrayList;
import java.util.List;

public class CalendarArea extends Area {

    //字体大小
    public int extra_fontsize = 12;
    //字体颜色
    public int extra_fontcolor = Color.RED;
    /**
     * Shared with the view and the build step, and holds both the display settings and the
     * generated file paths.
     */
    public CalendarAreaDescribe areaDescribe;

    /**
     * Runs after the field initializers, so it measures at the default size 12. If "W" came out 7
     * px wide, fonts would be 7 by 14 and pictures 14 by 14; build repeats this at the current
     * size.
     */
    public CalendarArea(Program program) {
        super(program);
        areaDescribe = new CalendarAreaDescribe();
        type = "time";
        Paint textPaint = new Paint();
        textPaint.setTypeface(Typeface.MONOSPACE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(extra_fontsize);
        Rect maxTextbounds = new Rect();
        textPaint.getTextBounds("W", 0, 1, maxTextbounds);
        int maxTextWidth = maxTextbounds.width();
        areaDescribe.setFontWidth(maxTextWidth);
        areaDescribe.setFontHeight(maxTextWidth * 2);
        areaDescribe.setPictureHeight(maxTextWidth * 2);
        areaDescribe.setPictureWidth(maxTextWidth * 2);

    }

    /**
     * Casts the view inherited from Area, which throws ClassCastException if that view is any
     * other type.
     */
    public CalendarAreaView calendarAreaView() {
        return ((CalendarAreaView) view);
    }

    /**
     * super.build runs first, and pi and ai place every saved file under this program and area.
     */
    @Override
    public void build(BaseActivity ac, AsyncTask task) {
        super.build(ac, task);
        int pi = program.index();
        int ai = index();
        int fontcolor = getExtra_fontcolor();
        Paint textPaint = new Paint();
        textPaint.setTypeface(Typeface.MONOSPACE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        int fontSize = getExtra_fontsize();
        textPaint.setTextSize(fontSize);
        Rect maxTextbounds = new Rect();
        textPaint.getTextBounds("W", 0, 1, maxTextbounds);
        int fontWidth = maxTextbounds.width();
        // Height is taken as twice the "W" width rather than measured, and pictures use it for
        // both sides. With a 7 px W that gives 14 by 14 cells for the Chinese glyphs.
        int font_height = fontWidth * 2;
        getAreaDescribe().setPictureHeight(font_height);
        getAreaDescribe().setPictureWidth(font_height);
        getAreaDescribe().setFontHeight(font_height);
        getAreaDescribe().setFontWidth(fontWidth);
        //计算中文
        List<String> chineseArray = new ArrayList<>();
        // Holds 15 characters, matching the loop bound. 日 appears at both index 2 and index 8, so
        // it is saved twice under different file names.
        String chinese = "年月日时分秒星期日一二三四五六";
        for (int i = 0; i < 15; i++) {
            try {
                String bitmap = App.getBuildFilePath(pi, ai, "china-" + i + ".bmp");
                BitmapFile.save(BitmapUtil.makeTextBitmap(String.valueOf(chinese.charAt(i)), getAreaDescribe().getPictureWidth(),
                        getAreaDescribe().getPictureHeight(), fontSize, fontcolor), bitmap);
                // A failed character is only logged and left out, so later paths move up one place
                // and no longer line up with i.
                chineseArray.add(bitmap);
            } catch (Exception e) {
                log.e(e);
            }
        }

        getAreaDescribe().setChineseContentArray(chineseArray);

        List<String> latinArray = new ArrayList<>();
        // Covers every code from 0 to 127, control characters included, and each cell is fontWidth
        // wide, half the Chinese cell.
        for (int i = 0; i < 128; i++) {
            try {
                String bitmap = App.getBuildFilePath(pi, ai, "latin-" + i + ".bmp");
                BitmapFile.save(
                        BitmapUtil.makeTextBitmap(String.valueOf((char) i), getAreaDescribe().getFontwidth(),
                                getAreaDescribe().getPictureHeight(), fontSize, fontcolor), bitmap);
                latinArray.add(bitmap);
            } catch (Exception e) {
                log.e(e);
            }
        }

        getAreaDescribe().setAsciiContentArray(latinArray);
    }

    public CalendarAreaDescribe getAreaDescribe() {
        return areaDescribe;
    }

    public void setAreaDescribe(CalendarAreaDescribe areaDescribe) {
        this.areaDescribe = areaDescribe;
    }

    public int getExtra_fontsize() {
        return extra_fontsize;
    }

    public void setExtra_fontsize(int extra_fontsize) {
        this.extra_fontsize = extra_fontsize;
    }

    public int getExtra_fontcolor() {
        return extra_fontcolor;
    }

    public void setExtra_fontcolor(int extra_fontcolor) {
        this.extra_fontcolor = extra_fontcolor;
    }
}
