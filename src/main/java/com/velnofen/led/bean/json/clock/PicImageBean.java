/*
 * Serializable image record: width, height, start x and y, and a content string, all public fields
 * left at 0 or null.
 */
package com.velnofen.led.bean.json.clock;

import java.io.Serializable;

public class PicImageBean implements Serializable
{
    private static final long serialVersionUID = -3343469854339303831L;
    public int width;
    public int height;
    public int startX;
    public int startY;
    public String content;
}
