package torvafen.android.db.po;

import java.io.Serializable;

/**
 * 用户发出的回复，type 为 BABY_SHOW 或 TOPIC_POST，dataId 是被回复内容的id
 */
public class UserReply implements Serializable {
    public long id;
    public String type;
    public long dataId;
    public String dataTitle;
    public String content;
    public String picture;
    public long createTime;
}
