/*
 * Text area settings over BaseBean: colour, text, show-mode and type strings, the isDuoHang flag,
 * integer style, size, speed and stop values, and a Typeface object.
 */
package com.velnofen.led.bean;

import android.graphics.Typeface;

public class FontBean extends BaseBean
{
    // 字体字号、字体、字体颜色、字型参数，转速、停留等
    public String                fontColor, fontStr, fontShow, fontType;
    public boolean               isDuoHang;
    public int                   blod, up, round, fontSize, fontSpeed,
            fontStop;
    public Typeface                    fontTypeface;
}
