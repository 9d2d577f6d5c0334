/*
 * Summary of one topic group for the current user: the group, its member and post counts, pinned
 * and general post lists, and the user's role. hasSenderRole combines the group's senderRole with
 * currentUserRole to decide whether the user may post.
 */
package torvafen.android.db.po.topic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import torvafen.android.libary.utils.CheckUtil;

public class TopicIndex implements Serializable {
    private static final long serialVersionUID = 2397843791144013084L;
    public TopicGroup topicGroup;
    public long memberCount;
    public long postCount;
    /**
     * Both post lists start empty rather than null. Deserialization fills them from the stream
     * instead.
     */
    public List<TopicPost> topPosts = new ArrayList<>();
    public List<TopicPost> generalPosts = new ArrayList<>();

    //当前用户在此圈子中角色
    public String currentUserRole;

    //判断当前用户是否有发帖权利，圈子未限定发帖角色时所有人都可发帖
    public boolean hasSenderRole() {
        // A null topicGroup gives false even when no sender role would be set.
        boolean hasSender = false;
        if(topicGroup != null) {
            if (CheckUtil.isEmpty(topicGroup.senderRole)) {
                hasSender = true;
            } else if (CheckUtil.isEmpty(currentUserRole)) {
                hasSender = false;
            } else {
                // senderRole is a comma-separated list such as "A,B"; currentUserRole
                // must equal one of its entries.
                for (String role : topicGroup.senderRole.split(",")) {
                    // The entries are trimmed and then compared case-sensitively. With senderRole
                    // "A, B", the role "B" matches, while "b" or "C" does not.
                    if (role.trim().equals(currentUserRole)) {
                        hasSender = true;
                        break;
                    }
                }
            }
        }
        return hasSender;
    }

}
