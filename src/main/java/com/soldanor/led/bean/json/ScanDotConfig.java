/*
 * Holds the pixel and scan settings sent for the receiving card: module width, scan lines, colour,
 * bus mode, signal polarities, and the row and dot maps. Screen creates or clears it from an LED
 * module and refreshes the shared fields from LedScreenConfig through copyLedScreen.
 */
package com.soldanor.led.bean.json;

public class ScanDotConfig {
    public static final int DOT_MAP_SIZE = 16 * 16;
    /**
     * Screen.copyLedModule repeats a module's row map to fill this many entries.
     */
    public static final int LINE_MAP_SIZE = 16;

    /*屏参-像素点配置*/
    /*横向像素点*/
    public int width;
    /*扫描行数（横向）*/
    public int scanLine;
    public int baseColor;
    /*ABCDE总线*/
    public String abcdeMode;
    /*"数据正极性"*/
    public boolean dataPolar;
    /*"STR正极性"*/
    public boolean strPolar;
    /*"OE正极性"*/
    public boolean oePolar;
    /*"空像素点":*/
    public int emptyDot;
    /*"SM16188"*/
    public boolean sm16188;
    /*"弯管次数":*/
    public int warpTimes;
    public int[] lineMap;
    public Dot[] dotMap;

    /**
     * Copies only the scan and polarity fields; width comes from the module width, not the screen
     * width, and the maps and per-module fields keep their values.
     */
    public void copyLedScreen(LedScreenConfig screenConfig) {
        this.scanLine = screenConfig.scanLine;
        this.baseColor = screenConfig.baseColor;
        this.abcdeMode = screenConfig.abcdeMode;

        this.dataPolar = screenConfig.dataPolar;
        this.strPolar = screenConfig.strPolar;
        this.oePolar = screenConfig.oePolar;

        this.width = screenConfig.moduleWidth;
    }

    public static class Dot {
        int x;
        int y;
    }
}
