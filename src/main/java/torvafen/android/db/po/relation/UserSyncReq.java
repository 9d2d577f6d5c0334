/*
 * Request body pairing an overall update time with a list of per-child entries, each holding a
 * child id and that child's own update time; every field is a nullable Long.
 */
package torvafen.android.db.po.relation;

import java.util.List;

public class UserSyncReq {
    public UserSyncReq(Long updateTime, List<ChildReq> children) {
        this.updateTime = updateTime;
        this.children = children;
    }

    public static class ChildReq {
        public ChildReq(Long childId, Long updateTime) {
            this.childId = childId;
            this.updateTime = updateTime;
        }

        public Long childId;
        public Long updateTime;
    }

    public Long updateTime;
    public List<ChildReq> children;
}
