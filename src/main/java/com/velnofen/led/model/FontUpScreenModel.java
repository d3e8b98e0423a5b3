/*
 * Holds one font_upmode string, null until set, behind a plain getter and setter.
 */
package com.velnofen.led.model;

public class FontUpScreenModel {
	
    String font_upmode;

	public String getFont_upmode() {
		return font_upmode;
	}

	public void setFont_upmode(String font_upmode) {
		this.font_upmode = font_upmode;
	}
    
    
}
