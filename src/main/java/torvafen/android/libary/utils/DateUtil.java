package torvafen.android.libary.utils;

import android.media.MediaMetadataRetriever;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 类描述：日期时间的格式化与计算<br>
 */
public class DateUtil {
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat CHINESE_DATE_FORMAT = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
    public static final String[] weekdayNamesMonday = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
    private static final int[] CONSTELLATION_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final long DAY = 86400000L;

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    private static Calendar calendar(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c;
    }

    /** Today "HH:mm", yesterday "昨天 HH:mm", this year "MM-dd HH:mm", else "yyyy-MM-dd". */
    public static String formatTime(long time) {
        long today = toDayDate(System.currentTimeMillis()).getTime();
        if (time >= today) {
            return format("HH:mm", time);
        } else if (time >= today - DAY) {
            return format("昨天 HH:mm", time);
        } else if (isSameYear(time, today)) {
            return format("MM-dd HH:mm", time);
        }
        return formatDate(time);
    }

    public static String formatDate(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String formatDateTime(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    public static String formatFullDateTime(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    public static String formatMonthDay(long time) {
        return format("MM-dd", time);
    }

    public static String formatMonthDayTime(long time) {
        return format("MM-dd HH:mm", time);
    }

    public static String formatCheckTime(long time) {
        return format("HH:mm", time);
    }

    public static String formatYearMonth(long time) {
        return format("yyyy年MM月", time);
    }

    public static String formatYear(long time) {
        return format("yyyy", time);
    }

    public static String formatMonth(long time) {
        return format("M", time);
    }

    public static int getYear(long time) {
        return calendar(time).get(Calendar.YEAR);
    }

    public static int getMonth(long time) {
        return calendar(time).get(Calendar.MONTH) + 1;
    }

    /** Parses "yyyy年M月". */
    public static Date parseDate(String yearMonth) throws ParseException {
        return new SimpleDateFormat("yyyy年M月", Locale.CHINA).parse(yearMonth);
    }

    /** Milliseconds as "mm:ss", or "H:mm:ss" from one hour on. */
    public static String formatDuration(long millis) {
        long s = Math.max(0, millis / 1000);
        return s >= 3600 ? String.format(Locale.CHINA, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60);
    }

    /** Length of an audio or video file in milliseconds, 0 when it cannot be read. */
    public static long getMediaDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return CheckUtil.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }

    /** Monday 00:00 and Sunday 23:59:59.999 of the week holding time. */
    public static Long[] getWeekRange(long time) {
        long start = getWeekStart(new Date(time)).getTime();
        return new Long[]{start, start + 7 * DAY - 1};
    }

    public static Date getWeekStart(Date date) {
        Calendar c = calendar(toDayDate(date.getTime()).getTime());
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return c.getTime();
    }

    public static Date getWeekEnd(Date date) {
        return new Date(getWeekStart(date).getTime() + 7 * DAY - 1);
    }

    public static boolean isSameWeek(long time) {
        return getWeekStart(new Date(time)).equals(getWeekStart(new Date()));
    }

    public static String formatWeekKey(long time) {
        return formatDate(getWeekStart(new Date(time)).getTime());
    }

    public static String formatWeekTitle(long time) {
        Long[] range = getWeekRange(time);
        return formatMonthDay(range[0]) + "—" + formatMonthDay(range[1]);
    }

    public static String formatWeekOfYear(long time) {
        Calendar c = calendar(time);
        c.setFirstDayOfWeek(Calendar.MONDAY);
        return c.get(Calendar.YEAR) + "年第" + c.get(Calendar.WEEK_OF_YEAR) + "周";
    }

    public static long addMonths(long time, int months) {
        Calendar c = calendar(time);
        c.add(Calendar.MONTH, months);
        return c.getTimeInMillis();
    }

    public static Date getNextMonthDate(Date date) {
        return new Date(addMonths(date.getTime(), 1));
    }

    public static Date getPreviousMonthDate(Date date) {
        return new Date(addMonths(date.getTime(), -1));
    }

    public static long getMonthStart(long time) {
        Calendar c = calendar(toDayDate(time).getTime());
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    /** month is 1 to 12. */
    public static Date getMonthStart(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getTime();
    }

    public static long getMonthEnd(long time) {
        return addMonths(getMonthStart(time), 1) - 1;
    }

    public static boolean isBeforeToday(long time) {
        return time < toDayDate(System.currentTimeMillis()).getTime();
    }

    public static boolean isCurrentMonth(long time) {
        return getMonth(time) == getMonth(System.currentTimeMillis());
    }

    public static boolean isSameDay(long a, long b) {
        return toDayDate(a).equals(toDayDate(b));
    }

    public static boolean isSameYear(long a, long b) {
        return getYear(a) == getYear(b);
    }

    public static String getChineseWeekday(Date date) {
        return weekdayNamesMonday[(calendar(date.getTime()).get(Calendar.DAY_OF_WEEK) + 5) % 7];
    }

    /** Calendar.DAY_OF_WEEK of today (Sunday 1 ... Saturday 7). */
    public static int getTodayWeekday() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    public static Date getNextDay(Date date) {
        Calendar c = calendar(date.getTime());
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    public static Date getPreviousDay(Date date) {
        Calendar c = calendar(date.getTime());
        c.add(Calendar.DAY_OF_MONTH, -1);
        return c.getTime();
    }

    /** The day's 00:00. */
    public static Date toDayDate(long time) {
        Calendar c = calendar(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public static Date getEarliestDate() throws ParseException {
        return DATE_FORMAT.parse("1900-01-01");
    }

    public static String getConstellation(long birthday) {
        Calendar c = calendar(birthday);
        int month = c.get(Calendar.MONTH);
        return CONSTELLATIONS[c.get(Calendar.DAY_OF_MONTH) < CONSTELLATION_DAYS[month] ? month : (month + 1) % 12];
    }

    /** "x岁y个月" from the birthday to today. */
    public static String getAgeText(long birthday) {
        Calendar b = calendar(birthday);
        Calendar now = Calendar.getInstance();
        int months = (now.get(Calendar.YEAR) - b.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - b.get(Calendar.MONTH);
        if (now.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH)) {
            months--;
        }
        months = Math.max(0, months);
        return months < 12 ? months + "个月" : months / 12 + "岁" + (months % 12 > 0 ? months % 12 + "个月" : "");
    }
}
