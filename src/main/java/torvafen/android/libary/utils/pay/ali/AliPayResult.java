package torvafen.android.libary.utils.pay.ali;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Alipay SDK's answer, "resultStatus={9000};memo={...};result={...}".
 */
public class AliPayResult {
    private static final Pattern FIELD = Pattern.compile("(\\w+)=\\{([^}]*)\\}");
    public String resultStatus;
    public String memo;
    public String result;

    public AliPayResult(String text) {
        Matcher m = FIELD.matcher(text == null ? "" : text);
        while (m.find()) {
            if ("resultStatus".equals(m.group(1))) {
                resultStatus = m.group(2);
            } else if ("memo".equals(m.group(1))) {
                memo = m.group(2);
            } else if ("result".equals(m.group(1))) {
                result = m.group(2);
            }
        }
    }
}
