/*
 * Top-level build settings with defaults; copy overwrites all four fields from another config,
 * which must not be null.
 */
package com.soldanor.led.bean.json;

import com.soldanor.led.app.App;

public class TopLevelConfig {

  public int colorThreshold = 128;
  public String outFilePath = App.coreDir;
  public String dataEndian = "big";
  public String privateModel = "x4s";

  public int getColorThreshold() {
    return colorThreshold;
  }

  public void setColorThreshold(int colorThreshold) {
    this.colorThreshold = colorThreshold;
  }

  public void copy(TopLevelConfig config) {
    colorThreshold = config.colorThreshold;
    outFilePath = config.outFilePath;
    dataEndian = config.dataEndian;
    privateModel = config.privateModel;
  }

}
