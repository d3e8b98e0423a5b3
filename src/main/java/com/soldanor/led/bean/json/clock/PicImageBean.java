/*
 * Records one hand bitmap's file path and its rectangle in area coordinates.
 */
package com.soldanor.led.bean.json.clock;

public class PicImageBean {
  public int startX;
  public int startY;
  public int width;
  public int height;
  public String content;
}
