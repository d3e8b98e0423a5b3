/*
 * Clock area settings on top of BaseBean: hour, minute and second hand colours, colour, size and
 * style values for two sets of dial marks, and integer hour, minute and second values.
 */
package com.velnofen.led.bean;

public class ClockBean extends BaseBean
{
    // 时针、分针、秒针颜色
    public String        colorHH;

    public String        colorMM;

    public String        colorSS;

    // 表盘格式参数：颜色、大小、样式
    public String        color369;

    public int           size369;

    public String        round369;

    public String colorZD;

    public int sizeZD;
    
    public String  roundZD;

    // 时间信息
    public int           hh;

    public int           mm;

    public int           ss;

}
