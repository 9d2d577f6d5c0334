package torvafen.android.db.dao;

import android.util.Log;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.util.List;

import torvafen.android.db.DataSavedStatus;
import torvafen.android.db.po.InfoType;
import torvafen.android.db.table.BaseMessageTable;
import torvafen.android.db.table.SimpleUserModel;
import torvafen.android.db.table.UserMessage;

public class UserMessageDAO extends BaseDAO<UserMessage, Long> {
    private static UserMessageDAO instance;
    /**
     * -1 means DB_CREATE_TIME has not been read yet. It is read once, on the first save.
     */
    private long dbCreateTime = -1;

    protected UserMessageDAO() {
        super(UserMessage.class);
    }

    public static synchronized UserMessageDAO getSqlManager() {
        if (instance == null) {
            instance = new UserMessageDAO();
        }
        return instance;
    }

    /**
     * A message marked deleted removes its stored row and returns an empty status. Any other
     * message is stored with its read flag derived from its time.
     */
    @Override
    public final DataSavedStatus save(UserMessage userMessage) {
        if (userMessage == null || !userMessage.isDeleted()) {
            if (this.dbCreateTime == -1) {
                this.dbCreateTime = InformationDAO.getSqlManager().getLongValue(InfoType.DB_CREATE_TIME);
            }
            // Messages older than the database itself are treated as already read
            userMessage.setReaded(userMessage.getUpdateTime() < this.dbCreateTime);
            return new DataSavedStatus(super.createOrUpdate2(userMessage));
        }
        super.deleteById2(Long.valueOf(userMessage.getId()));
        return new DataSavedStatus();
    }

    /**
     * Deleted messages display as empty text regardless of stored content.
     */
    public static String getDisplayContent(UserMessage msg) {
        if (msg.isDeleted()) {
            return "";
        }
        return msg.getContent();
    }

    public final void deleteByMenuAndType(int msgType, long chatId) {
        try {
            DeleteBuilder<UserMessage, Long> deleteBuilder = getDao2().deleteBuilder();
            deleteBuilder.where().eq("menuId", Long.valueOf(chatId)).and().eq("msgType", Integer.valueOf(msgType));
            getDao2().delete(deleteBuilder.prepare());
        } catch (Exception e) {
            Log.e("UI", "sql error", e);
        }
    }

    public final List<UserMessage> queryAll() {
        return queryOrdered("id", false);
    }

    public final void markAllReaded() {
        try {
            UpdateBuilder<UserMessage, Long> updateBuilder = getDao2().updateBuilder();
            updateBuilder.where().eq("readed", false);
            updateBuilder.updateColumnValue("readed", true);
            updateBuilder.update();
        } catch (Exception e) {
            Log.e("UI", "sql error", e);
        }
    }

    /**
     * Only rows still unread are rewritten.
     */
    public final void markAllReaded(long menuId, int msgType) {
        try {
            UpdateBuilder<UserMessage, Long> updateBuilder = getDao2().updateBuilder();
            updateBuilder.where().eq("msgType", Integer.valueOf(msgType)).and().eq("menuId", Long.valueOf(menuId)).and().eq("readed", false);
            updateBuilder.updateColumnValue("readed", true);
            updateBuilder.update();
        } catch (Exception e) {
            Log.e("UI", "sql error", e);
        }
    }

    /**
     * Returns up to 30 messages of this type and chat strictly older than timestamp, newest first,
     * each with its sender looked up by senderId. Returns null for a null msgType or on error.
     */
    public final List<UserMessage> loadMessages(long chatId, BaseMessageTable.MsgTypeEnum msgType, long timestamp) {
        List<UserMessage> messages = null;
        if (msgType != null) {
            try {
                if (timestamp == 0) {
                    // 0 means start from the newest message, since every stored time is below
                    // Long.MAX_VALUE.
                    timestamp = Long.MAX_VALUE;
                }
                QueryBuilder<UserMessage, Long> queryBuilder = getDao2().queryBuilder();
                // The bound is strict, so passing the oldest time of the previous page fetches the
                // next page without repeating that message.
                queryBuilder.where().eq("msgType", Integer.valueOf(msgType.getValue())).and().eq("menuId", Long.valueOf(chatId)).and().lt("updateTime", Long.valueOf(timestamp));
                queryBuilder.orderBy("updateTime", false);
                queryBuilder.limit(30L);
                messages = getDao2().query(queryBuilder.prepare());
                if (messages != null) {
                    for (UserMessage msg : messages) {
                        msg.setSender((SimpleUserModel) SimpleUserDAO.getSqlManager().getById(Long.valueOf(msg.getSenderId())));
                    }
                }
            } catch (Exception e) {
                messages = null;
                Log.e("UI", "sql error", e);
            }
        }
        return messages;
    }
}
