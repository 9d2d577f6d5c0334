/*
 * Decodes an image file, reshapes it to an exact output size and writes it to disk through
 * saveBitmap. cropAndScaleImage decodes one rectangle with BitmapRegionDecoder and stretches it to
 * the requested size. cropCenterImage decodes the whole file, scales it to the largest
 * ratioWidth:ratioHeight box that fits and centres it on a canvas filled with one colour. Both
 * pass the source MIME type to saveBitmap, which picks JPEG, PNG or WEBP from the output path or
 * that type.
 */
package com.aliyun.crop.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片裁剪工具
 */
public class AliyunImageCropper {

    private static final String LOG_TAG = AliyunImageCropper.class.getName();

    /**
     * 图片裁剪缩放并输出到文件
     *
     * @param fileName  输入文件路径
     * @param outPath   输出文件路径
     * @param range     裁剪区域，在不执行裁剪时限定图片宽高用（0, 0, width, height）
     * @param reqWidth  输出宽度
     * @param reqHeight 输出高度
     */
    public static boolean cropAndScaleImage(String fileName, String outPath, Rect range, int reqWidth, int reqHeight) {

        // The ratios are compared only to log a warning: a 720x1280 output (0.5625) from a
        // 1000x1000 range (1.0) is still produced, just stretched.
        float ratio = 1.0f * reqWidth / reqHeight;
        float rangeRatio = 1.0f * range.width() / range.height();

        //如果切图区比例和输出比例不一致，会导致图片拉伸变形
        if(ratio != rangeRatio){
            Log.w("AliYunLog", "Cutting area and the output ratio is inconsistent， pictures will be tensile deformation.");
        }

        boolean result = true;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only size and MIME type; the type later chooses the output format.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(fileName, options);

        BitmapRegionDecoder regionDecoder = null;

        int width = options.outWidth;
        int height = options.outHeight;
        options.inJustDecodeBounds = false;

        String type = options.outMimeType;
        try {
            regionDecoder = BitmapRegionDecoder.newInstance(fileName, true);

            // An empty or inverted range means the whole image, and the caller's Rect is
            // overwritten with the full bounds.
            if (range.width() <= 0 || range.height() <= 0) {
                range.left = 0;
                range.right = width;
                range.top = 0;
                range.bottom = height;
            }

            Bitmap bitmap = regionDecoder.decodeRegion(range, options);

            // A null region counts as failure, and the decoder is recycled before returning.
            if (null == bitmap) {
                result = false;
                Log.e(LOG_TAG, "invalid input path");

                if (null != regionDecoder) {
                    regionDecoder.recycle();
                }

                return result;
            }

            // Filtering is off, and the region is scaled to exactly reqWidth x reqHeight
            // regardless of its own ratio.
            Bitmap reqBitmap = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, false);

            result = saveBitmap(reqBitmap, outPath, type);

            bitmap.recycle();
            reqBitmap.recycle();

            if (null != regionDecoder) {
                regionDecoder.recycle();
            }
        } catch (IOException e) {
            // Reached when the decoder cannot open the file or when saveBitmap fails to create or
            // write the output.
            result = false;
            e.printStackTrace();
            Log.e(LOG_TAG, "generate crop image file failed", e);

            if (null != regionDecoder) {
                regionDecoder.recycle();
            }
        }

        return result;
    }

    /**
     * 按比例裁剪图片
     * <p>
     * 1.自动调整目标尺寸已适应输入的比例
     * 2.把目标用颜色填充
     * 3.居中裁剪
     *
     * @param fileName    输入文件路径
     * @param outPath     输出文件路径
     * @param reqWidth    输出宽度
     * @param reqHeight   输出高度
     * @param ratioWidth  宽度比例
     * @param ratioHeight 高度比例
     * @param color       填充颜色
     * @return 是否成功
     */
    public static boolean cropCenterImage(final String fileName, final String outPath, final int reqWidth, final int reqHeight, final int ratioWidth, final int ratioHeight,final int color) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        final Bitmap srcBitmap = BitmapFactory.decodeFile(fileName, options);
        final String type = options.outMimeType;
        boolean result = true;

        if (null == srcBitmap) {
            result = false;
            Log.e(LOG_TAG, "invalid input path");

            return result;
        }

        final Canvas canvas = new Canvas();
        int newWidth;
        int newHeight;
        // These are the scale factors per ratio unit, and the smaller one fits the box. For
        // 1080x1920 with 1:1, dw1=1080 and dh1=1920, so the else branch gives 1080x1080, drawn at
        // (0, 420).
        final float dw1 = reqWidth * 1.0f / ratioWidth;
        final float dh1 = reqHeight * 1.0f / ratioHeight;
        if (dw1 > dh1) {
            newWidth = (int) (ratioWidth * dh1);
            newHeight = (int) (ratioHeight * dh1);
        } else {
            newWidth = (int) (ratioWidth * dw1);
            newHeight = (int) (ratioHeight * dw1);
        }
        // The source is scaled to the box without regard to its own aspect ratio.
        final Bitmap resizedBitmap = Bitmap.createScaledBitmap(srcBitmap, newWidth, newHeight, false);

        final Bitmap dstBitmap = Bitmap.createBitmap(reqWidth, reqHeight,Bitmap.Config.ARGB_8888);

        try {
            // Filling first leaves the colour as bars around the centred image.
            dstBitmap.eraseColor(color);
            canvas.setBitmap(dstBitmap);
            canvas.drawBitmap(resizedBitmap, (reqWidth - newWidth) / 2, (reqHeight - newHeight) / 2, null);
            result = saveBitmap(dstBitmap, outPath, type);

            srcBitmap.recycle();
            resizedBitmap.recycle();
            dstBitmap.recycle();

        } catch (IOException e) {
            result = false;
            e.printStackTrace();
            Log.e(LOG_TAG, "generate crop image file failed", e);

        }

        return result;
    }

    /**
     * Creates any missing parent directories and the file, then compresses at quality 100.
     */
    private static boolean saveBitmap(Bitmap bitmap, String path, String saveType) throws IOException {
        File outputFile = new File(path);
        if (!outputFile.exists()) {
            File dir = outputFile.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            outputFile.createNewFile();
        }
        FileOutputStream outputStream = new FileOutputStream(outputFile);
        // An empty type defaults to jpeg. Path and type are tested together with JPEG first, so
        // "out.png" from an image/jpeg source is still written as JPEG.
        String type = TextUtils.isEmpty(saveType) ? "jpeg" : saveType;
        if (path.endsWith("jpg") || path.endsWith("jpeg") || type.endsWith("jpg") || type.endsWith("jpeg")) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } else if (path.endsWith("png") || type.endsWith("png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } else if (path.endsWith("webp") || type.endsWith("webp")) {
            bitmap.compress(Bitmap.CompressFormat.WEBP, 100, outputStream);
        } else {
            // When no format matched, the opened stream is closed and the created file deleted
            // before returning false.
            String errorMsg = "not supported image format for '" + path + "'";
            Log.e(LOG_TAG, errorMsg);
            outputStream.flush();
            outputStream.close();
            if (outputFile.exists()) {
                outputFile.delete();
            }
            return false;
        }
        outputStream.flush();
        outputStream.close();

        return true;
    }
}
