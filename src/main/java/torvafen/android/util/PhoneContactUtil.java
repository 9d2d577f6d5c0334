/*
 * Reads the phone's contacts into a list of name and phone-number pairs, and offers a comparator
 * that orders such entries by name. readContacts walks every contact row, runs a second query for
 * that contact's phone numbers, strips each number of spaces and dashes, trims it to its last
 * eleven characters and keeps it only if CheckUtil.isPhoneNumber accepts it. A contact yields one
 * entry per accepted number. Any exception outside a single contact's phone query is logged, and
 * the list gathered so far is returned.
 */
package torvafen.android.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.util.Log;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import torvafen.android.db.po.UserProfileExt;
import torvafen.android.libary.utils.CheckUtil;

public class PhoneContactUtil {

    /**
     * Public entry point; it only delegates to readContacts, so it returns whatever that method
     * returns, including null.
     */
    public static List<UserProfileExt> loadPhoneContacts(Context context) {
        return readContacts(context);
    }

    /**
     * 读取手机联系人
     * 
     * @param context
     */
    private static List<UserProfileExt> readContacts(Context context) {
        List<UserProfileExt> userProfiles = new ArrayList<UserProfileExt>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Contacts.CONTENT_URI, null, null, null, null);
            int contractIDIndex = 0;
            int displayNameIndex = 0;
            // Column indexes are looked up only when rows exist; with no rows the loop below never
            // runs, so the default 0 is never used.
            if (cursor.getCount() > 0) {
                contractIDIndex = cursor.getColumnIndex(Contacts._ID);
                displayNameIndex = cursor.getColumnIndex(Contacts.DISPLAY_NAME);
            }
            while (cursor.moveToNext()) {
                String contractID = cursor.getString(contractIDIndex);
                String name = cursor.getString(displayNameIndex);
                Cursor phoneCursor = null;
                try {
                    phoneCursor = context.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, null,
                            CommonDataKinds.Phone.CONTACT_ID + "=" + contractID, null, null);
                    // A null phone cursor ends the whole read with null, dropping the entries
                    // already collected rather than skipping this contact.
                    if (null != phoneCursor) {
                        int phoneIndex = 0;
                        if (phoneCursor.getCount() > 0) {
                            phoneIndex = phoneCursor.getColumnIndex(CommonDataKinds.Phone.NUMBER);
                        }
                        while (phoneCursor.moveToNext()) {
                            // 取出手机号码
                            String phone = phoneCursor.getString(phoneIndex);
                            // With no display name, the first raw number read (before stripping)
                            // becomes the name, and later numbers of the same contact keep that
                            // name.
                            if (null == name) {
                                name = phone;
                            }
                            if (null != phone) {
                                phone = phone.replaceAll(" ", "");
                                phone = phone.replaceAll("-", "");
                                // Keeps the last 11 characters, dropping a country prefix: "+86
                                // 138-1234-5678" becomes "+8613812345678" (14 chars), then
                                // "13812345678".
                                if (phone.length() > 11) {
                                    phone = phone.substring(phone.length() - 11, phone.length());
                                }
                                if (CheckUtil.isPhoneNumber(phone)) {
                                    // Numbers are not de-duplicated, so a number stored twice
                                    // gives two entries.
                                    userProfiles.add(new UserProfileExt(name, phone));
                                }
                            }
                        }
                    } else {
                        return null;
                    }
                } catch (Exception e) {
                    // 忽略单个联系人的读取异常，继续读取下一个
                } finally {
                    if (null != phoneCursor && !phoneCursor.isClosed()) {
                        phoneCursor.close();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("UI", "read contact exception", e);
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return userProfiles;
    }

    /**
     * Raw Comparator for UserProfileExt entries: it compares user names with a Chinese-locale
     * Collator and maps the result to -1, 0 or 1. A new Collator is fetched on every comparison.
     */
    static class ChinsesCharComp implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            UserProfileExt f1 = (UserProfileExt) o1;
            UserProfileExt f2 = (UserProfileExt) o2;
            Comparator<Object> cmp = Collator.getInstance(Locale.CHINA);
            return cmp.compare(f1.getUserName(), f2.getUserName()) < 0 ? -1 : cmp.compare(f1.getUserName(),
                    f2.getUserName()) > 0 ? 1 : 0;
        }
    }
}
