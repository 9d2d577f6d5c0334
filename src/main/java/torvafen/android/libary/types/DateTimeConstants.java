/*
 * Builds a three-level picker tree of days, hours and ten-minute slots. A today entry is added
 * only before 20:50, then six following days. Each day lists hours 7 to 20. The shared date field
 * holds the last day built, so the getWithDate calls must run in constructor order. For today,
 * times already past are left out.
 */
package torvafen.android.libary.types;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import torvafen.android.libary.utils.DateUtil;

/**
 * 类描述：时间选择器<br>
 * 
 */
public class DateTimeConstants {
    /**
     * A tree node: key is the shown text and what toString returns, value the text handed back,
     * and children the next level, which stays null for minutes.
     */
    public static class DateTimeItem {
        public String key;
        public String value;
        public List<DateTimeItem> children;

        @Override
        public String toString() {
            return key;
        }

        /**
         * Function 方法描述 : 构造方法<br>
         * 
         * 参数描述 :<br>
         * 
         * @param key
         *            显示的文本
         * @param value
         *            对应的数值
         */
        public DateTimeItem(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    private List<DateTimeItem> CONSTANTS = new ArrayList<DateTimeConstants.DateTimeItem>();
    private Date date = null;

    public DateTimeConstants() {
        if (hasToday()) {
            // 20点50分前，包含今天，否则不包含
            CONSTANTS.add(getWithDate(true));
        }
        CONSTANTS.add(getWithDate(false));
        CONSTANTS.add(getWithDate(false));
        CONSTANTS.add(getWithDate(false));
        CONSTANTS.add(getWithDate(false));
        CONSTANTS.add(getWithDate(false));
        CONSTANTS.add(getWithDate(false));

    }

    public List<DateTimeItem> getConstants() {
        return CONSTANTS;
    }

    /**
     * True before 20:50 local time: 20:49 gives true, while 20:50 and 21:05 give false.
     */
    private boolean hasToday() {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        if (hour >= 20) {
            if (hour == 20) {
                int min = c.get(Calendar.MINUTE);
                if (min >= 50) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * The today item resets date to now. Each later call steps date one day past the previous day,
     * or past now if none was built, so the six later entries are always tomorrow through six days
     * on.
     */
    private DateTimeItem getWithDate(boolean today) {
        DateTimeItem item = null;
        if (today) {
            date = new Date();
            String txt = DateUtil.DATE_FORMAT.format(date);
            item = new DateTimeItem("今天", txt);
        } else {
            if (date == null) {
                date = new Date();
            }
            date = DateUtil.getNextDay(date);
            String txt = DateUtil.DATE_FORMAT.format(date);
            item = new DateTimeItem(txt + " " + DateUtil.getChineseWeekday(date), txt);

        }
        item.children = fillHours(today);
        return item;
    }

    /**
     * For today, hours start at the current hour, or at 7 if earlier, and move on one hour from
     * minute 50. tag keeps the current hour so only that hour's minutes are trimmed; on other days
     * it is 0, which no hour from 7 up matches.
     */
    private List<DateTimeItem> fillHours(boolean today) {
        List<DateTimeItem> list = new ArrayList<DateTimeConstants.DateTimeItem>();

        int i = 0;
        int tag = 0;
        if (today) {
            Calendar c = Calendar.getInstance();
            i = c.get(Calendar.HOUR_OF_DAY);
            tag = i;
            if (i < 7) {
                i = 7;
            } else {
                int min = c.get(Calendar.MINUTE);
                if (min >= 50) {
                    i++;
                }
            }
        } else {
            i = 7;
        }
        for (; i <= 20; i++) {
            DateTimeItem item = new DateTimeItem((i < 10 ? "0" + i + "点" : i + "点"), String.valueOf(i));
            item.children = fillMinutes(tag == i);
            list.add(item);
        }
        return list;
    }

    /**
     * In the current hour, slots start after the current ten-minute block, e.g. minute 23 gives d
     * 2 and slots 30 to 50. In block 5 all six slots stay. Values are "0" for the first slot, then
     * "10" to "50".
     */
    private List<DateTimeItem> fillMinutes(boolean currHour) {
        List<DateTimeItem> list = new ArrayList<DateTimeConstants.DateTimeItem>();
        int s = 0;
        if (currHour) {

            Calendar c = Calendar.getInstance();
            int min = c.get(Calendar.MINUTE);
            int d = min / 10;
            if (d == 5) {
                s = 0;
            } else {
                s = d + 1;
            }
        }
        for (int i = s; i <= 5; i++) {
            DateTimeItem item = new DateTimeItem(i + "0分", (i == 0 ? "" : i) + "0");
            list.add(item);
        }
        return list;
    }

}
