package torvafen.android.db.po;

public class UserReply {
}
