/*
 * Wraps a single time string that defaults to "12:00:00" and is not validated.
 */
package com.soldanor.led.bean.json;

public class ShortTime {
    public String time = "12:00:00";


    public ShortTime() {
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
