package com.soldanor.led.bean.json;

/**
 * The card's clock as the power timer sends it: date "y-M-d", week 1 (Sunday) to 7 (Saturday),
 * time "H:mm:s".
 */
public class DisplayTime {
    public String date = "2000-1-1";
    public int week = 7;
    public String time = "0:00:0";

    public void setDate(String date) {
        this.date = date;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
