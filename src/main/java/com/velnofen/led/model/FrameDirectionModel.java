/*
 * Holds one direction string, null until set, read and written through plain accessors.
 */
package com.velnofen.led.model;

public class FrameDirectionModel {
	 String direction;

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}
	 
}
