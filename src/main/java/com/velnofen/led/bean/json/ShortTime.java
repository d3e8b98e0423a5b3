/*
 * Holds one time string in hour:minute:second form, defaulting to "12:00:00".
 */
package com.velnofen.led.bean.json;

public class ShortTime
{
    public String time = "12:00:00";

    public String getTime()
    {
        return time;
    }

    public void setTime(String time)
    {
        this.time = time;
    }
}
