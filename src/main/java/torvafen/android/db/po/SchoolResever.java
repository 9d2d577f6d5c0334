package torvafen.android.db.po;

/**
 * A school-visit reservation as sent to the server.
 */
public class SchoolResever {
    private String content;
    private String parentName;
    private String parentPhone;
    private long reserveTime;

    public void setContent(String content) {
        this.content = content;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setParentPhone(String parentPhone) {
        this.parentPhone = parentPhone;
    }

    public void setReserveTime(long reserveTime) {
        this.reserveTime = reserveTime;
    }
}
