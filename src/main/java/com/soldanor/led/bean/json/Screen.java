/*
 * Root of a screen description: the programs plus display, LED, scan-dot and top-level configs.
 * create builds a default screen with one program, copyLedModule loads module settings and decides
 * whether scan-dot data exists, and paraOnly produces a parameters-only copy. Programs reach back
 * to this object for the LED size used in their area layout.
 */
package com.soldanor.led.bean.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.soldanor.led.app.App;

import java.util.ArrayList;
import java.util.List;

public class Screen {

    public List<Program> programDescribe;
    /**
     * 显示屏配置
     */
    public DisplayConfig displayConfig;

    /**
     * LED 屏参
     */
    public LedScreenConfig ledScreenConfig;

    /**
     * 接收卡点屏参
     */
    public ScanDotConfig scanDotConfig;

    /**
     * 显示、时间配置
     */
    public TopLevelConfig topLevelConfig;

    /**
     * Order matters: the program list must exist before new Program appends to it, and
     * ledScreenConfig must exist before copyLedModule writes into it.
     */
    public static Screen create() {
        Screen screen = new Screen();
        screen.programDescribe = new ArrayList<>();
        screen.ledScreenConfig = new LedScreenConfig();
        screen.topLevelConfig = new TopLevelConfig();

        screen.displayConfig = new DisplayConfig();

        LedModule module = App.getLedModuleByModel("1.0-P10单色数据正OE正");
        screen.copyLedModule(module);

        new Program(screen);

        return screen;
    }

    /*仅拷贝所有参数*/
    public Screen paraOnly() {
        // ledScreenConfig is copied, as callers write modules into it; the other configs are
        // shared. programDescribe and displayConfig stay null.
        Screen screen = new Screen();

        // The JSON round trip yields an independent object; with serializeNulls, null fields are
        // written out, so they stay null instead of taking constructor defaults when read back.
        Gson gson = new GsonBuilder().serializeNulls().create();
        screen.ledScreenConfig = gson.fromJson(gson.toJson(ledScreenConfig), LedScreenConfig.class);
        screen.scanDotConfig = scanDotConfig;
        screen.topLevelConfig = topLevelConfig;
        return screen;
    }

    /**
     * When the module's extendInfo flag ends up true, a new ScanDotConfig is built from the
     * module; otherwise any existing one is dropped.
     */
    public void copyLedModule(LedModule module) {
        ledScreenConfig.copyLedModule(module);

        if (ledScreenConfig.extendInfo) {
            scanDotConfig = new ScanDotConfig();

            scanDotConfig.warpTimes = module.warpTimes;
            scanDotConfig.emptyDot = module.emptyDot;
            scanDotConfig.sm16188 = module.sm16188;

            if (module.lineMapCopy) {
                // The module's array is assigned directly, not copied.
                scanDotConfig.lineMap = module.lineMap;
            } else {
                // Repeats a rotated row map to fill 16 entries. scanLines must be positive, and
                // above 16 copyCount is 0, which gives an empty array. Example with scanLines 4
                // and lineMap [a,b,c,d]: copyCount is 4, and each block reads [d,a,b,c], giving
                // d,a,b,c repeated four times.
                int copyCount = ScanDotConfig.LINE_MAP_SIZE / module.scanLines;
                scanDotConfig.lineMap = new int[copyCount * module.scanLines];


                for (int i = 0; i < module.scanLines; i++) {
                    for (int j = 0; j < copyCount; j++) {
                        scanDotConfig.lineMap[j * module.scanLines + i] =
                                (i == 0 ? module.lineMap[module.scanLines - 1] : module.lineMap[i - 1]);
                    }
                }
            }

            scanDotConfig.dotMap = module.dotMap;
        } else {
            scanDotConfig = null;
        }
    }

    /**
     * Has no effect while there is no scan-dot config, for instance after a module with extendInfo
     * false.
     */
    public void copyLedScreenToScan() {
        if (scanDotConfig != null) {
            scanDotConfig.copyLedScreen(ledScreenConfig);
        }
    }

    public void correctAreasRect() {
        for (Program program : programDescribe) {
            // A program whose content area is too small for a minimum-sized area loses its border
            // before its areas are corrected.
            if (program.contentWidth() < Area.MIN_SIZE || program.contentHeight() < Area.MIN_SIZE) {
                program.waterEdging.enable(false);
            }

            program.correctAreasRect();
        }
    }

    public DisplayConfig getDisplayConfig() {
        return displayConfig;
    }

    public void setDisplayConfig(DisplayConfig displayConfig) {
        this.displayConfig = displayConfig;
    }

    public LedScreenConfig getLedScreenConfig() {
        return ledScreenConfig;
    }

    public void setLedScreenConfig(LedScreenConfig ledScreenConfig) {
        this.ledScreenConfig = ledScreenConfig;
    }

    public List<Program> getProgramDescribe() {
        return programDescribe;
    }

    public void setProgramDescribe(List<Program> programDescribe) {
        this.programDescribe = programDescribe;
    }

    public TopLevelConfig getTopLevelConfig() {
        return topLevelConfig;
    }

    public void setTopLevelConfig(TopLevelConfig topLevelConfig) {
        this.topLevelConfig = topLevelConfig;
    }
}
