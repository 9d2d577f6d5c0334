package torvafen.android.db.po.childteacher;

import java.io.Serializable;
import java.util.List;

/** A paid training order as the success screen shows it, with its attendance codes. */
public class PayOrderSuccessBackBean implements Serializable {
    public String title;
    public String priceDesp;
    public String trainDate;
    public long payTime;
    public List<ConsumptionCodeBean> consumptionCodes;
}
