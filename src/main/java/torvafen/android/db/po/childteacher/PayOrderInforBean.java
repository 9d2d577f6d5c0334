package torvafen.android.db.po.childteacher;

import java.io.Serializable;

/** What the confirm-pay screen shows for a training before the order is made. */
public class PayOrderInforBean implements Serializable {
    public double price;
    public String trainName;
    public String priceDesp;
    public String trainDate;
    public String address;
    public String commpany;
    public int maxBuyCount;
    public InvoiceInfo invoiceInfo;
}
