/*
 * Launches CropActivity on an image Uri for a result; callers receive the outcome in
 * onActivityResult under request code 203.
 */
package torvafen.android.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import torvafen.android.activity.CropActivity;

public class CropUtils
{
    /**
     * 启动剪裁
     * 
     * @param activity
     * @param uri
     */
    public static void startCrop(Activity activity, Uri uri)
    {
        Intent intent = new Intent(activity, CropActivity.class);
        intent.setData(uri);
        // Both methods use 203, so a result handler cannot tell the two crop modes apart by
        // request code.
        activity.startActivityForResult(intent, 203);
    }

    /**
     * 裁剪720x315的图片
     * 
     * @param activity
     * @param uri
     */
    public static void startCropWithSize(Activity activity, Uri uri)
    {
        Intent intent = new Intent(activity, CropActivity.class);
        intent.setData(uri);
        Bundle dataBundle = new Bundle();
        // Requests a 720 by 315 output through the "image_width" and "image_height" extras, a
        // ratio of about 2.29 to 1.
        dataBundle.putInt("image_width", 720);
        dataBundle.putInt("image_height", 315);
        intent.putExtras(dataBundle);
        activity.startActivityForResult(intent, 203);
    }
}
