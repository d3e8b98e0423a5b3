/*
 * Settings of one LED screen, with defaults for a 320x32 panel. copyLedModule() turns a
 * LedModule's string codes into this bean's values; the other members are plain getters and
 * setters. GlowArea.build reads width and height as the size to sample images to.
 */
package com.soldanor.led.bean.json;

public class LedScreenConfig {

    public String screenName;//屏卡自定义名称
    public String screenPath;//屏卡路径
    public String model;//芯片型号
    public int width = 320;//屏宽
    public int height = 32;//屏高
    public int scanLine = 16;//单扫 1/16扫
    public int scanMode = 4;//扫码位
    public int warpBit = 8;//码位
    public String warpMode = "straight";//走线 upWarp 上折, straight 直走, downWarp 下折
    public int lineVerify = 0;//行数据校验
    public String abcdeMode = "high138";//ABCDE 译码方式
    public boolean dataPolar = true;//数据极性
    public boolean strPolar = true;//行极性
    public boolean oePolar = true;//oe极性
    public int grayLevel;//灰度级
    public double gama = 2.2;//伽马值
    public boolean screenMirror = false;//镜像
    public boolean screenSplit = false;//分屏
    /**
     * Numeric 1, 2 or 3; copyLedModule maps "one", "two" and "three" to these.
     */
    public int baseColor = 2;//基色类型 one 单基色 two 双基色 three 三基色
    public String rgb = "RGB";//单色,双色RGB 顺序
    public int frequency = 2;//扫描频率
    public int lineBlank = 20;//行消隐
    public String screenContent;//屏卡内容
    public int configIndex = 0;//参数编号
    public boolean extendInfo = false;//扫描点信息
    public String scanDotContent;//扫描点信息
    public int moduleWidth = 32;
    public int moduleHeight = 16;

    /**
     * Only the fields set below change; width, height, dataPolar, oePolar, gama and the others
     * keep their values. module.baseColor and module.warpMode must not be null, because equals is
     * called on them.
     */
    public void copyLedModule(LedModule module) {
        this.model = module.model;
        // A string other than the three known ones leaves baseColor as it was.
        if (module.baseColor.equals("one")) {
            this.baseColor = 1;
        } else if (module.baseColor.equals("two")) {
            this.baseColor = 2;
        } else if (module.baseColor.equals("three")) {
            this.baseColor = 3;
        }
        // moduleLines goes into scanLine and scanLines goes into scanMode.
        this.scanLine = module.moduleLines;
        this.scanMode = module.scanLines;
        this.warpBit = module.warpBits;
        // "up" and "down" become "upWarp" and "downWarp"; an unknown mode keeps the current value.
        if (module.warpMode.equals("up")) {
            this.warpMode = "upWarp";
        } else if (module.warpMode.equals("down")) {
            this.warpMode = "downWarp";
        } else if (module.warpMode.equals("straight")) {
            this.warpMode = "straight";
        }
        // Copied as it is, including null.
        this.abcdeMode = module.decodeMode;
        this.strPolar = module.strPolarity;
        this.screenMirror = module.mirror;
        this.screenSplit = module.split;
        this.moduleWidth = module.moduleWidth;
        this.moduleHeight = module.moduleHeight;
        // The module's scanDot flag becomes extendInfo.
        this.extendInfo = module.scanDot;
    }

    public String getAbcdeMode() {
        return abcdeMode;
    }

    public void setAbcdeMode(String abcdeMode) {
        this.abcdeMode = abcdeMode;
    }

    public int getBaseColor() {
        return baseColor;
    }

    public void setBaseColor(int baseColor) {
        this.baseColor = baseColor;
    }

    public int getConfigIndex() {
        return configIndex;
    }

    public void setConfigIndex(int configIndex) {
        this.configIndex = configIndex;
    }

    public boolean isDataPolar() {
        return dataPolar;
    }

    public void setDataPolar(boolean dataPolar) {
        this.dataPolar = dataPolar;
    }

    public boolean isExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(boolean extendInfo) {
        this.extendInfo = extendInfo;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getLineBlank() {
        return lineBlank;
    }

    public void setLineBlank(int lineBlank) {
        this.lineBlank = lineBlank;
    }

    public int getLineVerify() {
        return lineVerify;
    }

    public void setLineVerify(int lineVerify) {
        this.lineVerify = lineVerify;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public boolean isOePolar() {
        return oePolar;
    }

    public void setOePolar(boolean oePolar) {
        this.oePolar = oePolar;
    }

    public int getScanLine() {
        return scanLine;
    }

    public void setScanLine(int scanLine) {
        this.scanLine = scanLine;
    }

    public int getScanMode() {
        return scanMode;
    }

    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }

    public boolean isScreenMirror() {
        return screenMirror;
    }

    public void setScreenMirror(boolean screenMirror) {
        this.screenMirror = screenMirror;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getScreenPath() {
        return screenPath;
    }

    public void setScreenPath(String screenPath) {
        this.screenPath = screenPath;
    }

    public boolean isScreenSplit() {
        return screenSplit;
    }

    public void setScreenSplit(boolean screenSplit) {
        this.screenSplit = screenSplit;
    }

    public boolean isStrPolar() {
        return strPolar;
    }

    public void setStrPolar(boolean strPolar) {
        this.strPolar = strPolar;
    }

    public int getWarpBit() {
        return warpBit;
    }

    public void setWarpBit(int warpBit) {
        this.warpBit = warpBit;
    }

    public String getWarpMode() {
        return warpMode;
    }

    public void setWarpMode(String warpMode) {
        this.warpMode = warpMode;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
