package torvafen.android.db.po.childteacher;

import java.io.Serializable;

/** One training the user bought, as the "my trainings" list shows it. */
public class MyTrainResBackBean implements Serializable {
    public long id;
    public String title;
    public String status;
    public String trainDate;
    public String priceDesp;
}
