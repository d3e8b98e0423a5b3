/*
 * Prepares an analog clock area for the device: one background bitmap and sixty bitmaps per hand,
 * one for each 6-degree step. build first works out a radius from the smaller side of the area,
 * then fills each hand's list of positions from CalPointerRect. It then calls buildClockHand,
 * which renders and saves a file for each list entry, so a list must be filled before its hand is
 * rendered. The hour, minute and second lists and the background path all land in areaDescribe.
 * The second hand is 0.8 of the radius, the minute hand 0.64 and the hour hand 0.512.
 */
package com.soldanor.led.bean.json.clock;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import com.soldanor.led.activity.BaseActivity;
import com.soldanor.led.app.App;
import com.soldanor.led.bean.json.Area;
import com.soldanor.led.bean.json.Program;
import com.soldanor.led.model.ClockReturnModel;
import com.soldanor.led.util.BitmapFile;
import com.soldanor.led.util.BitmapUtil;
import com.soldanor.led.view.CalPointerRect;
import com.soldanor.led.view.ClockAreaView;
import com.soldanor.led.view.ClockBackgroundDrawer;
import com.soldanor.led.view.ClockHandDrawer;

import java.util.ArrayList;
import java.util.List;

public class ClockArea extends Area {
  /**
   * Size settings passed to the background drawer (the two point sizes) and to each hand's drawer
   * (the three hand sizes).
   */
  public int extra_size_point_369 = 3;
  public int extra_size_point_hour = 2;
  public int extra_size_hand_hour = 3;
  public int extra_size_hand_minute = 3;
  public int extra_size_hand_second = 3;
  /**
   * Colour used for the background dots and for every hand.
   */
  public int extra_color = Color.RED;
  public ClockAreaDescribe areaDescribe = new ClockAreaDescribe();
  /**
   * Transient, so it is not serialized; buildClockHand sizes each hand bitmap from these two
   * values.
   */
  public transient int calWidth = 0, calHeight = 0;

  public ClockArea(Program program) {
    super(program);
    type = "watch";
  }

  public ClockAreaView clockAreaView() {
    return (ClockAreaView) view;
  }

  /**
   * Writes the background and 180 hand files under this program and area index, and records their
   * paths and rectangles in areaDescribe.
   */
  @Override
  public void build(BaseActivity context, AsyncTask task) {
    super.build(context, task);
    int program_index = program.index(), area_index = index();
    ClockAreaDescribe areaDescribe = getAreaDescribe();
    // Example: a 100x80 area gives min_length 80 and radius 40, so the clock is a circle that fits
    // the shorter side.
    int min_length = coordWidth > coordHeight ? coordHeight : coordWidth;
    int radius = min_length / 2;
    areaDescribe.backgroundContent = App.getBuildFilePath(program_index, area_index, "background.bmp");
    buildClockBackgroud(extra_color, radius, extra_size_point_369, extra_size_point_hour, areaDescribe.backgroundContent, coordWidth, coordHeight, border().size(), this, context, task);
    areaDescribe.hourHandArray = new ArrayList<PicImageBean>(60);
    for (int i = 0; i < 60; i++) {
      PicImageBean picImageBean = new PicImageBean();
      // Entry i is the hand at 6*i degrees. With radius 40 the hour length is (int)(40*0.512) =
      // 20, the minute length is (int)25.6 = 25 and the second length is 32.
      ClockReturnModel clockReturnModel = new CalPointerRect("hour", (int) (radius * 0.8 * 0.8 * 0.8), 6 * i, extra_size_hand_hour).cal();
      // The offsets move the rectangle from the clock's bounding square into area coordinates; for
      // 100x80 and radius 40 that adds 10 to x and 0 to y, which centres the clock.
      picImageBean.startX = (clockReturnModel.getClockstartX() + coordWidth / 2 - radius);
      picImageBean.startY = (clockReturnModel.getClockstratY() + coordHeight / 2 - radius);
      picImageBean.width = (clockReturnModel.getClockWidth());
      picImageBean.height = (clockReturnModel.getClockHeight());
      areaDescribe.hourHandArray.add(picImageBean);
    }

    buildClockHand("hour", (int) (radius * 0.8 * 0.8 * 0.8), extra_size_hand_hour, extra_color, program_index, area_index, areaDescribe.hourHandArray, this, context, task);
    areaDescribe.minHandArray = new ArrayList<PicImageBean>(60);
    for (int i = 0; i < 60; i++) {
      PicImageBean picImageBean = new PicImageBean();
      ClockReturnModel clockReturnModel = new CalPointerRect("min", (int) (radius * 0.8 * 0.8), 6 * i, extra_size_hand_minute).cal();
      picImageBean.startX = (clockReturnModel.getClockstartX() + coordWidth / 2 - radius);
      picImageBean.startY = (clockReturnModel.getClockstratY() + coordHeight / 2 - radius);
      picImageBean.width = (clockReturnModel.getClockWidth());
      picImageBean.height = (clockReturnModel.getClockHeight());
      areaDescribe.minHandArray.add(picImageBean);
    }
    buildClockHand("min", (int) (radius * 0.8 * 0.8), extra_size_hand_minute, extra_color, program_index, area_index, areaDescribe.minHandArray, this, context, task);
    areaDescribe.secHandArray = new ArrayList<PicImageBean>(60);
    for (int i = 0; i < 60; i++) {
      PicImageBean picImageBean = new PicImageBean();
      ClockReturnModel clockReturnModel = new CalPointerRect("sec", (int) (radius * 0.8), 6 * i, extra_size_hand_second).cal();
      picImageBean.startX = (clockReturnModel.getClockstartX() + coordWidth / 2 - radius);
      picImageBean.startY = (clockReturnModel.getClockstratY() + coordHeight / 2 - radius);
      picImageBean.width = (clockReturnModel.getClockWidth());
      picImageBean.height = (clockReturnModel.getClockHeight());
      areaDescribe.secHandArray.add(picImageBean);
    }

    buildClockHand("sec", (int) (radius * 0.8), extra_size_hand_second, extra_color, program_index, area_index, areaDescribe.secHandArray, this, context, task);
  }

  /**
   * Only multiples of 6 are drawn, so angle = i/6 runs from 0 to 59 and matches entry i of
   * handArray filled in build; handArray must hold at least 60 entries.
   */
  public static void buildClockHand(String type, int length, int size, int extra_color, int program_index, int area_index, List<PicImageBean> handArray, ClockArea area, BaseActivity context, AsyncTask task) {
    ClockHandDrawer clockHandDrawer;
    int i;
    for (i = 0; i < 360; i++) {
      if (i % 6 == 0) {
        clockHandDrawer = new ClockHandDrawer(length, i, size, area, context, task);
        int angle = i / 6;
        clockHandDrawer.setDotcolor(extra_color);
        PicImageBean picImageBean = handArray.get(angle);
        // The file suffix is the step number, not degrees, e.g. step 15 (90 degrees) gives
        // "min-15.bmp".
        picImageBean.content = App.getBuildFilePath(program_index, area_index, type + "-" + angle + ".bmp");
        // Every hand bitmap is area.calWidth by area.calHeight, regardless of the hand's own
        // rectangle.
        Bitmap bitmap = BitmapUtil.convertViewToBitmap(clockHandDrawer, area.calWidth, area.calHeight);
        BitmapFile.save(bitmap, picImageBean.content);
      }
    }
  }

  /**
   * Renders the dial and saves it to path, inside the border.
   */
  public static void buildClockBackgroud(int extra_color, int length, int extra_size_point_369, int extra_size_point_hour, String path, int coordWidth, int coordHeight, int border, ClockArea area, BaseActivity context, AsyncTask task) {
    // The radius is reduced by the border and the bitmap shrinks by the border on each side, e.g.
    // a 100x80 area with border 2 gives a 96x76 bitmap and radius 38.
    ClockBackgroundDrawer clockBackgroundDrawer = new ClockBackgroundDrawer(extra_color, length - border, extra_size_point_369, extra_size_point_hour, area, context, task);
    clockBackgroundDrawer.setDotcolor(extra_color);
    Bitmap bitmap = BitmapUtil.convertViewToBitmap(clockBackgroundDrawer, coordWidth - border * 2, coordHeight - border * 2);
    BitmapFile.save(bitmap, path);
  }

  public ClockAreaDescribe getAreaDescribe() {
    return areaDescribe;
  }

  public void setAreaDescribe(ClockAreaDescribe areaDescribe) {
    this.areaDescribe = areaDescribe;
  }

  public int getExtra_size_point_369() {
    return extra_size_point_369;
  }

  public void setExtra_size_point_369(int extra_size_point_369) {
    this.extra_size_point_369 = extra_size_point_369;
  }

  public int getExtra_size_point_hour() {
    return extra_size_point_hour;
  }

  public void setExtra_size_point_hour(int extra_size_point_hour) {
    this.extra_size_point_hour = extra_size_point_hour;
  }

  public int getExtra_size_hand_hour() {
    return extra_size_hand_hour;
  }

  public void setExtra_size_hand_hour(int extra_size_hand_hour) {
    this.extra_size_hand_hour = extra_size_hand_hour;
  }

  public int getExtra_size_hand_minute() {
    return extra_size_hand_minute;
  }

  public void setExtra_size_hand_minute(int extra_size_hand_minute) {
    this.extra_size_hand_minute = extra_size_hand_minute;
  }

  public int getExtra_size_hand_second() {
    return extra_size_hand_second;
  }

  public void setExtra_size_hand_second(int extra_size_hand_second) {
    this.extra_size_hand_second = extra_size_hand_second;
  }

  public int getExtra_color() {
    return extra_color;
  }

  public void setExtra_color(int extra_color) {
    this.extra_color = extra_color;
  }
}
