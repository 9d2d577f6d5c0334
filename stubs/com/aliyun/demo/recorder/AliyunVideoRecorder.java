// Stand-in for the Aliyun short-video SDK's recorder screen (closed, not served; a camera can't be
// had): hands back the video file it is given in givenVideoPath as "output_path", else cancels.
package com.aliyun.demo.recorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aliyun.struct.snap.AliyunSnapVideoParam;

import java.io.File;

public class AliyunVideoRecorder extends Activity {
    /** The video the next recording hands back (set by a test or the host). */
    public static String givenVideoPath;

    public static void a(Activity activity, int requestCode, AliyunSnapVideoParam param) {
        activity.startActivityForResult(new Intent(activity, AliyunVideoRecorder.class).putExtra("param", param), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = givenVideoPath;
        if (path != null && new File(path).isFile()) {
            setResult(RESULT_OK, new Intent().putExtra("output_path", path));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
