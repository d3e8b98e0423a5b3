/*
 * Picture area settings over BaseBean: images held as a Bitmap list or as string lists, an
 * isBitmap flag, a big string, a display type, and a speed and stop time.
 */
package com.velnofen.led.bean;

import android.graphics.Bitmap;

import java.util.List;

public class PicBean extends BaseBean
{
    // 图片参数：转速，停留,bitmap,字符串类型，图片显示类型
    public List<Bitmap>          mBitmaps;

    public List<String>          imgStrs;

    public String                bigStrs;

    public boolean              isBitmap;

    public String                picShow;

    public int                   picSpeed, picStopTime;
}
