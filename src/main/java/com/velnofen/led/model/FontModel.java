/*
 * Holds one font name string, null until set, behind a plain getter and setter.
 */
package com.velnofen.led.model;

public class FontModel {
	
	String font_name;

	public String getFont_name() {
		return font_name;
	}

	public void setFont_name(String font_name) {
		this.font_name = font_name;
	}

}
