package torvafen.android.db.po.childteacher;

import java.io.Serializable;

/**
 * 幼师培训列表项
 */
public class TeacherTrainSimpleDTO implements Serializable {
    public long id;
    public String cover;
    public String channelName;
    public boolean certificated;
    public String city;
    public String trainDate;
    public String originalPrice;
    public String presentPrice;
}
