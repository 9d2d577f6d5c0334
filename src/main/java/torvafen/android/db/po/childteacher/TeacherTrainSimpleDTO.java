package torvafen.android.db.po.childteacher;

import java.io.Serializable;

/** A training in the list: cover, company, city, time, prices and whether the company is certified. */
public class TeacherTrainSimpleDTO implements Serializable {
    public long id;
    public String cover;
    public String channelName;
    public String city;
    public String trainDate;
    public String originalPrice;
    public String presentPrice;
    public boolean certificated;
}
