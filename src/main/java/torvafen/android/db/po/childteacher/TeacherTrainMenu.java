package torvafen.android.db.po.childteacher;

import java.io.Serializable;

/** A training category (a city or a kind); code names it in the list requests. */
public class TeacherTrainMenu implements Serializable {
    public String name;
    public String code;
}
