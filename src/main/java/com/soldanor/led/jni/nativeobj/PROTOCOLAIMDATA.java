/*
 * Mutable holder for a byte buffer with a length and a result code; Buf is preallocated at
 * AppJNI.PROTOCOL_AIMCONTENTLENGTH (1200) bytes.
 */
package com.soldanor.led.jni.nativeobj;

import com.soldanor.led.jni.AppJNI;

public class PROTOCOLAIMDATA {
    public int Length = 0;
    public int ret = 0;
    public byte[] Buf = new byte[AppJNI.PROTOCOL_AIMCONTENTLENGTH];
}
