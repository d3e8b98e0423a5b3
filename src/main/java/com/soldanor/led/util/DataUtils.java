package com.soldanor.led.util;

public class DataUtils {
    /**
     * The number a string holds, 0 for one that holds none.
     */
    public static int parserInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
