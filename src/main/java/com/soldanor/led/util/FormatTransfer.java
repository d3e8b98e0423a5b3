/*
 * Byte-array conversions: reversing byte order, turning a string into bytes, and splitting int and
 * short values into little-endian bytes, lowest byte first.
 */
package com.soldanor.led.util;

public class FormatTransfer {
    public static byte[] bytesReverseOrder(byte[] bytes) {
        int length = bytes.length;
        byte[] bytes1 = new byte[length];
        // Fills a new array and leaves the input as it is; e.g. {1,2,3} gives {3,2,1}.
        for (int i = 0; i < length; i++) {
            bytes1[length - i - 1] = bytes[i];
        }
        return bytes1;
    }

    //字符串转byte数组
    public static byte[] stringToBytes(String str) {
        return str.getBytes();
    }

    //整型转换为4位byte数组
    public static byte[] toLH(int n) {
        byte[] b = new byte[4];
        // e.g. 0x12345678 gives {0x78,0x56,0x34,0x12}.
        b[0] = (byte) (n & 0xff);
        b[1] = (byte) (n >> 8 & 0xff);
        b[2] = (byte) (n >> 16 & 0xff);
        b[3] = (byte) (n >> 24 & 0xff);
        return b;
    }

    //short整型转换为2位byte数组
    public static byte[] toLH(short n) {
        byte[] b = new byte[2];
        b[0] = (byte) (n & 0xff);
        b[1] = (byte) (n >> 8 & 0xff);
        return b;
    }
}
