package torvafen.android.db.po.childteacher;

import java.io.Serializable;

/** The reply to a new training order; content is JSON carrying the order's trade number. */
public class PaySuccessBackBean implements Serializable {
    public String content;

    public static class ResultData implements Serializable {
        public String tradeNumber;
    }
}
