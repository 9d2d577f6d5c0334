package torvafen.android.db.po.schoolmgmt;

import com.torvafen.http.model.SingleClass;

/** A class to create: its name and type. */
public class SingleClassParam extends SingleClass {

    public void setClassName(String className) {
        this.className = className;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }
}
