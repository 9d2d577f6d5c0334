/*
 * Handles push-service broadcasts, dispatching on the integer "action" extra. For a payload
 * message it parses the bytes as JSON and, in order, runs data sync for a "data_sync_event" object
 * and then builds a system notification from "notification_type" and "notification_content"; one
 * message may carry both. Sync events go through PushIntentService.handleNotification and then to
 * a DataSyncModule method chosen by event type. Notifications pick a target intent by MsgType, by
 * app version (parent or teacher) and, for chats, by whether NotificationManager marks that chat
 * as current. A client-id broadcast stores the id and asks ThirdPartyPushModule to register.
 */
package torvafen.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

import torvafen.android.modules.BLModule;
import torvafen.android.modules.DataSyncModule;
import torvafen.android.modules.NotificationManager;
import torvafen.android.modules.NotificationManager.MsgType;
import torvafen.android.modules.push.ThirdPartyPushModule;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.NotificationAdditionals;
import torvafen.android.db.po.relation.SimpleClassModel;
import torvafen.android.db.table.NotificationRest;
import torvafen.android.libary.types.Intents;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.SysNotificationBuilder;
import torvafen.android.service.PushIntentService;

/**
 * Holds no instance state; each onReceive call works only on the intent's extras, the static
 * clientId and module singletons.
 */
public class PushMessageReceiver extends BroadcastReceiver {
    /**
     * Holds the last client id received with action 10002; null until such a broadcast arrives in
     * this process.
     */
    public static String clientId;
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.i("UI", "PushMessageReceiver onReceive() action=" + bundle.getInt("action"));

        // Actions other than 10001 and 10002 match no case and are ignored.
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // Decoded with the platform default charset, which is UTF-8 on Android; an
                    // empty payload skips parsing entirely.
                    String message = new String(payload);
                    Log.i("UI", "PushMessageReceiver onTextMessage, message:" + message);
                    if (message.length() != 0) {
                        try {
                            // Any JSON error, whether an unparsable payload or a missing key read
                            // by getString, lands in the catch at the end and is only logged, so
                            // nothing after the point of failure runs for this message.
                            JSONObject jsonObject = new JSONObject(message);

                            // 数据同步消息
                            if (!jsonObject.isNull("data_sync_event")) {
                                String dataSyncEventJsonStr = jsonObject.getString("data_sync_event");
                                // When BLModule has no instance the event is dropped here, not
                                // queued, and only the notification block can still act.
                                if (!CheckUtil.isEmpty((CharSequence) dataSyncEventJsonStr) && BLModule.getInstance() != null) {
                                    BLModule dataSyncManager = BLModule.getInstance();
                                    if (dataSyncEventJsonStr != null) {
                                        Log.i("UI", "handleRealNotif, json:" + dataSyncEventJsonStr);
                                        // A null result from JsonUtil.toObject skips all sync
                                        // handling for this event.
                                        NotificationRest rest = JsonUtil.toObject(dataSyncEventJsonStr, NotificationRest.class);
                                        if (rest != null) {
                                            // handleNotification runs for every parsed event,
                                            // including types that match none of the branches
                                            // below; those get no further sync call.
                                            PushIntentService.handleNotification(dataSyncManager, rest);
                                            DataSyncModule syncActions = dataSyncManager.getDataSyncModule();
                                            if ("USER_NEW_MSG".equals(rest.getType())) {
                                                syncActions.syncNewUserMessages();
                                            } else if ("SYNC_CHAT_MSG".equals(rest.getType())) {
                                                syncActions.syncNewChatMessages();
                                            } else if ("CHILD_RECORD_UPDATE".equals(rest.getType())) {
                                                // Child-record updates are acted on only in the
                                                // parent version; in other versions the event gets
                                                // only the handleNotification call above.
                                                if (VersionDefine.isParentVersion()) {
                                                    NotificationAdditionals childAdditionals = JsonUtil.toObject(rest.getAdditional(),
                                                        NotificationAdditionals.class);
                                                    if (childAdditionals != null) {
                                                        // childId is boxed to a Long as the message
                                                        // argument; an additional that fails to parse sends
                                                        // nothing.
                                                        syncActions.sendMessage(Msg.BL.BL_BABYSHOW_CONTENT_UPDATE,
                                                            Long.valueOf(childAdditionals.childId));
                                                    }
                                                }
                                            } else if ("SYNC_DATA".equals(rest.getType())) {
                                                syncActions.syncData(true, false, null);
                                            } else if ("SYNC_FAMILY_PAYED".equals(rest.getType())) {
                                                syncActions.syncFamilyPayed();
                                            } else if ("ATTENTION_UPDATE".equals(rest.getType())) {
                                                syncActions.syncUserAttention();
                                            } else if ("CLASS_MOMENT_UPDATE".equals(rest.getType())) {
                                                NotificationAdditionals additionals = JsonUtil.toObject(rest.getAdditional(),
                                                    NotificationAdditionals.class);
                                                // Falls back to Uris.getCurrentClass() when the
                                                // additional is missing, unparsable or carries
                                                // classId 0; for example {"classId":0} syncs the
                                                // current class, while {"classId":42} syncs class
                                                // 42.
                                                syncActions.syncClassesRelativeData(additionals != null && additionals.classId != 0L
                                                    ? additionals.classId : Uris.getCurrentClass(), true);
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
                                    NotificationManager mNotificationHelper = NotificationManager.getInstance();
                                    MsgType type = MsgType.TYPE_DEFAULT;
                                    try {
                                        // An unknown type name makes valueOf throw; the exception
                                        // is logged and type stays TYPE_DEFAULT, so the message
                                        // still yields a notification that opens the main page.
                                        type = MsgType.valueOf(serverMsgType);
                                    } catch (Exception e) {
                                        Log.e("UI", "sendNotification, format serverMsgType error:" + serverMsgType);
                                    }
                                    if (type != null) {
                                        if (type == null) {
                                            type = MsgType.TYPE_DEFAULT;
                                        }

                                        // 网页直接打开WebView界面，不处理检查和页面跳转
                                        if (type == MsgType.WEB_URL) {
                                            Intent mIntent = new Intent(Intents.Activity.getWebView());
                                            mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            mIntent.putExtra("EXTRA_KEY_URL", dataId);
                                            SysNotificationBuilder.showNotification(context, content, NotificationManager.newNotificationId(),
                                                NotificationManager.toOrderIntent(mIntent));
                                            // This break leaves the outer action switch, not a
                                            // type switch, so none of the per-type routing below
                                            // runs for web URLs.
                                            break;
                                        }

                                        // sourceId is both the data id put into the target intent
                                        // and, for most types, the source of the notification id.
                                        long sourceId = CheckUtil.parseLong(dataId);

                                        // Default target for every type not reassigned by the
                                        // switches below, including TYPE_DEFAULT.
                                        String actionPage = Intents.Activity.getMain();
                                        // 聊天消息做特别处理
                                        switch (type) {
                                            case CHAT_MSG_PEER:
                                            case CHAT_MSG_GROUP:
                                            case CHAT_MSG_TEACHER_GROUP: {
                                                // 检查当前是否已打开该聊天界面
                                                boolean isUpdated = false;
                                                // A chat counts as already updated only when enabled
                                                // is set, lastTime equals sourceId, and notifyId
                                                // holds the value this branch pairs with the chat
                                                // type (3 for peer, 1 for group, 2 for teacher
                                                // group); in that case no notification is shown.
                                                if (mNotificationHelper.enabled && sourceId == mNotificationHelper.lastTime) {
                                                    switch (type) {
                                                        case CHAT_MSG_PEER:
                                                            isUpdated = 3 == mNotificationHelper.notifyId;
                                                            break;
                                                        case CHAT_MSG_GROUP:
                                                            isUpdated = 1 == mNotificationHelper.notifyId;
                                                            break;
                                                        case CHAT_MSG_TEACHER_GROUP:
                                                            isUpdated = 2 == mNotificationHelper.notifyId;
                                                            break;
                                                    }
                                                }

                                                if (!isUpdated) {
                                                    if (type == MsgType.CHAT_MSG_PEER) {
                                                        // Subtracting Integer.MIN_VALUE adds 2^31 in long
                                                        // arithmetic and the int cast wraps: sourceId 5
                                                        // gives 2147483653, which becomes -2147483643. So
                                                        // chat ids for sourceIds from 0 up to 2^31-1 are
                                                        // negative and differ from the plain (int) sourceId
                                                        // ids used by other types.
                                                        SysNotificationBuilder.showNotification(context, content, (int) (sourceId - Integer.MIN_VALUE),
                                                            NotificationManager.toOrderIntent(NotificationManager.createDataIntent(Intents.Activity.getChatActivity(), sourceId, 0)));
                                                    } else {
                                                        Intent mIntent = NotificationManager.createDataIntent(Intents.Activity.getChatActivity(), sourceId, 0);
                                                        if (type == MsgType.CHAT_MSG_TEACHER_GROUP) {
                                                            // Teacher-group chats address the school of the
                                                            // current class rather than sourceId; if the class
                                                            // is not found or its schoolId is not positive, no
                                                            // peer extras are added and the intent carries only
                                                            // what createDataIntent put in.
                                                            long currentClass = Uris.getCurrentClass();
                                                            long schoolId = 0;
                                                            SimpleClassModel classModel = LoginResultDAO.getSqlManager().getClassModel(currentClass);
                                                            if (classModel != null) {
                                                                schoolId = classModel.getSchoolId();
                                                            }
                                                            if (schoolId > 0) {
                                                                mIntent.putExtra("ChatActivity.KEY_PEER_ID", schoolId);
                                                                mIntent.putExtra("ChatActivity.KEY_RECV_TYPE", 2);
                                                            }
                                                        } else if (type == MsgType.CHAT_MSG_GROUP) {
                                                            // Group chats use sourceId itself as the peer with
                                                            // receive type 1, unlike teacher groups, which use
                                                            // the school id with type 2.
                                                            mIntent.putExtra("ChatActivity.KEY_PEER_ID", sourceId);
                                                            mIntent.putExtra("ChatActivity.KEY_RECV_TYPE", 1);
                                                        }
                                                        SysNotificationBuilder.showNotification(context, content, (int) (sourceId - Integer.MIN_VALUE),
                                                            NotificationManager.toOrderIntent(mIntent));
                                                    }
                                                }
                                                // Returns from onReceive for every chat type,
                                                // whether or not a notification was shown, so the
                                                // shared routing below is skipped.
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
                                                // Topic posts use the truncated sourceId as the
                                                // notification id, with no newNotificationId()
                                                // fallback when it is 0 or negative.
                                                SysNotificationBuilder.showNotification(context, content, (int) sourceId,
                                                    NotificationManager.toOrderIntent(mIntent));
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
                                                actionPage = Intents.Activity.getAudioPlay();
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

                                        // The id is the truncated sourceId when it is positive,
                                        // else one from newNotificationId(); for example sourceId
                                        // 4294967297 truncates to 1, and sourceId 0 takes the
                                        // newNotificationId() path.
                                        Intent msgIntent = NotificationManager.createDataIntent(actionPage, sourceId, 0);
                                        SysNotificationBuilder.showNotification(context, content, sourceId > 0 ? (int) sourceId : NotificationManager.newNotificationId(),
                                            NotificationManager.toOrderIntent(msgIntent));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Only logged as a warning; the broadcast gets no further handling.
                            Log.w("UI", "PushMessageReceiver onTextMessage exception", e);
                        }
                    }
                }
                break;

            case 10002:
                // 获取ClientID(CID)
                clientId = bundle.getString("clientid");
                // registerPush is requested only if the push module already has an instance;
                // otherwise the id is just stored in clientId.
                if (ThirdPartyPushModule.getInstance() != null) {
                    ThirdPartyPushModule.getInstance().registerPush();
                }
                break;
        }
    }
}
