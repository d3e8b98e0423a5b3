/*
 * Base class for picture areas shown through ImageAreaView. It holds the enter mode, speed and
 * delay, and an ImageAreaDescribe whose fuse list getFuses() and addFuse() use directly.
 * Subclasses supply pageCount().
 */
package com.soldanor.led.bean.json;

import com.soldanor.led.view.ImageAreaView;

import java.util.List;

/**
 * <p>
 * Description: 图片区域抽象类，对应ImageAreaView
 */
public abstract class ImageArea extends Area {
    public String subType;
    /**
     * Shared starting value for extra_entermode in each new instance.
     */
    static int defaultEnterMode = 51;
    ImageAreaDescribe areaDescribe = new ImageAreaDescribe();
    public int extra_entermode = defaultEnterMode;
    public int extra_speed = 10;
    public int extra_delay = 0;

    public ImageArea(Program program) {
        super(program);
        this.type = "word";
    }

    /**
     * The cast fails with ClassCastException if view is not an ImageAreaView.
     */
    public ImageAreaView imageView() {
        return (ImageAreaView) view;
    }

    public abstract int pageCount();

    public List<PictureFuse> getFuses() {
        return areaDescribe.pictureFuseArray;
    }

    /**
     * Adds to the describe's list but leaves its pictureTotal unchanged.
     */
    public void addFuse(PictureFuse fuse) {
        getFuses().add(fuse);
    }

    public int getExtra_entermode() {
        return extra_entermode;
    }

    public void setExtra_entermode(int extra_entermode) {
        this.extra_entermode = extra_entermode;
    }

    public boolean isHorizontal() {
        return extra_entermode == 2
                || extra_entermode == 3
                || extra_entermode == 51
                || extra_entermode == 53;
    }

    /**
     * The continuous codes are a subset of the horizontal (51, 53) and vertical (52, 54) codes.
     */
    public boolean isHorContinuous() {
        return extra_entermode == 51
                || extra_entermode == 53;
    }

    public boolean isVertical() {
        return extra_entermode == 4
                || extra_entermode == 5
                || extra_entermode == 52
                || extra_entermode == 54;
    }

    public boolean isVerContinuous() {
        return extra_entermode == 52
                || extra_entermode == 54;
    }

    public boolean isContinuous() {
        return isHorContinuous() || isVerContinuous();
    }

    public int getExtra_speed() {
        return extra_speed;
    }

    public void setExtra_speed(int extra_speed) {
        this.extra_speed = extra_speed;
    }

    public int getExtra_delay() {
        return extra_delay;
    }

    public void setExtra_delay(int extra_delay) {
        this.extra_delay = extra_delay;
    }

    public ImageAreaDescribe getAreaDescribe() {
        return areaDescribe;
    }

    /**
     * Replaces the whole object, so getFuses() then returns the new object's list.
     */
    public void setAreaDescribe(ImageAreaDescribe areaDescribe) {
        this.areaDescribe = areaDescribe;
    }
}
