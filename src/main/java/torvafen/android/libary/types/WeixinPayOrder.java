package torvafen.android.libary.types;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.Map;

/**
 * 类描述：网页发起的微信支付订单（微信支付参数 appid, partnerid, prepayid, package, noncestr, timestamp, sign）<br>
 */
public class WeixinPayOrder {
    private final Map map;

    public WeixinPayOrder(Map map) {
        this.map = map;
    }

    private String get(String key) {
        Object value = map == null ? null : map.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public String getReturnUrl() {
        String url = get("returnUrl");
        return url != null && !url.startsWith("http") ? Uris.httpUri(url, null).toString() : url;
    }

    public String getTradeNumber() {
        return get("tradeNumber");
    }

    public PayReq getPayReq() {
        PayReq req = new PayReq();
        req.appId = get("appid");
        req.partnerId = get("partnerid");
        req.prepayId = get("prepayid");
        req.packageValue = get("package");
        req.nonceStr = get("noncestr");
        req.timeStamp = get("timestamp");
        req.sign = get("sign");
        return req;
    }
}
