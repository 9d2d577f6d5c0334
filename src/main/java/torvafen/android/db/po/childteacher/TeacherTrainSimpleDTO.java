package torvafen.android.db.po.childteacher;

public class TeacherTrainSimpleDTO {
}
