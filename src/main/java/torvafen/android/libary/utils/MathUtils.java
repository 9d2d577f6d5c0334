package torvafen.android.libary.utils;

import java.math.BigDecimal;

/**
 * 数字计算
 */
public class MathUtils {

    /**
     * formatCount 格式化数字
     * setScale 四舍五入保留两位小数点
     * @param count 不大于10000原样展示 否则缩小加上万字
     * @return xx.xx万 /xx
     */
    public static String formatCount(long count) {
        // Example: 10000 stays "10000", 123456 gives "12.35万", and 20000 gives "2.0万" because
        // doubleValue drops trailing zeros.
        return count > 10000 ? new BigDecimal(count / 10000.0d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "万" : String.valueOf(count);
    }

}
