package torvafen.android.libary.utils;

import android.icu.util.ChineseCalendar;

/**
 * 农历：生肖按农历年（正月初一起）计算
 */
public class LunarCalendar {
    private static final String ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪";

    public static String getChineseZodiac(long time) {
        ChineseCalendar calendar = new ChineseCalendar();
        calendar.setTimeInMillis(time);
        // YEAR is the year in the 60-year cycle, 1 being a year of the rat
        return String.valueOf(ANIMALS.charAt((calendar.get(ChineseCalendar.YEAR) - 1) % 12));
    }
}
