/*
 * Reverses the byte order of byte arrays and of short, int and long values.
 * DataOutputStreamLittleEndian uses these methods to turn big-endian writes into little-endian
 * output.
 */
package com.soldanor.led.util;

class ByteOrder {

    /**
     * 按字节反转数组
     */
    public static void reverse(byte[] n) {

        byte temp;
        // Swaps in place from both ends; an odd length leaves the middle byte where it is, and an
        // empty array is unchanged.
        int startPos = 0;
        int endPos = n.length - 1;
        int count = n.length / 2;
        for (int i = 0; i < count; i++) {
            temp = n[startPos];
            n[startPos] = n[endPos];
            n[endPos] = temp;
            startPos++;
            endPos--;
        }
    }

    /**
     * 反转整型
     */
    public static int reverse(int n) {
        // Splits the value into four bytes and rebuilds it in reverse order: 0x11223344 becomes
        // 0x44332211.
        byte[] b = new byte[4];
        b[0] = (byte) (n & 0xff);
        b[1] = (byte) (n >> 8 & 0xff);
        b[2] = (byte) (n >> 16 & 0xff);
        b[3] = (byte) (n >> 24 & 0xff);
        n = b[3] & 0xff;
        n += (b[2] & 0xff) << 8;
        n += (b[1] & 0xff) << 16;
        n += (b[0] & 0xff) << 24;
        return n;
    }

    /**
     * 反转长整数
     */
    public static long reverse(long n) {
        byte[] b = new byte[8];
        b[0] = (byte) (n & 0xff);
        b[1] = (byte) (n >> 8 & 0xff);
        b[2] = (byte) (n >> 16 & 0xff);
        b[3] = (byte) (n >> 24 & 0xff);
        b[4] = (byte) (n >> 32 & 0xff);
        b[5] = (byte) (n >> 40 & 0xff);
        b[6] = (byte) (n >> 48 & 0xff);
        b[7] = (byte) (n >> 56 & 0xff);
        n = b[7] & 0xff;
        // The cast to long before shifting matters, because an int shift distance is taken mod 32.
        n += (long) (b[6] & 0xff) << 8;
        n += (long) (b[5] & 0xff) << 16;
        n += (long) (b[4] & 0xff) << 24;
        n += (long) (b[3] & 0xff) << 32;
        n += (long) (b[2] & 0xff) << 40;
        n += (long) (b[1] & 0xff) << 48;
        n += (long) (b[0] & 0xff) << 56;
        return n;
    }

    /**
     * 反转短整数
     */
    public static short reverse(short n) {
        byte[] b = new byte[2];
        b[0] = (byte) (n & 0xff);
        b[1] = (byte) (n >> 8 & 0xff);
        // 0x1234 becomes 0x3412.
        n = (short) (b[1] & 0xff);
        n += (short) ((b[0] & 0xff) << 8);
        return n;
    }

}
