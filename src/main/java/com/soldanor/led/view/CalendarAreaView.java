/*
 * Draws a calendar area's text: an optional date, weekday and time, all taken from the current
 * moment. They are shown either as one centered line or as centered stacked lines. drawContent
 * first sets font size (scaled by zoom), color and an optional glow pattern on the paint. It then
 * joins the parts with newlines and places them using font metrics.
 */
package com.soldanor.led.view;

import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.soldanor.led.activity.MainActivity;
import com.soldanor.led.bean.json.GlowArea;
import com.soldanor.led.bean.json.date.CalendarArea;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CalendarAreaView extends AreaView {
    /**
     * Reused on every draw, so each setting, the shader included, is set again each time.
     */
    TextPaint contentPaint;

    public CalendarAreaView(Context context, CalendarArea area) {
        super(context, area);
        contentPaint=new TextPaint();
        // Monospace gives every glyph the same width, so a ticking time keeps the line width
        // steady.
        contentPaint.setTypeface(Typeface.MONOSPACE);
    }

    public CalendarArea calendarArea() {
        return (CalendarArea) area;
    }

    @Override
    protected void drawContent(Canvas canvas) {

        contentPaint.setTextSize(calendarArea().extra_fontsize * MainActivity.obj.getZoom());
        contentPaint.setColor(calendarArea().extra_fontcolor);

        GlowArea ga = area.fgGlow();
        if (ga == null || ga.thumb == null) {
            // Clearing is needed because the paint is reused; without it a removed glow would keep
            // filling the text.
            contentPaint.setShader(null);
        } else {
            // The glow thumbnail is tiled and fills the glyphs in place of the flat color.
            Shader shader = new BitmapShader(ga.thumb, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            contentPaint.setShader(shader);
        }

        Date date = new Date(System.currentTimeMillis());
        StringBuilder sb = new StringBuilder();

        if (calendarArea().areaDescribe.showDate) {

            SimpleDateFormat dateFormat;
            if (calendarArea().getAreaDescribe().getDateStyle().equals("YYYY#MM#DD#")) {

                dateFormat = new SimpleDateFormat("yyyy年MM月dd日");

            } else {
                // SimpleDateFormat reads Y as week year and D as day in year, so both are lowered;
                // "YYYY-MM-DD" becomes "yyyy-MM-dd", where MM stays month.
                String dateFormatStr = calendarArea().getAreaDescribe().getDateStyle().replace("Y", "y").replace("D", "d");
                dateFormat = new SimpleDateFormat(dateFormatStr);
            }

            sb.append(dateFormat.format(date));
        }

        if (calendarArea().areaDescribe.showWeek) {
            if (sb.length() > 0)
                sb.append("\n");

            Calendar c = Calendar.getInstance();
            // The weekday is read for the same instant and time zone as the date.
            c.setTime(date);

            String week = null;
            // Calendar numbers Sunday as 1 through Saturday as 7. Any weekStyle other than
            // "english" gives the Chinese names.
            Integer dayOfWeek = Integer.valueOf(c.get(Calendar.DAY_OF_WEEK));

            boolean isEnglish = calendarArea().getAreaDescribe().getWeekStyle().equals("english");
            switch (dayOfWeek) {
                case 1:
                    week = isEnglish ? "Sun" : "星期天";
                    break;
                case 2:
                    week = isEnglish ? "Mon" : "星期一";
                    break;
                case 3:
                    week = isEnglish ? "Tue" : "星期二";
                    break;
                case 4:
                    week = isEnglish ? "Wed" : "星期三";
                    break;
                case 5:
                    week = isEnglish ? "Thu" : "星期四";
                    break;
                case 6:
                    week = isEnglish ? "Fri" : "星期五";
                    break;
                case 7:
                    week = isEnglish ? "Sat" : "星期六";
                    break;
            }

            sb.append(week);
        }

        if (calendarArea().areaDescribe.showTime) {
            if (sb.length() > 0)
                sb.append("\n");

            SimpleDateFormat dateFormat = null;
            // A time style that isn't recognised falls back to hours, minutes and seconds with
            // colons.
            if (calendarArea().getAreaDescribe().getTimeStyle().equals("HH#MM#SS#"))
                dateFormat = new SimpleDateFormat("HH时mm分ss秒");
            else if (calendarArea().getAreaDescribe().getTimeStyle().equals("HH#MM#"))
                dateFormat = new SimpleDateFormat("HH时mm分");
            else if (calendarArea().getAreaDescribe().getTimeStyle().equals("HH:MM"))
                dateFormat = new SimpleDateFormat("HH:mm");
            else
                dateFormat = new SimpleDateFormat("HH:mm:ss");

            sb.append(dateFormat.format(date));
        }

        // With all three parts turned off, nothing is drawn.
        if (sb.length() <= 0)
            return;

        String[] lines = sb.toString().split("\n");

        Paint.FontMetrics fm = contentPaint.getFontMetrics();
        // fm.top is negative above the baseline, so both values are positive and their sum is the
        // full line height.
        int ascent = -Math.round(fm.top);
        int descent = Math.round(fm.bottom);
        int lineHeight =  ascent + descent;


        if (calendarArea().areaDescribe.singleLine) {

            StringBuilder sb2 = new StringBuilder();
            for (int i = 0; i < lines.length; i++) {
                sb2.append(lines[i]).append(" ");
            }
            String val = sb2.toString().trim();

            int textWidth = Math.round(contentPaint.measureText(val));
            // Centers the text, but starts at 0 when it is wider than the view, so it is cut off
            // only on the right.
            int startx = (getWidth() - textWidth) / 2;
            if (startx < 0)
                startx = 0;

            // Puts the baseline where the ascent-plus-descent box sits centered: height 40, ascent
            // 12 and descent 3 give 24.
            int starty = (getHeight() + ascent  - descent) / 2;

            contentPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(val, startx, starty, contentPaint);

        } else {

            int startx = getWidth() >> 1;
            // Centers the block of lines and moves to the first baseline: height 60, three lines
            // of 15 and ascent 12 give (60-45)/2+12 = 19. With CENTER alignment, x is the view's
            // midpoint.
            int starty = (getHeight() - lines.length * lineHeight) >> 1;
            starty = starty + ascent;

            // keep the first line inside the view when the text is taller than it
            if (starty < ascent)
                starty = ascent;

            contentPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < lines.length; i++) {
                canvas.drawText(lines[i], startx, starty, contentPaint);
                starty += lineHeight;
            }
        }
    }
}
