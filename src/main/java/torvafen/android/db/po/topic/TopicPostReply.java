package torvafen.android.db.po.topic;

import com.torvafen.hedone.model.TopicPostReplyResponse;

/**
 * A reply of a topic post with the reply it answers, its sender's role and its pinned mark.
 */
public class TopicPostReply extends TopicPostReplyResponse {
    public long replyToId;
    public int replyToIndex;
    public long replyToUserId;
    public String replyToUserName;
    public TopicPostSenderRole senderRole;
    public boolean top;
}
