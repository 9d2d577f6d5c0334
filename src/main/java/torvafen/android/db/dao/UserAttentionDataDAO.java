package torvafen.android.db.dao;

import torvafen.android.db.table.UserAttentionData;

public class UserAttentionDataDAO extends BaseDAO<UserAttentionData, Long> {
    private static UserAttentionDataDAO instance;

    public static UserAttentionDataDAO getSqlManager() {
        if (instance == null) {
            instance = new UserAttentionDataDAO();
        }
        return instance;
    }

    private UserAttentionDataDAO() {
        super(UserAttentionData.class);
    }

    // The attention data is kept as a single row under the fixed id 99
    public final UserAttentionData getAttentionData() {
        return super.getById(Long.valueOf(99));
    }

    public final void clearNewTip() {
        UserAttentionData attentionData = getAttentionData();
        if (attentionData != null) {
            attentionData.setNeedNewTip(false);
            super.createOrUpdate2(attentionData);
        }
    }

    /**
     * 0 when no attention row has been stored yet.
     */
    public final long getAttentionSyncTime() {
        UserAttentionData attentionData = getAttentionData();
        return attentionData == null ? 0 : attentionData.getAttentionSyncTime();
    }

    /**
     * The new-tip flag is set only when nothing is stored or the sync time is newer. Stored 100
     * and incoming 100 gives no tip; incoming 101 gives a tip.
     */
    public final void saveAttentionData(UserAttentionData userAttentionData) {
        boolean z = false;
        if (userAttentionData != null) {
            UserAttentionData attentionData = getAttentionData();
            if (attentionData != null && userAttentionData.getAttentionSyncTime() <= attentionData.getAttentionSyncTime()) {
                z = true;
            }
            // Forces the fixed id so the single stored row is overwritten.
            userAttentionData.setId(99);
            userAttentionData.setNeedNewTip(!z);
            super.createOrUpdate2(userAttentionData);
        }
    }
}
