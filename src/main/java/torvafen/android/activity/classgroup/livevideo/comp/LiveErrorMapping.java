/*
 * Maps streaming error codes to a user-facing message plus two flags. needsRestart is set on the
 * entries whose message asks the user to restart or retry. retrying is set on the entries whose
 * message says recovery is under way. The table is filled once in a static initializer and only
 * read afterwards. An unknown code gets a fresh result that uses the code itself as the message,
 * with both flags false.
 */
package torvafen.android.activity.classgroup.livevideo.comp;

import java.util.HashMap;
import java.util.Map;

/*
* 直播错误信息映射
*
* */
public class LiveErrorMapping {

    public static final class ErrorResult {

        public String message;
        public boolean needsRestart;
        public boolean retrying;

        public ErrorResult(String message, boolean needsRestart, boolean retrying) {
            this.message = message;
            this.needsRestart = needsRestart;
            this.retrying = retrying;
        }
    }

    /**
     * Known codes return the same shared ErrorResult on every lookup; its fields are public and
     * non-final, so changing them changes what later lookups return.
     */
    private static Map<String, ErrorResult> errorMessages;

    static {
        errorMessages = new HashMap<String, ErrorResult>();
        errorMessages.put("MSG_INIT_LIVESTREAMING_ERROR", new ErrorResult("初始化直播出错，请退出程序后重新开始直播", true, false));
        // Entries with retrying true are the ones whose message says recovery or reconnection is
        // in progress.
        errorMessages.put("MSG_AUDIO_PROCESS_ERROR", new ErrorResult("音频编码打包发送线程出错，正在尝试恢复", false, true));
        errorMessages.put("MSG_VIDEO_PROCESS_ERROR", new ErrorResult("视频编码打包发送线程出错，正在尝试恢复", false, true));
        errorMessages.put("MSG_RTMP_URL_ERROR", new ErrorResult("当前媒体服务器断开，正在尝试重新连接", false, true));
        errorMessages.put("MSG_URL_NOT_AUTH", new ErrorResult("直播URL非法，请输入正确的URL后重新开始直播", true, false));
        errorMessages.put("MSG_HW_VIDEO_PACKET_ERROR", new ErrorResult("视频硬件编码出错，正在尝试恢复", false, true));
        errorMessages.put("MSG_SEND_BITRATE_ERROR", new ErrorResult("视频发送码率为0kbps，正在尝试恢复", false, true));
        errorMessages.put("MSG_INIT_LIVESTREAMING_VIDEO_ERROR", new ErrorResult("初始化视频直播出错, 请重新开始直播", true, false));
        errorMessages.put("MSG_INIT_LIVESTREAMING_AUDIO_ERROR", new ErrorResult("初始化音频直播出错, 请重新开始直播", true, false));
        errorMessages.put("MSG_STOP_LIVESTREAMING_ERROR", new ErrorResult("停止直播出错, 请重试", true, false));
        // Both flags are false here and on the next entry, so these two only inform the user.
        errorMessages.put("MSG_QOS_TO_STOP_LIVESTREAMING", new ErrorResult("您当前网络较差，已自动降低视频码率", false, false));
        errorMessages.put("MSG_BAD_NETWORK_DETECT", new ErrorResult("您当前网络较差, 请接近WIFI源或切换网络环境", false, false));
        errorMessages.put("MSG_URL_FORMAT_NOT_RIGHT", new ErrorResult("直播地址错误, 请重新开始直播", true, false));
        errorMessages.put("MSG_START_PREVIEW_ERROR", new ErrorResult("无法打开相机, 可能没有相关的权限, 或被其他应用程序占用\n请检查好后重新开始直播", true, false));
        errorMessages.put("MSG_AUDIO_RECORD_ERROR", new ErrorResult("无法开始录音, 可能没有相关的权限\n请检查权限后重新开始直播", true, false));
    }

    public static final ErrorResult getErrorResult(String errorCode) {
        // For example "MSG_FOO" is not in the table and yields message "MSG_FOO", false, false; a
        // null code also misses and yields a null message.
        if (errorMessages.containsKey(errorCode)) {
            return errorMessages.get(errorCode);
        } else {
            return new ErrorResult(errorCode, false, false);
        }
    }
}
