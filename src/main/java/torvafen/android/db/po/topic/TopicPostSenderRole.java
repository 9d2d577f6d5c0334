package torvafen.android.db.po.topic;

/**
 * 帖子发送者角色
 */
public enum TopicPostSenderRole {
    NORMAL_USER, GROUP_MANAGER, SYSTEM_ADMIN
}
