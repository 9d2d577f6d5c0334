package torvafen.android.db.po.childteacher;

import java.io.Serializable;
import java.util.List;

/** One of the user's training orders in detail: state, place, time, invoice and attendance codes. */
public class UserTrainOrderDetailBean implements Serializable {
    public String title;
    public String status;
    public String priceDesp;
    public String trainDate;
    public String address;
    public long payTime;
    public String cellphone;
    public boolean canRefund;
    public boolean invoiced;
    public InvoiceInfo invoiceInfo;
    public List<ConsumptionCodeBean> consumptionCodes;
}
