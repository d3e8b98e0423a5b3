/*
 * Date area settings over BaseBean: time, year and week strings, a flag for each part with year on
 * by default, per-part colours and styles, one size, and a font type that defaults to "default".
 */
package com.velnofen.led.bean;

public class DateBean extends BaseBean
{
    
    //时间、年月日、星期、字体、颜色等参数
    public String time, year, week;

    public boolean isTime, isYear=true, isWeek;

    public String dayColor, monthColor, yearColor;

    public String timeStyle, yearStyle, weekStyle;
    public int dateSize;
    public String fontType="default";

}
