// Stand-in for Getui push (the SDK and its servers are not available). There is no push server:
// initialize gives the device a client id, alias and tags are kept here, and deliver() hands a
// payload to the registered GTIntentService the way a pushed message arrives.
package com.igexin.sdk;

import android.content.Context;
import android.os.Process;

import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Class<? extends GTIntentService> intentService;
    private String clientId;
    private String alias;
    private Tag[] tags;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> pushService) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> cls) {
        boolean first = intentService == null;
        intentService = cls;
        GTIntentService s = service();
        if (first && s != null && clientId != null) {
            s.onReceiveServicePid(context, Process.myPid());
            s.onReceiveClientId(context, clientId);
            s.onReceiveOnlineState(context, true);
        }
    }

    public String getClientid(Context context) {
        return clientId;
    }

    public String getAlias() {
        return alias;
    }

    public Tag[] getTags() {
        return tags;
    }

    public boolean bindAlias(Context context, String alias) {
        this.alias = alias;
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        if (alias != null && alias.equals(this.alias)) {
            this.alias = null;
        }
        return true;
    }

    /** 0 = accepted; 20006 = no tag (as the app's result texts say). */
    public int setTag(Context context, Tag[] tags, String sn) {
        int code = tags == null ? 20006 : 0;
        if (code == 0) {
            this.tags = tags;
        }
        GTIntentService s = service();
        if (s != null) {
            s.onReceiveCommandResult(context, new SetTagCmdMessage(sn, String.valueOf(code), clientId));
        }
        return code;
    }

    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        GTIntentService s = service();
        if (s != null) {
            s.onReceiveCommandResult(context, new FeedbackCmdMessage(taskid, String.valueOf(actionid), clientId));
        }
        return s != null;
    }

    /** A pushed message: the payload goes to the registered GTIntentService. */
    public boolean deliver(Context context, String taskId, String messageId, byte[] payload) {
        GTIntentService s = service();
        if (s == null) {
            return false;
        }
        s.onReceiveMessageData(context, new GTTransmitMessage(taskId, messageId, payload, context.getPackageName(), clientId));
        return true;
    }

    private GTIntentService service() {
        try {
            return intentService == null ? null : intentService.newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
