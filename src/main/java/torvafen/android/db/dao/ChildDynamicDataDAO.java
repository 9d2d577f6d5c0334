/*
 * Tracks per-child sync state in ChildDynamicData rows looked up by child id: the last update time
 * and a has-update flag. buildAttentionRequests turns stored times into AttentionChildReq sync
 * requests. markHasUpdate merges incoming flags, markSynced records a finished sync and clears the
 * flag, and hasUpdate and anyHasUpdate read the flags. A missing row reads as time 0 with no
 * update.
 */
package torvafen.android.db.dao;

import android.util.Log;

import com.torvafen.hedone.model.AttentionChildReq;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.db.table.ChildDynamicData;
import torvafen.android.db.table.ChildProfile;
import torvafen.android.libary.utils.CheckUtil;

public class ChildDynamicDataDAO extends BaseDAO<ChildDynamicData, Long> {
    private static ChildDynamicDataDAO instance;

    private ChildDynamicDataDAO() {
        super(ChildDynamicData.class);
    }

    public static ChildDynamicDataDAO getSqlManager() {
        if (instance == null) {
            instance = new ChildDynamicDataDAO();
        }
        return instance;
    }

    /**
     * Returns the stored row or a new unsaved one with childId set; callers must save it
     * themselves.
     */
    private ChildDynamicData getOrCreate(long childId) {
        ChildDynamicData childDynamicData = getById(childId);
        if (childDynamicData == null) {
            childDynamicData = new ChildDynamicData();
            childDynamicData.setChildId(childId);

        }
        return childDynamicData;
    }

    /**
     * 0 when the child has no row yet.
     */
    public final long getUpdateTime(long childId) {
        ChildDynamicData childDynamicData = getById(childId);
        return childDynamicData != null ? childDynamicData.getUpdateTime() : 0;
    }

    /**
     * false when the child has no row yet.
     */
    public final boolean hasUpdate(long childId) {
        ChildDynamicData childDynamicData = getById(childId);
        return childDynamicData != null ? childDynamicData.isHasUpdate() : false;

    }

    /**
     * Creates the row when absent. After markSynced(7, 5000), getUpdateTime(7) returns 5000 and
     * hasUpdate(7) returns false.
     */
    public final void markSynced(long childId, long updateTime) {
        ChildDynamicData childDynamicData = getOrCreate(childId);
        if (childDynamicData != null) {
            childDynamicData.setUpdateTime(updateTime);
            childDynamicData.setHasUpdate(false);
            super.createOrUpdate2(childDynamicData);
        }
    }

    /**
     * Returns null rather than an empty list when CheckUtil reports no children. Each request
     * carries the child's stored time, which is 0 for a child never synced.
     */
    public final List<AttentionChildReq> buildAttentionRequests(List<ChildProfile> children) {
        List<AttentionChildReq> attentionChildReqList = null;
        if (!CheckUtil.isEmpty(children)) {
            attentionChildReqList = new ArrayList<AttentionChildReq>();
            for (ChildProfile child : children) {
                AttentionChildReq childReq = new AttentionChildReq();
                childReq.childId = child.getId();
                childReq.syncTime = getUpdateTime(child.getId());
                attentionChildReqList.add(childReq);
            }
        }
        return attentionChildReqList;
    }

    /**
     * The flag is OR-ed, so a stored true stays true even when the profile says false; only
     * markSynced clears it. The inner try lets the other children be processed when one fails.
     */
    public final void markHasUpdate(List<ChildProfile> children) {
        try {
            if (!CheckUtil.isEmpty(children)) {
                for (ChildProfile profile : children) {
                    try {
                        long childId = profile.getId();
                        boolean hasUpdate = profile.isHasUpdate();
                        ChildDynamicData childDynamicData = getOrCreate(childId);
                        childDynamicData.setHasUpdate(childDynamicData.isHasUpdate() || hasUpdate);
                        super.createOrUpdate2(childDynamicData);
                    } catch (Exception ex) {
                        Log.e("ChildDynamicDataDAO", "markHasUpdate failed for one child", ex);
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("ChildDynamicDataDAO", "markHasUpdate failed", ex);
        }
    }

    /**
     * Stops at the first flagged child, and a null list gives false. Each check is a separate
     * getById.
     */
    public final boolean anyHasUpdate(List<ChildProfile> children) {

        boolean ret = false;
        try {
            if (children != null) {
                for (ChildProfile child : children) {
                    if (hasUpdate(child.getId())) {
                        ret = true;
                        break;
                    }
                }

            }
        } catch (Exception ex) {
            Log.e("ChildDynamicDataDAO", "anyHasUpdate failed", ex);
        }

        return ret;
    }

}
