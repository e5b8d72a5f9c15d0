package com.dorvimex.miaoquan.miaoquan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能描述：时间工具
 */
public class JavaUtil {
    /**
     * The one date format of the app and its server, as in 2026-12-17 08:30:00.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 时间差：从start到end的毫秒数
     */
    public static long shijiancha(Date start, Date end) {
        return end.getTime() - start.getTime();
    }

    public static boolean isValidDate(String str) {
        return stringToDate(str) != null;
    }

    /**
     * Null when the text is not a date in DATE_FORMAT.
     */
    public static Date stringToDate(String str) {
        if (str == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        format.setLenient(false);
        try {
            return format.parse(str);
        } catch (ParseException e) {
            return null;
        }
    }
}
