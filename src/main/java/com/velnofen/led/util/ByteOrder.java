/*
 * Static helpers that reverse byte order: one reverses a byte array in place, and three overloads
 * swap the bytes of an int, long or short. Each numeric overload splits the value into bytes,
 * least significant first, then rebuilds it with that first byte in the most significant position.
 */
package com.velnofen.led.util;

/***************************************************************************
 * ByteOrder ByteOrder类是提供一些方便的调整字节顺序的方法
 *
 **************************************************************************/
class ByteOrder {
    /**
     * byte[]字节顺序翻转
     *
     * @param bytesToConvert 被翻转字节
     */
    public static void reverse(byte[] bytesToConvert)
    {
        // Swaps mirrored pairs up to the midpoint, so the middle byte of an odd-length array stays
        // put; an empty array is left unchanged, and a null array throws NullPointerException
        // here.
        int numberOfBytes = bytesToConvert.length;
        int numberOfBytesHalf = numberOfBytes / 2;

        for (int i = 0; i < numberOfBytesHalf; i++)
        {
            byte byteFromStart = bytesToConvert[i];
            bytesToConvert[i] = bytesToConvert[numberOfBytes - 1 - i];
            bytesToConvert[numberOfBytes - 1 - i] = byteFromStart;
        }
    }

    /**
     * int字节顺序翻转
     *
     * @param intToReverse 被翻转int值
     * @return 翻转后的值
     */
    public static int reverse(int intToReverse)
    {
        // Index 0 holds the lowest byte; for example, 0x12345678 gives {0x78, 0x56, 0x34, 0x12},
        // which rebuilds to 0x78563412.
        byte[] intAsBytes =
                {
                        (byte) (intToReverse & 255), (byte) ((intToReverse >> 8) & 255),
                        (byte) ((intToReverse >> 16) & 255), (byte) ((intToReverse >> 24) & 255)
                };

        // Masking with 255 undoes the sign extension of negative bytes; shifting the top byte into
        // bit 31 may give a negative int, which is still the correct bit pattern.
        return ((intAsBytes[3] & 255) +
                ((intAsBytes[2] & 255) << 8) +
                ((intAsBytes[1] & 255) << 16) +
                ((intAsBytes[0] & 255) << 24));
    }

    /**
     * long字节顺序翻转
     *
     * @param valueToReverse 被翻转long值
     * @return 翻转后的值
     */
    public static long reverse(long valueToReverse)
    {
        byte[] valueAsBytes =
                {
                        (byte) (valueToReverse & 255), (byte) ((valueToReverse >> 8) & 255),
                        (byte) ((valueToReverse >> 16) & 255), (byte) ((valueToReverse >> 24) & 255),
                        (byte) ((valueToReverse >> 32) & 255), (byte) ((valueToReverse >> 40) & 255),
                        (byte) ((valueToReverse >> 48) & 255), (byte) ((valueToReverse >> 56) & 255)
                };

        // The result for 0x0102030405060708L is 0x0807060504030201L.
        long returnValue = valueAsBytes[7]  & 255;
        returnValue += (valueAsBytes[6] & 255) << 8;
        returnValue += (valueAsBytes[5] & 255) << 16;
        // From a shift of 24 upward, the cast to long must come before the shift: an int 0xFF <<
        // 24 would be negative and would sign-extend when added to the long.
        returnValue += (long) (valueAsBytes[4] & 255) << 24;
        returnValue += (long) (valueAsBytes[3] & 255) << 32;
        returnValue += (long) (valueAsBytes[2] & 255) << 40;
        returnValue += (long) (valueAsBytes[1] & 255) << 48;
        returnValue += (long) (valueAsBytes[0] & 255) << 56;

        return returnValue;
    }

    /**
     * short字节顺序翻转
     *
     * @param valueToReverse 被翻转short值
     * @return 翻转后的值
     */
    public static short reverse(short valueToReverse)
    {
        byte[] valueAsBytes =
                {
                        (byte) (valueToReverse & 255), (byte) ((valueToReverse >> 8) & 255)
                };

        // For 0x1234 the result is 0x3412; high bytes of 0x80 and above give a negative short
        // through the narrowing cast.
        short returnValue = (short) ((valueAsBytes[1] & 255) + ((valueAsBytes[0] & 255) << 8));

        return returnValue;
    }
}
