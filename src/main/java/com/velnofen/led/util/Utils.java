/*
 * Static helpers with no shared state: date and time formatting and parsing with SimpleDateFormat
 * in the default time zone, lenient string-to-number parsing, same-day, same-month and same-week
 * tests, MD5 hex hashing, appending text to a file, and keyboard and Wi-Fi checks that need a
 * Context. The date tests build on the other helpers: a millisecond timestamp held as text goes
 * through LongValueOf, which gives 0 for bad input, and is then formatted or compared against the
 * current time.
 */
package com.velnofen.led.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.velnofen.led.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class Utils {
	/**
	 * 获取当前时间
	 * @return
	 */
	public static String getTime(){
		// Produces 14 digits, year first down to seconds, with no separators, so such strings sort
		// in time order.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
		String date=sdf.format(new Date(System.currentTimeMillis()));
		return date;

	}

	/**
	 * 将 yyyy-MM-dd 格式的日期转换成毫秒，解析失败时返回当前时间
	 */
	public static long getStringToDate(String dateStr) {
		// The parsed value is midnight at the start of that day in the default time zone.
		SimpleDateFormat ss = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		try {
			date = ss.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}

	/**
	 * 将 mm:ss 格式的时间转换成毫秒，解析失败时返回当前时间
	 * @param dateStr
	 * @return
	 */
	public static long getStringToHour(String dateStr) {
		SimpleDateFormat ss = new SimpleDateFormat("mm:ss");
		Date date = new Date();
		try {
			// Only minutes and seconds are read, so the result is that offset on the epoch day in
			// the default time zone; "01:30" gives 90000 ms only where the zone offset is zero.
			date = ss.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}

	/**
	 * android 时间比较
	 * @param startDate
	 * @param endDate
	 * @param dataTine
	 * @return
	 */
	public static boolean isChangeDate(String startDate, String endDate, String dataTine) {
		Long longTime = LongValueOf(dataTine, 0);//获取这个值进行转换
		long starttime = getStringToDate(startDate);
		long endtime = getStringToDate(endDate);
		// Both bounds are exclusive and each is midnight at the start of its day, so any time
		// later on endDate's day counts as outside. A non-numeric dataTine becomes 0 and falls
		// before any later start.
		if(longTime<Long.valueOf(endtime)&&longTime>Long.valueOf(starttime)){
			return true;
		}else {
			return false;
		}
	}

	/**
	 * 判断是否为这个月
	 * @param time
	 * @return
	 */
	public static boolean isMounth(String time) {
		//获取当前日期
		String currentdate=getDateToStringMounth(System.currentTimeMillis());
		// A bad or empty time becomes 0, which formats to the epoch month and so never matches the
		// current month.
		String inttime= getDateToStringMounth(Utils.LongValueOf(time, 0));
		if (inttime!=null && currentdate.equals(inttime)) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * 判断是否为今天
	 * @param time
	 * @return
	 */
	public static boolean isToday(String time) {
		//获取当前日期
		String currentdate=getDateToStringToday(System.currentTimeMillis());
		String inttime= getDateToStringToday(Utils.LongValueOf(time, 0));
		if (inttime!=null && currentdate.equals(inttime)) {
			return true;
		}else {
			return false;
		}
	}

	/**
	* 增加标识位数
	 * @param weekday
	 * @return
	 */
	public static int getweek(int weekday) {
		// Converts Calendar.DAY_OF_WEEK (1 = Sunday through 7 = Saturday) to 0 = Sunday through 6
		// = Saturday; any other input also gives 0.
		int week=0;
		if (2==weekday) {
			week=1;
		}else if (3==weekday) {
			week=2;
		}else if (4==weekday) {
			week=3;
		}else if (5==weekday) {
			week=4;
		}
		else if (6==weekday) {
			week=5;
		}
		else if (7==weekday) {
			week=6;
		}
		else if (1==weekday) {
			week=0;
		}
		return week;
	}

	/**
	 * 返回当前的时间
	 * @return
	 */
	public static String getNowTime() {
		// Milliseconds since the epoch as decimal text, the same form that LongValueOf reads back
		// in isToday, isMounth and isWeek.
		Long time = System.currentTimeMillis();//获取系统时间的毫秒时间戳
		String str  = String.valueOf(time);
		return str;
	}

	/**
	 * 获取自定义格式的日期
	 * @param pattern
	 * @param time
	 * @return
	 */
	public static String getFormatDate(String pattern, Date time){
		SimpleDateFormat format =  new SimpleDateFormat(pattern);
		return format.format(time);
	}

	/**
	 * 默认显示时间
	 * @param time
	 * @return
	 */
	public static String getDateToString(long time) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date d = new Date(time);
		return sf.format(d);
	}
	//时分秒 （时间格式）
	public static String getDateToStringHour(long time) {
		SimpleDateFormat sf = new SimpleDateFormat("HH:mm:ss");
		Date d = new Date(time);
		return sf.format(d);
	}
	
	public static String getDateTimeToString(Date date) {
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}

	//返回天
	public static String getDateToStringToday(long time) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		Date d = new Date(time);
		return sf.format(d);
	}
	//返回月
	public static String getDateToStringMounth(long time) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM");
		Date d = new Date(time);
		return sf.format(d);
	}
	/**
	 * 发布 的默认显示时间
	 * @return
	 */
	public static String getNowDataTime() {
		Date date = new Date();
		Long time = date.getTime();
		String str  = String.valueOf(time);
		return str;
	}
	/**
	 * 将毫秒转换成天时分秒
	 * @param msdate
	 * @return String
	 */
	@SuppressLint("DefaultLocale")
	public static String getMSToDateString(long msdate) {
		String ds = null;

		long secondcout = 1000L;

		long minutecout = secondcout * 60L;

		long hourcout = minutecout * 60L;

		long daycount = hourcout * 24L;

		// Example: 90061000 ms gives day 1 and remainders of 1 h, 1 min and 1 s, formatted as "1天
		// 01:01:01". Under one day the day part is left out, so the hour field never goes above
		// 23.
		long day = msdate / daycount;
		long hour = msdate % daycount / hourcout;
		long minute = msdate % hourcout / minutecout;
		long second = msdate % minutecout / secondcout;
		if (day > 0L)
			ds = String.format("%d天  %s:%s:%s", new Object[] { Long.valueOf(day), 
				(hour < 10L ? "0" : "") + hour, (minute < 10L ? "0" : "") + minute, (second < 10L ? "0" : "") + 
				second });
		else
			ds = String.format("%s:%s:%s", new Object[] { (hour < 10L ? "0" : "") + hour, (minute < 10L ? "0" : "") + minute, 
				(second < 10L ? "0" : "") + second });
		return ds; }

	/**
	 * 获取double类型值
	 * @param str
	 * @param defaultValue
	 * @return
	 */
	public static double DoubleValueOf(String str, double defaultValue){
		// Null, empty or unparsable text leaves defaultValue unchanged.
		if(str != null && str.length() != 0){
			try {
				defaultValue = Double.valueOf(str);
			} catch (Exception e) {
			}
		}
		return defaultValue;
	}
	/**
	 * 获取long类型值
	 * @param str
	 * @param defaultValue
	 * @return
	 */
	public static long LongValueOf(String str, long defaultValue){
		if(str != null && str.length() != 0){
			try {
				defaultValue = Long.valueOf(str);
			} catch (Exception e) {
			}
		}
		return defaultValue;
	}

	/**
	 * 获取int类型值
	 * @param str
	 * @param defaultValue
	 * @return
	 */
	public static int IntegerValueOf(String str, int defaultValue){
		if(str != null && str.length() != 0){
			try {
				defaultValue = Integer.valueOf(str);
			} catch (Exception e) {
				// Unlike DoubleValueOf and LongValueOf, unparsable text returns 0 here rather than
				// defaultValue; only null or empty text yields defaultValue.
				defaultValue = 0;
			}
		}
		return defaultValue;
	}

	/**
	 * 隐藏输入法
	 */
	public static void hideSoftKeyBoard(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is closed for the window that holds editText, found through its window
		// token.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * 显示输入法
	 */
	public static void showSoftKeyBoard(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's state, so a keyboard that is already showing is
		// hidden by this call.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 判断是否为本周
	 * @param time
	 * @return
	 */
	public static boolean isWeek(String time) {
		//获取当前日期
		Long mondayOfThisWeek = getMondayOfThisWeek();
		Long sundayOtThisWeek = getSundayOfThisWeek();
		// The bounds are the current clock time on this week's Monday and on its Sunday, both
		// exclusive, so the window is exactly six days long. Stamps before that time on Monday or
		// after it on Sunday are rejected.
		if (mondayOfThisWeek<Utils.LongValueOf(time, 0)&&Utils.LongValueOf(time, 0)<sundayOtThisWeek) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * 获取当前日期的周一日期
	 * @return
	 */
	public static Long getMondayOfThisWeek() {
		Calendar c = Calendar.getInstance();
		// Shifts DAY_OF_WEEK so Monday = 1 and Sunday = 7. For example, on Wednesday (4) the value
		// is 3 and the date moves back 2 days; the time of day is left unchanged.
		int day_of_week = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (day_of_week == 0)
			day_of_week = 7;
		c.add(Calendar.DATE, -day_of_week + 1);
		return c.getTimeInMillis();
	}

	/**
	 * 获取当前日期是本周的周日
	 * @return
	 */
	public static Long getSundayOfThisWeek() {
		Calendar c = Calendar.getInstance();
		int day_of_week = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (day_of_week == 0)
			day_of_week = 7;
		// Adds 7 minus the Monday-based day number: Wednesday (3) moves forward 4 days and Sunday
		// (7) stays put. The time of day is kept.
		c.add(Calendar.DATE, -day_of_week + 7);
		return c.getTimeInMillis();
	}



	public static void refreshLanguage(Context context) {
	}

	/**
	 * 把输入的字符串转换成md5密文
	 *
	 * @param text
	 *            要加密的字符串
	 *
	 * @return 加密之后的密串
	 */
	public static String md5(String text) {
		try {
			// 获取摘要器 MessageDigest
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			// 通过摘要器对字符串的二进制字节数组进行hash计算
			byte[] digest = messageDigest.digest(text.getBytes("UTF-8"));

			// Each byte becomes two hex digits, with a leading zero when it is below 0x10, so the
			// 16-byte digest always yields 32 lowercase characters.
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// 获取低八位有效值
				int i = b & 0xff; // 与运算
				if (i < 0x10) {// 如果是一位的话，补0
					sb.append("0"); // 进行补0操作
				}
				// 将十进制整数转为为16进制数
				sb.append(Integer.toHexString(i));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
	}
	
	/**
	 * 将字符串追加到文本文件末尾
	 */
	public static void addToEndOfFileByFileWriter(String FileName,String strcontent) {
		try {
            File file=new File(FileName);
            // Missing parent directories and the file are created first. FileWriter then opens in
            // append mode so existing content is kept, and the text is written in the platform
            // default charset.
            File parentFile = file.getParentFile();
            if(parentFile!=null&&!parentFile.exists())
				parentFile.mkdirs();
            if(!file.exists())
				file.createNewFile();
            FileWriter fw = new FileWriter(FileName, true);
            fw.write(strcontent);
            fw.close();
        } catch (IOException e) {
                e.printStackTrace();
        }

	}


	/**
	 * 检测wifi连接状态
	 */
	public static boolean CheckWifi(Context con) {
		boolean returnValue = false;
		WifiManager wifiMgr = (WifiManager) con
				.getSystemService(Context.WIFI_SERVICE);
		// 检查Wifi状态
		wifiMgr.getWifiState();
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		String ssId = null;
		if (wifiInfo != null) {
			ssId = wifiInfo.getSSID();
		}
		// Returns true only when the connected network's SSID contains the fixed substring; in
		// every other case, including no connection info, it shows the plsfindwifi toast and
		// returns false.
		if (ssId != null && ssId.contains("KL")) {
			returnValue = true;

		} else {
			Toast.makeText(con, con.getResources().getString(R.string.plsfindwifi), Toast.LENGTH_SHORT)
					.show();
		}
		return returnValue;
	}
}
