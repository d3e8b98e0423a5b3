/*
 * Holds the integer codes used by the LED card protocol and forwards JSON-to-file, QuickLZ-style
 * compression and frame-building calls to the Core, Qlz and Frames classes, keeping the
 * native-style method names. The static block tries to load a native library but carries on if
 * that fails. Each enum pairs a constant with its wire value and offers get(int) to map a received
 * number back. Compression needs a handle from qlzInit that is passed to qlzCompress and then
 * released with qlzFree.
 */
package com.soldanor.led.jni;

import com.soldanor.led.jni.nativeobj.PROTOCOLAIMDATA;
import com.soldanor.led.jni.nativeobj.SENDIDEOLOGY;
import com.soldanor.standin.Core;
import com.soldanor.standin.Frames;
import com.soldanor.standin.Qlz;

public class AppJNI {
    /**
     * Sets the size of PROTOCOLAIMDATA.Buf, so every new PROTOCOLAIMDATA starts with a 1200-byte
     * buffer.
     */
    public final static int PROTOCOL_AIMCONTENTLENGTH = 1200;

    static {
        // A failed load is swallowed, so the class still initialises; the methods below don't
        // need the library.
        try {
            System.loadLibrary("soldanor_core");
        } catch (Error e) {
        }
    }

    /**
     * Command codes run from 0x01 to 0x14. SENDIDEOLOGY.CommandType defaults to CLOSE_SCREEN's
     * value, 0x02.
     */
    public enum CmdType {
        OPEN_SCREEN(0x01),
        CLOSE_SCREEN(0x02),
        SEARCH_SCREEN(0x03),
        COMMUNICATION_TEST(0x04),
        ADJUST_BRIGHT(0x05),
        SAVE_DISPLAY_CONFIG(0x06),
        CLEAR_CONTENT(0x07),
        SAVE_PROGRAM_CONTENT(0x08),
        ADJUST_TIME(0x09),
        DISPLAY_CONFIG(0x0A),
        NETWORK_CONFIG(0x0B),
        SCREEN_CONFIG(0x0C),
        SCREEN_CONFIG_EXTREN(0x0D),
        PROGRAM_CONTENT(0x0E),
        ALL_CONTENT(0x0F),

        GET_WIFI_CONFIG(0x10),
        SET_WIFI_CONFIG(0x11),
        WIFI_RESET(0x12),
        SCREEN_READ(0x13),
        SCREEN_READ_EXTREN(0x14),


        ;

        public final int value;
        private static CmdType[] values = null;

        CmdType(int v) {
            value = v;
        }

        /**
         * Scans the constants in order and returns the first with a matching value, or null for an
         * unknown code, so get(0x15) gives null and callers must check for it.
         */
        public static CmdType get(int v) {
            if (values == null) values = CmdType.values();
            for (CmdType o : CmdType.values()) {
                if (o.value == v) return o;
            }
            return null;
        }
    }

    /**
     * get(int) here behaves like CmdType.get: any number outside -4..1 maps to null.
     */
    public enum RESULT_CODE {
        SEND_RUNING(1),
        SEND_OK(0),
        SEND_ERR_1(-1),
        SEND_ERR_2(-2),
        SEND_ERR_3(-3),
        SEND_ERR_AIM_BUF_TOO_SMALL(-4),;
        public final int value;
        private static RESULT_CODE[] values = null;

        RESULT_CODE(int v) {
            value = v;
        }

        public static RESULT_CODE get(int v) {
            if (values == null) values = RESULT_CODE.values();
            for (RESULT_CODE o : RESULT_CODE.values()) {
                if (o.value == v) return o;
            }
            return null;
        }
    }

    /**
     * Values are not contiguous: 16, 18 and 19 have no constant, and get returns null for them.
     * NONE uses -1.
     */
    public enum ProtocolType {

        NONE(-1),
        PARA_FILE_SET(0),
        PARA_FILE_GET(1),
        DISPLAY_FILE_SET(2),
        DISPLAY_FILE_GET(3),
        CONTENT_FILE_SET(4),
        CONTENT_FILE_GET(5),
        POWERON_FILE_SET(6),
        INFO_FILE_GET(7),
        UPDATE_FILE_SET(8),
        LOG_FILE_GET(9),
        PARA_EXT_FILE_SET(10),
        PARA_EXT_FILE_GET(11),
        NET_PARA_FILE_SET(12),
        NET_PARA_FILE_GET(13),
        BOX_INFO_FILE_SET(14),
        BOX_INFO_FILE_GET(15),
        WIFI_SET(17),
        CONTENT_CLEAR(20),
        CONTENT_SAVE(21),
        PARA_JSON_FILE_SET(22),
        PARA_JSON_FILE_GET(23),
        RESET_SYSTEM(24),
        CONTENT_FILE_SET_QLZ(30),
        DISPLAY_SET(50),
        DISPLAY_GET(51),
        DISPLAY_SAVE(52),
        INFO_SET(53),
        INFO_GET(54),
        TEMPERATURE_SET(55),
        CHARACTER_SET(57),
        CHARACTER_NOREPLY_SET(58),
        UART_CTRL_SET(59),
        SCANDOT_TEST(60),
        ENTERMOZDE_SET(61),
        ENTERMOZDE_GET(62),
        RELATIVETIME_SET(70),
        UART_TEST(80),
        RTC_TEST(81),
        PROGRAM_PLAY(91),
        TEXT_DISPLAY(92),
        BUTTON_SET(98),
        DEVICE_RESET(99),
        PARA_FILE_SET_TMP(100),
        PARA_EXT_FILE_SET_TMP(110),
        CHARACTER_SET_TMP(157),;


        private static ProtocolType[] values = null;
        public final int value;

        ProtocolType(int value) {
            this.value = value;
        }

        /**
         * The reply code is the request value plus 5000, as a decimal string. For example,
         * INFO_GET (54) gives "5054" and NONE (-1) gives "4999".
         */
        public String rsp() {
            return String.valueOf(this.value + 5000);
        }

        public static ProtocolType get(int v) {
            if (values == null) values = ProtocolType.values();
            for (ProtocolType o : ProtocolType.values()) {
                if (o.value == v) return o;
            }
            return null;
        }
    }


    // The native library can't be had here: these methods hand on to its stand-ins in stubs/
    // (com.soldanor.standin), keeping the native signatures.
    public int JsonParseAndCreateFile(String jsonString) {
        return Core.jsonParseAndCreateFile(jsonString);
    }

    /**
     * Returns a handle for qlzCompress; pair each qlzInit with a qlzFree on the same handle.
     */
    public long qlzInit() {
        return Qlz.init();
    }

    public byte[] qlzCompress(long compress, byte[] data) {
        return Qlz.compress(compress, data);
    }

    public void qlzFree(long compress) {
        Qlz.free(compress);
    }

    /**
     * Returns nothing, so the outcome of a send can only be read back from the two objects passed
     * in.
     */
    public void SendFrameContent(SENDIDEOLOGY mSendIdeology, PROTOCOLAIMDATA prosendbuf) {
        Frames.sendFrameContent(mSendIdeology, prosendbuf);
    }
}
