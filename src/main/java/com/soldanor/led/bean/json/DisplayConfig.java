/*
 * DisplayConfig is a plain settings holder for a display: brightness, scheduled screen-on and
 * screen-off times, the current time, auto-feature switches and update flags. The constructor
 * fills defaults: brightness 16, all auto features off, all update flags on, screen on at 00:00:01
 * and off at 23:59:59.
 */
package com.soldanor.led.bean.json;

public class DisplayConfig {
    public ScreenTime closeScreenTime;//定时熄屏时间
    public DisplayTime currentTime;
    public ScreenTime openScreenTime;//定时亮屏时间
    public boolean enAutoBright;//自动亮度调节
    public boolean enAutoCloseScreen;//自动开关屏幕
    public boolean enAutoOpenScreen;//定时开关屏

    /**
     * Default 16; setBright stores any value without a range check.
     */
    public int bright;

    //传入标志位
    public boolean updateBright;
    /**
     * Like updateBright and updateTimingBright, set true by default, so a new config has every
     * update flag raised.
     */
    public boolean updateTime;
    public boolean updateTimingBright;

    public DisplayConfig(){
        bright = 16;
        enAutoBright = false;
        enAutoCloseScreen = false;
        enAutoOpenScreen = false;

        updateBright = true;
        updateTime =true;
        updateTimingBright = true;
        // The objects must exist before their nested time strings are written below.
        openScreenTime = new ScreenTime();
        closeScreenTime = new ScreenTime();
        currentTime = new DisplayTime();
        // Times are written as HH:mm:ss strings in the nested time member.
        openScreenTime.time.time = "00:00:01";
        closeScreenTime.time.time = "23:59:59";
    }

    public DisplayTime getCurrentTime() {
        return currentTime;
    }

    /**
     * Stores the given object itself, as do the other object setters, so later changes to it show
     * here.
     */
    public void setCurrentTime(DisplayTime currentTime) {
        this.currentTime = currentTime;
    }

    public int getBright() {
        return bright;
    }

    public void setBright(int bright) {
        this.bright = bright;
    }

    public ScreenTime getCloseScreenTime() {
        return closeScreenTime;
    }

    public void setCloseScreenTime(ScreenTime closeScreenTime) {
        this.closeScreenTime = closeScreenTime;
    }

    public boolean isEnAutoBright() {
        return enAutoBright;
    }

    public void setEnAutoBright(boolean enAutoBright) {
        this.enAutoBright = enAutoBright;
    }

    public boolean isEnAutoCloseScreen() {
        return enAutoCloseScreen;
    }

    public void setEnAutoCloseScreen(boolean enAutoCloseScreen) {
        this.enAutoCloseScreen = enAutoCloseScreen;
    }

    public boolean isEnAutoOpenScreen() {
        return enAutoOpenScreen;
    }

    public void setEnAutoOpenScreen(boolean enAutoOpenScreen) {
        this.enAutoOpenScreen = enAutoOpenScreen;
    }

    public ScreenTime getOpenScreenTime() {
        return openScreenTime;
    }

    public void setOpenScreenTime(ScreenTime openScreenTime) {
        this.openScreenTime = openScreenTime;
    }

    public boolean isUpdateBright() {
        return updateBright;
    }

    public void setUpdateBright(boolean updateBright) {
        this.updateBright = updateBright;
    }

    public boolean isUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(boolean updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isUpdateTimingBright() {
        return updateTimingBright;
    }

    public void setUpdateTimingBright(boolean updateTimingBright) {
        this.updateTimingBright = updateTimingBright;
    }
}
