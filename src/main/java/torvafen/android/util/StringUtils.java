/*
 * Formats second or millisecond counts as clock strings and joins strings with commas.
 */
package torvafen.android.util;

import java.util.Formatter;
import java.util.List;

import torvafen.android.libary.utils.CheckUtil;

public class StringUtils {
    public static String formatElapsedTime(long milliseconds) {
        Formatter f = new Formatter();

        // Adding 500 rounds to the nearest second: 1499 ms gives 1, 1500 ms gives 2. 3725000 ms
        // gives 3725 s, shown as "1:02:05"; the hour is not zero-padded.
        long seconds = (milliseconds + 500) / 1000;
        long sec = seconds % 60L;
        long min = (seconds / 60L) % 60L;
        long hour = seconds / 3600L;

        if (hour > 0) {
            return f.format("%d:%02d:%02d", hour, min, sec).toString();
        } else {
            return f.format("%02d:%02d", min, sec).toString();
        }
    }

    /**
     * 时间转换，将秒数转换为 mm:ss 或 hh:mm:ss
     * 
     * @param second // 秒
     */
    public static String formatClockTime(long second) {

        if (second == 0) {
            return "00:00";
        }
        // Each field is zero-padded to two digits: 65 gives "01:05", 3725 gives "01:02:05".
        if (60 > second) {
            return "00:" + (10 > second ? '0' + String.valueOf(second) : String.valueOf(second));
        }
        if (3600 > second) {
            long ssd = second % 60;
            long smd = second / 60;
            return (10 > smd ? '0' + String.valueOf(smd) : String.valueOf(smd)) + ":"
                    + (10 > ssd ? '0' + String.valueOf(ssd) : String.valueOf(ssd));
        }

        long hd = second / 3600;
        long smd = second % 3600 / 60;
        long ssd = (second % 3600) % 60;

        return (10 > hd ? '0' + String.valueOf(hd) : String.valueOf(hd))
                + ":"
                + (10 > smd ? '0' + String.valueOf(smd) : String.valueOf(smd))
                + ":"
                + (10 > ssd ? '0' + String.valueOf(ssd) : String.valueOf(ssd));
    }

    public static String joinWithComma(List<String> items) {
        String resultString = "";
        // An empty list gives ""; ["a", "b", "c"] gives "a,b,c", with no comma after the last
        // item.
        if (!CheckUtil.isEmpty(items)) {
            for (int i = 0; i < items.size(); i++) {
                StringBuffer stringBuffer = new StringBuffer(resultString);
                if (i == items.size() - 1) {
                    stringBuffer.append(items.get(i));// 如果是最后一个元素，不需要逗号分隔
                } else {
                    stringBuffer.append(items.get(i) + ",");
                }
                resultString = stringBuffer.toString();
            }
        }
        return resultString;
    }
}
