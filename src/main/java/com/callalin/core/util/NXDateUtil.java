package com.callalin.core.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 라이브러리 내부에서 사용하는 시간 변환에 관한 유틸<br>
 */
public class NXDateUtil {

    /* yyyy.MM.dd */
    public static final String DATE_FORMAT_YYYY_MM_DD = "yyyy.MM.dd";

    /**
     * string 형태의 시간을 원하는 format 형태의 문자열로 반환한다.<br>
     *
     * @param dateString 변환 할 시간
     * @param oldFormat  변환 할 시간의 기존 format
     * @param newFormat  반환 받을 새로운 format
     * @return 변경된 포맷의 문자열
     */
    public static String formattedDate(String dateString, String oldFormat, String newFormat) {
        // Both formats use the default locale and time zone, so the parse and the output follow
        // device settings.
        SimpleDateFormat oldSimpleDateFormat = new SimpleDateFormat(oldFormat);
        SimpleDateFormat newSimpleDateFormat = new SimpleDateFormat(newFormat);

        Date date;
        try {
            date = oldSimpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            // Unparseable input falls back to the current time instead of failing. Callers cannot
            // tell whether the parse failed.
            date = new Date();
        }

        return newSimpleDateFormat.format(date);
    }

    /**
     * string 형태의 시간을 원하는 format 형태의 문자열로 반환한다.<br>
     *
     * @param dateString 변환 할 시간
     * @param oldFormat  변환 할 시간의 기존 format
     * @param newFormat  반환 받을 새로운 format
     * @param locale     반환 받을 언어
     * @return 변경된 포맷의 문자열
     */
    public static String formattedDate(String dateString, String oldFormat, String newFormat, Locale locale) {
        SimpleDateFormat oldSimpleDateFormat = new SimpleDateFormat(oldFormat);
        // The locale only affects output. Parsing still uses the default locale, so localized
        // month or day names in dateString must match it.
        SimpleDateFormat newSimpleDateFormat = new SimpleDateFormat(newFormat, locale);

        Date date;
        try {
            date = oldSimpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            date = new Date();
        }

        return newSimpleDateFormat.format(date);
    }

    /**
     * Date 객체를 원하는 format 형태의 문자열로 반환한다.<br>
     *
     * @param date      변환 할 date 객체
     * @param newFormat 반환 받을 새로운 format
     * @return 변경된 포맷의 문자열
     */
    public static String formattedDate(Date date, String newFormat) {
        // A null date or a null format returns "" instead of throwing.
        if (date == null || NXStringUtil.isNull(newFormat)) {
            return "";
        }
        SimpleDateFormat newSimpleDateFormat = new SimpleDateFormat(newFormat);

        return newSimpleDateFormat.format(date);
    }

    /**
     * Date 객체를 원하는 format 형태의 문자열로 반환한다.<br>
     *
     * @param date      변환 할 date 객체
     * @param newFormat 반환 받을 새로운 format
     * @param locale    반환 받을 언어
     * @return 변경된 포맷의 문자열
     */
    public static String formattedDate(Date date, String newFormat, Locale locale) {
        if (date == null || NXStringUtil.isNull(newFormat)) {
            return "";
        }
        SimpleDateFormat newSimpleDateFormat = new SimpleDateFormat(newFormat, locale);

        return newSimpleDateFormat.format(date);
    }

    /**
     * Date 객체를 원하는 format 형태의 문자열로 반환한다.<br>
     *
     * @param millisTime Date 객체를 변환 할 Long type millisecond 시간
     * @param format     반환 받을 새로운 format
     * @return 변경된 포맷의 문자열
     */
    public static String formattedMillisTime(long millisTime, String format) {
        // Negative millis, meaning before the epoch, return "". An invalid pattern is logged and
        // also yields "".
        if (millisTime < 0) {return "";}
        String dateString = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            dateString = sdf.format(millisTime);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    public static String formattedMillisTime(long millisTime, String format, String timeZone) {
        if (millisTime < 0) {return "";}
        String dateString = "";
        try {
            // An unknown zone ID resolves to GMT rather than throwing.
            TimeZone tz = TimeZone.getTimeZone(timeZone);
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            sdf.setTimeZone(tz);
            dateString = sdf.format(millisTime);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * 원하는 format 형태의 현재 날짜를 문자열로 반환한다.
     *
     * @param format 변환 할 format
     *
     * @return 원하는 format 형태의 현재 날짜를 문자열
     */
    public static String getTodayDateString(String format) {
        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat todayFormat = new SimpleDateFormat(format);
        return todayFormat.format(currentTime);
    }

    /**
     * 현재 날짜 및 시간을 원하는 format 형태의 문자열로 반환한다.<br>
     *
     * @param format 변환 할 format
     * @return 원하는 format 형태의 현재 날짜 및 시간 문자열
     */
    public static String getCurrentTimeFormat(String format) {
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * 원하는 타임존의 현재 날짜 및 시간을 원하는 format 형태의 문자열로 반환한다.<br>
     *
     * @param format   변환 할 format
     * @param timeZone 원하는 타임존
     * @return 원하는 format 형태의 시간과 날짜 문자열
     */
    public static String getCurrentTimeWithTimeZoneFormat(String format, String timeZone) {
        Date date = new Date();
        TimeZone tz = TimeZone.getTimeZone(timeZone);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(tz);
        return sdf.format(date);
    }

    /**
     * 기존 날짜에 시간을 더한후 String 형태로 반환한다.<br>
     * String이 아닌 Date 객체를 반환받길 원한다면 addHour 함수를 사용할 것.
     *
     * @param time      변경시킬 시간, 형태가 'format'과 같아아 한다. null 이면 현재 날짜, 시간을 사용한다.
     * @param format    시간 포맷, 'time'의 포맷 형태와 동일해야 한다.
     * @param dateHour  더해질 시간 (예 : -3, 1, 7)
     * @return 주어진 String 날짜에 시간을 더한 결과
     */
    public static String changeHour(String time, String format, int dateHour) {
        // The calendar is UTC, but df uses the default zone unless time is null. A caller-given
        // time is therefore parsed and reformatted in the device zone. In either case the parse
        // and format zones match, so only the hour shift changes.
        TimeZone tz = TimeZone.getTimeZone("UTC");
        Calendar cal = Calendar.getInstance(tz);
        DateFormat df = new SimpleDateFormat(format);
        if (NXStringUtil.isNull(time)) {
            df.setTimeZone(tz);
            time = df.format(cal.getTime());
        }

        String updatedTime = "";
        try {
            cal.setTime(df.parse(time));
            // Adding to HOUR_OF_DAY rolls the date over. For example, 23:00 + 3 becomes 02:00 on
            // the next day. Negative values move backward.
            cal.add(Calendar.HOUR_OF_DAY, dateHour);
            updatedTime = df.format(cal.getTime());
        } catch (ParseException e) {
            // On a parse failure the method returns "".
            e.printStackTrace();
        }

        return updatedTime;
    }

    /**
     * 기존 날짜에 시간을 더한 Date 객체를 반환한다.<br>
     * 결과를 String 형태로 얻고 싶다면 changeHour 함수를 사용할 것.
     *
     * @param date Date 객체로 얻고 싶은 시간
     * @param format 'date'의 포맷과 동일한 포맷
     * @param dateHour 더할 시간
     * @return 주어진 날짜에 시간을 더한 Date 객체, 실패시 null
     */
    public static Date addHour(String date, String format, int dateHour) {
        Date dateTime = null;

        // Locale.ENGLISH only selects the calendar's locale. The time zone is the device default,
        // and parsing uses the default locale.
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        SimpleDateFormat df = new SimpleDateFormat(format);
        try {
            cal.setTime(df.parse(date));
            cal.add(Calendar.HOUR_OF_DAY, dateHour);
            dateTime = cal.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateTime;
    }

    /**
     * 현재 Device의 시스템 타임존을 반환한다.<br>
     *
     * @return 디바이스의 시스템 타임존 (예: "9", "3")
     */
    public static String getCurrentTimeZoneOffset() {
        // The raw offset excludes daylight saving, and integer division truncates. +5:30 gives
        // "5", and -3:30 gives "-3".
        int offset = TimeZone.getDefault().getRawOffset() / (1000 * 60 * 60);
        return String.valueOf(offset);
    }
}
