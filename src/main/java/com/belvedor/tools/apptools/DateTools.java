/*
 * Parses and formats the app's date strings: days as yyyy-MM-dd, and match times as yyyy-MM-dd
 * HH:mm:ss with a minute-precision fallback. Every helper builds a fresh SimpleDateFormat through
 * parse and format. Unparseable or null input becomes null internally, so the public methods
 * return "" or give the input back instead of throwing. Relative labels are computed against the
 * device clock and default time zone.
 */
package com.belvedor.tools.apptools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具: 日期为 yyyy-MM-dd, 比赛时间为 yyyy-MM-dd HH:mm:ss
 */
public class DateTools {

    /** 下拉刷新的"最后更新时间" */
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    private static final String DAY = "yyyy-MM-dd";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Returns null both for text that doesn't fit the pattern and for null text (parse throws
     * NullPointerException), so callers treat the two the same way.
     */
    private static Date parse(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** 比赛时间: 完整时间,缺秒时按 yyyy-MM-dd HH:mm */
    private static Date parseTime(String time) {
        Date date = parse(TIME, time);
        // Parsing with TIME fails on text without seconds, so the HH:mm pattern is tried next;
        // text with seconds never reaches the fallback.
        return date != null ? date : parse("yyyy-MM-dd HH:mm", time);
    }

    /** 当前时间的秒数 */
    public static String getSecondTime() {
        // Unix time in whole seconds, as decimal text.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String getTodayDate() {
        return format(DAY, new Date());
    }

    /**
     * Calendar.add rolls over month and year ends, so the day after the last of a month is the
     * first of the next month. Unparseable input comes back unchanged.
     */
    private static String addDays(String date, int days) {
        Date day = parse(DAY, date);
        if (day == null) {
            return date;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format(DAY, calendar.getTime());
    }

    public static String getLastDay(String date) {
        return addDays(date, -1);
    }

    public static String getNextDay(String date) {
        return addDays(date, 1);
    }

    /** " 周一" 这样的星期 */
    public static String getWeekofday(String date) {
        Date day = parse(DAY, date);
        if (day == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes WEEK, which starts at
        // Sunday. The result has a leading space.
        return " " + WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** 比赛时间的时分 HH:mm */
    public static String getFormatTime(String matchTime) {
        Date date = parseTime(matchTime);
        return date == null ? "" : format("HH:mm", date);
    }

    /** MM-dd HH:mm */
    public static String getFormatTime2(String matchTime) {
        Date date = parseTime(matchTime);
        return date == null ? "" : format("MM-dd HH:mm", date);
    }

    /** MM月dd日 HH:mm */
    public static String getFormatTime3(String matchTime) {
        Date date = parseTime(matchTime);
        return date == null ? "" : format("MM月dd日 HH:mm", date);
    }

    /** 日期 yyyy-MM-dd 显示为 yy/MM/dd */
    public static String getFormatTime4(String date) {
        Date day = parse(DAY, date);
        if (day == null) {
            day = parseTime(date);
        }
        return day == null ? "" : format("yy/MM/dd", day);
    }

    /** 今天、明天、昨天,其它日子为 MM-dd */
    public static String getFormatTimeforToday(String matchTime) {
        Date date = parseTime(matchTime);
        if (date == null) {
            return "";
        }
        // Days are compared as yyyy-MM-dd strings, so the time of day doesn't matter. Tomorrow and
        // yesterday come from getNextDay and getLastDay applied to today's string.
        String day = format(DAY, date);
        String today = getTodayDate();
        if (day.equals(today)) {
            return "今天";
        } else if (day.equals(getNextDay(today))) {
            return "明天";
        } else if (day.equals(getLastDay(today))) {
            return "昨天";
        }
        return format("MM-dd", date);
    }

    /** 资讯时间: 刚刚、N分钟前、N小时前,更早为 MM-dd HH:mm */
    public static String getInformationTime(String createTime) {
        Date date = parseTime(createTime);
        if (date == null) {
            return createTime == null ? "" : createTime;
        }
        // Whole minutes elapsed, truncated: 59.9 minutes gives 59 and shows as 59分钟前, and 125
        // minutes shows as 2小时前. A time in the future gives negative minutes and therefore shows
        // as 刚刚.
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        }
        return format("MM-dd HH:mm", date);
    }

    /** 收藏方案的时间 yyyy-MM-dd HH:mm:ss */
    public static String getCollectProgramTime() {
        return format(TIME, new Date());
    }

    /** 倒计时: 剩余毫秒显示为 HH:mm:ss, 超过一天加上天数 */
    public static String ShowCountDownTime(long millis) {
        // 90061000 ms is 90061 s, which is 1 day, 1 h, 1 min and 1 s, and prints as "1天 01:01:01".
        // The hour field is taken modulo one day, so it never exceeds 23.
        long seconds = millis / 1000;
        long days = seconds / 86400;
        String time = String.format(Locale.CHINA, "%02d:%02d:%02d", seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
        return days > 0 ? days + "天 " + time : time;
    }
}
