/*
 * Maps an integer live-stream status code to its display label and to the label of the action
 * offered for it.
 */
package torvafen.android.activity.classgroup.livevideo.comp;

/**
 * 直播状态
 */
public class LiveStatus {
    /**
     * 直播状态对应的文字
     */
    public static String getStatusText(int status) {
        String statusText = "";
        // Codes 1 to 7 have labels, and 4 and 5 share the same error text. Any other code, such as
        // 0 or 8, yields an empty string.
        switch (status) {
            case 1:
                statusText = "等待直播"; // 直播预约
                break;
            case 2:
                statusText = "正在直播"; // 直播中
                break;
            case 3:
                statusText = "开始直播";
                break;
            case 4:
                statusText = "直播异常"; // 断流
                break;
            case 5:
                statusText = "直播异常"; // 断流
                break;
            case 6:
                statusText = "直播结束"; // 直播结束
                break;
            case 7:
                statusText = "取消直播"; // 直播取消
                break;
            default:
                break;
        }
        return statusText;
    }

    /**
     * 直播状态对应的操作文字
     */
    public static String getActionText(int status) {
        String actionText = "";
        // Codes of 1 or less give the reminder action, 2 to 5 the watch-live action, and exactly 8
        // the already-reserved label. Every other code, including 6, 7 and 9 upward, gives the
        // replay action.
        if (status <= 1) {
            actionText = "预约提醒";
        } else if (status > 1 && status < 6) {
            actionText = "观看直播";
        } else if (status == 8) {
            actionText = "已预约";
        } else {
            actionText = "观看回放";
        }
        return actionText;
    }
}
