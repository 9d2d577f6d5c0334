package torvafen.android.db.dao;

import android.util.Log;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import torvafen.android.db.po.InfoType;
import torvafen.android.db.table.BaseMessageTable;
import torvafen.android.db.table.BaseTable;
import torvafen.android.db.table.MsgMenuItem;
import torvafen.android.libary.types.MsgState;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.model.MentionModel;

/**
 * Keeps one row per menu entry, keyed by menu type and id through MsgMenuItem.buildDbId. Lookups
 * and inserts must use that same key.
 */
public class MsgMenuItemDAO extends BaseDAO {
    private static MsgMenuItemDAO instance;
    /**
     * -1 means not loaded yet. DB_CREATE_TIME is read once, the first time updateOnNewMessage
     * finds an item.
     */
    private long dbCreateTime = -1L;

    @Override
    public final void createIfAbsent(BaseTable baseTable) {
        insertItem((MsgMenuItem) baseTable);
    }

    protected MsgMenuItemDAO() {
        super(MsgMenuItem.class);
    }

    public static synchronized MsgMenuItemDAO getSqlManager() {
        if (instance == null) {
            instance = new MsgMenuItemDAO();
        }
        return instance;
    }

    /**
     * Inserts unknown items. With override, it refreshes icon, name, switch type and type of
     * stored items and keeps their content, state and counts. A null or empty list changes
     * nothing.
     */
    public final synchronized void merge(Collection<MsgMenuItem> list, boolean override) {
        if (!CheckUtil.isEmpty(list)) {
            for (MsgMenuItem msgMenuItem : list) {
                MsgMenuItem item = getItem(msgMenuItem.getType(), msgMenuItem.getId());
                if (item == null) {
                    insertItem(msgMenuItem);
                } else if (override) {
                    item.setIcon(msgMenuItem.getIcon());
                    item.setName(msgMenuItem.getName());
                    item.setSwitchType(msgMenuItem.getSwitchType());
                    item.setType(msgMenuItem.getType());
                    // Turning notifications off drops the stored unread count instead of keeping
                    // it for later.
                    if (!msgMenuItem.isNotifyEnable()) {
                        item.setNotificationCount(0);
                    }
                    super.updateEntity(item);
                } else {
                    // An existing item without override is kept as it is
                    continue;
                }
            }
        }
    }

    public final void upsert(MsgMenuItem msgMenuItem) {
        MsgMenuItem item = getItem(msgMenuItem.getType(), msgMenuItem.getId());
        if (item == null) {
            insertItem(msgMenuItem);
            return;
        }
        item.setIcon(msgMenuItem.getIcon());
        item.setName(msgMenuItem.getName());
        item.setSwitchType(msgMenuItem.getSwitchType());
        item.setType(msgMenuItem.getType());
        if (!msgMenuItem.isNotifyEnable()) {
            item.setNotificationCount(0);
        }
        super.updateEntity(item);
    }

    /**
     * Sums unread counts over items whose switchType is 0 only. Returns 0 when nothing matches or
     * the query fails.
     */
    public final int getTotalNotificationCount() {
        int i = 0;
        try {
            QueryBuilder<MsgMenuItem, String> queryBuilder = getDao2().queryBuilder();
            queryBuilder.where().eq("switchType", 0);
            List<MsgMenuItem> query = queryBuilder.query();
            if (!CheckUtil.isEmpty(query)) {
                Iterator<MsgMenuItem> it = query.iterator();
                i = 0;
                while (it.hasNext()) {
                    i += it.next().getNotificationCount();
                }
            }
        } catch (Exception e) {
            Log.e("UI", "sql error", e);
        }
        return i;
    }

    /**
     * Nothing happens when no item exists for the menu. The unread count grows by
     * descNoatificationCount, and content, state, last id and time follow the new message.
     */
    public final synchronized void updateOnNewMessage(long msgId, int menuType, long menuId, String lastMsg, long updateTime, boolean mentionMe, int descNoatificationCount) {
        MsgMenuItem item = getItem(menuType, menuId);
        if (item != null) {
            if (this.dbCreateTime == -1) {
                this.dbCreateTime = InformationDAO.getSqlManager().getLongValue(InfoType.DB_CREATE_TIME);
            }
            // Messages not newer than the database itself are not counted as unread
            if (updateTime <= this.dbCreateTime) {
                descNoatificationCount = 0;
            }
            item.setNotificationCount(item.getNotificationCount() + descNoatificationCount);
            // A mention is only ever added here. clearUnread, clearContent or confirmSent with
            // cancelMention remove it.
            item.setMentionMe(item.isMentionMe() || mentionMe);
            item.setContent(lastMsg);
            item.setMsgState(MsgState.SEND_SUCCEED);
            item.setLastMessageId(msgId);
            item.setUpdateTime(updateTime);
            super.updateEntity(item);
        }
    }

    /**
     * Applies only while msgId is still the item's last message, so a confirmation for an older
     * send cannot replace a newer preview. A negative updateTime keeps the stored time.
     */
    public final synchronized void confirmSent(long msgId, int menuType, long menuId, String lastMsg, long updateTime, boolean cancelMention) {
        MsgMenuItem item = getItem(menuType, menuId);
        if (item != null && item.getLastMessageId() == msgId) {
            item.setContent(lastMsg);
            item.setMsgState(MsgState.SEND_SUCCEED);
            if (cancelMention) {
                item.setMentionMe(false);
            }
            if (updateTime >= 0) {
                item.setUpdateTime(updateTime);
            }
            super.updateEntity(item);
        }
    }

    public final synchronized void updateLastMessage(long msgNewId, long msgOldId, MsgState msgState, int menuType, long menuId, String lastMsg, long updateTime) {
        MsgMenuItem item = getItem(menuType, menuId);
        // Applies when the incoming time is not older, when the item already points at msgNewId,
        // or when its id equals msgOldId ignoring sign (stored -5 matches msgOldId 5).
        if (item != null && (item.getUpdateTime() <= updateTime || item.getLastMessageId() == msgNewId || Math.abs(item.getLastMessageId()) == Math.abs(msgOldId))) {
            item.setLastMessageId(msgNewId);
            item.setContent(lastMsg);
            item.setMsgState(msgState);
            item.setUpdateTime(updateTime);
            super.updateEntity(item);
            getItem(menuType, menuId).getMsgState();
        }
    }

    public final synchronized void deleteByMenuId(int menuType, long menuId) {
        super.deleteById2(MsgMenuItem.buildDbId(menuType, menuId));
    }

    public final void clearUnread(int menuType, long menuId) {
        MsgMenuItem item = getItem(menuType, menuId);
        if (item != null) {
            item.setNotificationCount(0);
            item.setMentionMe(false);
            super.updateEntity(item);
        }
    }

    /**
     * Like clearUnread, but also blanks the preview text. The draft and last message id are kept.
     */
    public final void clearContent(int menuType, long menuId) {
        MsgMenuItem item = getItem(menuType, menuId);
        if (item != null) {
            item.setNotificationCount(0);
            item.setContent("");
            item.setMentionMe(false);
            super.updateEntity(item);
        }
    }

    public final MsgMenuItem getItem(int menuType, long menuId) {
        return (MsgMenuItem) super.getById(MsgMenuItem.buildDbId(menuType, menuId));
    }

    /**
     * The key must be generated before createIfAbsent so the row lands under the key getItem looks
     * up. A null item is ignored.
     */
    private void insertItem(MsgMenuItem item) {
        if (item != null) {
            item.generateDBId();
            super.createIfAbsent(item);
        }
    }

    /**
     * Pinned items ("top" descending) come first, then newest first. If the query fails, the
     * fallback lists all items by time only, with no pinning and no chat filter.
     */
    public final List<MsgMenuItem> listItems(boolean onlyChat) {
        List<MsgMenuItem> query;
        try {
            QueryBuilder<MsgMenuItem, String> queryBuilder = getDao2().queryBuilder();
            queryBuilder.orderBy("top", false).orderBy("updateTime", false);
            if (onlyChat) {
                queryBuilder.where().in("type", BaseMessageTable.MsgTypeEnum.getChatTypes());
            }
            query = queryBuilder.query();
        } catch (Exception e) {
            Log.e("UI", "sql error", e);
            query = super.queryOrdered("updateTime", false);
        }
        return query;
    }

    /**
     * Moves every item still in SENDING to SEND_FAILURE in one update. Errors are only logged.
     */
    public final void markSendingAsFailed() {
        try {
            UpdateBuilder<MsgMenuItem, String> updateBuilder = getDao2().updateBuilder();
            updateBuilder.where().eq("msgState", MsgState.SENDING);
            updateBuilder.updateColumnValue("msgState", MsgState.SEND_FAILURE);
            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("UI", "", e);
        }
    }

    /**
     * Empty text removes the draft. Otherwise content and mentions are stored together as JSON.
     * Nothing is saved when the menu item does not exist.
     */
    public final void saveDraft(int menuType, long menuId, String content, List<MentionModel> mentions) {
        MsgMenuItem item = getItem(menuType, menuId);
        if (item != null) {
            if (CheckUtil.isEmpty((CharSequence) content)) {
                item.setDraft(null);
            } else {
                MsgMenuItem.Draft draft = new MsgMenuItem.Draft(content, mentions);
                item.setDraft(JsonUtil.toJson(draft));
            }
            super.updateEntity(item);
        }
    }
}
