/*
 * Receives the push SDK's callbacks and turns pushed payloads into data syncs and notifications.
 * The SDK calls the instance methods. Payloads and client ids go through dispatchMessage to a
 * static Handler bound to the main looper, so parsing, module lookups and registerPush all run on
 * the UI thread. parseNotificationJson handles two payload shapes: a data_sync_event object, which
 * goes to handleNotification and then to at most one DataSyncModule sync chosen by its type; and a
 * notification_type payload, which picks a target screen and posts, broadcasts or merges a
 * notification through NotificationManager. The last client id is kept in a static field for other
 * code to read.
 */
package torvafen.android.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

import org.json.JSONObject;

import torvafen.android.application.BaseApplication;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.Experience;
import torvafen.android.db.po.FamilyMergeProfile;
import torvafen.android.db.po.NotificationAdditionals;
import torvafen.android.db.po.NotificationContent;
import torvafen.android.db.po.UserCurrencyPO;
import torvafen.android.db.table.ChildProfile;
import torvafen.android.db.table.NotificationRest;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.Intents.Activity;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.SharedPreferencesUtil;
import torvafen.android.libary.utils.VibrateUtil;
import torvafen.android.libary.utils.upgrade.VersionUtil;
import torvafen.android.modules.BLModule;
import torvafen.android.modules.DataSyncModule;
import torvafen.android.modules.NotificationManager;
import torvafen.android.modules.NotificationManager.MsgType;
import torvafen.android.modules.business.MessageNotificationMerge;
import torvafen.android.modules.push.ThirdPartyPushModule;

public class PushIntentService extends GTIntentService {

    /**
     * Holds the last client id the SDK reported. It is null until onReceiveClientId runs in this
     * process.
     */
    public static String clientId;

    public static String getClientId() {
        return clientId;
    }

    // UI 线程处理消息的handler
    private static MessageHandler messageHandler;

    /**
     * The SDK creates this service itself, and an Android service needs a public no-argument
     * constructor for that.
     */
    public PushIntentService() {

    }

    /**
     * The service pid is not used.
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // These fields are read only for logging. Only the payload drives any behaviour.
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        // Receipt is reported to the SDK before the payload is parsed, so it is acknowledged even
        // if parsing later fails.
        logMessage("call sendFeedbackMessage = " + (result ? "success" : "failed"));

        logMessage("onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid);

        if (payload == null) {
            Log.e("GTIntentService", "receiver payload = null");
        } else {
            // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
            // The text then goes to the main thread as what 1 and ends up in parseNotification.
            String data = new String(payload);
            logMessage("receiver payload = " + data);
            dispatchMessage(data, 1);
        }

    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
        // The id is stored before it is dispatched, so getClientId already returns it by the time
        // the main-thread handler reaches registerPush.
        clientId = clientid;
        dispatchMessage(clientid, 2);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        logMessage("onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        logMessage("onReceiveCommandResult -> " + cmdMessage);

        int action = cmdMessage.getAction();

        // An action of 10009 is handled as a set-tag result, so the message is cast to
        // SetTagCmdMessage; an action of 10006 is cast to FeedbackCmdMessage. Any other action is
        // only logged above.
        if (action == 10009) {
            SetTagCmdMessage setTagCmdMsg = (SetTagCmdMessage) cmdMessage;
            String sn = setTagCmdMsg.getSn();
            String code = setTagCmdMsg.getCode();
            // This default covers any code not listed below, so an unlisted code logs the same
            // text as 20005.
            String text = "设置标签失败, 未知异常";
            // The code must be a decimal integer string. Otherwise Integer.valueOf throws
            // NumberFormatException, and that exception leaves this method.
            switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;
            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;
            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;
            case 20003:
                text = "设置标签失败, 标签重复";
                break;
            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;
            case 20005:
                text = "设置标签失败, 未知异常";
                break;
            case 20006:
                text = "设置标签失败, tag 为空";
                break;
            case 20010:
                text = "已存 tag 超过限制";
                break;
            case 20008:
                text = "还未登录成功";
                break;
            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;
            }
            // The set-tag outcome is only logged, and nothing else reacts to it.
            logMessage("settag result sn = " + sn + ", code = " + code + ", text = " + text);
        } else if (action == 10006) {
            // The feedback fields are likewise only logged.
            FeedbackCmdMessage feedbackCmdMsg = (FeedbackCmdMessage) cmdMessage;
            String appid = feedbackCmdMsg.getAppid();
            String taskid = feedbackCmdMsg.getTaskId();
            String actionid = feedbackCmdMsg.getActionId();
            String result = feedbackCmdMsg.getResult();
            long timestamp = feedbackCmdMsg.getTimeStamp();
            String cid = feedbackCmdMsg.getClientId();
            logMessage("onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = "
                    + timestamp);
        }
    }

    /**
     * Takes a Message from the pool. what carries the kind (1 for a payload, 2 for a client id)
     * and obj carries the string. The handler is created on first use and bound to the main
     * looper, so handleMessage runs on the UI thread whichever thread calls this.
     */
    private static void dispatchMessage(String data, int idTag) {
        final Message msg = Message.obtain();
        msg.what = idTag;
        msg.obj = data;
        if (messageHandler == null) {
            messageHandler = new MessageHandler(Looper.getMainLooper());
        }
        messageHandler.sendMessage(msg);
    }

    private static class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Any value of what other than 1 or 2 is ignored.
            switch (msg.what) {
            case 1:
                parseNotification(String.valueOf(msg.obj));
                break;
            case 2:
                // registerPush is skipped while ThirdPartyPushModule has no instance. The client
                // id is still kept in clientId.
                if (ThirdPartyPushModule.getInstance() != null) {
                    ThirdPartyPushModule.getInstance().registerPush();
                }
                break;
            }
        }
    }

    private static void logMessage(String msg) {
        // Test environments log at warn level; all other environments log at debug level.
        if (VersionUtil.isTestEnv()) {
            Log.w("GTIntentService", msg);
        } else {
            Log.d("GTIntentService", msg);
        }
    }

    /**
     * Entry point for pushed payloads. Because isRealNotif is false here, sendNoti depends only on
     * the handleonly field.
     */
    public static void parseNotification(String message) {
        parseNotificationJson(message, false);
    }

    /**
     * Returns true when the message was recognised and consumed. Returns false when the message is
     * empty, has neither known key, or throws. Example: notification_type TOPIC_POST with content
     * "hi" and isRealNotif false gives sendNoti false. The content is not empty, so the code goes
     * on: it raises the badge, builds a topic-post intent with key_postId set from the parsed
     * dataId, and returns true.
     */
    public static boolean parseNotificationJson(String message, boolean isRealNotif) {
        String LOG_TAG = "UI";
        Log.i(LOG_TAG, "PushIntentService parseNotificationJson, message:" + message);
        // Empty input makes handled true. That skips all parsing and falls through to return
        // false. handled is never assigned again.
        boolean handled = CheckUtil.isEmpty((CharSequence) message);
        try {
            if (!handled) {
                JSONObject json = new JSONObject(message);
                // isNull is true both for a missing key and for a JSON null, so either case skips
                // the sync branch.
                if (!json.isNull("data_sync_event")) {
                    String json2 = json.getString("data_sync_event");
                    // If the event text is empty or BLModule has no instance, the code falls
                    // through, and a payload that also has notification_type still gets that
                    // handling. Otherwise the method returns true after this branch, even when the
                    // nested JSON could not be mapped.
                    if (!CheckUtil.isEmpty((CharSequence) json2) && BLModule.getInstance() != null) {
                        BLModule bl = BLModule.getInstance();
                        if (json2 != null) {
                            Log.i(LOG_TAG, "handleRealNotif, json:" + json2);
                            // A null result skips both the handling and the sync, and the method
                            // still returns true.
                            NotificationRest msg = JsonUtil.toObject(json2, NotificationRest.class);
                            if (msg != null) {
                                // handleNotification runs first for every type. Then at most one
                                // sync below matches msg.getType(). Types handled only in
                                // handleNotification, such as FAMILY_MERGE_RESULT, trigger no sync
                                // here.
                                handleNotification(bl, msg);
                                DataSyncModule dataSyncModule = bl.getDataSyncModule();
                                if ("USER_NEW_MSG".equals(msg.getType())) {
                                    dataSyncModule.syncNewUserMessages();
                                } else if ("SYNC_CHAT_MSG".equals(msg.getType())) {
                                    dataSyncModule.syncNewChatMessages();
                                } else if ("CHILD_RECORD_UPDATE".equals(msg.getType())) {
                                    // Child record updates sync only in the parent build. In other
                                    // builds the event is consumed without any sync.
                                    if (VersionDefine.isParentVersion()) {
                                        dataSyncModule.syncData(true, false, null);
                                    }
                                } else if ("SYNC_DATA".equals(msg.getType())) {
                                    dataSyncModule.syncData(true, true, null);
                                } else if ("SYNC_FAMILY_PAYED".equals(msg.getType())) {
                                    dataSyncModule.syncFamilyPayed();
                                } else if ("ATTENTION_UPDATE".equals(msg.getType())) {
                                    dataSyncModule.syncUserAttention();
                                } else if ("CLASS_MOMENT_UPDATE".equals(msg.getType())) {
                                    // 按classId定向同步
                                    if (VersionDefine.isTeacherVersion()) {
                                        // The additional JSON may name a class. Example:
                                        // additionals.classId 7 syncs class 7, while null
                                        // additionals or classId 0 syncs Uris.getCurrentClass().
                                        NotificationAdditionals additionals = JsonUtil.toObject(msg.getAdditional(), NotificationAdditionals.class);
                                        long cuurentClassId = Uris.getCurrentClass();
                                        if (additionals != null && additionals.classId != 0) {
                                            cuurentClassId = additionals.classId;
                                        }
                                        dataSyncModule.syncClassesRelativeData(cuurentClassId, true);
                                    } else {
                                        // Builds other than the teacher one run a general syncData
                                        // in place of the per-class sync.
                                        dataSyncModule.syncData(true, false, null);
                                    }
                                } else if ("USER_EXPERIENCE".equals(msg.getType())) {
                                    String additional = msg.getAdditional();
                                    Experience e = JsonUtil.toObject(additional, Experience.class);
                                    dataSyncModule.sendMessage(Msg.UI.EXPERIENCE_LEVEL, e);
                                }
                            }
                        }
                        return true;
                    }
                }

                // Reached when there is no usable data_sync_event or no BLModule. Each optional
                // field below reads as null when it is absent or JSON null.
                if (!json.isNull("notification_type")) {
                    // 是否送播至系统状态栏
                    String handleonly = (json.isNull("handleonly") ? null : json.getString("handleonly"));
                    // 通知类型
                    String serverMsgType = json.getString("notification_type");
                    // 条目id
                    String dataId = (json.isNull("notification_dataId") ? null : json.getString("notification_dataId"));
                    // 文字内容
                    String content = (json.isNull("notification_content") ? null : json.getString("notification_content"));
                    // 条目类型
                    String dataType = (json.isNull("notification_dataType") ? null : json.getString("notification_dataType"));
                    NotificationManager nm = NotificationManager.getInstance();

                    // sendNoti is true for real notifications, or when handleonly parses as "true"
                    // in any letter case. Any other handleonly, null included, gives false. A
                    // pushed payload with sendNoti false and no content is consumed with no badge
                    // change, notification or merge.
                    boolean sendNoti = isRealNotif || Boolean.parseBoolean(handleonly);
                    if (!sendNoti && CheckUtil.isEmpty((CharSequence) content)) {
                        return true;
                    }
                    // The shared NotificationManager gets the application context here, before the
                    // preferences and notifications below use it.
                    nm.context = BaseApplication.getContext();

                    MsgType msgType = MsgType.TYPE_DEFAULT;
                    try {
                        // An unknown type name throws IllegalArgumentException. It is caught here,
                        // so the message keeps TYPE_DEFAULT and its click intent targets the main
                        // activity.
                        msgType = MsgType.valueOf(serverMsgType);
                    } catch (Exception exp) {
                        Log.e(LOG_TAG, "sendNotification, format serverMsgType error:" + serverMsgType);
                    }
                    if (msgType == null) {
                        return true;
                    }

                    // 角标计数加一
                    int mBadgeCount = SharedPreferencesUtil.getIntOrDefault(nm.context, "mBadgeCount", 0);
                    // The badge count stored in shared preferences grows by one for every message
                    // that gets this far, before the type picks a target. Example: a stored 3
                    // becomes 4 in both nm.badgeCount and the preference. This includes chat and
                    // USER_NEW_MSG messages that are only merged or vibrated.
                    nm.badgeCount = mBadgeCount + 1;
                    SharedPreferencesUtil.saveInt(nm.context, "mBadgeCount", nm.badgeCount);

                    if (msgType == null) {
                        msgType = MsgType.TYPE_DEFAULT;
                    }

                    // For WEB_URL, dataId is used as the URL string itself and is not parsed as a
                    // number.
                    if (msgType == MsgType.WEB_URL) {
                        Intent intent = new Intent(Activity.getWebView());
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("EXTRA_KEY_URL", dataId);
                        // 直接送播系统状态栏
                        nm.notify(intent, content, sendNoti);
                    } else {
                        // dataId and dataType are parsed once and shared by every case below.
                        // action starts at the main activity and is replaced by whichever case
                        // matches.
                        long lDataId = CheckUtil.parseLong(dataId);
                        int iDataType = CheckUtil.parseInt(dataType);
                        String action = Activity.getMain();
                        // Cases that build their own intent return early. Cases that only set
                        // action break, so the build-specific switches below can still change it,
                        // and the final click intent is built from whatever action remains.
                        switch (msgType) {
                        case PARENT_CLASS_NOTICE:
                            action = Activity.getClassNotice();
                            break;
                        case PARENT_ALBUM_NEW:
                            action = Activity.getClassAlbum();
                            break;
                        case BOOK_DETAIL:
                            action = Activity.getAudioPlay();
                            break;
                        case SCHOOL_FOOD:
                            action = Activity.getSchoolFood();
                            break;
                        case CHAT_MSG_PEER:
                        case CHAT_MSG_GROUP:
                        case CHAT_MSG_TEACHER_GROUP:
                            // Chat messages that are not to be posted either vibrate or get
                            // merged. A vibrate happens only when nm.enabled is set and the
                            // message's dataType and dataId equal nm.notifyId and nm.lastTime.
                            // Example: notifyId 2 and lastTime 900 with a message of type 2 and id
                            // 900 vibrates; any other pair is queued in MessageNotificationMerge
                            // for the chat activity.
                            if (!sendNoti) {
                                boolean allowPeerNotice = nm.enabled && iDataType == nm.notifyId && lDataId == nm.lastTime;
                                if (!allowPeerNotice) {
                                    MessageNotificationMerge.getInstance().enqueue(nm.context, iDataType, lDataId, content, Activity.getChatActivity());
                                } else {
                                    VibrateUtil.vibrate(nm.context);
                                }
                                return true;
                            }
                            // A posted chat message goes out as an ordered broadcast carrying
                            // extra_main_special_tab POSITION_MESSAGE, not through nm.notify. The
                            // badge has already counted it.
                            Intent i = NotificationManager.createDataIntent(Activity.getChatActivity(), lDataId, iDataType);
                            i.putExtra("extra_main_special_tab", "POSITION_MESSAGE");
                            nm.sendOrderBroadcast(i);
                            return true;
                        case LIVE_CAST_DEATILE:
                            action = Activity.getLiveDetail();
                            break;
                        case TEACHER_NEWS:
                            action = Activity.getTeacherNews();
                            break;
                        case TOPIC_POST:
                            Intent topicPostIntent = new Intent(Activity.getTopicPost());
                            topicPostIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // The topic, question-detail and question intents each carry lDataId
                            // under their own extra key and use SINGLE_TOP, so an activity already
                            // on top gets the new intent instead of a second instance.
                            topicPostIntent.putExtra("key_postId", lDataId);
                            // 直接送播系统状态栏
                            nm.notify(topicPostIntent, content, sendNoti);
                            return true;
                        case QUESTION_DETAIL:
                            Intent questionDetailIntent = new Intent(Activity.getQuestionDetail());
                            questionDetailIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            questionDetailIntent.putExtra("data", lDataId);
                            // 直接送播系统状态栏
                            nm.notify(questionDetailIntent, content, sendNoti);
                            return true;
                        case QUESTION:
                            Intent questionIntent = new Intent(Activity.getQuestion());
                            questionIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            questionIntent.putExtra("mIsQuestionAnswer", lDataId);
                            // 直接送播系统状态栏
                            nm.notify(questionIntent, content, sendNoti);
                            return true;
                        case BOOK_SHOW:
                            action = Activity.getBookShow();
                            break;
                        case USER_NEW_MSG:
                            // USER_NEW_MSG never reaches nm.notify. When not posted it is merged
                            // for the main screen; when posted it is simply consumed.
                            if (!sendNoti) {
                                // 主页小红点的merge显示
                                MessageNotificationMerge.getInstance().enqueue(nm.context, iDataType, lDataId, content, Activity.getMain());
                            }
                            return true;
                        default:
                            break;
                        }
                        // Parent-only types override action here. These types hit the first
                        // switch's default, so they start from the main activity.
                        if (VersionDefine.isParentVersion()) {
                            switch (msgType) {
                            case PARENT_THREE_FAMILY_RESULT:
                                action = Activity.getChildFamily();
                                break;
                            case PARENT_WEEK_SUMMARY:
                                action = Activity.getWeekSummary();
                                break;
                            case PARENT_CLASS_COURSE:
                                action = Activity.getClassCourse();
                                break;
                            case PARENT_ATTENDANCE:
                                action = Activity.getParentAttendance();
                                break;
                            default:
                                break;
                            }
                        }

                        // In the teacher build, SCHOOL_ACTIVATION returns with its own intent,
                        // while the other teacher types only change action.
                        if (VersionDefine.isTeacherVersion()) {
                            switch (msgType) {
                            case TEACHER_CHECK:
                                action = Activity.getTeacherCheck();
                                break;
                            case TEACHER_CHECK_MASTER:
                                action = Activity.getTeacherCheckMaster();
                                break;
                            case SCHOOL_ACTIVATION:
                                Intent schoolIntent = new Intent(Activity.getSchoolConstructor());
                                schoolIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                schoolIntent.putExtra("data", lDataId);
                                // 直接送播系统状态栏
                                nm.notify(schoolIntent, content, sendNoti);
                                return true;
                            default:
                                break;
                            }

                        }

                        // 直接送播系统状态栏
                        Intent clickIntent = NotificationManager.createDataIntent(action, lDataId, 0);
                        // createDataIntent is given dataType 0 here, whereas the chat and
                        // USER_NEW_MSG paths pass iDataType.
                        nm.notify(clickIntent, content, sendNoti);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            // Any exception, malformed JSON included, is logged and the method returns false.
            // Effects that ran before the throw, such as the badge increment, are kept.
            Log.w(LOG_TAG, "PushIntentService onTextMessage exception", e);
        }
        return false;
    }

    /** The events handled apart from the data syncs. */
    public static void handleNotification(BLModule bl, NotificationRest msg) {
        // Types are compared by string equality, so an unknown or null type matches nothing. The
        // first five checks form one else-if chain, and USER_PROFILE_UPDATE is checked separately
        // after it.
        if ("FAMILY_MERGE_RESULT".equals(msg.getType())) {
            String mergeStatus = msg.getContent();
            // Only an agreeing merge result resets local data and syncs again. Any other status is
            // ignored.
            if (FamilyMergeProfile.MERGE_AGREE.equals(mergeStatus)) {
                bl.getDataSyncModule().resetAndSyncData();
            }
        } else if ("USER_CURRENCY_UPDATE".equals(msg.getType())) {
            UserCurrencyPO currency = JsonUtil.toObject(msg.getAdditional(), UserCurrencyPO.class);
            if (currency != null) {
                bl.sendMessage(Msg.BL.USER_CURRENCY_UPDATE, currency);
            }
        } else if ("FEEDBACK_NEW".equals(msg.getType())) {
            bl.sendMessage(Msg.BL.BL_SYNC_NEW_FEEDBACK);
        } else if ("CHILD_PROFILE_UPDATE".equals(msg.getType())) {
            ChildProfile pro = JsonUtil.toObject(msg.getContent(), ChildProfile.class);
            if (pro != null) {
                // The child profile is saved through the SQL manager, and no message is sent to BL
                // for it.
                LoginResultDAO.getSqlManager().saveChild(pro, true);
            }

        } else if ("LIVE_CAST_CHAT_NEW".equals(msg.getType())) {
            bl.sendMessage(Msg.BL.BL_LIVE_GET_NEWMSG, msg.getContent());
        }
        if ("USER_PROFILE_UPDATE".equals(msg.getType())) {
            NotificationContent notificationContent = JsonUtil.toObject(msg.getContent(), NotificationContent.class);
            UserProfile up = LoginResultDAO.getSqlManager().getUserProfile();
            // The profile changes only when it belongs to the logged-in user: the stored profile
            // and the parsed content must both exist and their ids must match. Example: local id
            // 15 and content id 15 copies gender, display name, account, cellphone and picture,
            // saves the profile and notifies BL; content id 16 does nothing.
            if (up != null && notificationContent != null && up.getId() == notificationContent.id) {
                up.setGender(notificationContent.gender);
                up.setDisplayName(notificationContent.displayName);
                up.setAccount(notificationContent.account);
                up.setCellphone(notificationContent.cellphone);
                up.setPicture(notificationContent.picture);
                LoginResultDAO.getSqlManager().updateUserProfile(up);
                bl.sendMessage(Msg.BL.BL_USER_PROFILE_UPDATE, up);
            }
        }
    }
}
