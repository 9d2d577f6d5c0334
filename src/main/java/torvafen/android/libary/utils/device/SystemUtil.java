package torvafen.android.libary.utils.device;

/**
 * 手机号显示格式
 */
public class SystemUtil {

    /** 13800138000 -> 138 0013 8000; other texts stay as they are. */
    public static String formatPhoneNumber(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }
}
