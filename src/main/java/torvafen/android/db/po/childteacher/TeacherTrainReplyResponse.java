package torvafen.android.db.po.childteacher;

public class TeacherTrainReplyResponse {
}
