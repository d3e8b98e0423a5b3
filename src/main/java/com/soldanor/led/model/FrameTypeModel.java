package com.soldanor.led.model;

/**
 * Pairs a colour name with an int value through getters and setters; color_name starts null and
 * color_value starts 0 until set.
 */
public class FrameTypeModel {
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

    String color_name;
    int color_value;
}
