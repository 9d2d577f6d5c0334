/*
 * Stores chat messages and answers conversation queries: recent, unread, before or after a time,
 * and unread counts. A conversation is identified by menuId plus msgType, and each query result
 * passes through fillSenders to attach the sender from SimpleUserDAO. createOrUpdate2 is routed to
 * saveMessageStatus, which deletes messages flagged deleted and otherwise marks messages older
 * than the database creation time as read. saveMessage writes the row directly and then pushes a
 * preview built by buildDisplayText to MsgMenuItemDAO.
 */
package torvafen.android.db.dao;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.List;

import torvafen.android.db.DataSavedStatus;
import torvafen.android.db.po.InfoType;
import torvafen.android.db.table.BaseTable;
import torvafen.android.db.table.ChatMessage;
import torvafen.android.db.table.SimpleUserModel;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.MsgState;

public class ChatMsgDAO extends BaseDAO {
	private static ChatMsgDAO instance;
	/**
	 * Cached DB_CREATE_TIME from InformationDAO. -1 means not loaded yet; it is read on the first
	 * non-deleted save and then kept for the singleton's lifetime.
	 */
	private long dbCreateTime = -1;
	private ChatMsgDAO(){
		super(ChatMessage.class);
	}
	
	/**
	 * Every save through the base class, including save and saveAll, goes through
	 * saveMessageStatus; the cast requires a ChatMessage.
	 */
	@Override
	public final Dao.CreateOrUpdateStatus createOrUpdate2(BaseTable entity) {
		Dao.CreateOrUpdateStatus status= saveMessageStatus((ChatMessage)entity);
		return status;
	}

	public static ChatMsgDAO getSqlManager() {
		if (instance == null) {
			instance = new ChatMsgDAO();
		}
		return instance;
	}
	
	/**
	 * Newest first, because of the descending sendTime order and the limit. For example, count =
	 * 20 returns the 20 latest messages of that conversation. Returns null on failure.
	 */
	public final  List<ChatMessage> getRecentMessages(long groupId, int msgType,
			long count) {
		List<ChatMessage> eList = null;
		try {
			QueryBuilder<ChatMessage, Long> queryBuilder = getDao2()
					.queryBuilder();
			queryBuilder.limit(count);
			Where<ChatMessage, Long> where = queryBuilder.where();
			where.eq("menuId", groupId).and().eq("msgType", msgType);
			queryBuilder.orderBy("sendTime", false);
			PreparedQuery<ChatMessage> preparedQuery = queryBuilder.prepare();

			eList = getDao2().query(preparedQuery);
			fillSenders(eList);
		} catch (Exception ex) {
			Log.e("UI", "sql error", ex);
			eList = null;
		}
		return eList;
	}
	
	/**
	 * Unread messages sent strictly before time, newest first, with no limit. time 0 becomes
	 * Long.MAX_VALUE, so every unread message of the conversation is returned.
	 */
	public final  List<ChatMessage> getUnreadMessages(long groupId,
			int msgType, long time) {
		List<ChatMessage> eList = null;
		try {
			QueryBuilder<ChatMessage, Long> queryBuilder = getDao2()
					.queryBuilder();
			Where<ChatMessage, Long> where = queryBuilder.where();
			// Zero or negative time removes the upper bound.
			if (time <= 0) {
				time = Long.MAX_VALUE;
			}
			where.eq("menuId", groupId).and().eq("msgType", msgType).and()
					.eq("readed", false).and().lt("sendTime", time);
			queryBuilder.orderBy("sendTime", false);
			PreparedQuery<ChatMessage> preparedQuery = queryBuilder.prepare();
			eList = getDao2().query(preparedQuery);
			fillSenders(eList);
		} catch (Exception ex) {
			Log.e("UI", "sql error", ex);
			eList = null;
		}
		return eList;
	}
	
	/**
	 * Same filter as getUnreadMessages but only counted; returns 0 on failure, with the count
	 * narrowed to int.
	 */
	public final  int countUnread(int msgType, long groupId, long time) {
		int count = 0;
		try {
			QueryBuilder<ChatMessage, Long> queryBuilder = getDao2()
					.queryBuilder();
			Where<ChatMessage, Long> where = queryBuilder.where();
			// Zero or negative time removes the upper bound, as in getUnreadMessages.
			if (time <= 0) {
				time = Long.MAX_VALUE;
			}
			where.lt("sendTime", time).and().eq("readed", false).and()
					.eq("menuId", groupId).and().eq("msgType", msgType);

			Long countOf = queryBuilder.countOf();
			count = new Long(countOf).intValue();
		} catch (Exception ex) {
			Log.e("UI", "sql error", ex);
		}
		return count;
	}

    /**
     * Does one getById per message, so n messages cost n lookups. The sender is left null when
     * that user is not stored. Returns the same list it was given.
     */
    private static List<ChatMessage> fillSenders(List<ChatMessage> list) {
        if (list != null) {
            for (ChatMessage chatMsg : list) {
                SimpleUserModel sender = (SimpleUserModel) SimpleUserDAO
                        .getSqlManager().getById(chatMsg.getSenderId());
                chatMsg.setSender(sender);
            }
        }
        return list;
    }
	
	/**
	 * Messages sent strictly after afterTime, newest first, with no limit.
	 */
	public final  List<ChatMessage> getMessagesAfter(long menuId,
			int msgType, long afterTime) {
		List<ChatMessage> eList = null;
		try {
			QueryBuilder<ChatMessage, Long> queryBuilder = getDao2()
					.queryBuilder();
			Where<ChatMessage, Long> where = queryBuilder.where();
			where.eq("menuId", menuId).and().eq("msgType", msgType).and()
					.gt("sendTime", afterTime);
			queryBuilder.orderBy("sendTime", false);
			PreparedQuery<ChatMessage> preparedQuery = queryBuilder.prepare();
			eList = getDao2().query(preparedQuery);
			fillSenders(eList);
		} catch (Exception ex) {
			Log.e("UI", "sql error", ex);
			eList = null;
		}
		return eList;
	}
	
	/**
	 * Pages backward: at most limit messages sent strictly before beforeTime, newest first.
	 * Passing the oldest sendTime already shown loads the next older page.
	 */
	public final  List<ChatMessage> getMessagesBefore(long menuId, int msgType, long beforeTime, long limit){
		List<ChatMessage> eList = null;
		try {
			QueryBuilder<ChatMessage, Long> queryBuilder = getDao2()
					.queryBuilder();
			queryBuilder.limit(limit);
			Where<ChatMessage, Long> where = queryBuilder.where();
			where.eq("menuId", menuId).and().eq("msgType", msgType).and()
					.lt("sendTime", beforeTime);
			queryBuilder.orderBy("sendTime", false);
			PreparedQuery<ChatMessage> preparedQuery = queryBuilder.prepare();
			eList = getDao2().query(preparedQuery);
			fillSenders(eList);
		} catch (Exception ex) {
			Log.e("UI", "sql error", ex);
			eList = null;
		}
		return eList;
	}
	
	/**
	 * Writes through the Dao directly, so saveMessageStatus's delete handling and read flags do
	 * not apply. The preview text is built before the write. A zero updateTime becomes the current
	 * time, and that time and the preview go to MsgMenuItemDAO for the conversation's menu item. A
	 * failure in either step is only logged.
	 */
	public final  void saveMessage(ChatMessage chatMessage) {
		try {
			String lastMessage = buildDisplayText(chatMessage);
			if (chatMessage.getUpdateTime() == 0) {
				chatMessage.setUpdateTime(System.currentTimeMillis());
			}
			getDao2().createOrUpdate(chatMessage);

			MsgMenuItemDAO.getSqlManager().updateLastMessage(chatMessage.getId(), chatMessage.getLocalId(), chatMessage.getMsgState(),
					chatMessage.getMsgType(), chatMessage.getMenuId(),
					lastMessage, chatMessage.getUpdateTime());

		} catch (Exception ex) {
			Log.e("UI", "sql error", ex);
		}
	}
	
	/**
	 * Uses the attached sender or else looks it up in SimpleUserDAO. A deleted message gives an
	 * empty string. A revoked message gives a recall notice worded for the current user, for a
	 * named sender, or with no name when the sender is unknown. Otherwise, messages from others
	 * get a "senderName: " prefix unless they are peer chat or notices. Content types 2 to 5
	 * become bracketed placeholders, while 1, 6 and any other type use the raw content; type 2
	 * from another user in a group reads "senderName: [照片]".
	 */
	public static String buildDisplayText(ChatMessage chatMessage) {
		SimpleUserModel sender = chatMessage.getSender();
		String senderName = null;
		if (sender != null) {
			senderName = sender.getUserName();
		} else {
			SimpleUserModel simpleUser = (SimpleUserModel) SimpleUserDAO.getSqlManager().getById(chatMessage.getSenderId());
			if (simpleUser != null)
			{
				senderName = simpleUser.getUserName();
			}
			
		}
		
		
		UserProfile profile = LoginResultDAO.getSqlManager().getUserProfile();
		boolean isSelf = profile != null && profile.getId() == chatMessage.getSenderId();
		String lastMessage = "";
		if (chatMessage.isDeleted()) {
			lastMessage = "";
		} else if (chatMessage.isMessageRevoked()) {
			if (isSelf) {
				lastMessage = "你撤回了一条消息";
			} else if (senderName != null) {
				lastMessage = senderName + "撤回了一条消息";
			} else {
				lastMessage = "撤回了一条消息";
			}
		} else {
			String prefix = "";
			if (!isSelf && senderName != null && !chatMessage.isPearChat() && !chatMessage.isNotice()) {
				prefix = senderName + ": ";
			}
			
			switch (chatMessage.getContentType()) {
			case 1:
				lastMessage = prefix + chatMessage.getContent();
				break;
			case 2:
				lastMessage = prefix + "[照片]";
				break;
			case 3:
				lastMessage = prefix + "[语音]";
				break;
			case 4:
				lastMessage = prefix + "[视频]";
				break;
			case 5:
				lastMessage = prefix + "[分享]";
				break;
			case 6:
				lastMessage = prefix + chatMessage.getContent();
				break;
			default:
				lastMessage = prefix +  chatMessage.getContent();
				break;
			}
		}
		return lastMessage;
	}
	
	/**
	 * A deleted message is removed by id and reported with an empty DataSavedStatus. Otherwise
	 * readed and audioReaded are true exactly when sendTime < dbCreateTime. With dbCreateTime
	 * 1000, a message sent at 900 is stored as read and one sent at 1100 as unread.
	 */
	public final DataSavedStatus saveMessageStatus(ChatMessage chatMessage) {
		DataSavedStatus dataSavedStatus = null;
		if (chatMessage != null && chatMessage.isDeleted()) {
			super.deleteById2(chatMessage.getId());
			dataSavedStatus = new DataSavedStatus();
		}
		else {
			if (dbCreateTime == -1) {
				dbCreateTime = InformationDAO.getSqlManager().getLongValue(InfoType.DB_CREATE_TIME);
			}
			chatMessage.setAudioReaded(chatMessage.getSendTime() < dbCreateTime);
			chatMessage.setReaded(chatMessage.getSendTime() < dbCreateTime);
			Dao.CreateOrUpdateStatus status = super.createOrUpdate2(chatMessage);
			dataSavedStatus = new DataSavedStatus(status);
		}
		return dataSavedStatus;
	}

	/**
	 * Removes every message of one conversation in a single delete statement.
	 */
	public final void deleteMessages(int msgType, long groupId) {
		try {
			DeleteBuilder<ChatMessage, Long> deleteBuilder = getDao2().deleteBuilder();

			Where<ChatMessage, Long> where = deleteBuilder.where();
			
			where.eq("menuId", groupId).and().eq("msgType", msgType);

			getDao2().delete(deleteBuilder.prepare());

		} catch (Exception e) {
			Log.e("UI", "sql error", e);
		}
	}

	/**
	 * One bulk update sets readed to true on the conversation's unread messages.
	 */
	public final  void markReadMessages(long groupId, int msgType) {

		try {
			UpdateBuilder<ChatMessage, Long> updateBuilder = getDao2()
					.updateBuilder();
			Where<ChatMessage, Long> where = updateBuilder.where();
			where.eq("msgType", msgType).and().eq("menuId", groupId).and()
					.eq("readed", false);
			updateBuilder.updateColumnValue("readed", true);
			updateBuilder.update();
		} catch (Exception e) {
			Log.e("UI", "sql error", e);
		}
	}
	
	/**
	 * Menu items are updated first, then every message still SENDING becomes SEND_FAILURE. If the
	 * menu step throws, the messages are left unchanged.
	 */
	public final  void markSendingAsFailed(){
		try {
			MsgMenuItemDAO.getSqlManager().markSendingAsFailed();
			
			UpdateBuilder<ChatMessage, Long> updateBuilder = getDao2()
					.updateBuilder();
			Where<ChatMessage, Long> where = updateBuilder.where();
			where.eq("msgState", MsgState.SENDING);
			updateBuilder.updateColumnValue("msgState", MsgState.SEND_FAILURE);
			updateBuilder.update();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("UI", "", e);
		}
	}

}
