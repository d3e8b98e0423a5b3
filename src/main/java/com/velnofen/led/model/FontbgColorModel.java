/*
 * Pairs a colour name with an int value, kept in package-private fields behind plain getters and
 * setters that do no checks.
 */
package com.velnofen.led.model;

public class FontbgColorModel {
    
	String color_name;
	int color_value;
	public String getColor_name() {
		return color_name;
	}
	public void setColor_name(String color_name) {
		this.color_name = color_name;
	}
	public int getColor_value() {
		return color_value;
	}
	public void setColor_value(int color_value) {
		this.color_value = color_value;
	}
	
	
}
