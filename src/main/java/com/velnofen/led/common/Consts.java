/*
 * Holds app-wide constants and a few mutable static fields. These are key strings whose values
 * equal their own names, socket and HTTP timing and size numbers, integer message codes, language
 * and font tables, and server URL pieces. Nested classes and interfaces group related values, and
 * nothing here runs beyond static initialisation. Fields without final, such as PASSWORD,
 * SEND_BUFFER, SEND_NEXT_COMMAND and ServerIP, can be reassigned by any code, and the new value is
 * then seen process-wide.
 */
package com.velnofen.led.common;

import android.graphics.Typeface;

import java.util.Locale;

/**
 * 常量
 */
public class Consts {
    /**
     * Key strings: each value is the same text as its field name.
     */
    public static final String 			SERVER_IP			= "SERVER_IP";
    public static final String 			SERVER_PORT			= "SERVER_PORT";
    /**
     * Unlike its neighbours this key is not final, so any code can replace it for the whole
     * process.
     */
    public static String 			PASSWORD			= "PASSWORD";
    
	public static final int 			SERVER_DEFAULT_PORT		= 8080;
	/**
	 * Timeouts and intervals are written as multiples of 1000, e.g. 3 * 1000 = 3000.
	 */
	public static final int 			SOCKET_TIMEOUT		= 3 * 1000;
	public static final int 			SOCKET_RESPONSE_LENGTH	= 512;
	public static final int 			SOCKET_RESPONSE_LENGTH_MAX	= 1000;
	
	
	public static final int 			HTTP_REQUEST_TIMEOUT	= 30 * 1000;
	public static final int 			CHECK_RESERVE_TIME	= 60 * 1000;
	public static final int 			MOVE_LEFT			= 0;
	public static final int 			PINGTI_P10_LINES	= 4;
	public static final int 			PINGTI_F375_LINES	= 16;
	

    /**
     * Compile-time switches: with PRODUCTION_BUILD false, ENABLE_LOGGING takes ENABLE_DEV_LOGGING
     * and so is true; setting PRODUCTION_BUILD true forces it false whatever the dev flag says.
     */
    static final boolean 		PRODUCTION_BUILD	= false;

    static final boolean 				ENABLE_DEV_LOGGING	= true;

    public static final boolean 		ENABLE_LOGGING		= PRODUCTION_BUILD ? false : ENABLE_DEV_LOGGING;

    public static final String 			CURRENT_LANGUAGE	= "CURRENT_LANGUAGE";

	/**
	 * Starts null and is not final, so readers must allow for null until some code assigns it.
	 */
	public static byte[]			SEND_BUFFER = null;
	
	/**
	 * Both branches of the conditional are 1, so the value is 1 whichever way ENABLE_LOGGING is
	 * set.
	 */
	public static final int 				DP_SCALE			= ENABLE_LOGGING ? 1 : 1;
	public static final int 				FONT_SCALE			= ENABLE_LOGGING ? 1 : 1;
	public static boolean 				SEND_NEXT_COMMAND					= true;

	/**
	 * 消息标识常量
	 */
	public static final class MessageWhat {
		/**
		 * Codes run 1 to 12 with no repeats, so each message kind can be told apart by this value
		 * alone.
		 */
		public static final int CHECK_THREAD = 1;
		public static final int WIND_SPEED_TASK = 2;
		public static final int SETTINGS_TEST_CONNECT = 3;
		public static final int EXECUTE_RESERVE_PROGRAM = 4;
		public static final int CHECK_NETWORK = 5;
    	public static final int SETTINGS_TEST_CONNECT_AUTO = 6;
    	public static final int CANCEL_DIALOG = 7;
    	public static final int CHECK_CARD = 8;	//连接wifi信息
    	public static final int WIFI_CHANGED_SUCCESSED = 9;	//wifi改变成功
    	public static final int WIFI_CHANGED_FAILED = 10;	//wifi改变失败
    	public static final int CHANGE_FONT_SIZE = 11;	//改变字体大小
    	public static final int SHOW_DIALOG = 12;	//dialog
	}
	
	/**
	 * Not final, like the RESULR_* codes below, so the value can be changed at run time.
	 */
	public static int REQUEST_BYTE_LENGTH = 169;
	
	//上传参数返回包
	public static int RESULR_UP_PARAM = 1;
    /**
     * RESULR_UP_PARAM is 1, this is 3 and RESULR_SEARCH_WIFI_CARD is 2, so the three codes are
     * distinct.
     */
    public static int RESULR_PINGTI_PARAM = 3;
    
    public static int RESULR_SEARCH_WIFI_CARD = 2;
    /**
     * The prefixes differ only in what follows KL: an underscore, a hyphen, or X; UNDRE_LINE and
     * CENTER_LINE hold the same two separators.
     */
    public static String WIFI_CARD_PREFIX = "KL_";
    public static String WIFI_CARD_PREFIX1 = "KL-";
    public static String WIFI_CARD_PREFIX_X = "KLX";
    public static String UNDRE_LINE = "_";
    public static String CENTER_LINE = "-";
    public static int WIFI_CARD_REFRESH_TIME=7000;
    
    public static int CANCEL_PROGRESS_DIALOG = 1;
    public static String TEXT_CONTENT = "TEXT_CONTENT";
    public static String TEXT_FONT_FAMILY = "TEXT_FONT_FAMILY";
    public static String TEXT_FONT_SIZE = "TEXT_FONT_SIZE";
	public static String TEXT_FONT_COLOR = "TEXT_FONT_COLOR";
	public static String TEXT_FONT_MARGIN = "TEXT_FONT_MARGIN";
	public static String TEXT_FONT_HORIZONTAL = "TEXT_FONT_HORIZONTAL";
	public static String TEXT_FONT_VERTICAL = "TEXT_FONT_VERTICAL";
	public static String TEXT_FONT_SAPCE = "TEXT_FONT_SAPCE";
	public static String TEXT_FONT_MARGIN_POSITION = "TEXT_FONT_MARGIN_POSITION";
	public static String TEXT_FONT_HORIZONTAL_POSITION = "TEXT_FONT_HORIZONTAL_POSITION";
	public static String TEXT_FONT_VERTICAL_POSITION = "TEXT_FONT_VERTICAL_POSITION";
	public static String TEXT_FONT_SAPCE_POSITION = "TEXT_FONT_SAPCE_POSITION";
    static public interface LangVals {
    	public static final String KEY_LANG = "lang";
    	/**
    	 * ENGLISH and CHINESE double as indexes into LANGES: LANGES[0] is the Chinese language
    	 * code and LANGES[1] the English one, so reordering either side breaks the pairing.
    	 */
    	public static final int ENGLISH 			= 1;
    	public static final int CHINESE 			= 0;
    	public static final String[] LANGES  		= { Locale.CHINESE.getLanguage(), Locale.ENGLISH.getLanguage() };
    }
    static public interface Languages {
    	public static final String ENGLISH 			= "ENGLISH";
    	public static final String CHINESE 			= "CHINESE";
    }
    
    static public interface UpParamUpWay {
    	public static final int UP_WAY_MOVE_LEFT					= 3;
    }
    public enum FontMode{
    	FONT_COLOR,
    	FONT_SHOW,
    	FONT_SIZE,
    	FONT_SPEED,
    	FONT_STOP,
    	FONT_STR,
    	FONT_STYLE
    }
    /**
     * All intervals are long and equal 1000, except CHECK_THREAD_INTERVAL, which is 30 * 1000 =
     * 30000.
     */
    public static final class TimeInterval {
    	//两次发包之间的间隔时间
    	public static final long CONNECT_INTERVAL					= 1 * 1000;
    	//socket接收响应超时时间（间隔）
    	public static final long RECEIVE_RESPONSE_INTERVAL			= 1 * 1000;
    	//socket发送请求内容时间间隔
    	public static final long SEND_REQUEST_INTERVAL				= 1 * 1000;
		public static final long CHECK_THREAD_INTERVAL				= 30 * 1000;
    	public static final long PACKING_RESPONSE_PACKAGE_INTERVAL	= 1 * 1000;
    }
    static public interface FontType {
    	/**
    	 * Each *_STR text is paired with the platform Typeface constant of the same suffix, plus
    	 * FONT_DEFAULT_TYPE 0 at the end.
    	 */
    	public static final String FONT_TYPE_DEFAULT_STR	= "DEFAULT";
    	public static final Typeface FONT_TYPE_DEFAULT      = Typeface.DEFAULT;
    	public static final String FONT_TYPE_DEFAULT_BOLD_STR	= "DEFAULT_BOLD";
    	public static final Typeface FONT_TYPE_DEFAULT_BOLD = Typeface.DEFAULT_BOLD;
    	public static final String FONT_TYPE_MONOSPACE_STR	= "MONOSPACE";
    	public static final Typeface FONT_TYPE_MONOSPACE    = Typeface.MONOSPACE;
    	public static final String FONT_TYPE_SANS_SERIF_STR	= "SANS_SERIF";
    	public static final Typeface FONT_TYPE_SANS_SERIF   = Typeface.SANS_SERIF;
    	public static final String FONT_TYPE_SERIF_STR		= "SERIF";
    	public static final Typeface FONT_TYPE_SERIF        = Typeface.SERIF;

    	public static final int FONT_DEFAULT_TYPE			= 0;
	}
    static public interface ApiMethodName {
    	public static final String 			SearchByDeviceId = "ACTION_SEARCHNEWBYDEVICEID";
    	public static final String 			SaveUserData = "ACTION_SAVEUSERDATA";
    }
    static public interface ApiUrl {
    	/**
    	 * Concatenated once, when ApiUrl is first initialised, so a later assignment to ServerIP
    	 * does not change these strings; the braced names in SaveUserData stay literal here.
    	 */
    	public static String 				Launch			= ServerIP+"User?Action="+ApiMethodName.SearchByDeviceId+"&deviceId=";
    	public static String                SaveUserData	= ServerIP+"User?Action="+ApiMethodName.SaveUserData+"&deviceId={deviceId}&userName={userName}&alipayAccount={alipayAccount}&qq={qq}&phone={phone}&refereeUserId={refereeUserId}";
    }
    
    public static final class CharsetName {
    	public static final String 			UTF8	= "UTF-8";

    	public static final String 			ASCII	= "US-ASCII";

    }
    public static String ServerIP="http://app-server.example/server/";
    
    /**
     * Not initialised here, so these stay null until some code assigns them.
     */
    public static String MY_PATH;
    public static String MY_IMAGE_PATH;
    public static String MY_FILE_PATH;

	public static final String SERVER_GATEWAY = "SERVER_GATEWAY";

	public static String UNIT_TYPE ="UNIT_TYPE";
    
    
    
}
