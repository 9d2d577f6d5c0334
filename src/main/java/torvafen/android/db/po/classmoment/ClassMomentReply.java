package torvafen.android.db.po.classmoment;

public class ClassMomentReply {
}
