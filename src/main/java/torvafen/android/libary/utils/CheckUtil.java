package torvafen.android.libary.utils;

import android.net.Uri;
import android.util.Base64;
import android.util.Patterns;

import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 类描述：常用的空值、格式与HTTP状态检查<br>
 */
public class CheckUtil {
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern SYMBOLS = Pattern.compile("[^\\p{L}\\p{N}\\s]");
    /** A label written as #label#. */
    public static final Pattern TAG_PATTERN = Pattern.compile("#[^#\\s]+#");
    public static final Pattern URL_PATTERN = Patterns.WEB_URL;

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** 0 when the text is no number. */
    public static long parseLong(CharSequence text) {
        try {
            return Long.parseLong(text.toString().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** 0 when the text is no number. */
    public static int parseInt(CharSequence text) {
        return (int) parseLong(text);
    }

    /** The id a save request answers with (the body is the number); 0 when the body is no number. */
    public static Long parseResult(String body) {
        return parseLong(body);
    }

    public static Long parseResponse(String body) {
        return parseResult(body);
    }

    public static Long checkResponse(String body) {
        return parseResult(body);
    }

    /** Cuts the text to maxLength characters and marks the cut with "...". */
    public static String truncate(int maxLength, String text) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + "...";
    }

    /** 11 digits starting with 1. */
    public static boolean isPhoneNumber(CharSequence phone) {
        return phone != null && PHONE.matcher(phone.toString().trim()).matches();
    }

    /** 6 to 16 characters, no blanks. */
    public static boolean isValidPassword(CharSequence password) {
        return password != null && password.length() >= 6 && password.length() <= 16 && !password.toString().contains(" ");
    }

    /** A display name: not blank, at most 10 characters. */
    public static boolean isValidName(CharSequence name) {
        return !isBlank(name) && name.toString().trim().length() <= 10;
    }

    /** 4 to 6 digits. */
    public static boolean isValidVerificationCode(CharSequence code) {
        return code != null && code.toString().matches("\\d{4,6}");
    }

    public static boolean containsSymbols(String text) {
        return text != null && SYMBOLS.matcher(text).find();
    }

    /** At least 5 characters. */
    public static boolean isContentValid(String content) {
        return content != null && content.trim().length() >= 5;
    }

    public static boolean isHttpSuccess(int statusCode) {
        return statusCode >= 200 && statusCode < 300;
    }

    public static boolean isReloginRequired(int statusCode) {
        return statusCode == 401;
    }

    public static String getUrlParameter(String url, String name) {
        try {
            return Uri.parse(url).getQueryParameter(name);
        } catch (Exception e) {
            return null;
        }
    }

    /** URL safe Base64 of the UTF-8 text. */
    public static String toBase64(String text) {
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
