/*
 * Time helpers: a debounce check for rapid button taps that keeps the last accepted tap in a
 * static field shared by all callers, parsers that turn formatted date-time strings into
 * second-level timestamp strings, and helpers that map a date to its day of the week. Parsing uses
 * SimpleDateFormat in the default time zone, and failures are printed and reported as null or 0.
 */
package com.soldanor.led.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    private static long lastClickTime;

    /**
     * 判断用户是否快速点击按钮
     *
     * @return true  快速点击
     * false 不快速点击
     */
    public static boolean isFastDoubleClick() {
        //取得当前时间的毫秒数
        long time = System.currentTimeMillis();
        //当前时间减去上一次点击按钮的时间判断是否小于800毫秒，如果是
        if ((0 < (time - lastClickTime)) && ((time - lastClickTime) < 800)) {
            // Within 800 ms the stored time is not updated, so a burst of taps is measured against
            // its first accepted tap; e.g. with last=1000, now=1500 returns true, and now=1900
            // returns false and stores 1900.
            return true;
        }//设置上一次点击按钮的时间为当前时间
        // A zero or negative difference also counts as a normal tap and resets the reference time.
        lastClickTime = time;
        return false;
    }

    //日期时间字符串转换成秒级时间戳
    public String data(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒", Locale.CHINA);
        String currentTime = null;
        try {
            currentTime = String.valueOf(sdf.parse(time).getTime());
            // Keeps the first 10 digits of the millisecond value, which equals whole seconds while
            // the value has 13 digits, e.g. 1234567890123 becomes "1234567890"; a shorter value
            // throws and yields null.
            currentTime = currentTime.substring(0, 10);
        } catch (Exception e) {
            e.printStackTrace();
            currentTime = null;
        }
        return currentTime;
    }

    public static String dataOne(String time) {
        // Same conversion as data, with a dash-separated pattern, and callable statically.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.CHINA);
        String currentTime = null;
        try {
            currentTime = String.valueOf(sdf.parse(time).getTime());
            currentTime = currentTime.substring(0, 10);
        } catch (Exception e) {
            e.printStackTrace();
            currentTime = null;
        }
        return currentTime;
    }

    //给你一个时间指定时间是星期几
    public String week(String times) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
        int dayForWeek = 0;

        try {
            Date tep = sdf.parse(times);

            Calendar c = Calendar.getInstance();

            c.setTime(tep);


            dayForWeek = c.get(Calendar.DAY_OF_WEEK);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; a failed parse leaves 0, which
        // returns null.
        if (dayForWeek == 1) {
            return "星期日";
        } else if (dayForWeek == 2) {
            return "星期一";
        } else if (dayForWeek == 3) {
            return "星期二";
        } else if (dayForWeek == 4) {
            return "星期三";
        } else if (dayForWeek == 5) {
            return "星期四";
        } else if (dayForWeek == 6) {
            return "星期五";
        } else if (dayForWeek == 7) {
            return "星期六";
        } else {
            return null;
        }
    }

    //给你一个日期，返回是星期几（Calendar.DAY_OF_WEEK，解析失败返回0）
    public static int weekNum(String times) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        int dayForWeek = 0;

        try {
            Date tep = sdf.parse(times);

            Calendar c = Calendar.getInstance();

            c.setTime(tep);


            dayForWeek = c.get(Calendar.DAY_OF_WEEK);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dayForWeek;

    }


}
