package torvafen.android.observer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Watches the SMS store; when a message arrives, the verification code in the newest inbox message is put into the given field. */
public class SmsCodeObserver extends ContentObserver {

    public static final Uri SMS_URI = Uri.parse("content://sms/");

    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

    /** The observer last made for each field: a new one for the same field takes its place. */
    private static final Map<EditText, SmsCodeObserver> CURRENT = new WeakHashMap<EditText, SmsCodeObserver>();

    private final ContentResolver resolver;
    private final WeakReference<EditText> codeEdit;

    public SmsCodeObserver(Context context, Handler handler, EditText codeEdit) {
        super(handler);
        this.resolver = context.getContentResolver();
        this.codeEdit = new WeakReference<EditText>(codeEdit);
        SmsCodeObserver previous = CURRENT.put(codeEdit, this);
        if (previous != null) {
            resolver.unregisterContentObserver(previous);
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        EditText edit = codeEdit.get();
        if (edit == null) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = resolver.query(Uri.withAppendedPath(SMS_URI, "inbox"), new String[] { "body" }, null, null, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                Matcher matcher = CODE.matcher(String.valueOf(cursor.getString(0)));
                if (matcher.find()) {
                    edit.setText(matcher.group());
                }
            }
        } catch (SecurityException e) {
            // without the SMS permission the code is typed by hand
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
