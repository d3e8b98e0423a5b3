/*
 * Fields shared by the area beans: a database @Id, two more ids, a check flag, float edges of a
 * box, and background settings with preset defaults.
 */
package com.velnofen.led.bean;

import com.lidroid.xutils.db.annotation.Id;

public class BaseBean
{
    @Id
    public int      id;
    public int      _id;
    public int      c_id             = 0;

    public int      bk_check;

    public float    _left, _top, _right, _bottom;

    // 背景参数
    public String bkClass = "singlecolor";
    public String bkImg = "0";
    public int bkSpeed = 6;
    public int bkFX = 1;
}
