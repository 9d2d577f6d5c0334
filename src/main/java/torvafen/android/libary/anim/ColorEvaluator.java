/*
 * Animates between two "#RRGGBB" colour strings one channel at a time: red reaches its end value
 * first, then green, then blue. The channel differences are summed into one budget that the
 * fraction spends in that order. The current channel values live in fields between calls, so an
 * instance carries state across frames.
 */
package torvafen.android.libary.anim;

import android.animation.TypeEvaluator;

/**
 * 类描述：颜色变化<br>
 */
public class ColorEvaluator implements TypeEvaluator {

    /**
     * -1 marks a channel not yet seeded; the first evaluate call sets each one to its start value.
     */
    private int currentRed = -1, currentGreen = -1, currentBlue = -1;

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        String startColor = (String) startValue;
        String endColor = (String) endValue;
        // Characters 1 to 6 are read as hex pairs, so each string needs one leading character
        // followed by six hex digits.
        int startRed = Integer.parseInt(startColor.substring(1, 3), 16);
        int startGreen = Integer.parseInt(startColor.substring(3, 5), 16);
        int startBlue = Integer.parseInt(startColor.substring(5, 7), 16);
        int endRed = Integer.parseInt(endColor.substring(1, 3), 16);
        int endGreen = Integer.parseInt(endColor.substring(3, 5), 16);
        int endBlue = Integer.parseInt(endColor.substring(5, 7), 16);

        if (currentRed == -1) {
            currentRed = startRed;
        }
        if (currentGreen == -1) {
            currentGreen = startGreen;
        }
        if (currentBlue == -1) {
            currentBlue = startBlue;
        }

        // 取绝对值总能保证要加上的值是正数就简化了运算
        int redDiff = Math.abs(startRed - endRed);
        int greenDiff = Math.abs(startGreen - endGreen);
        int blueDiff = Math.abs(startBlue - endBlue);
        int colorDiff = redDiff + greenDiff + blueDiff;

        if (currentRed != endRed) {
            currentRed = interpolate(startRed, endRed, colorDiff, 0, fraction);
        }
        if (currentRed == endRed && currentGreen != endGreen) {
            currentGreen = interpolate(startGreen, endGreen, colorDiff, redDiff, fraction);
        }
        if (currentRed == endRed && currentGreen == endGreen && currentBlue != endBlue) {
            currentBlue = interpolate(startBlue, endBlue, colorDiff, redDiff + greenDiff, fraction);
        }

        // 效果就是红色先变化到最终值，然后绿色，蓝色
        return "#" + toHex(currentRed) + toHex(currentGreen) + toHex(currentBlue);
    }

    /**
     * Moves from start toward end by the part of the budget past off, the share used by earlier
     * channels, and clamps at end. E.g. start 0, end 100, sum 200, off 100, frac 0.75 gives 0 +
     * (150 - 100) = 50.
     */
    private static int interpolate(int start, int end, int sum, int off, float frac) {
        int ret = (start > end) ? (int) (start - (sum * frac - off)) : (int) (start + (sum * frac - off));
        if ((ret < end) && (start > end)) {
            ret = end;
        } else if ((ret > end) && (start <= end)) {
            ret = end;
        }
        return ret;
    }

    private static String toHex(int
    value) {
        // Pads to two digits so every channel fills its two places, e.g. 10 becomes "0a".
        String str = Integer.toHexString(value);
        if (str.length() == 1) {
            str = "0" + str;
        }
        return str;
    }

}
