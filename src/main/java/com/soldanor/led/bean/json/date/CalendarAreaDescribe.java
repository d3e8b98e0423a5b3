/*
 * Holds the settings and build results for one calendar area: which of date, week and time to
 * show, their formats and time offset, the glyph sizes and the bitmap file paths. CalendarArea
 * fills the size fields and both path lists during build, and the rest are plain settings whose
 * defaults come from the constructor. The constructor reads the app's locale through App.obj, so
 * that object must be ready before one is created.
 */
package com.soldanor.led.bean.json.date;

import com.soldanor.led.app.App;

import java.util.List;
import java.util.Locale;

public class CalendarAreaDescribe {

    public boolean showDate;
    public boolean showTime;
    public boolean showWeek;
    //时差
    public String jetLag = "00:00:00";
    //日期样式,日期之间由#分割,YYYY 年;MM 月; DD 日
    public String dateStyle;
    //星期样式(english,chinese)
    public String weekStyle;
    //时间样式,HH 小时;MM 分钟;SS 秒
    public String timeStyle;
    //时间制式
    public String timeMode;
    //是否显示上下午
    public boolean showAPM;
    /**
     * Width in pixels of one ASCII glyph cell, from the measured width of "W". fontHeight is set
     * to twice this.
     */
    public int fontWidth;
    public int fontHeight;

    /**
     * CalendarArea sets both picture sides to twice fontWidth, so Chinese cells are square and
     * twice as wide as an ASCII cell.
     */
    public int pictureWidth;

    public int pictureHeight;
    //中文生成结果
    public List<String> chineseContentArray;
    //ASCII 生成结果
    public List<String> asciiContentArray;

    //行间距
    public int lineDistance;

    //单行显示
    public boolean singleLine;
    //间隔
    public int singleLineSpace = 8;

    /**
     * Defaults show date, week and time, with the date as year#month#day plus a trailing #,
     * 24-hour time with seconds, no offset and singleLine off.
     */
    public CalendarAreaDescribe() {
        showDate = true;
        dateStyle = "YYYY#MM#DD#";
        showWeek = true;
        weekStyle = "chinese";
        showTime = true;
        timeStyle = "HH:MM:SS";
        timeMode = "24Hours";
        singleLine = false;
        singleLineSpace = 8;
        jetLag = "00:00:00";
        // The locale is read only here, so changing the device language later leaves an existing
        // object's weekStyle as it was.
        Locale locale = App.obj.getResources().getConfiguration().locale;
        // Week names switch to English for an English locale (en, en_US, ...). Every other
        // locale keeps "chinese".
        if (Locale.ENGLISH.getLanguage().equals(locale.getLanguage()))
            weekStyle = "english";
    }

    public String getDateStyle() {
        return dateStyle;
    }

    public void setDateStyle(String dateStyle) {
        this.dateStyle = dateStyle;
    }

    public String getJetLag() {
        return jetLag;
    }

    /**
     * Stored as given; nothing here parses it, so its format is not checked on set.
     */
    public void setJetLag(String jetLag) {
        this.jetLag = jetLag;
    }

    public int getLineDistance() {
        return lineDistance;
    }

    public void setLineDistance(int lineDistance) {
        this.lineDistance = lineDistance;
    }

    public boolean isShowAPM() {
        return showAPM;
    }

    public void setShowAPM(boolean showAPM) {
        this.showAPM = showAPM;
    }

    public boolean isShowDate() {
        return showDate;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public boolean isShowWeek() {
        return showWeek;
    }

    public void setShowWeek(boolean showWeek) {
        this.showWeek = showWeek;
    }

    public String getTimeMode() {
        return timeMode;
    }

    public void setTimeMode(String timeMode) {
        this.timeMode = timeMode;
    }

    public String getTimeStyle() {
        return timeStyle;
    }

    public void setTimeStyle(String timeStyle) {
        this.timeStyle = timeStyle;
    }

    public String getWeekStyle() {
        return weekStyle;
    }

    public void setWeekStyle(String weekStyle) {
        this.weekStyle = weekStyle;
    }

    public int getFontwidth() {
        return fontWidth;
    }

    public void setFontWidth(int fontwidth) {
        this.fontWidth = fontwidth;
    }

    public int getFontHeight() {
        return fontHeight;
    }

    public void setFontHeight(int fontHeight) {
        this.fontHeight = fontHeight;
    }

    public int getPictureWidth() {
        return pictureWidth;
    }

    public void setPictureWidth(int pictureWidth) {
        this.pictureWidth = pictureWidth;
    }

    public int getPictureHeight() {
        return pictureHeight;
    }

    public void setPictureHeight(int pictureHeight) {
        this.pictureHeight = pictureHeight;
    }

    /**
     * Null until build runs; entry i is the bitmap for character i of the string in
     * CalendarArea.build, as long as every save succeeded.
     */
    public List<String> getChineseContentArray() {
        return chineseContentArray;
    }

    public void setChineseContentArray(List<String> chineseContentArray) {
        this.chineseContentArray = chineseContentArray;
    }

    /**
     * Null until build runs; with all 128 saved, the index equals the character code, so '0' is at
     * 48 and ':' at 58.
     */
    public List<String> getAsciiContentArray() {
        return asciiContentArray;
    }

    public void setAsciiContentArray(List<String> asciiContentArray) {
        this.asciiContentArray = asciiContentArray;
    }

}
