/*
 * A single process-wide object that turns an intent into either a status-bar notification or a
 * direct broadcast. Both paths rewrite the intent the same way: a copy keeps the original action
 * in the "common.def.unique.key" extra and takes the shared action from Intents.getIntentForOrder.
 * The static helpers build data intents that carry an id and a type, plus a tab variant. The
 * context field must be set before notify or sendOrderBroadcast runs.
 */
package torvafen.android.modules;

import android.content.Context;
import android.content.Intent;

import java.util.Random;

import torvafen.android.libary.types.Intents;
import torvafen.android.libary.utils.SysNotificationBuilder;

/**
 * 通知管理器
 */
public class NotificationManager {

    public boolean enabled;
    public int flags;
    public int notifyId;
    public long lastTime;
    public int badgeCount;
    public Context context;
    /**
     * Created eagerly when the class loads. The constructor is private, so getInstance always
     * returns this one object.
     */
    private static NotificationManager instance = new NotificationManager();

    public static NotificationManager getInstance() {
        return instance;
    }

    private NotificationManager() {
    }


    /**
     * 发起通知栏通知
     *
     * @param intent    跳转页面的意图
     * @param msg       推送通知在通知栏上的提示信息
     * @param sendOrder 是否直接发送广播
     */
    public final void notify(final Intent intent, String msg, boolean sendOrder) {
        // true sends the rewritten intent as a broadcast and ignores msg; false shows a
        // notification with msg, a fresh random id and the rewritten intent.
        if (sendOrder) {
            sendOrderBroadcast(intent);
        } else {
            SysNotificationBuilder.showNotification(context, msg, newNotificationId(), toOrderIntent(intent));
        }
    }


    /**
     * 发送广播
     * 注意：虽然方法名字是有序广播，此处发送的是普通广播
     */
    public final void sendOrderBroadcast(Intent intent) {
        // A null intent is ignored, and nothing is sent.
        if (intent != null) {
            Intent out = new Intent(intent);
            out.putExtra("common.def.unique.key", intent.getAction());
            out.setAction(Intents.getIntentForOrder());
            context.sendBroadcast(out);
        }

    }

    /**
     * 生成新的通知栏消息Id
     */
    public static final int newNotificationId() {
        // nextInt(MAX_VALUE - 1) yields 0 to MAX_VALUE - 2, so adding 1 gives 1 to MAX_VALUE - 1:
        // never zero or negative, and it cannot overflow. A new Random is made on each call.
        return new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
    }


    /**
     * 复制意图，记录原有的 action 并改为统一的 action
     */
    public static Intent toOrderIntent(Intent intent) {
        Intent out = new Intent(intent);

        out.putExtra("common.def.unique.key", intent.getAction());
        out.setAction(Intents.getIntentForOrder());
        return out;
    }

    /**
     * 创建打开消息页签的意图
     */
    public static final Intent createTabIntent(String action, int msgType, long dataId) {
        // action must be non-null: createDataIntent returns null for a null action, and tab is
        // used on the next line.
        Intent tab = createDataIntent(action, dataId, msgType);
        tab.putExtra("extra_main_special_tab", "POSITION_MESSAGE");
        return toOrderIntent(tab);
    }

    /**
     * 创建一个数据Intent，action 为空时返回 null
     */
    public static Intent createDataIntent(String action, long dataId, int dataType) {
        Intent intent = null;
        if (action != null) {
            intent = new Intent(action);
            // SINGLE_TOP reuses an activity already at the top of the stack rather than launching
            // another.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("notification_dataId", dataId);
            intent.putExtra("notification_dataType", dataType);
            return intent;
        }
        return intent;
    }

    public enum   MsgType {
        TYPE_DEFAULT,
        CHAT_MSG_PEER,
        CHAT_MSG_GROUP,
        CHAT_MSG_TEACHER_GROUP,
        SCHOOL_FOOD,
        PARENT_CLASS_NOTICE,
        PARENT_ALBUM_NEW,
        PARENT_WEEK_SUMMARY,
        PARENT_CLASS_COURSE,
        PARENT_ATTENDANCE,
        PARENT_THREE_FAMILY_RESULT,
        TEACHER_NEW_CLASS_MEMBER,
        TEACHER_CLASS_MEMBER_REMOVE,
        TEACHER_CLASS_MEMBER_CANCEL,
        TEACHER_WEEK_SUMMARY_REPLY,
        TEACHER_CHECK,
        TEACHER_CHECK_MASTER,
        SCHOOL_ACTIVATION,
        PICTURE_BOOK,
        BOOK_DETAIL,
        TEACHER_NEWS,
        BOOK_SHOW,
        WEB_URL,
        TOPIC_POST,
        QUESTION,
        USER_EXPERIENCE,
        LIVE_CAST_DEATILE,
        QUESTION_DETAIL,
        USER_NEW_MSG,
        TEACHER_TRAIN_COURSE,
        TEACHER_MY_COURSE
    }

}
