/*
 * Builds image URLs with a style suffix sized to the device screen. chooseResolution must run
 * first: it maps the screen width to one supported width and stores it in the static maxWidth.
 * applyRule appends that width to the rule prefix, and getResolution returns it. Until
 * chooseResolution runs, maxWidth stays 0.
 */
package torvafen.android.libary;

import android.content.Context;
import android.graphics.Point;

import java.util.Locale;

import torvafen.android.libary.utils.device.DeviceUtil;

public class AliImageRule {

    /**
     * Each constant carries the prefix that applyRule joins with the chosen width, e.g. SCALE_16X9
     * at 720 gives "scale-16x9-720".
     */
    public enum RuleDefine {
        SCALE_WIDTH_MATCH_HEIGHT_WRAP("scale-width-match-height-wrap-"),
        SCALE_16X9("scale-16x9-"),
        SCALE_SQUARE_HALF("scale-square-half-"),
        SCALE_SQUARE_THREE("scale-square-three-"),
        SCALE_SQUARE_QUARTER("scale-square-quarter-"),
        SCALE_SQUARE_SIX("scale-square-six-"),
        SCALE_WIDTH_QUARTER_HEIGHT_WRAP("scale-width-quarter-height-wrap-"),
        SCALE_9X16_HALF("scale-9x16-half-"),
        SCALE_16x6("scale-16x6-"),
        SCALE_3x1("scale-3x1-");

        String prefix;

        RuleDefine(String p) {
            this.prefix = p;
        }
    }

    public enum SupportResolutions {
        RES_1280(1280), 
        RES_720(720), 
        RES_640(640), 
        RES_480(480);

        int width;

        SupportResolutions(int w) {
            this.width = w;
        }
    }

    private static int maxWidth;

    /**
     * Picks the smallest supported width not below the screen width, capped at 1280. A 700-wide
     * screen is not above 720 but is above 640, so it gets 720; 1080 gets 1280; 480 or less gets
     * 480.
     */
    public final static void chooseResolution(Context context) {
        Point screenPoint = DeviceUtil.getScreenSize(context);
        if (screenPoint.x > SupportResolutions.RES_720.width) {
            maxWidth = SupportResolutions.RES_1280.width;
        } else if (screenPoint.x > SupportResolutions.RES_640.width) {
            maxWidth = SupportResolutions.RES_720.width;
        } else if (screenPoint.x > SupportResolutions.RES_480.width) {
            maxWidth = SupportResolutions.RES_640.width;
        } else {
            maxWidth = SupportResolutions.RES_480.width;
        }
    }

    /**
     * Returns the URL unchanged when the URL or rule is null, or when it already holds a style
     * marker or processing query. Otherwise it appends "@!" plus prefix and width, e.g. "a.jpg"
     * with SCALE_3x1 at 640 gives "a.jpg@!scale-3x1-640".
     */
    public final static String applyRule(RuleDefine rule, String url) {
        if (rule == null || url == null || url.contains("@!")) { // 已经含有格式了
            return url;
        } else if (url.contains("?x-oss-process=")) { // 包含参数
            return url;
        } else {
            return String.format(Locale.US, "%s@!%s", url, rule.prefix + maxWidth);
        }
    }

    public final static int getResolution() {
        return maxWidth;
    }

}
