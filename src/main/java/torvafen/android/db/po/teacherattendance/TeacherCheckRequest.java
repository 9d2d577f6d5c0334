package torvafen.android.db.po.teacherattendance;

/** A teacher's check-in: where, when and how. */
public class TeacherCheckRequest {
    public double latitude;
    public double longitude;
    public String checkType;
    public String location;
    public long checkTime;
}
