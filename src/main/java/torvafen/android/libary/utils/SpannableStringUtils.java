package torvafen.android.libary.utils;

/**
 * android.text.SpannableString工具类
 */
public class SpannableStringUtils {
}
