package com.velnofen.led.util.list;

/**
 * Helpers for ArrayUtils: boxing primitive arrays and null-safe equality.
 */
public class ObjectUtils {
    /**
     * True when both are null or a equals b.
     */
    public static boolean isEquals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static Integer[] transformIntArray(int[] source) {
        Integer[] boxed = new Integer[source.length];
        for (int i = 0; i < source.length; i++) boxed[i] = source[i];
        return boxed;
    }

    public static Long[] transformLongArray(long[] source) {
        Long[] boxed = new Long[source.length];
        for (int i = 0; i < source.length; i++) boxed[i] = source[i];
        return boxed;
    }
}
