package com.velnofen.led.util;

public class StringUtil {
    /**
     * True for a string with something besides white space.
     */
    public static boolean isNotBlank(String s) {
        return s != null && !s.trim().isEmpty();
    }
}
