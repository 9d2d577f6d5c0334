package torvafen.android.db.po;

import java.io.Serializable;

/**
 * 成长记录的一条评论，replyToId 为被回复评论的id
 */
public class ChildRecordReply implements Serializable {
    public long id;
    public long childRecordId;
    public long replyToId;
    public long userId;
    public String content;

    public ChildRecordReply() {
    }

    public ChildRecordReply(long childRecordId, long replyToId, long userId, String content) {
        this.childRecordId = childRecordId;
        this.replyToId = replyToId;
        this.userId = userId;
        this.content = content;
    }
}
