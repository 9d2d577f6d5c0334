package torvafen.android.db.po.childteacher;

import java.io.Serializable;
import java.util.List;

/** A training as its page shows it: the company, time, price, place, phone and first comments. */
public class TeacherTrainDetailBean implements Serializable {
    public String commpany;
    public long commpanyId;
    public String commpanyLogo;
    public String trainDate;
    public String priceDesp;
    public String address;
    public String city;
    public String cellphone;
    public boolean canApply;
    public List<TeacherTrainReplyResponse> replys;
}
