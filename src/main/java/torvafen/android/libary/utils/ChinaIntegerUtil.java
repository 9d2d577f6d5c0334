package torvafen.android.libary.utils;

/**
 * 整数转中文数字，如 12 -> 十二，105 -> 一百零五
 */
public class ChinaIntegerUtil {
    private static final String DIGITS = "零一二三四五六七八九";
    private static final String[] UNITS = {"", "十", "百", "千"};

    /** 0 to 9999; other numbers as Arabic digits. */
    public static String toChineseNumber(int number) {
        if (number < 0 || number > 9999) {
            return String.valueOf(number);
        }
        if (number < 10) {
            return String.valueOf(DIGITS.charAt(number));
        }
        String digits = String.valueOf(number);
        StringBuilder sb = new StringBuilder();
        boolean zero = false;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(i) - '0';
            int unit = digits.length() - 1 - i;
            if (d == 0) {
                zero = true;
                continue;
            }
            if (zero) {
                sb.append(DIGITS.charAt(0));
                zero = false;
            }
            if (!(d == 1 && unit == 1 && i == 0)) {
                sb.append(DIGITS.charAt(d));
            }
            sb.append(UNITS[unit]);
        }
        return sb.toString();
    }
}
