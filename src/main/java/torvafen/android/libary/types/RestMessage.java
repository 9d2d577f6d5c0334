package torvafen.android.libary.types;

/**
 * 类描述：服务器返回的错误信息（JSON: errorCode, moreInfo）<br>
 */
public class RestMessage {
    private int errorCode;
    private String moreInfo;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMoreInfo() {
        return moreInfo;
    }
}
