package torvafen.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

import torvafen.android.core.DataSyncManager;
import torvafen.android.core.SyncActions;
import torvafen.android.core.NotificationHelper;
import torvafen.android.core.NotificationHelper.NotificationType;
import torvafen.android.core.push.PushClient;
import torvafen.android.db.dao.ClassModelDao;
import torvafen.android.db.po.NotificationAdditionals;
import torvafen.android.db.po.relation.SimpleClassModel;
import torvafen.android.db.table.NotificationRest;
import torvafen.android.libary.types.Intents;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.NotificationUtil;

/**
 * Handles push broadcasts. Action 10001 carries a JSON payload for a data sync and/or a system
 * notification, and action 10002 delivers the client ID.
 */
public class PushMessageReceiver extends BroadcastReceiver {
    /**
     * Null until the first 10002 broadcast arrives, and overwritten by each later one.
     */
    public static String clientId;
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.i("UI", "PushMessageReceiver onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // Decoded with the platform default charset. An empty payload is ignored.
                    String message = new String(payload);
                    Log.i("UI", "PushMessageReceiver onTextMessage, message:" + message);
                    if (message.length() != 0) {
                        // One try covers both halves, so an exception while handling
                        // data_sync_event also skips the notification part. Malformed JSON drops
                        // the whole push after logging.
                        try {
                            JSONObject jsonObject = new JSONObject(message);

                            // 数据同步消息
                            if (!jsonObject.isNull("data_sync_event")) {
                                String dataSyncEventJsonStr = jsonObject.getString("data_sync_event");
                                if (!CheckUtil.isEmpty((CharSequence) dataSyncEventJsonStr) && DataSyncManager.getInstance() != null) {
                                    DataSyncManager dataSyncManager = DataSyncManager.getInstance();
                                    if (dataSyncEventJsonStr != null) {
                                        Log.i("UI", "handleRealNotif, json:" + dataSyncEventJsonStr);
                                        NotificationRest rest = JsonUtil.toObject(dataSyncEventJsonStr, NotificationRest.class);
                                        if (rest != null) {
                                            // Every parsed event reaches handleNotification first.
                                            // Types not listed below get only that.
                                            dataSyncManager.handleNotification(rest);
                                            SyncActions syncActions = dataSyncManager.getSyncActions();
                                            if ("USER_NEW_MSG".equals(rest.getType())) {
                                                syncActions.syncNewMessages();
                                            } else if ("SYNC_CHAT_MSG".equals(rest.getType())) {
                                                syncActions.syncChatMessages();
                                            } else if ("CHILD_RECORD_UPDATE".equals(rest.getType())) {
                                                if (VersionDefine.isParentVersion()) {
                                                    // Sent only in the parent version.
                                                    syncActions.sendEvent(3142,
                                                        Long.valueOf(JsonUtil.toObject(rest.getAdditional(),
                                                            NotificationAdditionals.class).childId));
                                                }
                                            } else if ("SYNC_DATA".equals(rest.getType())) {
                                                syncActions.syncData(true, false);
                                            } else if ("SYNC_FAMILY_PAYED".equals(rest.getType())) {
                                                syncActions.syncFamilyPayed();
                                            } else if ("ATTENTION_UPDATE".equals(rest.getType())) {
                                                syncActions.syncAttention();
                                            } else if ("CLASS_MOMENT_UPDATE".equals(rest.getType())) {
                                                NotificationAdditionals additionals = JsonUtil.toObject(rest.getAdditional(),
                                                    NotificationAdditionals.class);
                                                // A missing additional or a classId of 0 falls back
                                                // to the current class.
                                                syncActions.syncClassMoments(additionals != null && additionals.classId != 0L
                                                    ? additionals.classId : Uris.getCurrentClass());
                                            }
                                        }
                                    }
                                }
                            }
                            // 收到透传消息，展示到通知栏中，即系统级通知
                            if (!jsonObject.isNull("notification_type") && !jsonObject.isNull("notification_content")) {
                                String serverMsgType = jsonObject.getString("notification_type");
                                String dataId = jsonObject.isNull("notification_dataId") ? null : jsonObject.getString("notification_dataId");
                                String content = jsonObject.getString("notification_content");

                                if (!CheckUtil.isEmpty((CharSequence) serverMsgType)) {
                                    NotificationHelper mNotificationHelper = NotificationHelper.getInstance();
                                    // valueOf needs the exact constant name. Unknown names keep
                                    // TYPE_DEFAULT, which falls through to the main page.
                                    NotificationType type = NotificationType.TYPE_DEFAULT;
                                    try {
                                        type = NotificationType.valueOf(serverMsgType);
                                    } catch (Exception e) {
                                        Log.e("UI", "sendNotification, format serverMsgType error:" + serverMsgType);
                                    }
                                    if (type != null) {
                                        if (type == null) {
                                            type = NotificationType.TYPE_DEFAULT;
                                        }

                                        // 网页直接打开WebView界面，不处理检查和页面跳转
                                        if (type == NotificationType.WEB_URL) {
                                            Intent mIntent = new Intent(Intents.Activity.getWebView());
                                            mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            mIntent.putExtra("EXTRA_KEY_URL", dataId);
                                            NotificationUtil.show(context, content, NotificationHelper.nextNotificationId(),
                                                NotificationHelper.createPendingIntent(mIntent));
                                            break;
                                        }

                                        long sourceId = CheckUtil.parseLong(dataId);

                                        // This is the default target; the switches below override
                                        // it per type.
                                        String actionPage = Intents.Activity.getMain();
                                        // 聊天消息做特别处理
                                        switch (type) {
                                            case CHAT_MSG_PEER:
                                            case CHAT_MSG_GROUP:
                                            case CHAT_MSG_TEACHER_GROUP: {
                                                // 检查当前是否已打开该聊天界面
                                                boolean isUpdated = false;
                                                // No notification is shown when that very chat is
                                                // already open. The chatType codes here (3 peer, 1
                                                // group, 2 teacher group) match the KEY_RECV_TYPE
                                                // values set below.
                                                if (mNotificationHelper.chatActive && sourceId == mNotificationHelper.chatPeerId) {
                                                    switch (type) {
                                                        case CHAT_MSG_PEER:
                                                            isUpdated = 3 == mNotificationHelper.chatType;
                                                            break;
                                                        case CHAT_MSG_GROUP:
                                                            isUpdated = 1 == mNotificationHelper.chatType;
                                                            break;
                                                        case CHAT_MSG_TEACHER_GROUP:
                                                            isUpdated = 2 == mNotificationHelper.chatType;
                                                            break;
                                                    }
                                                }

                                                if (!isUpdated) {
                                                    if (type == NotificationType.CHAT_MSG_PEER) {
                                                        // Offsetting by Integer.MIN_VALUE keeps chat ids
                                                        // apart from other notifications. For example,
                                                        // sourceId 5 gives 5 + 2147483648 = 2147483653,
                                                        // which casts to int as -2147483643. So positive
                                                        // chat ids land in the negative range, while
                                                        // TOPIC_POST and the generic path use positive ids.
                                                        NotificationUtil.show(context, content, (int) (sourceId - Integer.MIN_VALUE),
                                                            NotificationHelper.createPendingIntent(NotificationHelper.createIntent(Intents.Activity.getPeerChatList(), sourceId)));
                                                    } else {
                                                        Intent mIntent = NotificationHelper.createIntent(Intents.Activity.getChatActivity(), sourceId);
                                                        if (type == NotificationType.CHAT_MSG_TEACHER_GROUP) {
                                                            // Teacher group chats are addressed by the school of
                                                            // the current class. If the class is unknown or its
                                                            // school id is not above 0, no peer extras are
                                                            // added.
                                                            long currentClass = Uris.getCurrentClass();
                                                            long schoolId = 0;
                                                            SimpleClassModel classModel = ClassModelDao.getInstance().getSimpleClass(currentClass);
                                                            if (classModel != null) {
                                                                schoolId = classModel.getSchoolId();
                                                            }
                                                            if (schoolId > 0) {
                                                                mIntent.putExtra("ChatActivity.KEY_PEER_ID", schoolId);
                                                                mIntent.putExtra("ChatActivity.KEY_RECV_TYPE", 2);
                                                            }
                                                        } else if (type == NotificationType.CHAT_MSG_GROUP) {
                                                            mIntent.putExtra("ChatActivity.KEY_PEER_ID", sourceId);
                                                            mIntent.putExtra("ChatActivity.KEY_RECV_TYPE", 1);
                                                        }
                                                        NotificationUtil.show(context, content, (int) (sourceId - Integer.MIN_VALUE),
                                                            NotificationHelper.createPendingIntent(mIntent));
                                                    }
                                                }
                                                // Chat types never reach the generic notification at
                                                // the end.
                                                return;
                                            }
                                            case SCHOOL_FOOD: {
                                                actionPage = Intents.Activity.getSchoolFood();
                                                break;
                                            }
                                            case TOPIC_POST: {
                                                Intent mIntent = new Intent(Intents.Activity.getTopicPost());
                                                mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                mIntent.putExtra("key_postId", sourceId);
                                                // Uses the raw sourceId as the notification id,
                                                // unlike the chat offset above.
                                                NotificationUtil.show(context, content, (int) sourceId,
                                                    NotificationHelper.createPendingIntent(mIntent));
                                                // Returns so the generic notification at the end is
                                                // not shown as well.
                                                return;
                                            }
                                            case PARENT_CLASS_NOTICE:
                                                actionPage = Intents.Activity.getClassNotice();
                                                break;
                                            case PARENT_ALBUM_NEW:
                                                actionPage = Intents.Activity.getClassAlbum();
                                                break;
                                            case PICTURE_BOOK:
                                                actionPage = Intents.Activity.getMain();
                                                break;
                                            case BOOK_DETAIL:
                                                actionPage = Intents.Activity.getPictureBookDetail();
                                                break;
                                            case TEACHER_TRAIN_COURSE:
                                                actionPage = Intents.Activity.getTeacherTrainCourse();
                                                break;
                                            case TEACHER_MY_COURSE:
                                                actionPage = Intents.Activity.getTeacherMyCourse();
                                                break;
                                            case TEACHER_NEWS:
                                                actionPage = Intents.Activity.getTeacherNews();
                                                break;
                                            case BOOK_SHOW:
                                                actionPage = Intents.Activity.getBookShow();
                                                break;
                                        }

                                        // 家长相关消息通用
                                        if (VersionDefine.isParentVersion()) {
                                            switch (type) {
                                                case PARENT_WEEK_SUMMARY:
                                                    actionPage = Intents.Activity.getWeekSummary();
                                                    break;
                                                case PARENT_CLASS_COURSE:
                                                    actionPage = Intents.Activity.getClassCourse();
                                                    break;
                                                case PARENT_THREE_FAMILY_RESULT:
                                                    actionPage = Intents.Activity.getChildFamily();
                                                    break;
                                                case PARENT_ATTENDANCE:
                                                    actionPage = Intents.Activity.getParentAttendance();
                                                    break;
                                            }
                                        }

                                        // 老师相关消息通用
                                        if (VersionDefine.isTeacherVersion()) {
                                            switch (type) {
                                                case TEACHER_NEW_CLASS_MEMBER:
                                                case TEACHER_CLASS_MEMBER_REMOVE:
                                                case TEACHER_CLASS_MEMBER_CANCEL:
                                                    actionPage = Intents.Activity.getMain();
                                                    break;
                                                case TEACHER_WEEK_SUMMARY_REPLY:
                                                    actionPage = Intents.Activity.getMain();
                                                    break;
                                                case TEACHER_CHECK:
                                                    actionPage = Intents.Activity.getTeacherCheck();
                                                    break;
                                                case TEACHER_CHECK_MASTER:
                                                    actionPage = Intents.Activity.getTeacherCheckMaster();
                                                    break;
                                            }
                                        }

                                        Intent msgIntent = NotificationHelper.createIntent(actionPage, sourceId);
                                        // A positive sourceId doubles as the notification id, so a
                                        // later push with the same id reuses it. Zero or negative
                                        // ids get a fresh one.
                                        NotificationUtil.show(context, content, sourceId > 0 ? (int) sourceId : NotificationHelper.nextNotificationId(),
                                            NotificationHelper.createPendingIntent(msgIntent));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.w("UI", "PushMessageReceiver onTextMessage exception", e);
                        }
                    }
                }
                break;

            case 10002:
                // 获取ClientID(CID)
                clientId = bundle.getString("clientid");
                // PushClient may not exist yet. The id is still kept in clientId for later reads.
                if (PushClient.getInstance() != null) {
                    PushClient.getInstance().onClientIdReceived();
                }
                break;
        }
    }
}
