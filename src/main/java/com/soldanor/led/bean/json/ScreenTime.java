package com.soldanor.led.bean.json;

/**
 * Groups one boolean switch per date part (year, month, day), per time part (hour, minute, second)
 * and per weekday, together with a ShortTime holding a clock string. The defaults leave the year,
 * month and day switches off and every weekday and time-part switch on. Each field has a plain
 * getter and setter, with no checks and no coupling between them.
 */
public class ScreenTime {
    /**
     * Day, month and year switches start off.
     */
    public boolean cmpDay = false;
    /**
     * All seven weekday switches start on, as do hour, minute and second.
     */
    public boolean cmpFRI = true;
    public boolean cmpHour = true;
    public boolean cmpMON = true;
    public boolean cmpMin = true;

    public boolean cmpMonth = false;
    public boolean cmpSAT = true;
    public boolean cmpSUN = true;
    public boolean cmpSec = true;
    public boolean cmpTHU = true;

    public boolean cmpTUE = true;
    public boolean cmpWED = true;
    public boolean cmpYear = false;

    /**
     * Each ScreenTime gets its own ShortTime, which starts at "12:00:00"; the setter replaces it
     * and can set it to null.
     */
    public ShortTime time = new ShortTime();

    public boolean isCmpDay() {
        return cmpDay;
    }

    public void setCmpDay(boolean cmpDay) {
        this.cmpDay = cmpDay;
    }

    public boolean isCmpFRI() {
        return cmpFRI;
    }

    public void setCmpFRI(boolean cmpFRI) {
        this.cmpFRI = cmpFRI;
    }

    public boolean isCmpHour() {
        return cmpHour;
    }

    public void setCmpHour(boolean cmpHour) {
        this.cmpHour = cmpHour;
    }

    public boolean isCmpMON() {
        return cmpMON;
    }

    public void setCmpMON(boolean cmpMON) {
        this.cmpMON = cmpMON;
    }

    public boolean isCmpMin() {
        return cmpMin;
    }

    public void setCmpMin(boolean cmpMin) {
        this.cmpMin = cmpMin;
    }

    public boolean isCmpMonth() {
        return cmpMonth;
    }

    public void setCmpMonth(boolean cmpMonth) {
        this.cmpMonth = cmpMonth;
    }

    public boolean isCmpSAT() {
        return cmpSAT;
    }

    public void setCmpSAT(boolean cmpSAT) {
        this.cmpSAT = cmpSAT;
    }

    public boolean isCmpSUN() {
        return cmpSUN;
    }

    public void setCmpSUN(boolean cmpSUN) {
        this.cmpSUN = cmpSUN;
    }

    public boolean isCmpSec() {
        return cmpSec;
    }

    public void setCmpSec(boolean cmpSec) {
        this.cmpSec = cmpSec;
    }

    public boolean isCmpTHU() {
        return cmpTHU;
    }

    public void setCmpTHU(boolean cmpTHU) {
        this.cmpTHU = cmpTHU;
    }

    public boolean isCmpTUE() {
        return cmpTUE;
    }

    public void setCmpTUE(boolean cmpTUE) {
        this.cmpTUE = cmpTUE;
    }

    public boolean isCmpWED() {
        return cmpWED;
    }

    public void setCmpWED(boolean cmpWED) {
        this.cmpWED = cmpWED;
    }

    public boolean isCmpYear() {
        return cmpYear;
    }

    public void setCmpYear(boolean cmpYear) {
        this.cmpYear = cmpYear;
    }

    public ShortTime getTime() {
        return time;
    }

    public void setTime(ShortTime time) {
        this.time = time;
    }
}
