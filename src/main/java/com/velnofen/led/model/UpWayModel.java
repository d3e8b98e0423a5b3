/*
 * Holds one wayname string, null until set, behind a plain getter and setter.
 */
package com.velnofen.led.model;

public class UpWayModel {
    String wayname;

	public String getWayname() {
		return wayname;
	}

	public void setWayname(String wayname) {
		this.wayname = wayname;
	}
    
    
}
