package torvafen.android.libary.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.lantemex.ImageSize;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import torvafen.android.libary.AliImageRule;
import torvafen.android.libary.utils.upgrade.VersionUtil;

public class ImageUtil {
    public static Bitmap sharedBitmap;
    public final static ImageSize maxImageSize = new ImageSize(1680, 1680);

    /**
     * Returns true for the three fixed folder prefixes, or for strings that already begin with the
     * image base URL or with what VersionUtil.buildFileUrl(null) returns. Null gives false.
     */
    public static boolean isLocalPath(String srcUrl) {
        if (srcUrl == null) {
            return false;
        }

        boolean local = srcUrl.startsWith("/files/")
                || srcUrl.startsWith("/school/")
                || srcUrl.startsWith("/system/");
        // Only checked when no folder prefix matched, so full URLs on the image or file host take
        // the same branch as relative server paths.
        if (!local && (srcUrl.startsWith(VersionUtil.getImageBaseUrl()) || srcUrl.startsWith(VersionUtil.buildFileUrl(null)))) {
            local = true;
        }
        return local;
    }

    public static boolean isHttpUrl(String srcUrl) {
        return srcUrl != null && (srcUrl.startsWith("http://") || srcUrl.startsWith("https://"));
    }

    /**
     * 本地文件URI处理
     * @param url 本地文件或文件头像
     */
    public static String toLocalUri(String url) {
        if (url == null || url.equals("")) {
            url = null;
        } else if (!url.startsWith("file://") && !isHttpUrl(url) && !url.startsWith("content://")) {
            if (url.startsWith("/")) {
                url = "file://" + url;
            } else {
                url = "file:///" + url;
            }
        }
        return url;
    }

    /**
     * A null rule or URL gives null. A server path such as "/files/a.jpg" is prefixed with the
     * image base URL and then rewritten by AliImageRule.applyRule. Any other input skips the rule
     * and is only normalized by toLocalUri, so device files and foreign URLs get no resize rule.
     */
    private static String applyRule(AliImageRule.RuleDefine ruleDefine, String url) {
        if (ruleDefine == null || url == null) {
            return null;
        }

        if (isLocalPath(url)) {
            // A URL matched by its base-URL prefix already has a scheme, so it is not prefixed a
            // second time.
            if (!isHttpUrl(url)) {
                url = VersionUtil.getImageBaseUrl() + url;
            }
            return AliImageRule.applyRule(ruleDefine, url);
        } else {
            return toLocalUri(url);
        }
    }

    /**
     * Each wrapper from here to to3x1Url only selects a RuleDefine; the resulting size is decided
     * by AliImageRule.
     */
    public static String toWidthMatchHeightUrl(String url) {
        return applyRule(AliImageRule.RuleDefine.SCALE_WIDTH_MATCH_HEIGHT_WRAP, url);
    }

    public static String to16x9Url(String url) {
        return applyRule(AliImageRule.RuleDefine.SCALE_16X9, url);
    }

    public static String toSquareHalfUrl(String url) {
        return applyRule(AliImageRule.RuleDefine.SCALE_SQUARE_HALF, url);
    }

    public static String toSquareThreeUrl(String url) {
        return applyRule(AliImageRule.RuleDefine.SCALE_SQUARE_THREE, url);
    }

    public static String toSquareQuarterUrl(String url) {
        return applyRule(AliImageRule.RuleDefine.SCALE_SQUARE_QUARTER, url);
    }

    public static String toSquareSixUrl(String url) {
        return applyRule(AliImageRule.RuleDefine.SCALE_SQUARE_SIX, url);
    }

    public static String toWidthQuarterHeightUrl(String url) {
        return applyRule(AliImageRule.RuleDefine.SCALE_WIDTH_QUARTER_HEIGHT_WRAP, url);
    }

    public static String to16x6Url(String url) {
        return applyRule(AliImageRule.RuleDefine.SCALE_16x6, url);
    }

    public static String to3x1Url(String url) {
        return applyRule(AliImageRule.RuleDefine.SCALE_3x1, url);
    }

    public static final String addWatermarkUrl(String srcUrl, String textWaterMark){
        // Starts from the same URL that toDisplayUrl would show, then appends the OSS processing
        // query.
        String url = toDisplayUrl(srcUrl);
        int resolution = AliImageRule.getResolution();
        String base64EncodedText = CheckUtil.toBase64(textWaterMark);
        // Locale.US keeps the width in ASCII digits. For example, resolution 720 gives
        // "...?x-oss-process=image/resize,w_720/quality,q_75/watermark,...", with the Base64 form
        // of the text after "text_".
        url = String.format(Locale.US, "%s?x-oss-process=image/resize,w_%d/quality,q_75/watermark,image_d2F0ZXJtYXJrLnBuZw,text_%s,color_FFFFFF,shadow_50,size_26,order_1,align_0", url, resolution, base64EncodedText);
        return url;
    }

    public static String toDisplayUrl(String url) {
        if (url == null) {
            return null;
        }

        if (isLocalPath(url)) {
            if (!isHttpUrl(url)) {
                url = VersionUtil.buildFileUrl(url);
            }
        } else {
            url = toLocalUri(url);
        }
        return url;
    }

    /**
     * The buffer length comes from available() and is filled by one read call. If opening or
     * reading throws, the error is logged and null is returned instead of an exception.
     */
    public static final byte[] readFileBytes(String srcFilePath) {
        byte[] data = null;

        try {
            FileInputStream fin = new FileInputStream(new File(srcFilePath));
            int length = fin.available();
            data = new byte[length];
            fin.read(data);
            fin.close();
        } catch (Exception e) {
            Log.e("UI", "file2Bytes error", e);
        }

        return data;
    }

    public static final byte[] bitmapToBytes(Bitmap b) {
        if (b == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG keeps no transparency, and quality 75 matches saveBitmapToFile.
        b.compress(Bitmap.CompressFormat.JPEG, 75, baos);
        byte[] data = baos.toByteArray();
        return data;
    }

    public static final Bitmap bytesToBitmap(byte[] data) {
        // An empty array gives null without calling the decoder. decodeByteArray itself returns
        // null for bytes it cannot decode.
        if (data.length != 0) {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } else {
            return null;
        }
    }

    /**
     * Creates the file when it is missing and returns the result of compress. A null bitmap or any
     * exception gives false. The stream is closed in finally on every path, and errors from close
     * are ignored.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, File dstFile) {
        boolean success = false;

        if (bitmap == null) {
            return success;
        }

        FileOutputStream dstOs = null;
        try {
            if (!dstFile.exists()) {
                dstFile.createNewFile();
            }
            dstOs = new FileOutputStream(dstFile);
            success = bitmap.compress(Bitmap.CompressFormat.JPEG, 75, dstOs);
        } catch (Exception e) {
            Log.e("UI", "error while saveBitmapToFile", e);
        } finally {
            if (dstOs != null) {
                try {
                    dstOs.close();
                } catch (IOException e1) {
                }
            }
        }
        return success;
    }

    /**
     * These two constants form the box that scaleToFit shrinks images into: 260 wide by 146 high.
     */
    private static final int RESULT_MAX_WIDTH = 260;
    private static final int RESULT_MAX_HEIGHT = 146;

    /**
     * 将图片缩放到统一的大小
     *
     * @param bitmap
     * @return 缩放后的图片
     */
    public static Bitmap scaleToFit(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        float srcWidth = bitmap.getWidth(), srcHeight = bitmap.getHeight();
        // An image already inside the box is returned as the same object, not a copy.
        if (srcWidth <= RESULT_MAX_WIDTH && srcHeight <= RESULT_MAX_HEIGHT) {
            // 不作变换
            return bitmap;
        } else {
            Matrix matrix = new Matrix();
            // The smaller ratio keeps the aspect ratio and makes both edges fit. For example,
            // 520x146 gives min(0.5, 1.0) = 0.5 and a 260x73 result.
            float scale = Math.min(RESULT_MAX_WIDTH / srcWidth,
                    RESULT_MAX_HEIGHT / srcHeight);
            if (scale > 1) {
                // 不作变换
                return bitmap;
            } else {
                matrix.postScale(scale, scale);
            }

            // The final true turns on filtering, which smooths the downscaled pixels.
            return Bitmap.createBitmap(bitmap, 0, 0, (int) srcWidth, (int) srcHeight, matrix, true);
        }
    }

    /**
     * 从中间裁出正方形
     *
     * @param bitmap
     * @return 正方形图片
     */
    public static Bitmap cropSquare(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // The side is the shorter edge, and the offset centres it on the longer one. For example,
        // 400x300 gives a 300x300 crop starting at x=50, y=0.
        int wh = Math.min(width, height);
        return Bitmap.createBitmap(bitmap, width > height ? (width - height) / 2 : 0,
                width > height ? 0 : (height - width) / 2, wh, wh, null, false);
    }
}
