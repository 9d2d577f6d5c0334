package torvafen.android.db.po.childteacher;

import java.io.Serializable;

/** A comment on a training: who wrote it, the stars given and the text. */
public class TeacherTrainReplyResponse implements Serializable {
    public long id;
    public String senderName;
    public int score;
    public String content;
    public long createTime;
}
