package torvafen.android.db.po.childteacher;

import java.io.Serializable;

/** A training order as sent: how many places, the pay platform (ALIPAY or TENPAY) and the invoice. */
public class PayOrderCreateInfoBean implements Serializable {
    public int quantity;
    public String paymentPlatform;
    public boolean invoiced;
    public InvoiceInfo invoiceInfo;
}
