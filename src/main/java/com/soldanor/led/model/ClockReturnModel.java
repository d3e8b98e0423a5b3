/*
 * Plain holder for a clock's start position and size, exposed through getters and setters.
 */
package com.soldanor.led.model;

public class ClockReturnModel {
    public int getClockstartX() {
        return ClockstartX;
    }

    public void setClockstartX(int clockstartX) {
        ClockstartX = clockstartX;
    }

    public int getClockstratY() {
        return ClockstratY;
    }

    public void setClockstratY(int clockstratY) {
        ClockstratY = clockstratY;
    }

    public int getClockWidth() {
        return ClockWidth;
    }

    public void setClockWidth(int clockWidth) {
        ClockWidth = clockWidth;
    }

    public int getClockHeight() {
        return ClockHeight;
    }

    public void setClockHeight(int clockHeight) {
        ClockHeight = clockHeight;
    }

    /**
     * These fields are package-private, so classes in com.soldanor.led.model can bypass the
     * accessors. All start at 0.
     */
    int ClockstartX;
    int ClockstratY;
    int ClockWidth;
    int ClockHeight;
}
