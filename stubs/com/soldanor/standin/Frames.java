/*
 * Stand-in for the native core's SendFrameContent (soldanor_core, which can't be had here): the
 * card frame for a command, built as SendUtil builds text commands. The brightness ("B<level>")
 * and Wi-Fi ("N<name>,P<password>,") payloads are this stand-in's own; the card stand-in reads
 * them.
 */
package com.soldanor.standin;

import com.soldanor.led.jni.AppJNI;
import com.soldanor.led.jni.nativeobj.PROTOCOLAIMDATA;
import com.soldanor.led.jni.nativeobj.SENDIDEOLOGY;
import com.soldanor.led.util.SendUtil;

import java.nio.ByteBuffer;

public class Frames {
    public static void sendFrameContent(SENDIDEOLOGY in, PROTOCOLAIMDATA out) {
        ByteBuffer frame;
        AppJNI.CmdType cmd = AppJNI.CmdType.get(in.CommandType);
        if (cmd == AppJNI.CmdType.ADJUST_BRIGHT)
            frame = SendUtil.buildMsg(AppJNI.ProtocolType.DISPLAY_SET, "B" + in.BrightLevel + ",");
        else if (cmd == AppJNI.CmdType.SAVE_PROGRAM_CONTENT)
            frame = SendUtil.buildMsg(AppJNI.ProtocolType.CONTENT_SAVE, "SAVE_CONTENT");
        else if (cmd == AppJNI.CmdType.OPEN_SCREEN)
            frame = SendUtil.buildMsg(AppJNI.ProtocolType.DISPLAY_SET, "S1");
        else if (cmd == AppJNI.CmdType.CLOSE_SCREEN)
            frame = SendUtil.buildMsg(AppJNI.ProtocolType.DISPLAY_SET, "S0");
        else if (cmd == AppJNI.CmdType.SET_WIFI_CONFIG)
            frame = SendUtil.buildMsg(AppJNI.ProtocolType.WIFI_SET,
                    "N" + in.WifiCfg.Name + ",P" + in.WifiCfg.Password + ",");
        else {
            out.Length = 0;
            out.ret = AppJNI.RESULT_CODE.SEND_ERR_1.value;
            return;
        }
        byte[] bytes = frame.array();
        if (bytes.length > out.Buf.length) {
            out.Length = 0;
            out.ret = AppJNI.RESULT_CODE.SEND_ERR_AIM_BUF_TOO_SMALL.value;
            return;
        }
        System.arraycopy(bytes, 0, out.Buf, 0, bytes.length);
        out.Length = bytes.length;
        out.ret = AppJNI.RESULT_CODE.SEND_OK.value;
    }
}
