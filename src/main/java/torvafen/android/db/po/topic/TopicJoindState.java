package torvafen.android.db.po.topic;

/**
 * 圈子加入状态变化
 */
public class TopicJoindState {
    public long groupId;
    public boolean joined;
    public String currentUserRole;

    public TopicJoindState(long groupId, boolean joined, String currentUserRole) {
        this.groupId = groupId;
        this.joined = joined;
        this.currentUserRole = currentUserRole;
    }
}
