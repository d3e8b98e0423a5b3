/*
 * Mutable bundle of default settings handed to AppJNI.SendFrameContent: addresses, a command code
 * (CLOSE_SCREEN by default), frame and compression limits, plus nested time, Wi-Fi and screen
 * settings. Callers change fields in place before a send.
 */
package com.soldanor.led.jni.nativeobj;

import com.soldanor.led.jni.AppJNI;

public class SENDIDEOLOGY {
    public int zipLevel = 0;
    public String FileDirectory = "/kl";
    public String wifisrc = "wifisrc";
    public int FrameLimitLength = 0;
    public int AimAddress = 1;
    public int SrcAddress = 0;
    public int CommandType = AppJNI.CmdType.CLOSE_SCREEN.value;
    public int FrameNumber = 0;
    public int BrightLevel = 0;
    public DATETIME AdjustTime = new DATETIME();
    public WIFICONFIG WifiCfg = new WIFICONFIG();
    public SCREENBASECONFIG ScreenBaseCfg = new SCREENBASECONFIG();

    /**
     * The nested classes are inner, not static, so each instance belongs to one SENDIDEOLOGY;
     * creating one elsewhere needs outer.new DATETIME().
     */
    public class DATETIME {
        public int Year = 0;
        public int Month = 0;
        public int Day = 13;
        public int Week = 0;
        public int Hour = 0;
        public int Min = 0;
        public int Sec = 0;
    }

    public class WIFICONFIG {
        public String Name = "KL_4F7A";
        public String Password = "12345678";
        public String PwConfim = "12345678";
    }

    public class SCREENBASECONFIG {
        public int Setflag = 19018;
        public int StructLength = 64;
        public int Width = 32;
        public int Heigh = 16;
        public int ColorThreshold = 0;
        public int OEPolar = 0;
        public int DataPolar = 0;
        public int Frequency = 0;
        public int LineBlank = 0;
        public int Reserve1 = 0;
        public char ScreenMode[] = new char[255];
    }
}
