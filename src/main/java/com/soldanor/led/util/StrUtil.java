/*
 * Checks strings for card Wi-Fi passwords and for ASCII letters or digits, and copies arrays into
 * lists.
 */
package com.soldanor.led.util;

import java.util.ArrayList;
import java.util.Arrays;

public class StrUtil {
    /**
     * A card Wi-Fi password: 8 letters or digits.
     */
    public static boolean isWifiPassword(String s) {
        return s != null && s.matches("[a-zA-Z0-9]{8}");
    }

    public static boolean isEnLetterOrDigit(String s) {
        return s != null && s.matches("[a-zA-Z0-9]*");
    }

    public static ArrayList<String> toList(String[] array) {
        // The copy can grow, unlike Arrays.asList alone.
        return new ArrayList<>(Arrays.asList(array));
    }
}
