/*
 * Holds the shared settings of the LED app: the card's socket address, port and timeout, Wi-Fi
 * card name prefixes and refresh time, result codes, the server base URL and string keys for text
 * and unit settings. Only the three socket fields are final. Every other field is a public static
 * that any class can reassign at run time, so a value read here may differ from its initializer.
 */
package com.soldanor.led.common;

public class Consts {

    /**
     * The card's address; the system properties led.card.ip and led.card.port set another.
     */
    public static final String SOCKET_IP = System.getProperty("led.card.ip", "192.168.1.1");
    /**
     * Integer.getInteger reads led.card.port and falls back to 8080 when the property is absent or
     * cannot be parsed as an integer.
     */
    public static final int SOCKET_PORT = Integer.getInteger("led.card.port", 8080);
    public static final int SOCKET_TIMEOUT = 5000;

    public static int CANCEL_PROGRESS_DIALOG = 1;
    public static int RESULR_SEARCH_WIFI_CARD = 2;
    /**
     * Evaluates to 7000.
     */
    public static int WIFI_CARD_REFRESH_TIME = 7*1000;
    public static String WIFI_CARD_PREFIX = "KL_";
    public static String WIFI_CARD_PREFIX1 = "KL-";
    public static String WIFI_CARD_PREFIX_X = "KLX";
    public static int REQUEST_BYTE_LENGTH = 169;
    /**
     * Has no initializer, so it stays null until some code assigns it. REQUEST_BYTE_LENGTH above
     * does not size this array here.
     */
    public static byte[] SEND_BUFFER;
    public static int RESULR_PINGTI_PARAM = 3;
    public static int RESULR_UP_PARAM = 1;
    public static String ServerIP = "http://app.example/appServer/";
    /**
     * The older version's data folder (LedScreenView's frames); set by whoever keeps them.
     */
    public static String MY_PATH;
    public static boolean SEND_NEXT_COMMAND = true;
    public static String UNDRE_LINE = "_";
    public static String CENTER_LINE = "-";
    /**
     * Each of these keys holds a string equal to its own field name, spelling included.
     */
    public static String TEXT_CONTENT = "TEXT_CONTENT";
    public static String TEXT_FONT_FAMILY = "TEXT_FONT_FAMILY";
    public static String TEXT_FONT_SIZE = "TEXT_FONT_SIZE";
    public static String TEXT_FONT_COLOR = "TEXT_FONT_COLOR";
    public static String TEXT_FONT_HORIZONTAL = "TEXT_FONT_HORIZONTAL";
    public static String TEXT_FONT_VERTICAL = "TEXT_FONT_VERTICAL";
    public static String TEXT_FONT_SAPCE = "TEXT_FONT_SAPCE";
    public static String TEXT_FONT_MARGIN = "TEXT_FONT_MARGIN";
    public static String TEXT_FONT_HORIZONTAL_POSITION = "TEXT_FONT_HORIZONTAL_POSITION";
    public static String TEXT_FONT_VERTICAL_POSITION = "TEXT_FONT_VERTICAL_POSITION";
    public static String TEXT_FONT_SAPCE_POSITION = "TEXT_FONT_SAPCE_POSITION";
    public static String TEXT_FONT_MARGIN_POSITION = "TEXT_FONT_MARGIN_POSITION";
    public static String PASSWORD = "PASSWORD";
    public static String UNIT_TYPE = "UNIT_TYPE";
}
