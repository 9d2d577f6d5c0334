package torvafen.android.db.po;

import java.io.Serializable;
import java.util.List;

import torvafen.android.db.po.topic.TopicPost;
import torvafen.android.db.table.UserProfile;

/**
 * 用户主页：资料、关注与粉丝数、等级、发帖
 */
public class UserHouseProfile implements Serializable {
    public enum AttentionStatus {
        noAttention
    }

    public UserProfile userProfile;
    public int myAttentionCount;
    public int myFansCount;
    public int levelCount;
    public int topicPostCount;
    public List<TopicPost> topicPosts;
    public boolean chatEnable;
    public AttentionStatus attentionStatus;
}
