package com.soldanor.led.bean.json;

import com.soldanor.led.app.App;
import com.soldanor.led.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class LedModule {
    public String model;
    public String baseColor;//one,two,three
    public int moduleLines;
    public int scanLines;
    public int moduleHeight;
    public int moduleWidth;
    public int warpBits;//码位
    public String warpMode;//走线,支持：up、down、straight
    public String decodeMode;//解码模式
    public boolean mirror;
    public boolean split;
    public int warpTimes;//折线数量
    public int dotIndex;//点阵清屏单元格个数
    public boolean dataPolarity;//数据极性
    public boolean strPolarity;//行极性
    public boolean oePolarity;//OE极性
    public boolean expandRGB;
    public boolean scanDot;//是否为扫描刷屏
    public Map<String, String> names = new HashMap<>();
    //点阵图特殊模组使用/扫描点图
    public ScanDotConfig.Dot[] dotMap;
    public int emptyDot;
    /**
     * Line order of a scan-dot module; taken as it is when lineMapCopy, else rotated by one and
     * repeated (Screen.copyLedModule).
     */
    public int[] lineMap;
    public boolean lineMapCopy;
    public int emptyDotIndex;
    public boolean sm16188;
    public int           color1;
    public int           color2;
    public int           color3;
    public int           color4;

    /**
     * get ui string
     * for Chinese return 'model'; otherwise look up 'names' for the current language,
     * then for the default language, and fall back to 'model'
     *
     * @return 'model' or 'names' if possible
     */
    public String uiName() {
        // Uses the language of the app context's current locale.
        String lang = Utils.currentLocale(App.obj.getApplicationContext()).getLanguage();
        // Chinese always shows model, even if names has a "zh" entry.
        if (lang.equals("zh")) {
            return model;
        }

        //search from map
        if (names != null && !names.isEmpty()) {
            // A key present with a null value returns null.
            if (names.containsKey(lang)) {
                return names.get(lang);
            } else if (names.containsKey(App.defaultLang)) {
                return names.get(App.defaultLang);
            }
        }
        //return model again
        return model;
    }
}
