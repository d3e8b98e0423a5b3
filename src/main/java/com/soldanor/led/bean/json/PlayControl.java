/*
 * Holds a program's play-timing settings: a mode string that should be one of the three constants,
 * a date/time window with two comparison switches, and a duration. Gson writes it through
 * PlayControlJsonSerializer, which reads the mode first and emits only the fields that mode uses,
 * so changing the mode changes the shape of the JSON.
 */
package com.soldanor.led.bean.json;

import com.google.gson.annotations.JsonAdapter;

@JsonAdapter(PlayControlJsonSerializer.class)
public class PlayControl {
    public static final String MODE_SEQUENCE = "sequence";
    public static final String MODE_FIX_LENGTH = "fixLength";
    public static final String MODE_FIX_DATE = "fixDate";
    /*播放模式：
    空时间
    定时长
    定条件*/
    public String timeMode = MODE_SEQUENCE;
    /**
     * Written to JSON, with cmpTime, beginTime and endTime, only when the mode is fixDate.
     */
    public boolean cmpDate = true;
    public boolean cmpTime = true;
    public Time beginTime = new Time();
    public Time endTime = new Time();
    /**
     * Written to JSON only in fixLength mode; sequence mode writes 0 in its place instead of this
     * value.
     */
    public int timeLong = 200;


    public String getTimeMode() {
        return timeMode;
    }

    public void setTimeMode(String timeMode) {
        this.timeMode = timeMode;
    }

    public void setModeSequence() {
        timeMode = MODE_SEQUENCE;
    }

    public boolean isModeSequence() {
        // The comparison ignores case, so "SEQUENCE" also matches; timeMode must be non-null,
        // because the call is made on it.
        return timeMode.equalsIgnoreCase(MODE_SEQUENCE);
    }


    public void setModeFixLength() {
        timeMode = MODE_FIX_LENGTH;
    }

    public boolean isModeFixLength() {
        return timeMode.equalsIgnoreCase(MODE_FIX_LENGTH);
    }

    public void setModeFixDate() {
        timeMode = MODE_FIX_DATE;
    }

    public boolean isModeFixDate() {
        return timeMode.equalsIgnoreCase(MODE_FIX_DATE);
    }



    public boolean isCmpDate() {
        return cmpDate;
    }

    public void setCmpDate(boolean cmpDate) {
        this.cmpDate = cmpDate;
    }

    public boolean isCmpTime() {
        return cmpTime;
    }

    public void setCmpTime(boolean cmpTime) {
        this.cmpTime = cmpTime;
    }


    public Time getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Time beginTime) {
        this.beginTime = beginTime;
    }

    public Time getEndTime() {
        return endTime;
    }

    public void setEndTime(Time endTime) {
        this.endTime = endTime;
    }

    public int getTimeLong() {
        return timeLong;
    }

    public void setTimeLong(int timeLong) {
        this.timeLong = timeLong;
    }


}
