package torvafen.android.db.po.teacherattendance;

/** The school's check-in point and time, as a principal sets them. */
public class SchoolLocationRequest {
    public double latitude;
    public double longitude;
    public int hour;
    public int minute;
    public String location;
}
