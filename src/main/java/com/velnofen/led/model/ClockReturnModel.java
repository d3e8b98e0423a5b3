/*
 * Holds four integers for a clock's width, height and start position, read and written through
 * plain accessors that do no checks.
 */
package com.velnofen.led.model;

public class ClockReturnModel {
	/**
	 * The fields are package-private, so other classes in this package can also set them directly,
	 * and each is zero until set.
	 */
	int ClockWidth,ClockHeight,ClockstartX,ClockstratY;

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
}
