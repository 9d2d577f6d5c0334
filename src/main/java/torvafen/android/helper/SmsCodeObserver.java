package torvafen.android.helper;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信, 把收到的验证码填入输入框
 */
public class SmsCodeObserver extends ContentObserver {
    public static final Uri CONTENT_URI = Uri.parse("content://sms");

    private final Activity activity;
    private final EditText codeInput;

    public SmsCodeObserver(Activity activity, Handler handler, EditText codeInput) {
        super(handler);
        this.activity = activity;
        this.codeInput = codeInput;
    }

    @Override
    public void onChange(boolean selfChange) {
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[]{"body"}, null, null, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                Matcher m = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)").matcher(cursor.getString(0));
                if (m.find()) {
                    codeInput.setText(m.group());
                }
            }
        } catch (Exception e) {
            // 没有读取短信的权限
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
