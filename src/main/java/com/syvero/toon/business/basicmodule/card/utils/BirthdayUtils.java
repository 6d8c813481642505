package com.syvero.toon.business.basicmodule.card.utils;

import java.util.Calendar;

/**
 * Age and constellation of a birthday given as yyyy-MM-dd (or yyyyMMdd).
 */
public class BirthdayUtils {

    private static final int[] SIGN_START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    /** {year, month 1-12, day}, or null when the text is no date. */
    private static int[] parse(String birthday) {
        if (birthday == null) {
            return null;
        }
        String digits = birthday.replaceAll("[^0-9]", "");
        if (digits.length() != 8) {
            return null;
        }
        int year = Integer.parseInt(digits.substring(0, 4));
        int month = Integer.parseInt(digits.substring(4, 6));
        int day = Integer.parseInt(digits.substring(6, 8));
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            return null;
        }
        return new int[]{year, month, day};
    }

    /** Full years from the birthday to today; 0 for a future or unreadable date. */
    public static int getAge(String birthday) {
        int[] date = parse(birthday);
        if (date == null) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH) + 1;
        int age = now.get(Calendar.YEAR) - date[0];
        if (month < date[1] || (month == date[1] && now.get(Calendar.DAY_OF_MONTH) < date[2])) {
            age--;
        }
        return Math.max(age, 0);
    }

    /** The constellation of the birthday (e.g. 双子座 for 06-06); "" for an unreadable date. */
    public static String getConstellation(String birthday) {
        int[] date = parse(birthday);
        if (date == null) {
            return "";
        }
        int month = date[1];
        return date[2] < SIGN_START_DAYS[month - 1] ? SIGNS[month - 1] : SIGNS[month];
    }
}
