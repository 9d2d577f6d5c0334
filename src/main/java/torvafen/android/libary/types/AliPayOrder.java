package torvafen.android.libary.types;

/**
 * 类描述：网页发起的支付宝支付订单<br>
 */
public class AliPayOrder {
    /** Order string handed to the Alipay SDK. */
    public String aliOrder;
    public String tradeNumber;
    public String returnUrl;

    /** A return path without host is made a full URL on the web server. */
    public void buildUrl() {
        if (returnUrl != null && !returnUrl.startsWith("http")) {
            returnUrl = Uris.httpUri(returnUrl, null).toString();
        }
    }

    @Override
    public String toString() {
        return "AliPayOrder " + tradeNumber;
    }
}
