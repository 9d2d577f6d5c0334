package torvafen.android.db.po;

/**
 * A reply a user sent, on a show (type BABY_SHOW) or a topic post (type TOPIC_POST): the reply's
 * text and picture, and the id and title of what it answers.
 */
public class UserReply {
    public long id;
    public String type;
    public long dataId;
    public String dataTitle;
    public String content;
    public String picture;
    public long createTime;
}
