/*
 * Business-logic module that holds login state and sends chat messages. setContainer restores a
 * stored session at start-up. The login flows each persist the user, then call onLoginSuccess,
 * which sets loggedIn; while loggedIn is true, onMessage starts data syncs when the network
 * returns or messengers initialise. sendChatMessage first saves a pending message under a negative
 * id, then posts it on a background runnable, uploading video first when needed. On success it
 * replaces the row with the server copy. The inner classes are HTTP result callbacks that update
 * the local database and post Msg.BL results, with 200 for success, 400 for rejection, 500 for
 * other errors and 501 for network exceptions.
 */
package torvafen.android.modules;

import android.content.Context;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.alibaba.sdk.android.oss.ServiceException;
import com.duanqu.qupai.sdk.AliyunUploadManager;
import com.lantemex.FileCache;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.torvafen.hedone.model.ChangePasswordRequest;
import com.torvafen.hedone.model.RegistrationRequest;
import com.torvafen.hedone.model.WechatRegisterFormRequest;
import com.torvafen.http.model.LoginType;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import torvafen.android.aidl.ChatLine;
import torvafen.android.db.DBManager;
import torvafen.android.db.DatabaseAccessor;
import torvafen.android.db.dao.AppPermissionDAO;
import torvafen.android.db.dao.CachedTimeDAO;
import torvafen.android.db.dao.ChatMsgDAO;
import torvafen.android.db.dao.GroupMenuDAO;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.dao.MsgMenuItemDAO;
import torvafen.android.db.dao.UserMessageDAO;
import torvafen.android.db.po.FamilyMergeProfile;
import torvafen.android.db.po.NeedLoginType;
import torvafen.android.db.po.login.LoginResponse;
import torvafen.android.db.po.login.LoginResult;
import torvafen.android.db.table.ChatMessage;
import torvafen.android.db.table.ChildProfile;
import torvafen.android.db.table.GroupMenu;
import torvafen.android.db.table.MsgMenuItem;
import torvafen.android.db.table.SystemTable;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.MsgState;
import torvafen.android.libary.types.NetworkState;
import torvafen.android.libary.types.RestMessage;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.libary.utils.IpPortUtils;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.SharedPreferencesUtil;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.RestClientErrorHandler;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.http.response.HttpResponse;
import torvafen.android.libary.utils.task.OnTaskResultListener;
import torvafen.android.libary.utils.task.SimpleTask;
import torvafen.android.libary.utils.thirdpartshare.WXShareManager;
import torvafen.android.libary.utils.upgrade.VersionUtil;
import torvafen.android.model.ChangeAndForgetPasswordResponse;
import torvafen.android.model.ChatReqExtend;
import torvafen.android.model.WeChatLoginModel;
import torvafen.android.module.base.IModuleContainer;
import torvafen.android.module.base.ModuleTag;
import torvafen.android.modules.business.SyncDataCallback;
import torvafen.android.modules.comps.ChatLineBuilder;
import torvafen.android.service.AppService;

public class BLModule extends BaseModule {
    /**
     * Built around this module in the constructor. Switching between per-user databases goes
     * through DatabaseAccessor's static initUser and releaseUser.
     */
    private DatabaseAccessor databaseAccessor;
    /**
     * Set in the constructor to the most recently built module and returned by getInstance; it is
     * null until a BLModule has been built.
     */
    private static BLModule instance;
    /**
     * Application context taken from AppService at construction. It is used to save the last login
     * account, to clear saved send data, and by the video uploader.
     */
    public Context context;

    /**
     * Publishes this object as the static instance and registers it as HttpUIExecuter's messager
     * before anything else can use the module.
     */
    public BLModule() {
        instance = this;
        databaseAccessor = new DatabaseAccessor(this);
        HttpUIExecuter.setMessager(this);
        context = AppService.appContext;
    }

    /**
     * Set true only in onLoginSuccess and false only in the two logout callbacks. While it is
     * false, onMessage ignores network and messenger-init messages.
     */
    private boolean loggedIn;

    public static final BLModule getInstance() {
        return instance;
    }

    @Override
    public final ModuleTag getTag() {
        return ModuleTag.BL_MODULE;
    }

    /**
     * Looks the module up in the container on every call, so it works only after setContainer has
     * assigned the container.
     */
    public final DataSyncModule getDataSyncModule() {
        return (DataSyncModule) container.getModule(ModuleTag.DATA_SYNC_MODULE);
    }

    /**
     * A kicked-out message triggers logout whether or not the user is logged in. The other two
     * cases run only while loggedIn is true.
     */
    @Override
    public final void onMessage(ModuleTag sender, Message msg) {
        if (msg.what == Msg.WS.WS_KICKED_OUT) {
            logout();
        }
        if (loggedIn) {
            if (msg.what == Msg.NETWORK.NW_CHANGED) {
                NetworkState state = (NetworkState) msg.obj;
                if (state.isActive()) {
                    // An active network leads to a full sync (true, true) only when the UI
                    // module's client list is not empty.
                    boolean needUpload = !CheckUtil.isEmpty(((UIModule) container.getModule(ModuleTag.UI_MODULE)).clients);
                    if (needUpload) {
                        getDataSyncModule().syncData(true, true, null);
                    }
                }
            } else if (msg.what == Msg.UI.UI_MESSENGERS_INIT) {
                getDataSyncModule().syncData(true, true, null);
            }
        }
    }

    @Override
    public final void onDestroy() {
    }

    /**
     * The container is assigned first because onLoginSuccess and startXGPush send through it.
     */
    @Override
    public final void setContainer(IModuleContainer container) {
        this.container = container;
        // Passing false means a missing login result never starts a session-key relogin here; it
        // comes back as NEED_LOGIN instead.
        NeedLoginType needLogin = checkNeedLogin(false);
        if (needLogin == NeedLoginType.NOT_NEED_LOGIN) {
            LoginResult result = LoginResultDAO.getSqlManager().getLoginResult();
            if (result != null) {
                // appStart is true and fromNet is false, so no sync starts here; the sync follows
                // later from onMessage.
                onLoginSuccess(result, true, false);
                ChatMsgDAO.getSqlManager().markSendingAsFailed();
            } else {
                // An active system row exists but no stored login result does, so logout runs to
                // clear the leftover state.
                logout();
            }
        } else {
            // Push is started even when no session could be restored.
            startXGPush();
        }
    }

    /**
     * No active system row gives NEED_LOGIN. An active row with a stored login result gives
     * NOT_NEED_LOGIN. A row without one gives SESSION_KEY_LOGIN when a session key exists and
     * sessionKeyRelogin is true, and this also starts an async relogin; otherwise it gives
     * NEED_LOGIN. initUser always runs before the login result is read.
     */
    public final NeedLoginType checkNeedLogin(boolean sessionKeyRelogin) {
        NeedLoginType result;
        SystemTable systemTable = DBManager.getSysSqlManager().getActiveTable();
        if (systemTable != null) {
            DatabaseAccessor.initUser(systemTable.getUserId());
            LoginResult loginResponse = LoginResultDAO.getSqlManager().getLoginResult();
            if (loginResponse == null) {
                if (systemTable.getSessionKey() != null && sessionKeyRelogin) {
                    Log.e("UI", "checkNeedLogin========= loginResponse is null, maybe user db is upgraded, reLogin with sessionKey");
                    // Returns before the relogin finishes; its outcome arrives later as
                    // BL_LOGIN_RESULT.
                    loginWithSessionKey(systemTable.getSessionKey());
                    result = NeedLoginType.SESSION_KEY_LOGIN;
                } else {
                    result = NeedLoginType.NEED_LOGIN;
                }
            } else {
                result = NeedLoginType.NOT_NEED_LOGIN;
            }
        } else {
            Log.e("UI", "checkNeedLogin========= info is null, need login");
            result = NeedLoginType.NEED_LOGIN;
        }
        return result;
    }

    /**
     * Stores the key in Uris, then builds the sync-login URI with 0 and sends a GET
     * asynchronously. All outcomes are reported only through BL_LOGIN_RESULT.
     */
    public final void loginWithSessionKey(String sessionKey) {
        Uris.setSessionKey(sessionKey);
        URI uri = Uris.getSyncLoginInfo(0);
        HttpConnector.executeAsync(new Get(uri), new HttpConnector.Callback() {
            @Override
            public void onDone(HttpResponse response) {
                if (CheckUtil.isHttpSuccess(response.statusCode)) {
                    LoginResult loginResp = JsonUtil.toObject(response.body, LoginResult.class);
                    if (loginResp != null) {
                        if (loginResp != null) {
                            // Same persist order as the other login handlers: select the user
                            // database, save the active user with the new session key, save the
                            // last account and the login result, then call onLoginSuccess with
                            // fromNet true (which starts a sync) and post 200 with the result.
                            long userId = loginResp.getUserProfile().getId();
                            String account = loginResp.getUserProfile().getAccount();
                            String sessionKey = loginResp.getSessionKey();
                            DatabaseAccessor.initUser(userId);
                            DBManager.getSysSqlManager().saveActiveUser(userId, sessionKey);
                            IpPortUtils.saveLastLoginAccount(context, account);
                            getDataSyncModule().saveLoginResult(loginResp);
                            onLoginSuccess(loginResp, false, true);
                            sendMessage(Msg.BL.BL_LOGIN_RESULT, 200, 0, loginResp);
                        }
                    }
                } else {
                    // Failure mapping: an error body that parses as a RestMessage gives 400 with
                    // that message and a failure report. Otherwise the response's own status and
                    // body are passed on, for example 503 with a plain-text body gives code 503
                    // and that text.
                    int code = 400;
                    RestMessage restMessage = JsonUtil.toObject(response.body, RestMessage.class);
                    Object object = restMessage;
                    if (restMessage != null) {
                        // the session key is kept out of the failure report
                        logLoginFailure("", response.statusCode, restMessage == null ? response.body : restMessage.getMoreInfo());
                    } else {
                        code = response == null ? 500 : response.statusCode;
                        object = response == null ? null : response.body;
                    }
                    sendMessage(Msg.BL.BL_LOGIN_RESULT, code, 0, object);
                }
            }

            @Override
            public void onException(Exception exception) {
                // Network exceptions map to 501 and all others to 500. The exception object itself
                // is posted as the result.
                int code = RestClientErrorHandler.isNetworkException(exception) ? 501 : 500;
                RestMessage restMessage = JsonUtil.toObject(exception.getMessage(), RestMessage.class);
                // the session key is kept out of the failure report
                logLoginFailure("", code, restMessage == null ? exception.getMessage() : restMessage.getMoreInfo());
                sendMessage(Msg.BL.BL_LOGIN_RESULT, code, 0, exception);
            }
        });
    }

    /**
     * Order matters here. The crash-report user is set outside the test environment, then the
     * session key, then the current class is restored, push starts, and loggedIn becomes true.
     * Only a login that came from the network starts a sync, and appStart is forwarded to it.
     */
    void onLoginSuccess(LoginResult loginResp, boolean appStart, boolean fromNet) {
        if (!VersionUtil.isTestEnv()) {
            CrashReport.setUserId(loginResp.getAccount());
        }
        Uris.setSessionKey(loginResp.getSessionKey());
        LoginResultDAO.getSqlManager().restoreCurrentClass();
        startXGPush();
        loggedIn = true;
        if (fromNet) {
            getDataSyncModule().syncData(appStart, true, null);
        }
    }

    /**
     * Sends PUSH_START from this module to the push module through the container, so the container
     * must be set first.
     */
    private void startXGPush() {
        Log.i("UI", "-------------> start XGPush");
        Message m = Message.obtain();
        m.what = Msg.PUSH.PUSH_START;
        container.sendMessage(ModuleTag.BL_MODULE, ModuleTag.PUSH_MODULE, m);
    }

    /**
     * Builds the report text as "a:" account " c:" code " m:" detail. For example, account "",
     * code 401 and detail "bad" give "a: c:401 m:bad".
     */
    static void logLoginFailure(String account, int ret, String desp) {
        StringBuilder sb = new StringBuilder();
        sb.append("a:").append(account).append(" c:").append(ret).append(" m:").append(desp);
        EventReport.trackEvent(EventReport.EventType.login_failed_exception, sb.toString());
    }

    /**
     * Sends the logout POST first. Local state is cleared only in its callbacks, so loggedIn stays
     * true until the request completes or fails. Both paths clear the same data and differ only in
     * the status passed to the push module.
     */
    public final void logout() {
        URI uri = Uris.getLogout();
        HttpConnector.executeAsync(new Post(uri), new HttpConnector.Callback() {
            @Override
            public final void onDone(HttpResponse response) {
                CachedTimeDAO.getSqlManager().clear();
                SharedPreferencesUtil.removeSendData(context);
                // Without a system SQL manager the user-data clearing is skipped, but push is
                // still stopped and loggedIn still cleared.
                if (DBManager.getSysSqlManager() != null) {
                    DBManager.getSysSqlManager().clearActiveUsers();
                    LoginResultDAO.getSqlManager().clearCache();
                    // The user database is released only after the cached login result has been
                    // cleared.
                    DatabaseAccessor.releaseUser();
                }

                Log.i("UI", "-------------> stop GetuiPush");
                Message m = Message.obtain();
                m.what = Msg.PUSH.PUSH_STOP;
                // The push-stop message carries the logout response status in arg1; the exception
                // path uses 500 instead.
                m.arg1 = response.statusCode;
                container.sendMessage(ModuleTag.BL_MODULE, ModuleTag.PUSH_MODULE, m);
                loggedIn = false;
            }

            @Override
            public final void onException(Exception e) {
                CachedTimeDAO.getSqlManager().clear();
                SharedPreferencesUtil.removeSendData(context);
                if (DBManager.getSysSqlManager() != null) {
                    DBManager.getSysSqlManager().clearActiveUsers();
                    LoginResultDAO.getSqlManager().clearCache();
                    DatabaseAccessor.releaseUser();
                }

                Log.i("UI", "-------------> stop GetuiPush");
                Message m = Message.obtain();
                m.what = Msg.PUSH.PUSH_STOP;
                m.arg1 = 500;
                container.sendMessage(ModuleTag.BL_MODULE, ModuleTag.PUSH_MODULE, m);
                loggedIn = false;
            }
        });
    }

    /**
     * Does nothing when classId is already the current class, unless force is set. A sync and the
     * class-changed broadcast happen only when setCurrentClass returns a positive value, and that
     * returned value, not classId, is what gets synced.
     */
    public final void selectClass(long classId, boolean force) {
        if (force || classId != Uris.getCurrentClass()) {
            long result = LoginResultDAO.getSqlManager().setCurrentClass(classId);
            if (result > 0) {
                getDataSyncModule().syncClassesRelativeData(result, true);
                sendMessage(Msg.BL.BL_ACTIVE_CLASS_CHANGED);
            }
        }
    }

    /**
     * With no current child, the child is always switched. With a current child of the same id,
     * nothing happens and nothing is posted.
     */
    public final void switchChild(long childId) {
        ChildProfile currentChild = LoginResultDAO.getSqlManager().getCurrentChild();
        if (currentChild == null || currentChild.getId() != childId) {
            LoginResultDAO.getSqlManager().setCurrentChildId(childId);
            sendMessage(Msg.BL.BL_ACTIVE_CHILD_CHANGED);
        }
    }

    /**
     * Every send method is synchronized on the module. The local id is the current time in
     * milliseconds. The text message is dropped without any report when no user profile is stored.
     * The second constructor argument is the content type: 1 here, 5 for cards, 2 for images, 3
     * for audio and 4 for video.
     */
    public final synchronized void sendTextMessage(String content, long classid, int menuItemId) {
        UserProfile userProfile = LoginResultDAO.getSqlManager().getUserProfile();
        if (userProfile != null) {
            ChatMessage newMsg = new ChatMessage(0, 1, content, userProfile.getId(), System.currentTimeMillis(), MsgState.SENDING, classid, menuItemId);
            newMsg.setLocalId(System.currentTimeMillis());
            sendChatMessage(newMsg, null);
            // The draft for this menu item and class is saved with null values once sending has
            // started.
            MsgMenuItemDAO.getSqlManager().saveDraft(menuItemId, classid, null, null);
        }
    }

    public final synchronized void sendCardMessage(String name, long classId, int menuItemId) {
        UserProfile userProfile = LoginResultDAO.getSqlManager().getUserProfile();
        // Depends on a stored user profile, because getId is called on it directly.
        ChatMessage newMsg = new ChatMessage(0, 5, name, userProfile.getId(), System.currentTimeMillis(), MsgState.SENDING, classId, menuItemId);
        newMsg.setLocalId(System.currentTimeMillis());
        sendChatMessage(newMsg, null);
    }

    public final synchronized void sendImageMessage(String imgPath, long classid, int menuItemId) {
        UserProfile userProfile = LoginResultDAO.getSqlManager().getUserProfile();
        ChatMessage newMsg = new ChatMessage(0, 2, imgPath, userProfile.getId(), System.currentTimeMillis(), MsgState.SENDING, classid, menuItemId);
        newMsg.setLocalId(System.currentTimeMillis());
        sendChatMessage(newMsg, null);
    }

    /** 发送语音消息 */
    public final synchronized void sendAudioMessage(String url, long classId, int menuItemId, int audioTimeLength) {
        // The content is the audio file path, which is deleted asynchronously once the server
        // accepts the message. The length is stored as the content duration.
        UserProfile userProfile = LoginResultDAO.getSqlManager().getUserProfile();
        ChatMessage newMsg = new ChatMessage(0, 3, url, userProfile.getId(), System.currentTimeMillis(), MsgState.SENDING, classId, menuItemId);
        newMsg.setContentDuration(audioTimeLength);
        newMsg.setLocalId(System.currentTimeMillis());
        sendChatMessage(newMsg, null);
    }

    /** 发送视频消息 */
    public final synchronized void sendVideoMessage(String localPath, long classId, int menuItemId, String privateProtectedPath) {
        // The content starts as null. The upload in sendChatMessage later fills in the content and
        // the additional field. The local video and image paths are what get uploaded.
        UserProfile userProfile = LoginResultDAO.getSqlManager().getUserProfile();
        ChatMessage newMsg = new ChatMessage(0, 4, null, userProfile.getId(), System.currentTimeMillis(), MsgState.SENDING, classId, menuItemId);
        newMsg.setLocalVideoPath(localPath);
        newMsg.setLocalImagePath(privateProtectedPath);
        newMsg.setLocalId(System.currentTimeMillis());
        sendChatMessage(newMsg, null);
    }

    /**
     * Reuses the existing message and line. The message already has a nonzero id, so it keeps that
     * id, and only its state returns to SENDING before it is saved again.
     */
    public final synchronized void resendMessage(ChatLine line) {
        line.getChatMessage().setMsgState(MsgState.SENDING);
        sendChatMessage(line.getChatMessage(), line);
    }

    /**
     * Builds a chat line if none was given and posts BL_MSG_SENDING, then saves the message
     * locally before any network work. The request itself is built and sent later on
     * HttpConnector's runnable.
     */
    public final void sendChatMessage(final ChatMessage message, ChatLine chatLine) {
        if (chatLine == null) {
            chatLine = ChatLineBuilder.buildLine(message);
        }
        sendMessage(Msg.BL.BL_MSG_SENDING, chatLine);
        // Only new messages get an id, the negation of the local id, for example 5000 becomes
        // -5000. Resent messages keep theirs.
        if (message.getId() == 0) {
            message.setId(-message.getLocalId());
        }
        ChatMsgDAO.getSqlManager().saveMessage(message);
        HttpConnector.executeRunnable(new Runnable() {

            @Override
            public void run() {
                // 构建聊天消息接口的请求体
                final ChatReqExtend.BuildResp resp = ChatReqExtend.build(message);
                // The request data is attached to the post only just before it is sent, after any
                // video upload has set the final content and additional fields on resp.
                final Post post = new Post(resp.uri);
                // Same success and failure logic as BLModule$11, bound to the message captured
                // here.
                final HttpConnector.Callback callback = new HttpConnector.Callback() {

                    @Override
                    public void onException(final Exception exception) {
                        message.setMsgState(MsgState.SEND_FAILURE);
                        // The failed state is saved inside a DAO batch, and 500 is reported only
                        // when the batch returns true.
                        if ((Boolean) ChatMsgDAO.getSqlManager().runBatch(new Callable<Boolean>() {

                            @Override
                            public Boolean call() throws Exception {
                                ChatMsgDAO.getSqlManager().saveMessage(message);
                                return true;
                            }
                        })) {
                            sendMessage(Msg.BL.BL_SEND_MSG_RESULT, 500, 0, message);
                        }

                    }

                    @Override
                    public void onDone(final HttpResponse response) {
                        // A non-2xx status or an unparseable body gives null and takes the failure
                        // branch.
                        ChatMessage re = CheckUtil.isHttpSuccess(response.statusCode)
                                ? JsonUtil.toObject(response.body, ChatMessage.class) : null;
                        if (re != null) {
                            try {
                                // Media cleanup errors are swallowed, so the message is still
                                // recorded as succeeded.
                                if (message.getContentType() == 3) {
                                    // 语音消息上传成功后，删除已上传成功的声音文件
                                    FileCache.deleteAsync(message.getContent());
                                } else if (message.getContentType() == 4) {
                                    // 视频消息上传成功之后,将本地视频路径,修改为服务器返回路径,把原文件删除
                                    FileCache fileCache = FileCache.getInstance();
                                    if (fileCache != null) {
                                        fileCache.moveAsync(message.getLocalVideoPath(), re.getContent(), message.getLocalImagePath());
                                    }
                                }
                            } catch (Exception e) {
                            }
                            if (re.getMenuItem() != null) {
                                MsgMenuItemDAO.getSqlManager().upsert(re.getMenuItem());
                            }
                            re.setLocalId(message.getLocalId());
                            re.setMenuId(message.getMenuId());
                            re.setMsgType(message.getMsgType());
                            re.setMsgState(MsgState.SEND_SUCCEED);
                            // The pending row under its negative id is removed before the server
                            // copy is saved, which leaves one row per message.
                            ChatMsgDAO.getSqlManager().deleteEntity(message);
                            ChatMsgDAO.getSqlManager().saveMessage(re);
                            sendMessage(Msg.BL.BL_SEND_MSG_RESULT, 200, 0, re);
                        } else {
                            if (response != null) {
                                RestMessage restMessage = JsonUtil.toObject(response.body, RestMessage.class);
                                if (restMessage != null) {
                                    RestClientErrorHandler.handleError(restMessage, BLModule.this);
                                }
                            }

                            message.setMsgState(MsgState.SEND_FAILURE);
                            if ((Boolean) ChatMsgDAO.getSqlManager().runBatch(new Callable<Boolean>() {

                                @Override
                                public Boolean call() throws Exception {
                                    ChatMsgDAO.getSqlManager().saveMessage(message);
                                    return true;
                                }
                            })) {
                                sendMessage(Msg.BL.BL_SEND_MSG_RESULT, 500, 0, message);
                            }
                        }

                    }

                };
                if (message.isVideoMessage()) {
                    // A video is uploaded first when its content or additional field is empty. A
                    // resend of a video that was already uploaded goes straight to the POST.
                    if (CheckUtil.isEmpty((CharSequence) message.getContent()) || CheckUtil.isEmpty((CharSequence) message.getAdditional())) {
                        // 上传视频
                        new AliyunUploadManager(AliyunUploadManager.ContentType.CHAT, context, new AliyunUploadManager.AliyunUploadListen() {

                            // The returned URLs are written to both resp and message before the
                            // request data is set, so the POST and any later resend use the
                            // uploaded paths.
                            @Override
                            public final void onUploadSuccess(final String picUrl, final String videoUrl) {
                                resp.setAdditional(picUrl);
                                resp.setContent(videoUrl);
                                message.setContent(videoUrl);
                                message.setAdditional(picUrl);
                                resp.setRequestData(post);
                                HttpConnector.executeAsync(post, callback);
                            }

                            // A failed upload sends no HTTP request. The message goes through the
                            // same save-as-failed-then-report-500 path.
                            @Override
                            public final void onUploadFailed(ServiceException exception) {
                                message.setMsgState(MsgState.SEND_FAILURE);
                                if ((Boolean) ChatMsgDAO.getSqlManager().runBatch(new Callable<Boolean>() {
                                    @Override
                                    public Boolean call() throws Exception {
                                        ChatMsgDAO.getSqlManager().saveMessage(message);
                                        return true;
                                    }
                                })) {
                                    sendMessage(Msg.BL.BL_SEND_MSG_RESULT, 500, 0, message);
                                }
                            }

                            // Upload progress messages are ignored.
                            @Override
                            public final void onMessage(String str) {
                            }
                        }).startUpload(message.getLocalVideoPath(), message.getLocalImagePath());
                    } else {
                        resp.setRequestData(post);
                        HttpConnector.executeAsync(post, callback);
                    }
                } else {
                    resp.setRequestData(post);
                    HttpConnector.executeAsync(post, callback);
                }
            }
        });
    }

    /**
     * Runs on a SimpleTask: first the menu item content is cleared, then the chat messages are
     * deleted, then the user messages. An exception skips the remaining steps, yet succeed still
     * returns true and BL_CHAT_CLEAR is posted.
     */
    public final void clearMessages(final long classId, final int menuItemId) {
        SimpleTask task = new SimpleTask() {

            @Override
            protected final Boolean succeed() {
                try {
                    MsgMenuItemDAO.getSqlManager().clearContent(menuItemId, classId);
                    ChatMsgDAO.getSqlManager().deleteMessages(menuItemId, classId);
                    UserMessageDAO.getSqlManager().deleteByMenuAndType(menuItemId, classId);
                } catch (Exception ex) {
                    // failures are ignored, the clear is reported anyway
                }
                return true;
            }

            // The background step just runs succeed and returns its result.
            @Override
            protected Object doInBackground(Object[] params) {
                return succeed();
            }
        };
        task.setOnTaskResultListener(new OnTaskResultListener() {

            @Override
            public final void onResult(boolean succeed, String desc, Object result) {
                sendMessage(Msg.BL.BL_CHAT_CLEAR);
            }
        });
        task.execute();
    }

    /**
     * Reads recent messages for the class and menu item from the DAO and turns them into chat
     * lines.
     */
    public static List<ChatLine> loadChatLines(long classId, int menuItemId, long lastOffset) throws RemoteException {
        List<ChatMessage> list = ChatMsgDAO.getSqlManager().getRecentMessages(classId, menuItemId, lastOffset);
        return ChatLineBuilder.buildLines(list);
    }

    /**
     * Loads unread messages and flags only the last resulting line to show the new-messages flag
     * below it. An empty list is returned unchanged.
     */
    public static List<ChatLine> loadChatLinesWithNewFlag(long classId, int menuItemId, long lastOffset) throws RemoteException {
        List<ChatMessage> list = ChatMsgDAO.getSqlManager().getUnreadMessages(classId, menuItemId, lastOffset);
        List<ChatLine> cl = ChatLineBuilder.buildLines(list);
        if (!CheckUtil.isEmpty(cl)) {
            cl.get(cl.size() - 1).setDisplayBelowNewFlag(true);
        }
        return cl;
    }

    /**
     * Same conversion for messages before start, bounded by lastOffset as the DAO defines.
     */
    public static List<ChatLine> loadChatLinesRange(long classId, int menuItemId, long start, long lastOffset) throws RemoteException {
        List<ChatMessage> list = ChatMsgDAO.getSqlManager().getMessagesBefore(classId, menuItemId, start, lastOffset);
        return ChatLineBuilder.buildLines(list);
    }

    /**
     * Same conversion for messages after lastOffset.
     */
    public static List<ChatLine> loadChatLinesAfter(long classId, int menuItemId, long lastOffset) throws RemoteException {
        List<ChatMessage> list = ChatMsgDAO.getSqlManager().getMessagesAfter(classId, menuItemId, lastOffset);
        return ChatLineBuilder.buildLines(list);
    }

    /**
     * Writes the three settings straight into the NotificationManager singleton's fields.
     */
    public static void setNotificationConfig(boolean enabled, long lastTime, int notifyId) {
        NotificationManager instance = NotificationManager.getInstance();
        instance.enabled = enabled;
        instance.lastTime = lastTime;
        instance.notifyId = notifyId;
    }

    /**
     * Reads the current class's menus and keeps only those for which hideClosedMenu returns true.
     * A time string is filled in only for menus with a positive time. The result is never null,
     * and no menus gives an empty list.
     */
    public static List<GroupMenu> getGroupMenus() {
        List<GroupMenu> list = GroupMenuDAO.getSqlManager().getMenus(Uris.getCurrentClass(), true);
        List<GroupMenu> filteredList = new ArrayList<GroupMenu>();
        if (list != null && list.size() > 0) {
            for (GroupMenu groupMenu : list) {
                if (AppPermissionDAO.getSqlManager().hideClosedMenu(groupMenu)) {
                    if (groupMenu.getTime() > 0) {
                        groupMenu.setTimeString(DateUtil.formatTime(groupMenu.getTime()));
                    }
                    filteredList.add(groupMenu);
                }
            }
        }
        return filteredList;
    }

    /**
     * Passes the request straight to the menu item DAO.
     */
    public static List<MsgMenuItem> getMsgMenuItems(boolean openOnly) {
        return MsgMenuItemDAO.getSqlManager().listItems(openOnly);
    }

    /**
     * On success posts BL_FAMILY_MERGE_RESULT with the child id, then resets and resyncs data only
     * when merg.results is true. A failure posts nothing.
     */
    public class ReplyMergeRequestHandle implements HttpUIExecuter.HttpExecuteResult {
        final BLModule module;
        final long childId;
        final FamilyMergeProfile merg;

        public ReplyMergeRequestHandle(long childId, FamilyMergeProfile merg) {
            this.module = BLModule.this;
            this.childId = childId;
            this.merg = merg;
        }

        @Override
        public void onHttpResult(boolean succ, String message) {
            if (succ) {
                this.module.sendMessage(Msg.BL.BL_FAMILY_MERGE_RESULT, Long.valueOf(this.childId));
                if (this.merg.results) {
                    this.module.getDataSyncModule().resetAndSyncData();
                }
            }
        }
    }

    /**
     * The new name is stored only on success, and only if a profile exists. 200 is posted even
     * when no profile was found, and 400 on failure.
     */
    public class ChangeDisplayNameHandler implements HttpUIExecuter.ExecuteResultListener {
        final BLModule module;
        final String displayName;

        public ChangeDisplayNameHandler(String displayName) {
            this.module = BLModule.this;
            this.displayName = displayName;
        }

        @Override
        public void onHttpResult(boolean succ, Object obj) {
            if (succ) {
                UserProfile userProfile = LoginResultDAO.getSqlManager().getUserProfile();
                if (userProfile != null) {
                    userProfile.setDisplayName(this.displayName);
                    LoginResultDAO.getSqlManager().updateUserProfile(userProfile);
                }
                this.module.sendMessage(Msg.BL.BL_CHANGE_NAME_RESPONSE, 200, 0, null);
            } else {
                this.module.sendMessage(Msg.BL.BL_CHANGE_NAME_RESPONSE, 400, 0, null);
            }
        }
    }

    /**
     * The result object is cast to String and treated as the image URL. That URL is posted with
     * both 200 and 400.
     */
    public class ChangePictureHandler implements HttpUIExecuter.ExecuteResultListener {
        final BLModule module;

        public ChangePictureHandler() {
            this.module = BLModule.this;
        }

        @Override
        public void onHttpResult(boolean succ, Object obj) {
            String imgUrl = (String) obj;
            if (succ) {
                UserProfile userProfile = LoginResultDAO.getSqlManager().getUserProfile();
                if (userProfile != null) {
                    userProfile.setPicture(imgUrl);
                    LoginResultDAO.getSqlManager().updateUserProfile(userProfile);
                }
                this.module.sendMessage(Msg.BL.BL_UPLOAD_PROFILE_PICTURE_RESPONSE, 200, 0, imgUrl);
            } else {
                this.module.sendMessage(Msg.BL.BL_UPLOAD_PROFILE_PICTURE_RESPONSE, 400, 0, imgUrl);
            }
        }
    }

    /**
     * Only a SendAuth response with errCode 0 goes on. Its code becomes the body of a POST to the
     * attach endpoint, with the session key as a query parameter, and BLModule$6 handles the
     * result. Any other response is dropped silently.
     */
    public class WechatAuthCallback implements WXShareManager.OnAuthCallback {
        final BLModule module;

        public WechatAuthCallback() {
            this.module = BLModule.this;
        }

        @Override
        public final void onAuthResult(BaseResp baseResp) {
            if (baseResp != null && baseResp.errCode == 0 && (baseResp instanceof SendAuth.Resp)) {
                // The query string is formatted with Locale.CHINA as "sessionKey=" followed by the
                // current key.
                Post post = new Post(Uris.buildRestURLForNewAPI("/user/register/attach/wechat", String.format(Locale.CHINA,
                        "sessionKey=%s", new Object[] { Uris.getSessionKey() })));
                post.setBody(((SendAuth.Resp) baseResp).code);
                HttpUIExecuter.execute(post, new BLModule$6(this.module));
            }
        }
    }

    /**
     * Posts BL_WEICHAT_CANCLE_BIND with 200 on success and 400 on failure; no local state changes.
     */
    public class CancelBindingWeChatHandle implements HttpUIExecuter.HttpExecuteResult {
        final BLModule module;

        public CancelBindingWeChatHandle() {
            this.module = BLModule.this;
        }

        @Override
        public void onHttpResult(boolean succ, String message) {
            if (succ) {
                this.module.sendMessage(Msg.BL.BL_WEICHAT_CANCLE_BIND, 200);
            } else {
                this.module.sendMessage(Msg.BL.BL_WEICHAT_CANCLE_BIND, 400);
            }
        }
    }

    /**
     * Handles a login response. Parent-invited and teacher-invited types post their invited result
     * with arg1 0 and skip local login. Any other type persists a normal login and posts
     * BL_LOGIN_RESULT with 200, or 400 when no user login result is present.
     */
    public class LoadUserInfoHandler implements HttpConnector.Callback {
        final BLModule module;
        final String sessionKey;

        public LoadUserInfoHandler(String sessionKey) {
            this.module = BLModule.this;
            this.sessionKey = sessionKey;
        }

        @Override
        public void onDone(HttpResponse response) {
            if (CheckUtil.isHttpSuccess(response.statusCode)) {
                int type;
                LoginResponse loginResponse = JsonUtil.toObject(response.body, LoginResponse.class);
                // A 2xx body that fails to parse ends the call without posting anything.
                if (loginResponse != null) {
                    boolean handled = false;
                    if (loginResponse.getLoginType() == LoginType.PARENT_INVITED) {
                        type = Msg.BL.BL_LOGIN_RESULT_USER_INVITE;
                        handled = true;
                        this.module.sendMessage(type, 0, 0, loginResponse.getInvitedLoginResult());
                    } else if (loginResponse.getLoginType() == LoginType.TEACHER_INVITED) {
                        type = Msg.BL.BL_LOGIN_RESULT_TEACHER_INVITE;
                        handled = true;
                        this.module.sendMessage(type, 0, 0, loginResponse.getInvitedLoginResult());
                    }
                    if (!handled) {
                        LoginResult data = loginResponse == null ? null : loginResponse.getUserLoginResult();
                        if (null != data) {
                            long userId = data.getUserProfile().getId();
                            String account = data.getUserProfile().getAccount();
                            String sessionKey = data.getSessionKey();
                            DatabaseAccessor.initUser(userId);
                            DBManager.getSysSqlManager().saveActiveUser(userId, sessionKey);
                            IpPortUtils.saveLastLoginAccount(this.module.context, account);
                            this.module.getDataSyncModule().saveLoginResult(data);
                            this.module.onLoginSuccess(data, false, true);
                            this.module.sendMessage(Msg.BL.BL_LOGIN_RESULT, 200, 0, data);
                        } else {
                            this.module.sendMessage(Msg.BL.BL_LOGIN_RESULT, 400, 0, null);
                        }
                    }
                }
                return;
            }
            // Non-2xx mapping: a parsed RestMessage gives 400 with that message and a failure
            // report; otherwise the status and raw body are passed on.
            int code;
            Object objData;
            RestMessage restMessage = JsonUtil.toObject(response.body, RestMessage.class);
            if (restMessage != null) {
                // the session key is kept out of the failure report
                BLModule.logLoginFailure("", response.statusCode, restMessage == null ? response.body : restMessage.getMoreInfo());
                code = 400;
                objData = restMessage;
            } else {
                code = response == null ? 500 : response.statusCode;
                objData = response == null ? null : response.body;
            }
            this.module.sendMessage(Msg.BL.BL_LOGIN_RESULT, code, 0, objData);
        }

        /**
         * Network exceptions report 501 and all others 500, with the exception itself as the
         * payload.
         */
        @Override
        public void onException(Exception exception) {
            int code;
            if (RestClientErrorHandler.isNetworkException(exception)) {
                code = 501;
            } else {
                code = 500;
            }
            RestMessage restMessage = JsonUtil.toObject(exception.getMessage(), RestMessage.class);
            // the session key is kept out of the failure report
            BLModule.logLoginFailure("", code, restMessage == null ? exception.getMessage() : restMessage
                    .getMoreInfo());
            this.module.sendMessage(Msg.BL.BL_LOGIN_RESULT, code, 0, exception);
        }
    }

    /**
     * Once the sync finishes, switches to the stored child id. switchChild posts only when the
     * child actually changes.
     */
    public class SwitchChildSyncListener implements SyncDataCallback {
        final BLModule module;
        final long id;

        public SwitchChildSyncListener(long id) {
            this.module = BLModule.this;
            this.id = id;
        }

        @Override
        public final void onSyncFinished() {
            this.module.switchChild(this.id);
        }
    }

    /**
     * On success, a locally stored message is marked revoked and its status saved. The display
     * text is then rebuilt and pushed to its menu item with the update time and true. 200 is
     * posted even when the message is not stored locally.
     */
    public class RevokMessageHandle implements HttpUIExecuter.HttpExecuteResult {
        final long msgId;
        final BLModule module;

        public RevokMessageHandle(long msgId) {
            this.module = BLModule.this;
            this.msgId = msgId;
        }

        @Override
        public void onHttpResult(boolean succeed, String message) {
            if (succeed) {
                ChatMessage chatMessage = (ChatMessage) ChatMsgDAO.getSqlManager().getById(Long.valueOf(this.msgId));
                if (chatMessage != null) {
                    ChatMsgDAO dao = ChatMsgDAO.getSqlManager();
                    chatMessage.setMessageRevoked(true);
                    dao.saveMessageStatus(chatMessage);
                    String displayText = ChatMsgDAO.buildDisplayText(chatMessage);
                    MsgMenuItemDAO.getSqlManager().confirmSent(chatMessage.getId(), chatMessage.getMsgType(), chatMessage
                            .getMenuId(), displayText, chatMessage.getUpdateTime(), true);
                }
                this.module.sendMessage(Msg.BL.BL_MSG_REVOKED, 200, 0, Long.valueOf(this.msgId));
                return;
            }
            this.module.sendMessage(Msg.BL.BL_MSG_REVOKED, 400, 0, Long.valueOf(this.msgId));
        }
    }

    /**
     * The local row is deleted only after the server confirms. Either outcome posts BL_MSG_DELETED
     * with the id.
     */
    public class DeleteMessageHandle implements HttpUIExecuter.HttpExecuteResult {
        final BLModule module;
        final long id;

        public DeleteMessageHandle(long id) {
            this.module = BLModule.this;
            this.id = id;
        }

        @Override
        public void onHttpResult(boolean succ, String result) {
            if (succ) {
                ChatMsgDAO.getSqlManager().deleteById2(Long.valueOf(this.id));
                this.module.sendMessage(Msg.BL.BL_MSG_DELETED, 200, 0, Long.valueOf(this.id));
                return;
            }
            this.module.sendMessage(Msg.BL.BL_MSG_DELETED, 400, 0, Long.valueOf(this.id));
        }
    }

    /**
     * Counts as success when the flag is set or when the body is exactly "ok".
     */
    public class VoiceCallHandle implements HttpUIExecuter.ExecuteResultListener {
        final BLModule module;

        public VoiceCallHandle() {
            this.module = BLModule.this;
        }

        @Override
        public void onHttpResult(boolean isSuccess, Object obj) {
            String result = (String) obj;
            if (isSuccess || "ok".equals(result)) {
                this.module.sendMessage(Msg.BL.BL_MODIFY_VOICE_CALL, 200);
            } else {
                this.module.sendMessage(Msg.BL.BL_MODIFY_VOICE_CALL, 400);
            }
        }
    }

    /**
     * On failure the body is parsed as a RestMessage, which may be null, and posted with 400.
     */
    public class SendVerificationCodeHandler implements HttpUIExecuter.ExecuteResultListener {
        final BLModule module;

        public SendVerificationCodeHandler() {
            this.module = BLModule.this;
        }

        @Override
        public void onHttpResult(boolean isSuccess, Object obj) {
            String result = (String) obj;
            if (isSuccess) {
                this.module.sendMessage(Msg.BL.BL_SEND_VEFY_CODE_RESPONSE, 200, null);
                return;
            }
            this.module.sendMessage(Msg.BL.BL_SEND_VEFY_CODE_RESPONSE, 400, (RestMessage) JsonUtil.toObject(result, RestMessage.class));
        }
    }

    /**
     * The constructor takes menuId before childId, and the three DAO calls below do not share one
     * argument order. clearUnread takes menu then child; the other two take child then menu.
     */
    public class ClearMessageNoticeBatch implements Callable<Boolean> {
        final BLModule module;
        final long childId;
        final int menuId;

        public ClearMessageNoticeBatch(int menuId, long childId) {
            this.module = BLModule.this;
            this.menuId = menuId;
            this.childId = childId;
        }

        /**
         * Clears the menu item's unread count, then marks the user messages and the chat messages
         * as read, all within one batch call.
         */
        @Override
        public Boolean call() throws Exception {
            MsgMenuItemDAO.getSqlManager().clearUnread(this.menuId, this.childId);
            UserMessageDAO.getSqlManager().markAllReaded(this.childId, this.menuId);
            ChatMsgDAO.getSqlManager().markReadMessages(this.childId, this.menuId);
            return Boolean.valueOf(true);
        }
    }

    /**
     * On success starts a full sync and posts 200 with a fixed tip. On failure posts 400 with no
     * data.
     */
    public class RequestJoinSchoolClassHandle implements HttpUIExecuter.HttpExecuteResult {
        final BLModule module;

        public RequestJoinSchoolClassHandle() {
            this.module = BLModule.this;
        }

        @Override
        public void onHttpResult(boolean succ, String message) {
            if (succ) {
                this.module.getDataSyncModule().syncData(true, true, null);
                this.module.sendMessage(Msg.BL.BL_JOIN_SCHOOL_CLASS_RESP, 200, "√申请加入幼儿园成功");
                return;
            }
            this.module.sendMessage(Msg.BL.BL_JOIN_SCHOOL_CLASS_RESP, 400, 0, null);
        }
    }

    /**
     * Like the join handler but without a sync: 200 with a fixed tip, or 400.
     */
    public class ApproveJoinClassHandle implements HttpUIExecuter.HttpExecuteResult {
        final BLModule module;

        public ApproveJoinClassHandle() {
            this.module = BLModule.this;
        }

        @Override
        public void onHttpResult(boolean succ, String message) {
            if (succ) {
                this.module.sendMessage(Msg.BL.BL_JOIN_SCHOOL_CLASS_RESP, 200, "√同意加入班级成功");
                return;
            }
            this.module.sendMessage(Msg.BL.BL_JOIN_SCHOOL_CLASS_RESP, 400, 0, null);
        }
    }

    /**
     * The tip is chosen by action: remove, reject, cancel or quit. Any other action leaves it
     * empty. A sync (true, false) runs after both success and failure.
     */
    public class QuitSchoolClassAdminHandle implements HttpUIExecuter.HttpExecuteResult {
        final BLModule module;
        final String action;

        public QuitSchoolClassAdminHandle(String action) {
            this.module = BLModule.this;
            this.action = action;
        }

        @Override
        public void onHttpResult(boolean succ, String message) {
            String tip = "";
            if (succ) {
                if ("remove".equals(this.action)) {
                    tip = "√移出班级成功";
                } else if ("reject".equals(this.action)) {
                    tip = "拒绝加入班级成功";
                } else if ("cancel".equals(this.action)) {
                    tip = "取消加入班级成功";
                } else if ("quit".equals(this.action)) {
                    tip = "退出班级成功";
                }
                this.module.sendMessage(Msg.BL.BL_JOIN_SCHOOL_CLASS_RESP, 200, tip);
            } else {
                this.module.sendMessage(Msg.BL.BL_JOIN_SCHOOL_CLASS_RESP, 400, 0, null);
            }
            this.module.getDataSyncModule().syncData(true, false, null);
        }
    }

    /**
     * Success counts only when the body is "ok". Accept posts PARENT_ACCEPT_SUCCESS and syncs; any
     * other action posts PARENT_REJECT_SUCCESS. A success with another body posts nothing, and a
     * failure posts PARENT_REJECT_FAILURE whatever the action.
     */
    public class teacherInviteParentHandle implements HttpUIExecuter.HttpExecuteResult {
        final BLModule module;
        final String action;

        public teacherInviteParentHandle(String action) {
            this.module = BLModule.this;
            this.action = action;
        }

        @Override
        public void onHttpResult(boolean succ, String result) {
            if (succ) {
                if ("ok".equals(result)) {
                    if ("accept".equals(this.action)) {
                        this.module.sendMessage(Msg.BL.BL_PARENT_ACCEPT_SUCCESS);
                        this.module.getDataSyncModule().syncData(true, true, null);
                        return;
                    }
                    this.module.sendMessage(Msg.BL.BL_PARENT_REJECT_SUCCESS);
                }
                return;
            }
            this.module.sendMessage(Msg.BL.BL_PARENT_REJECT_FAILURE);
        }
    }

    /**
     * A successful password reset logs the user in with the returned login result. The request's
     * account goes into the failure reports.
     */
    public class FindPasswordHandler implements HttpConnector.Callback {
        final BLModule module;
        final ChangePasswordRequest requestBody;

        public FindPasswordHandler(ChangePasswordRequest requestBody) {
            this.module = BLModule.this;
            this.requestBody = requestBody;
        }

        @Override
        public void onDone(HttpResponse response) {
            if (CheckUtil.isHttpSuccess(response.statusCode)) {
                ChangeAndForgetPasswordResponse changeAndForgetPasswordResponse = JsonUtil
                        .toObject(response.body, ChangeAndForgetPasswordResponse.class);
                if (changeAndForgetPasswordResponse != null) {
                    // A missing login response, or one with no user login result, gives 400 with
                    // no data.
                    LoginResult data;
                    LoginResponse loginResponse = changeAndForgetPasswordResponse.loginResponse;
                    if (loginResponse == null) {
                        data = null;
                    } else {
                        data = loginResponse.getUserLoginResult();
                    }
                    if (null != data) {
                        long userId = data.getUserProfile().getId();
                        String account = data.getUserProfile().getAccount();
                        String sessionKey = data.getSessionKey();
                        DatabaseAccessor.initUser(userId);
                        DBManager.getSysSqlManager().saveActiveUser(userId, sessionKey);
                        IpPortUtils.saveLastLoginAccount(this.module.context, account);
                        this.module.getDataSyncModule().saveLoginResult(data);
                        this.module.onLoginSuccess(data, false, true);
                        this.module.sendMessage(Msg.BL.BL_FORGET_PWD_SUCCESS, 200, 0, data);
                    } else {
                        this.module.sendMessage(Msg.BL.BL_FORGET_PWD_SUCCESS, 400, 0, null);
                    }
                } else {
                    this.module.sendMessage(Msg.BL.BL_FORGET_PWD_SUCCESS, 400, 0, null);
                }
                return;
            }
            int code;
            Object objData;
            RestMessage restMessage = JsonUtil.toObject(response.body, RestMessage.class);
            if (restMessage != null) {
                BLModule.logLoginFailure(this.requestBody.account, response.statusCode, restMessage == null ? response.body : restMessage.getMoreInfo());
                code = 400;
                objData = restMessage;
            } else {
                code = response == null ? 500 : response.statusCode;
                objData = response == null ? null : response.body;
            }
            this.module.sendMessage(Msg.BL.BL_FORGET_PWD_SUCCESS, code, 0, objData);
        }

        @Override
        public void onException(Exception exception) {
            int code;
            if (RestClientErrorHandler.isNetworkException(exception)) {
                code = 501;
            } else {
                code = 500;
            }
            RestMessage restMessage = JsonUtil.toObject(exception.getMessage(), RestMessage.class);
            BLModule.logLoginFailure(this.requestBody.account, code, restMessage == null ? exception.getMessage() : restMessage
                    .getMoreInfo());
            this.module.sendMessage(Msg.BL.BL_FORGET_PWD_SUCCESS, code, 0, exception);
        }
    }

    /**
     * Registration success logs in with the returned result through the same persist sequence and
     * posts 200. A 2xx reply with no usable result posts 400.
     */
    public class ParentRegisterRequestHandle implements HttpConnector.Callback {
        final BLModule module;
        final RegistrationRequest requestBody;

        public ParentRegisterRequestHandle(RegistrationRequest requestBody) {
            this.module = BLModule.this;
            this.requestBody = requestBody;
        }

        @Override
        public void onDone(HttpResponse response) {
            if (CheckUtil.isHttpSuccess(response.statusCode)) {
                LoginResponse loginResponse = JsonUtil.toObject(response.body, LoginResponse.class);
                LoginResult data = loginResponse == null ? null : loginResponse.getUserLoginResult();
                if (data != null) {
                    long userId = data.getUserProfile().getId();
                    String account = data.getUserProfile().getAccount();
                    String sessionKey = data.getSessionKey();
                    DatabaseAccessor.initUser(userId);
                    DBManager.getSysSqlManager().saveActiveUser(userId, sessionKey);
                    IpPortUtils.saveLastLoginAccount(this.module.context, account);
                    this.module.getDataSyncModule().saveLoginResult(data);
                    this.module.onLoginSuccess(data, false, true);
                    this.module.sendMessage(Msg.BL.BL_PARENT_REGISTER_AND_LOGIN_SUCCESS, 200, 0, data);
                } else {
                    this.module.sendMessage(Msg.BL.BL_PARENT_REGISTER_AND_LOGIN_SUCCESS, 400, 0, null);
                }
                return;
            }
            int code;
            Object objData;
            RestMessage restMessage = JsonUtil.toObject(response.body, RestMessage.class);
            if (restMessage != null) {
                BLModule.logLoginFailure(this.requestBody.account, response.statusCode, restMessage == null ? response.body : restMessage.getMoreInfo());
                code = 400;
                objData = restMessage;
            } else {
                code = response == null ? 500 : response.statusCode;
                objData = response == null ? null : response.body;
            }
            this.module.sendMessage(Msg.BL.BL_PARENT_REGISTER_AND_LOGIN_SUCCESS, code, 0, objData);
        }

        @Override
        public void onException(Exception exception) {
            int code;
            if (RestClientErrorHandler.isNetworkException(exception)) {
                code = 501;
            } else {
                code = 500;
            }
            RestMessage restMessage = JsonUtil.toObject(exception.getMessage(), RestMessage.class);
            BLModule.logLoginFailure(this.requestBody.account, code, restMessage == null ? exception.getMessage() : restMessage
                    .getMoreInfo());
            this.module.sendMessage(Msg.BL.BL_PARENT_REGISTER_AND_LOGIN_SUCCESS, code, 0, exception);
        }
    }

    /**
     * A 2xx reply has several outcomes: an unparseable body gives 400, a user login result logs in
     * and posts 200, and WeChat user info alone posts BL_WEICHAT_LOGIN_DATA with the whole model.
     * A model with neither posts nothing.
     */
    public class WxLoginRequestHandler implements HttpConnector.Callback {
        final BLModule module;

        public WxLoginRequestHandler() {
            this.module = BLModule.this;
        }

        @Override
        public void onDone(HttpResponse response) {
            if (CheckUtil.isHttpSuccess(response.statusCode)) {
                WeChatLoginModel loginResponse = JsonUtil.toObject(response.body, WeChatLoginModel.class);
                if (loginResponse == null) {
                    this.module.sendMessage(Msg.BL.BL_WEICHAT_LOGIN_SUCCESS, 400, 0, null);
                } else if (null != loginResponse.userLoginResult) {
                    LoginResult data = loginResponse.userLoginResult;
                    long userId = data.getUserProfile().getId();
                    String account = data.getUserProfile().getAccount();
                    String sessionKey = data.getSessionKey();
                    DatabaseAccessor.initUser(userId);
                    DBManager.getSysSqlManager().saveActiveUser(userId, sessionKey);
                    IpPortUtils.saveLastLoginAccount(this.module.context, account);
                    this.module.getDataSyncModule().saveLoginResult(data);
                    this.module.onLoginSuccess(data, false, true);
                    this.module.sendMessage(Msg.BL.BL_WEICHAT_LOGIN_SUCCESS, 200, 0, data);
                } else if (null != loginResponse.wechatUserInfo) {
                    this.module.sendMessage(Msg.BL.BL_WEICHAT_LOGIN_DATA, loginResponse);
                }
                return;
            }
            int code;
            Object objData;
            RestMessage restMessage = JsonUtil.toObject(response.body, RestMessage.class);
            if (restMessage != null) {
                BLModule.logLoginFailure("", response.statusCode, restMessage == null ? response.body : restMessage.getMoreInfo());
                code = 400;
                objData = restMessage;
            } else {
                code = response == null ? 500 : response.statusCode;
                objData = response == null ? null : response.body;
            }
            this.module.sendMessage(Msg.BL.BL_WEICHAT_LOGIN_SUCCESS, code, 0, objData);
        }

        @Override
        public void onException(Exception exception) {
            int code;
            if (RestClientErrorHandler.isNetworkException(exception)) {
                code = 501;
            } else {
                code = 500;
            }
            RestMessage restMessage = JsonUtil.toObject(exception.getMessage(), RestMessage.class);
            BLModule.logLoginFailure("", code, restMessage == null ? exception.getMessage() : restMessage
                    .getMoreInfo());
            this.module.sendMessage(Msg.BL.BL_WEICHAT_LOGIN_SUCCESS, code, 0, exception);
        }
    }

    /**
     * Invited parent and teacher replies are posted with arg1 0 and skip local login. Otherwise
     * the user login result is persisted and 200 is posted, or 400 when there is none.
     */
    public class WechatRegisterHandler implements HttpConnector.Callback {
        final BLModule module;
        final WechatRegisterFormRequest requestBody;

        public WechatRegisterHandler(WechatRegisterFormRequest requestBody) {
            this.module = BLModule.this;
            this.requestBody = requestBody;
        }

        @Override
        public void onException(Exception exception) {
            int code;
            if (RestClientErrorHandler.isNetworkException(exception)) {
                code = 501;
            } else {
                code = 500;
            }
            RestMessage restMessage = JsonUtil.toObject(exception.getMessage(), RestMessage.class);
            BLModule.logLoginFailure(this.requestBody.account, code, restMessage == null ? exception.getMessage() : restMessage
                    .getMoreInfo());
            this.module.sendMessage(Msg.BL.BL_WEICHAT_REGISTER_SUCCESS, code, 0, exception);
        }

        @Override
        public void onDone(HttpResponse response) {
            if (CheckUtil.isHttpSuccess(response.statusCode)) {
                WeChatLoginModel weChatLoginModel = JsonUtil.toObject(response.body, WeChatLoginModel.class);
                boolean handled = false;
                if (weChatLoginModel != null && weChatLoginModel.loginType == LoginType.PARENT_INVITED) {
                    this.module.sendMessage(Msg.BL.BL_WEICHAT_INVITED_PARENT_DATA, 0, 0, weChatLoginModel);
                    handled = true;
                } else if (weChatLoginModel != null && weChatLoginModel.loginType == LoginType.TEACHER_INVITED) {
                    this.module.sendMessage(Msg.BL.BL_WEICHAT_INVITED_TEACHER_SUCCESS, 0, 0, weChatLoginModel);
                    handled = true;
                }
                if (!handled) {
                    LoginResult data = weChatLoginModel == null ? null : weChatLoginModel.userLoginResult;
                    if (data != null) {
                        long userId = data.getUserProfile().getId();
                        String account = data.getUserProfile().getAccount();
                        String sessionKey = data.getSessionKey();
                        DatabaseAccessor.initUser(userId);
                        DBManager.getSysSqlManager().saveActiveUser(userId, sessionKey);
                        IpPortUtils.saveLastLoginAccount(this.module.context, account);
                        this.module.getDataSyncModule().saveLoginResult(data);
                        this.module.onLoginSuccess(data, false, true);
                        this.module.sendMessage(Msg.BL.BL_WEICHAT_REGISTER_SUCCESS, 200, 0, data);
                    } else {
                        this.module.sendMessage(Msg.BL.BL_WEICHAT_REGISTER_SUCCESS, 400, 0, null);
                    }
                }
                return;
            }
            int code;
            Object objData;
            RestMessage restMessage = JsonUtil.toObject(response.body, RestMessage.class);
            if (restMessage != null) {
                BLModule.logLoginFailure(this.requestBody.account, response.statusCode, restMessage == null ? response.body : restMessage.getMoreInfo());
                code = 400;
                objData = restMessage;
            } else {
                code = response == null ? 500 : response.statusCode;
                objData = response == null ? null : response.body;
            }
            this.module.sendMessage(Msg.BL.BL_WEICHAT_REGISTER_SUCCESS, code, 0, objData);
        }
    }

    /** Passes the change-password result on as 3012. */
    public class SimpleResultHandler extends ChangePasswordListener {
        /**
         * Hands the outer module to ChangePasswordListener, which does the reporting.
         */
        public SimpleResultHandler() {
            super(BLModule.this);
        }
    }
}
