/*
 * Stores a clock area's build results: the background path, three per-step hand lists and a time
 * offset.
 */
package com.soldanor.led.bean.json.clock;

import java.util.List;

public class ClockAreaDescribe {
  /**
   * 0:0:0   H:M:S
   */
  public String jetLag = "0:0:0";


  public List<PicImageBean> hourHandArray;
  public List<PicImageBean> minHandArray;
  public List<PicImageBean> secHandArray;
  public String backgroundContent;
}
