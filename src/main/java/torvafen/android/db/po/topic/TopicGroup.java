package torvafen.android.db.po.topic;

import java.io.Serializable;

/**
 * 话题圈子
 */
public class TopicGroup implements Serializable {
    public long id;
    public String title;
    public String iconPath;
    public String shortDesp;
    public String longDesp;
    public boolean joined;
    /** 可发帖的角色 */
    public String senderRole;
}
