package com.soldanor.led.bean.json;

/**
 * Begin or end of a timed play (PlayControl): date "yyyy-MM-dd", week as seven '0'/'1' flags from
 * Sunday to Saturday, time "HH:mm:ss".
 */
public class Time {
    public String date = "2000-01-01";
    public String week = "1111111";
    public String time = "00:00:00";

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
