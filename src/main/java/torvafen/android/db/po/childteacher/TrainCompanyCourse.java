package torvafen.android.db.po.childteacher;

import java.io.Serializable;

/** One training a company offers, as its course list shows it. */
public class TrainCompanyCourse implements Serializable {
    public long id;
    public String trainName;
    public String trainDate;
    public String priceDesp;
}
