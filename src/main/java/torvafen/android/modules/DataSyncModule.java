/*
 * Keeps the local database in step with the server by fetching changed data and storing it through
 * the DAO classes, then announcing each change with a module message. syncData is the entry point:
 * on an HttpConnector thread it optionally refreshes the login data (retrying through retryHandler
 * on failure), then optionally posts the locally cached sync times and starts only the per-area
 * syncs that the answer flags. Each per-area sync wraps its request in a SyncRequestMaster
 * begin/end pair and hands endRequest a callback that runs the same sync again. The cursors for
 * later requests are shared state: the CachedTimeDAO times and the GlobalSettings last ids, which
 * the save steps advance after each stored batch.
 */
package torvafen.android.modules;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torvafen.http.model.ClassMomentBookMenuDTO;
import com.torvafen.http.model.ParentLiveCastMenuDTO;
import com.torvafen.http.model.PictureBookBorrowResponse;
import com.torvafen.http.model.TeacherLiveCastMenuDTO;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import torvafen.android.aidl.ChatLine;
import torvafen.android.db.DataSavedStatus;
import torvafen.android.db.GlobalSettings;
import torvafen.android.db.dao.AppPermissionDAO;
import torvafen.android.db.dao.BorrowPicBookDAO;
import torvafen.android.db.dao.CachedTimeDAO;
import torvafen.android.db.dao.ChatMsgDAO;
import torvafen.android.db.dao.ChildDynamicDataDAO;
import torvafen.android.db.dao.GroupMenuDAO;
import torvafen.android.db.dao.InformationDAO;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.dao.MsgMenuItemDAO;
import torvafen.android.db.dao.ParentLivelistDataDAO;
import torvafen.android.db.dao.SimpleUserDAO;
import torvafen.android.db.dao.TeacherBorrowBookDAO;
import torvafen.android.db.dao.TeacherLivelistDataDAO;
import torvafen.android.db.dao.UserAttentionDataDAO;
import torvafen.android.db.dao.UserMessageDAO;
import torvafen.android.db.po.AppConfigDatas;
import torvafen.android.db.po.CachedListDataModel;
import torvafen.android.db.po.CachedType;
import torvafen.android.db.po.CheckDataModel;
import torvafen.android.db.po.CheckDataResult;
import torvafen.android.db.po.ClassMomentMenuProfile;
import torvafen.android.db.po.InfoType;
import torvafen.android.db.po.chat.ChatMsgsSyncResp;
import torvafen.android.db.po.chat.UserMsgsSyncResp;
import torvafen.android.db.po.login.LoginResult;
import torvafen.android.db.po.relation.SimpleClassModel;
import torvafen.android.db.po.relation.UserSyncReq;
import torvafen.android.db.table.AppPermission;
import torvafen.android.db.table.BaseMessageTable;
import torvafen.android.db.table.ChatMessage;
import torvafen.android.db.table.ChildProfile;
import torvafen.android.db.table.MsgMenuItem;
import torvafen.android.db.table.ParentLivelistData;
import torvafen.android.db.table.PicBookBorrowData;
import torvafen.android.db.table.SimpleUserModel;
import torvafen.android.db.table.TeacherBorrowMenuData;
import torvafen.android.db.table.TeacherLivelistData;
import torvafen.android.db.table.UserAttentionData;
import torvafen.android.db.table.UserMessage;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.MsgState;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.HttpRequest;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.http.response.HttpResponse;
import torvafen.android.libary.utils.upgrade.VersionUtil;
import torvafen.android.module.base.ModuleTag;
import torvafen.android.modules.business.SyncDataCallback;
import torvafen.android.modules.comps.ChatLineBuilder;
import torvafen.android.modules.comps.SyncRequestMaster;
import torvafen.android.modules.push.RetryHandler;
import torvafen.android.service.AppService;

/**
 * Registered under DATA_SYNC_MODULE. Incoming module messages are ignored, so all traffic goes
 * outward through sendMessage, broadcastMessage and the container.
 */
public class DataSyncModule extends BaseModule {
    /**
     * One RetryHandler is shared by every syncData call, so its pending retries and retryCount
     * carry over between calls. new Handler() binds to the Looper of the thread that builds the
     * module, and Android throws if that thread has none.
     */
    private RetryHandler retryHandler = new RetryHandler(new Handler());
    /**
     * Taken from AppService when the module is constructed. It is used only to read the app
     * version name for the check request.
     */
    private Context context = AppService.appContext;

    @Override
    public final ModuleTag getTag() {
        return ModuleTag.DATA_SYNC_MODULE;
    }

    /**
     * Left empty on purpose: this module reacts to direct method calls, not to module messages.
     */
    @Override
    public final void onMessage(ModuleTag moduleTag, Message message) {}

    /**
     * Runs in two stages inside one background task: first the profile sync if syncProfiles is
     * set, then the new-data check if checkNewData is set. callback is told only when a profile
     * sync succeeded, so it never fires when syncProfiles is false.
     */
    public final void syncData(final boolean syncProfiles, final boolean checkNewData, final SyncDataCallback callback) {
        Log.i("UI", "-------------> syncData");

        HttpConnector.executeRunnable(new Runnable() {
            @Override
            public void run() {
                // Starting a fresh run drops retries queued by an earlier failed run. Without
                // this, an old retry could fire later and start a second, overlapping sync.
                retryHandler.cancelAll();

                if (syncProfiles) {
                    HttpRequest get;
                    // The sync cursor is stored under key 0. saveLoginResult moves it forward
                    // after each successful sync, and resetAndSyncData sets it to 0 before calling
                    // here.
                    final long localTime = CachedTimeDAO.getSqlManager().getTime(CachedType.Time_SyncData, 0);
                    URI uri = Uris.getSyncLoginInfo(localTime);
                    // Parent builds must POST because only they attach a body with per-child
                    // update times. Other builds send the cursor in the URI alone.
                    if (VersionDefine.isParentVersion()) {
                        get = new Post(uri);
                    } else {
                        get = new Get(uri);
                    }

                    // The child list is sent even when empty. A null or empty children list still
                    // produces a UserSyncReq with an empty childReqs.
                    if (VersionDefine.isParentVersion()) {
                        final ChildDynamicDataDAO dynamicDatabase = ChildDynamicDataDAO.getSqlManager();
                        ArrayList<ChildProfile> childProfiles = LoginResultDAO.getSqlManager().getChildren();
                        List<UserSyncReq.ChildReq> childReqs = new ArrayList<>();
                        if (!CheckUtil.isEmpty(childProfiles)) {
                            for (ChildProfile child : childProfiles) {
                                // Each child is paired with its own update time from
                                // ChildDynamicDataDAO, so the request carries one cursor per child
                                // besides the shared localTime.
                                childReqs.add(new UserSyncReq.ChildReq(child.getId(), dynamicDatabase.getUpdateTime(child.getId())));
                            }
                        }
                        get.setBody(JsonUtil.toJson(new UserSyncReq(localTime, childReqs)));
                    }

                    HttpResponse response = null;
                    try {
                        // This is a blocking call, which is acceptable only because the whole run
                        // is already inside executeRunnable.
                        response = HttpConnector.execute2(get);
                    } catch (Exception e) {
                        // The exception is swallowed, leaving response null. A null response then
                        // takes the same retry path as an HTTP failure.
                        Log.e("UI", "error while executing syncProfilesData", e);
                    }

                    if (response == null || !CheckUtil.isHttpSuccess(response.statusCode)) {

                        // A re-login status ends the run with a kicked-out broadcast and no retry.
                        // callback, the check stage and BL_PARENT_SYNCDATA_SUCCESS are all
                        // skipped.
                        if (response != null && CheckUtil.isReloginRequired(response.statusCode)) {
                            broadcastMessage(Msg.WS.WS_KICKED_OUT);
                            return;
                        }

                        // The retry re-enters syncData with the same arguments. That call cancels
                        // other pending retries and repeats both stages, so a later success also
                        // performs the deferred check. How long to wait is left to RetryHandler.
                        retryHandler.postRetry(new Runnable() {

                            @Override
                            public void run() {
                                syncData(syncProfiles, checkNewData, callback);
                            }
                        });
                        return;
                    }
                    // saveLoginResult returns quietly on a null parse result, but callback below
                    // is still told the sync finished.
                    LoginResult result = JsonUtil.toObject(response.body, LoginResult.class);
                    saveLoginResult(result);

                    if (callback != null) {
                        callback.onSyncFinished();
                    }
                }
                // 重置重试间隔（秒）
                retryHandler.retryCount = 2;

                if (checkNewData) {
                    // The body reports the locally cached times for permissions, chat and user
                    // messages, plus the app version. The boolean flags in CheckDataResult then
                    // pick which sync methods run.
                    HttpRequest post = new Post(Uris.postCheckData());
                    CheckDataModel checkDataModel = new CheckDataModel();
                    // getCachedTime always reads key 0, the same key that syncAppPermission,
                    // syncNewChatMessages and syncNewUserMessages write after a successful fetch.
                    checkDataModel.appPermission = getCachedTime(CachedType.Time_Permission);
                    checkDataModel.chatMessage = getCachedTime(CachedType.Time_ChatNew);
                    checkDataModel.userMessage = getCachedTime(CachedType.Time_UserMessage);
                    checkDataModel.version = VersionUtil.getVersionName(context);

                    if (VersionDefine.isTeacherVersion()) {
                        List<SimpleClassModel> classes = LoginResultDAO.getSqlManager().getClasses();
                        if (!CheckUtil.isEmpty(classes)) {
                            // classesData is created only for teacher builds that have classes.
                            // Otherwise it stays unset instead of becoming an empty list.
                            checkDataModel.classesData = new ArrayList<>();
                            for (SimpleClassModel simpleClassModel : classes) {
                                // Each class is reported with its own Time_ClassGroupMenu value,
                                // keyed by class id. syncClassesRelativeData writes that value
                                // after a parsed menu response.
                                checkDataModel.classesData.add(new CachedListDataModel(simpleClassModel.getClassId(),
                                        CachedTimeDAO.getSqlManager().getTime(CachedType.Time_ClassGroupMenu, simpleClassModel.getClassId())));
                            }
                        }
                    }

                    post.setBody(JsonUtil.toJson(checkDataModel));
                    // Unlike the profile step, this request is fire-and-forget. A failed status, a
                    // null parse result or an exception only ends it (logged in the exception
                    // case), with no retry.
                    HttpConnector.executeAsync(post, new HttpConnector.Callback() {

                        @Override
                        public void onDone(HttpResponse response) {
                            if (CheckUtil.isHttpSuccess(response.statusCode)) {
                                CheckDataResult result = JsonUtil.toObject(response.body, CheckDataResult.class);
                                if (result != null) {
                                    if (result.appPermission) {
                                        syncAppPermission();
                                    }
                                    if (result.chatMessage) {
                                        syncNewChatMessages();
                                    }
                                    if (result.userAttention) {
                                        syncUserAttention();
                                    }
                                    if (result.userMessage) {
                                        syncNewUserMessages();
                                    }
                                    // Example: classesData [5, 7, 9] with current class 7 syncs in
                                    // the order 7, 5, 9. false is passed because the chatMessage
                                    // flag above already covers chat messages.
                                    if (!CheckUtil.isEmpty(result.classesData) && VersionDefine.isTeacherVersion()) {
                                        // 先同步当前班级，再同步其他班级
                                        for (Long classId : result.classesData) {
                                            if (classId == Uris.getCurrentClass()) {
                                                syncClassesRelativeData(classId, false);
                                            }
                                        }
                                        for (Long classId : result.classesData) {
                                            if (classId != Uris.getCurrentClass()) {
                                                syncClassesRelativeData(classId, false);
                                            }
                                        }
                                    }
                                }

                            }
                        }

                        @Override
                        public void onException(Exception e) {
                            Log.e("UI", "check data error", e);

                        }
                    });
                }
                // Sent right after the check request is queued, not after its answer arrives.
                // Receivers cannot treat it as the end of the per-area syncs, and it is not sent
                // on the failure or kicked-out returns.
                sendMessage(Msg.BL.BL_PARENT_SYNCDATA_SUCCESS);
            }
        });
    }

    /**
     * Reads only the global key 0. Per-class times are read with the class id directly.
     */
    private static long getCachedTime(CachedType type) {
        return CachedTimeDAO.getSqlManager().getTime(type, 0);
    }

    /**
     * Any key may be written. The class group menu time uses the class id, and the other cursors
     * use 0.
     */
    private static void setCachedTime(CachedType type, long key, long value) {
        CachedTimeDAO.getSqlManager().setTime(type, key, value);
    }

    /**
     * Fetches app permissions and settings newer than the Time_Permission cursor. Each field is
     * applied only when present: the share host only if non-empty, the cursor only if
     * permissionTime > 0, and the permission table only if the list is non-empty. An empty list
     * therefore leaves the old permissions in place.
     */
    public final void syncAppPermission() {
        final URI uri = Uris.getAppConfigProfile("permission",
                CachedTimeDAO.getSqlManager().getTime(CachedType.Time_Permission, 0));
        final Get get = new Get(uri);
        // The request is sent only from onReady. Every path below ends it with endRequest, so each
        // beginRequest is matched by an endRequest.
        SyncRequestMaster.beginRequest(get, new SyncRequestMaster.Callback() {
            @Override
            public void onReady() {
                HttpConnector.executeAsync(get, new HttpConnector.Callback() {

                    @Override
                    public void onDone(HttpResponse response) {
                        if (CheckUtil.isHttpSuccess(response.statusCode)) {
                            AppConfigDatas profile = JsonUtil.toObject(response.body, AppConfigDatas.class);
                            if (profile != null) {
                                final List<AppPermission> appPermissions = profile.appPermissions;

                                if (!CheckUtil.isEmpty(profile.shareHost)) {
                                    InformationDAO.getSqlManager().setValue(InfoType.SHARE_HOST, profile.shareHost);
                                }

                                if (profile.permissionTime > 0) {
                                    setCachedTime(CachedType.Time_Permission, 0, profile.permissionTime);
                                }

                                if (!CheckUtil.isEmpty(appPermissions)) {
                                    //将其保存至数据库
                                    AppPermissionDAO.getSqlManager().runBatch(new Callable<Object>() {

                                        @Override
                                        public Object call() throws Exception {
                                            if (!CheckUtil.isEmpty(appPermissions)) {
                                                List<AppPermission> list = appPermissions;
                                                AppPermissionDAO.getSqlManager().deleteAll();
                                                AppPermissionDAO.getSqlManager().saveAll(list);
                                                sendMessage(Msg.BL.BL_PERMISSION_VIP_UPDATE);
                                            }
                                            return null;
                                        }
                                    });
                                }
                            }
                        }

                        // endRequest is called whether or not the response succeeded or parsed.
                        // Its callback runs syncAppPermission again, and when that happens is
                        // decided by SyncRequestMaster.
                        SyncRequestMaster.endRequest(get, new SyncRequestMaster.Callback() {
                            @Override
                            public void onReady() {
                                syncAppPermission();
                            }
                        });

                    }

                    @Override
                    public void onException(Exception e) {
                        // The exception path ends the request the same way, so the begin/end
                        // pairing holds even when no response arrived.
                        SyncRequestMaster.endRequest(get, new SyncRequestMaster.Callback() {
                            @Override
                            public void onReady() {
                                syncAppPermission();
                            }
                        });

                    }
                });
            }
        });

    }

    /**
     * Its cursor comes from UserAttentionDataDAO itself rather than CachedTimeDAO, and no
     * CachedType time is written here.
     */
    public final void syncUserAttention() {
        final Get get = new Get(Uris.getAttentionData(UserAttentionDataDAO.getSqlManager().getAttentionSyncTime()));
        SyncRequestMaster.beginRequest(get, new SyncRequestMaster.Callback() {
            @Override
            public void onReady() {
                HttpConnector.executeAsync(get, new HttpConnector.Callback() {

                    @Override
                    public void onDone(HttpResponse response) {

                        if (CheckUtil.isHttpSuccess(response.statusCode)) {
                            UserAttentionData attentionData = JsonUtil.toObject(response.body, UserAttentionData.class);

                            if (attentionData != null) {
                                // The parsed object is saved whole. BL_USER_ATTENTION_UPDATE is
                                // sent only when parsing gave a non-null object.
                                UserAttentionDataDAO.getSqlManager().save(attentionData);
                                sendMessage(Msg.BL.BL_USER_ATTENTION_UPDATE);
                            }
                        }

                        // This is ended on success and failure alike, following the same begin/end
                        // pattern as syncAppPermission, with a callback that repeats this sync.
                        SyncRequestMaster.endRequest(get, new SyncRequestMaster.Callback() {
                            @Override
                            public void onReady() {
                                syncUserAttention();
                            }
                        });
                    }

                    @Override
                    public void onException(Exception e) {
                        SyncRequestMaster.endRequest(get, new SyncRequestMaster.Callback() {
                            @Override
                            public void onReady() {
                                syncUserAttention();
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Parent and teacher builds both reach the request. syncChatMessage additionally fetches new
     * chat messages first.
     */
    public final void syncClassesRelativeData(final long classId, final boolean syncChatMessage) {
        Log.i("UI", "-------------> syncClassesRelativeData, syncClassMomentMenu, classId:" + classId);
        // The chat sync is only started, not awaited, so its request and the class menu request
        // below may run side by side.
        if (syncChatMessage) {
            syncNewChatMessages();
        }

        {
            // Two cursors go into the request: the newest menu time stored in GroupMenuDAO for
            // this class, and the Time_ClassGroupMenu time cached for it.
            GroupMenuDAO groupMenuDb = GroupMenuDAO.getSqlManager();
            long lastUpdateTime = groupMenuDb.getLatestTime(classId);
            SimpleClassModel profile = LoginResultDAO.getSqlManager().getClassModel(classId);
            // Nothing is requested for a non-positive id or a class missing from the login data.
            // BL_GROUP_MENU_SYNCED is still sent, so listeners waiting for it are not left
            // hanging.
            if (classId <= 0 || profile == null) {
                sendMessage(Msg.BL.BL_GROUP_MENU_SYNCED);
                return;
            }

            long schoolId = profile.getSchoolId();
            long cachedUpdateTime = CachedTimeDAO.getSqlManager().getTime(CachedType.Time_ClassGroupMenu, classId);
            final Get get = new Get(Uris.getClassMomentMenu(schoolId, classId, lastUpdateTime, cachedUpdateTime));
            SyncRequestMaster.beginRequest(get, new SyncRequestMaster.Callback() {
                @Override
                public void onReady() {
                    HttpConnector.executeAsync(get, new HttpConnector.Callback() {

                        @Override
                        public void onDone(HttpResponse response) {
                            if (CheckUtil.isHttpSuccess(response.statusCode)) {
                                ClassMomentMenuProfile classMomentMenuProfile = JsonUtil.toObject(response.body,
                                        ClassMomentMenuProfile.class);
                                if (classMomentMenuProfile != null) {
                                    // Menus from any class are saved, but BL_GROUP_MENU_UPDATE is
                                    // sent only for the current class. Other classes are stored
                                    // silently.
                                    if (!CheckUtil.isEmpty(classMomentMenuProfile.menuList)) {
                                        GroupMenuDAO.getSqlManager().saveMenus(classMomentMenuProfile.menuList);
                                        if (classId == Uris.getCurrentClass()) {
                                            sendMessage(Msg.BL.BL_GROUP_MENU_UPDATE);
                                        }
                                    }

                                    // Parent builds take the picture book and parent live menus
                                    // from this response. Teacher builds take the book menu and
                                    // teacher live menu below.
                                    if (VersionDefine.isParentVersion()) {
                                        //同步故事绘本信息
                                        PictureBookBorrowResponse data = classMomentMenuProfile.pictureBook;
                                        // result starts as a new object. setCount is called only
                                        // when a stored record exists and its content or title
                                        // differs. Example: stored count 3 with a changed title
                                        // gives 4. When nothing differs, result keeps whatever
                                        // count a new PicBookBorrowData has.
                                        PicBookBorrowData result = new PicBookBorrowData();
                                        PicBookBorrowData storedData = BorrowPicBookDAO.getSqlManager().getById(classId);
                                        if (!PicBookBorrowData.isResponseEmpty(data)) {
                                            if (storedData != null) {
                                                if (!CheckUtil.isEqual(storedData.getContent(), data.content) || !CheckUtil.isEqual(storedData.getTitle(), data.title)) {
                                                    result.setCount(storedData.getCount() + 1);
                                                }
                                            }

                                            result.setContent(data.content);
                                            result.setTitle(data.title);
                                            result.setVip(data.vip);
                                            // The record is keyed by class id, so each class holds
                                            // at most one picture book entry, and deleteById2
                                            // below uses the same key.
                                            result.setId(classId);
                                            BorrowPicBookDAO.getSqlManager().createOrUpdate2(result);
                                            sendMessage(Msg.BL.BL_SCHOOL_PICTURE_BOOK);
                                        } else {
                                            // An empty response removes this class's entry.
                                            // BL_SCHOOL_PICTURE_BOOK is sent in both branches so
                                            // the view reloads either way.
                                            BorrowPicBookDAO.getSqlManager().deleteById2(classId);
                                            sendMessage(Msg.BL.BL_SCHOOL_PICTURE_BOOK);
                                        }

                                        //保存家长端直播菜单数据
                                        List<ParentLiveCastMenuDTO> parentLiveCastMenuDTOList = classMomentMenuProfile.parentLiveCastMenus;
                                        // A non-empty list replaces all of this class's rows. A
                                        // null or empty list deletes them. BL_CLASS_LIVE_ITEM
                                        // follows in both cases.
                                        if (!CheckUtil.isEmpty(parentLiveCastMenuDTOList)) {
                                            List<ParentLivelistData> parentLivelistDataList = new ArrayList<ParentLivelistData>();
                                            for (ParentLiveCastMenuDTO dto : parentLiveCastMenuDTOList) {
                                                parentLivelistDataList.add(ParentLivelistData.convert(dto));
                                            }
                                            ParentLivelistDataDAO.getSqlManager().replaceForClass(parentLivelistDataList, classId);
                                        } else {
                                            ParentLivelistDataDAO.getSqlManager().deleteByClass(classId);
                                        }
                                        sendMessage(Msg.BL.BL_CLASS_LIVE_ITEM);
                                    }

                                    if (VersionDefine.isTeacherVersion()) {
                                        //保存借阅菜单信息
                                        ClassMomentBookMenuDTO bookMenu = classMomentMenuProfile.bookMenu;
                                        // The saved record takes its classId from bookMenu, while
                                        // the delete branch uses the requested classId.
                                        if (bookMenu != null) {
                                            TeacherBorrowMenuData data = new TeacherBorrowMenuData();
                                            data.setClassId(bookMenu.classId);
                                            data.setTitle(bookMenu.title);
                                            data.setWarnIco(bookMenu.warnIco);
                                            TeacherBorrowBookDAO.getSqlManager().createOrUpdate2(data);
                                        } else {
                                            TeacherBorrowBookDAO.getSqlManager().deleteById2(classId);
                                        }
                                        sendMessage(Msg.BL.BL_SCHOOL_PICTURE_BOOK);

                                        //保存老师端直播菜单数据
                                        TeacherLiveCastMenuDTO teacherLiveCastMenuDTO = classMomentMenuProfile.teacherLiveCastMenu;

                                        // The teacher side holds a single live menu per class. A
                                        // present DTO replaces it, and a null one deletes it.
                                        if (teacherLiveCastMenuDTO != null) {
                                            TeacherLivelistData teacherLivelistData = TeacherLivelistData.convert(teacherLiveCastMenuDTO);
                                            TeacherLivelistDataDAO.getSqlManager().replaceForClass(teacherLivelistData, classId);
                                        } else {
                                            TeacherLivelistDataDAO.getSqlManager().deleteByClass(classId);
                                        }
                                        sendMessage(Msg.BL.BL_CLASS_LIVE_ITEM);
                                    }
                                    // Written without checking the value, unlike permissionTime,
                                    // and only after all saves for this response. A failed or
                                    // unparsed response leaves the old cursor, which the next
                                    // check request reports again.
                                    setCachedTime(CachedType.Time_ClassGroupMenu, classId, classMomentMenuProfile.syncTime);
                                }
                            }
                            // Sent on every finished path (success, failed status, parse failure
                            // and exception), matching the early return above.
                            sendMessage(Msg.BL.BL_GROUP_MENU_SYNCED);
                            SyncRequestMaster.endRequest(get, new SyncRequestMaster.Callback() {
                                @Override
                                public void onReady() {
                                    // The repeat keeps both arguments, so a run started with
                                    // syncChatMessage true also starts another chat fetch.
                                    syncClassesRelativeData(classId, syncChatMessage);
                                }
                            });
                        }

                        @Override
                        public void onException(Exception e) {
                            sendMessage(Msg.BL.BL_GROUP_MENU_SYNCED);
                            SyncRequestMaster.endRequest(get, new SyncRequestMaster.Callback() {
                                @Override
                                public void onReady() {
                                    syncClassesRelativeData(classId, syncChatMessage);
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    public final void syncNewChatMessages() {
        // The cursor is GlobalSettings.getLastMsgId, which saveChatMessages sets to the largest
        // update time among the messages it stores.
        URI uri = Uris.getChatMsgFetch(GlobalSettings.getLastMsgId());
        final Get get = new Get(uri);
        SyncRequestMaster.beginRequest(get, new SyncRequestMaster.Callback() {
            @Override
            public void onReady() {
                HttpConnector.executeAsync(get, new HttpConnector.Callback() {

                    @Override
                    public void onDone(HttpResponse response) {
                        List<ChatLine> chatLines = null;
                        if (CheckUtil.isHttpSuccess(response.statusCode)) {
                            ChatMsgsSyncResp profile = JsonUtil.toObject(response.body, ChatMsgsSyncResp.class);
                            if (profile != null) {
                                // Time_ChatNew is written as soon as the response parses, before
                                // any messages are stored.
                                setCachedTime(CachedType.Time_ChatNew, 0, profile.syncTime);
                                if (profile != null) {
                                    // Menu items and senders are stored before the messages. The
                                    // menu and user updates inside saveChatMessages then see
                                    // records from the same response.
                                    if (!CheckUtil.isEmpty(profile.menuItems)) {
                                        saveMsgMenuItems(profile.menuItems);
                                    }
                                    if (!CheckUtil.isEmpty(profile.senders)) {
                                        List<SimpleUserModel> simpleUserModels = profile.senders;
                                        SimpleUserDAO.getSqlManager().saveAll(simpleUserModels);
                                    }
                                    if (!CheckUtil.isEmpty(profile.chatMsgs)) {
                                        saveChatMessages(profile.chatMsgs);
                                        // Only messages whose menu id equals NotificationManager's
                                        // lastTime and whose message type equals its notifyId are
                                        // turned into chat lines. Example: lastTime 12 and
                                        // notifyId 3 keep a message with menu id 12 and type 3,
                                        // and drop one with type 4. If either value is 0 or below,
                                        // chatLines stays null.
                                        long msgFrom = NotificationManager.getInstance().lastTime;
                                        long actionType = NotificationManager.getInstance().notifyId;
                                        if (msgFrom > 0 && actionType > 0) {
                                            List<ChatMessage> chatMessageList = new ArrayList<>();
                                            for (ChatMessage chatMessage : profile.chatMsgs) {
                                                if (chatMessage.getMenuId() == msgFrom && chatMessage.getMsgType() == actionType) {
                                                    chatMessageList.add(chatMessage);
                                                }
                                            }
                                            if (chatMessageList.size() > 0) {
                                                chatLines = ChatLineBuilder.buildLines(chatMessageList);
                                            }
                                        }
                                    }

                                    // Sent for every parsed response, with chatLines null when
                                    // nothing matched or no messages came.
                                    sendMessage(Msg.BL.BL_MSG_UPDATE, chatLines);

                                    // The next page starts at once. Because saveChatMessages has
                                    // already moved the cursor, the new URI asks for messages
                                    // after this batch.
                                    if (profile.hasMore) {
                                        syncNewChatMessages();
                                    }
                                }
                            }
                        }

                        SyncRequestMaster.endRequest(get, new SyncRequestMaster.Callback() {
                            @Override
                            public void onReady() {
                                syncNewChatMessages();
                            }
                        });
                    }

                    @Override
                    public void onException(Exception e) {
                        // Failures are only logged here. The request is then ended, like on the
                        // success path.
                        Log.w("UI", "syncNewChatMessage", e);
                        SyncRequestMaster.endRequest(get, new SyncRequestMaster.Callback() {
                            @Override
                            public void onReady() {
                                syncNewChatMessages();
                            }
                        });
                    }
                });
            }
        });

    }

    /** One page of the user's messages older than beforeId (0: the newest), stored and sent with 3194; arg1 -1 when it fails. */
    public final void syncUserMessagesBefore(long beforeId) {
        // This runs outside SyncRequestMaster and has no retry. Each failure is reported once and
        // the caller decides whether to ask again.
        URI uri = Uris.httpAPIUri(Uris.REST_API_PREFIX4 + "user/message/list/" + beforeId, Uris.getSessionKeyQuery());
        HttpConnector.executeAsync(new Get(uri), new HttpConnector.Callback() {
            @Override
            public void onDone(HttpResponse response) {
                // A null list, whether from a failed status or from toList, leads to the failure
                // message. An empty but non-null list counts as success and is stored and sent as
                // is.
                List<UserMessage> messages = CheckUtil.isHttpSuccess(response.statusCode) ? JsonUtil.toList(response.body, UserMessage.class) : null;
                if (messages == null) {
                    sendMessage(3194, -1, null);
                    return;
                }
                // Messages are saved before the notification, so receivers reading UserMessageDAO
                // already find them.
                UserMessageDAO.getSqlManager().saveAll(messages);
                sendMessage(3194, messages);
            }

            @Override
            public void onException(Exception e) {
                sendMessage(3194, -1, null);
            }
        });
    }

    public final void syncNewUserMessages() {
        // This mirrors syncNewChatMessages, using the user-message cursor that saveUserMessages
        // advances to the newest update time it stored.
        URI uri = Uris.getUserMsgFetch(GlobalSettings.getLastUserMsgId());
        final Get get = new Get(uri);
        SyncRequestMaster.beginRequest(get, new SyncRequestMaster.Callback() {
            @Override
            public void onReady() {
                HttpConnector.executeAsync(get, new HttpConnector.Callback() {

                    @Override
                    public void onDone(HttpResponse response) {
                        if (CheckUtil.isHttpSuccess(response.statusCode)) {
                            UserMsgsSyncResp profile = JsonUtil.toObject(response.body, UserMsgsSyncResp.class);
                            if (profile != null) {
                                // Time_UserMessage is updated as soon as the response parses, even
                                // if it carries no messages.
                                setCachedTime(CachedType.Time_UserMessage, 0, profile.syncTime);
                                if (profile != null) {
                                    if (!CheckUtil.isEmpty(profile.menuItems)) {
                                        saveMsgMenuItems(profile.menuItems);
                                    }
                                    if (!CheckUtil.isEmpty(profile.senders)) {
                                        List<SimpleUserModel> simpleUserModels = profile.senders;
                                        SimpleUserDAO.getSqlManager().saveAll(simpleUserModels);
                                    }
                                    if (!CheckUtil.isEmpty(profile.userMsgs)) {
                                        saveUserMessages(profile.userMsgs);
                                    }

                                    // No payload is attached. Receivers reload from the database.
                                    sendMessage(Msg.BL.BL_USER_MESSAGE_UPDATE, null);

                                    // More pages are fetched straight away, starting from the
                                    // cursor saveUserMessages has just moved.
                                    if (profile.hasMore) {
                                        syncNewUserMessages();
                                    }
                                }
                            }
                        }

                        // The request is ended on success and failure alike, with a callback that
                        // repeats this sync.
                        SyncRequestMaster.endRequest(get, new SyncRequestMaster.Callback() {
                            @Override
                            public void onReady() {
                                syncNewUserMessages();
                            }
                        });

                    }

                    @Override
                    public void onException(Exception e) {
                        Log.w("UI", "syncNewUserMessages", e);
                        SyncRequestMaster.endRequest(get, new SyncRequestMaster.Callback() {
                            @Override
                            public void onReady() {
                                syncNewUserMessages();
                            }
                        });

                    }
                });
            }
        });

    }

    /**
     * A family member paid: the paid state comes with the login data, which is synced again.
     */
    public final void syncFamilyPayed() {
        // Profiles only: the new-data check is skipped and nobody is called back.
        syncData(true, false, null);
    }

    public final void resetAndSyncData() {
        // Zeroing the key-0 cursor makes the next syncData send localTime 0 in both the URI and
        // the parent body, then run the full flow including the check.
        setCachedTime(CachedType.Time_SyncData, 0, 0);
        syncData(true, true, null);
    }

    /**
     * Used by syncData and callable directly. A null result is ignored without sending any
     * message.
     */
    public final void saveLoginResult(LoginResult result) {
        if (result == null) {
            return;
        }
        LoginResultDAO.getSqlManager().saveLoginResult(result);
        long updateTime = result.getUpdateTime();
        // The profile sync cursor moves to the server's update time, so the next syncData asks
        // only for changes after it.
        CachedTimeDAO.getSqlManager().setTime(CachedType.Time_SyncData, 0, updateTime);
        if (VersionDefine.isTeacherVersion()) {
            // Teacher builds restore the current class after the new login data is stored, because
            // the stored class list may have changed.
            LoginResultDAO.getSqlManager().restoreCurrentClass();
        }
        // The push module is told to reload its tags before SYNC_DATA_RESULT goes out, and both
        // happen only after the data is saved.
        Message msg = Message.obtain();
        msg.what = Msg.PUSH.RELOAD_TAGS;
        container.sendMessage(getTag(), ModuleTag.PUSH_MODULE, msg);
        sendMessage(Msg.BL.SYNC_DATA_RESULT);
    }

    private static void saveMsgMenuItems(List<MsgMenuItem> menu) {
        // Shared by the chat and user message syncs, which both store their menu items through
        // this call.
        MsgMenuItemDAO.getSqlManager().merge(menu, true);
    }

    /**
     * Both save methods are synchronized on this module, so chat and user message batches are
     * never written at the same time. Callers pass only non-empty lists. An empty one would set
     * the cursor to 0.
     */
    private synchronized void saveChatMessages(List<ChatMessage> messages) {

        long lastTime = 0;
        // The current user id is stored on every message through setMetionMe and compared with
        // each sender id to decide the unread count.
        long metionMe = LoginResultDAO.getSqlManager().getUserId();

        for (ChatMessage message : messages) {
            // Tracks the largest update time in the batch. Example: times 100, 250 and 180 leave
            // lastTime at 250.
            if (message.getUpdateTime() > lastTime) {
                lastTime = message.getUpdateTime();
            }

            message.setMetionMe(metionMe);
            // Every fetched message is marked sent, since it came from the server.
            message.setMsgState(MsgState.SEND_SUCCEED);

            // For one-to-one chats a user record is created or updated from the message type and
            // menu id.
            if (message.getMsgTypeEnum() == BaseMessageTable.MsgTypeEnum.P2PCHAT) {
                SimpleUserDAO.getSqlManager().createOrUpdateFromMenuItem(message.getMsgType(), message.getMenuId());
            }

            // The save result decides how the menu row changes. A newly created message updates
            // its menu as a new message, and an existing one confirms it as sent together with the
            // saved flag.
            DataSavedStatus savedStatus = ChatMsgDAO.getSqlManager().saveMessageStatus(message);
            String displayText = ChatMsgDAO.buildDisplayText(message);

            if (savedStatus.isCreated()) {
                // 自己发送的消息不增加未读数
                int count = metionMe == message.getSenderId() ? 0 : 1;
                MsgMenuItemDAO.getSqlManager().updateOnNewMessage(message.getId(), message.getMsgType(), message.getMenuId(),
                        displayText, message.getUpdateTime(), message.isMetionMe(), count);
            } else {
                MsgMenuItemDAO.getSqlManager().confirmSent(message.getId(), message.getMsgType(), message.getMenuId(),
                        displayText, message.getUpdateTime(), savedStatus.saved);
            }

        }
        // Written once after the loop, so the next fetch starts after the newest message of this
        // batch.
        GlobalSettings.setLastMsgId(lastTime);
    }

    /**
     * Like saveChatMessages, but no mention or sender checks are made. Each newly created message
     * passes false and an unread count of 1.
     */
    private synchronized void saveUserMessages(List<UserMessage> messages) {
        long lastTime = 0;

        for (UserMessage message : messages) {
            if (message.getUpdateTime() > lastTime) {
                lastTime = message.getUpdateTime();
            }

            DataSavedStatus savedStatus = UserMessageDAO.getSqlManager().save(message);
            String displayText = UserMessageDAO.getDisplayContent(message);

            if (savedStatus.isCreated()) {
                MsgMenuItemDAO.getSqlManager().updateOnNewMessage(message.getId(), message.getMsgType(), message.getMenuId(),
                        displayText, message.getUpdateTime(), false, 1);
            } else {
                MsgMenuItemDAO.getSqlManager().confirmSent(message.getId(), message.getMsgType(), message.getMenuId(),
                        displayText, message.getUpdateTime(), savedStatus.saved);
            }

        }

        // Advances the user-message cursor to the newest update time stored, which
        // syncNewUserMessages reads for its next request.
        GlobalSettings.setLastUserMsgId(lastTime);
    }

}
