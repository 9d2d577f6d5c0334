/*
 * Builds the http URIs the app calls on its backend from a path template, a query string and a
 * host and port read from UrisServerDefine. Almost every builder formats its ids into a path, adds
 * the current session key as a sessionKey query value, and passes both to one of four base
 * builders at the end of the class. Those base builders differ in host, port and the prefix they
 * put before the path. The session key and current class id sit in static atomic fields shared by
 * all callers, so each URI carries whatever key was last stored through setSessionKey when it was
 * built. Base builders turn URISyntaxException into IllegalArgumentException, while genRootUrl and
 * buildUpGradeDownLoadURL return null instead.
 */
package torvafen.android.libary.types;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import org.apache.http.client.utils.URIUtils;

import torvafen.android.db.dao.InformationDAO;
import torvafen.android.db.po.InfoType;
import torvafen.android.libary.types.po.TopicPostOrder;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.upgrade.VersionUtil;

public class Uris {

    /**
     * Each API version prefix ends with a slash, so callers append their segment without a leading
     * one; for example REST_API_PREFIX3 + "logout" gives "/api/rest/v3/logout".
     */
    public static final String REST_API_PREFIX1 = "/api/rest/v1/";
    public static final String REST_API_PREFIX2 = "/api/rest/v2/";
    public static final String REST_API_PREFIX3 = "/api/rest/v3/";
    public static final String REST_API_PREFIX4 = "/api/rest/v4/";

    /**
     * The value currentClassId holds until setCurrentClass stores a real class id.
     */
    public static final long CLASS_GROUP_ID_EMPTY = -1;

    /**
     * File name for the template record music archive whose download address is the constant
     * below.
     */
    public static final String RECORD_MUSIC_FILE_NAME = "music.zip";
    /**
     * template record music url
     */
    public static final String ALIYUN_RECORD_MUSIC_URL = "http://music-cdn.example/cdn/qupai_music/music.zip";

    /**
     * Unlike most paths here this one has no /api prefix; httpAPIUri passes it unchanged, so it
     * becomes "/rest/user/login/v50" on the API host and API port.
     */
    static final String PATH_LOGIN = "/rest/user/login/v50";
    static final String PATH_LOGOUT = Uris.REST_API_PREFIX3 + "logout";

    static final String PATH_SYNC_LOGIN_INFO = Uris.REST_API_PREFIX1 + "relation/syncdata/v53";

    /**
     * Takes an owner id and then a class id; the join, approve and quit builders share it and
     * differ only in the action query value.
     */
    static final String PATH_JOIN_SCHOOL_CLASS = Uris.REST_API_PREFIX2 + "class/join/%d/%d";

    static final String PATE_ATTENTION = Uris.REST_API_PREFIX4 + "app/config/myattention";

    static final String PATH_REGISTER = Uris.REST_API_PREFIX1 + "register";
    static final String PATH_COMPLETE_INFO = Uris.REST_API_PREFIX1 + "family/join";
    static final String PATH_JOIN_MERGE_QUESR = Uris.REST_API_PREFIX1 + "family/joinmerge";
    static final String PATH_USER_PICTURE = Uris.REST_API_PREFIX1 + "user/picture";

    static final String PATH_SCHOOL_CLASS_LIST = Uris.REST_API_PREFIX2 + "school/%d/class";

    static final String PATH_UPLOAD_LOG = Uris.REST_API_PREFIX2 + "permission/uploadlog";
    static final String PATH_APP_CONFIG = Uris.REST_API_PREFIX4 + "app/config";

    static final String UPLOAD_COURSE_IMAGE = Uris.REST_API_PREFIX3 + "school/class/moment/%d/picture/create";
    static final String EDIT_COURSE_IMAGE = Uris.REST_API_PREFIX3 + "school/class/moment/%d/picture/edit";

    static final String POST_EDIT_TOPIC_PICTURE = Uris.REST_API_PREFIX3 + "topic/post/edit/%d/picture";

    static final String DATA_TRANSFER_COMPLETED = Uris.REST_API_PREFIX3 + "school/class/moment/notify_transfer_completed/%d";

    static final String POST_CLASS_ATTENDANCE = Uris.REST_API_PREFIX2 + "child/check/edit/%d";
    static final String PUT_CLASS_ATTENDANCE = Uris.REST_API_PREFIX2 + "child/check/create/%d";
    /**
     * Takes class id, parent id and an action string, in that order, and teacherInviteParent
     * formats all three into the path.
     */
    static final String TEACHER_INVATE_PARENT = Uris.REST_API_PREFIX4 + "teacher/invite/respond/%d/%d/%s";
    private static final String PATH_VERSION = "/api/rest/version";

    /**
     * Query of the upgrade check: user type and current revision as numbers, and manual as the
     * text true or false.
     */
    private static final String QUERY_VERSION = "platform=android&userType=%d&currentversion=%d&manual=%s";

    static final String QUERY_AUDIT_JOIN_CLASS = "action=%s&sessionKey=%s";
    static final String QUERY_SYNC_AND_UPDATE_TIME = "syncTime=%d&updateTime=%d&sessionKey=%s";
    static final String QUERY_SYNC_TIME = "syncTime=%d&sessionKey=%s";
    static final String QUERY_UPDATE_TIME = "updateTime=%d&sessionKey=%s";
    static final String QUERY_SECURITY = "sessionKey=%s";
    static final String QUERY_VERSION_SECURITY = "type=%s&sessionKey=%s";
    static final String QUERY_SEND_CHAT_MSG = "type=%d&duration=%d&sessionKey=%s";
    static final String PATH_SHARE_BABY_SHOW = Uris.REST_API_PREFIX1 + "share/baby_show/%d/%d";
    static final String PATH_SHARE_PLAY = "/shared_record.shtml";
    static final String QUERY_SHARE_PLAY = "public_key=%s";

    /**
     * Read and written through atomic operations, so callers on different threads see the latest
     * class id without locking.
     */
    static AtomicLong currentClassId = new AtomicLong(CLASS_GROUP_ID_EMPTY);

    /**
     * Holds null until setSessionKey is called, and String.format then writes the literal text
     * null into every sessionKey query built before that.
     */
    static AtomicReference<String> sessionKey = new AtomicReference<String>();

    /**
     * Plain static field kept only for the two accessors below; no URI built in this class reads
     * it.
     */
    static String mVersionName;

    public static String getVersionName() {
        return Uris.mVersionName;
    }

    public static void setVersionName(String versionName) {
        Uris.mVersionName = versionName;
    }

    /**
     * Stores the id that getCurrentClass returns; no builder in this class reads it.
     */
    public static void setCurrentClass(long classId) {
        currentClassId.set(classId);
    }

    public static long getCurrentClass() {
        return currentClassId.get();
    }

    public static void setSessionKey(String key) {
        sessionKey.set(key);
    }

    public static String getSessionKey() {
        return sessionKey.get();
    }

    /**
     * Returns the current session key in the reduced form made by replaceToRegString, or null when
     * no key is stored.
     */
    public static String getSessionKeyForReg() {
        return replaceToRegString(getSessionKey());
    }

    /**
     * Cuts the key to its first 40 characters, then replaces each character outside ASCII letters,
     * digits and underscore with an underscore. For example "ab-c.d" becomes "ab_c_d", and a
     * 50-character key yields a 40-character result. A null key gives null.
     */
    public static String replaceToRegString(String sessionKey) {
        String newSessionKey = null;
        if (sessionKey != null) {
            if (sessionKey.length() > 40) {
                sessionKey = sessionKey.substring(0, 40);
            }
            Pattern pattern = Pattern.compile("[^a-zA-Z0-9_]");
            newSessionKey = pattern.matcher(sessionKey).replaceAll("_");
        }
        return newSessionKey;
    }

    /** School-visit reservation form. */
    public static URI getPostSchoolResever() {
        // buildRestURLForNewAPI puts "/rest" before the path, giving "/rest/school/reserve" on the
        // API host and HTTP_PORT.
        return buildRestURLForNewAPI("/school/reserve", String.format(Locale.CHINA, QUERY_SECURITY, getSessionKey()));
    }

    public static URI getParentRegisterUrl() {
        // This local constant hides the class field PATH_LOGIN; here it holds the parent register
        // path, which becomes "/rest/user/register/v50".
        final String PATH_LOGIN = "/user/register/v50";
        return buildRestURLForNewAPI(PATH_LOGIN, String.format(Locale.CHINA, QUERY_SECURITY, getSessionKey()));
    }

    public static URI getWxChatLoginUrl() {
        final String PATH_WXCHAT_LOGIN = "/user/login/wechat";
        return buildRestURLForNewAPI(PATH_WXCHAT_LOGIN, String.format(Locale.CHINA, QUERY_SECURITY, getSessionKey()));
    }

    public static URI getWxChatRegisterUrl() {
        final String PATH_WXCHAT_REGISTER = "/user/register/wechat";
        return buildRestURLForNewAPI(PATH_WXCHAT_REGISTER, String.format(Locale.CHINA, QUERY_SECURITY, getSessionKey()));
    }

    public static URI getForgetPwdUrl() {
        final String PATH_USER_INFO_CHANGE_PASSWORD = "/user/info/change/password/v50";
        return buildRestURLForNewAPI(PATH_USER_INFO_CHANGE_PASSWORD, String.format(Locale.CHINA, QUERY_SECURITY, getSessionKey()));
    }

    public static URI getLogin() {
        // The login path carries no query, so no session key is sent.
        return Uris.httpAPIUri(PATH_LOGIN, null);
    }

    public static URI getLogout() {
        // Reads the atomic field directly, which gives the same value getSessionKey returns.
        String query = String.format(Locale.CHINA, QUERY_SECURITY, sessionKey.get());
        return Uris.httpAPIUri(PATH_LOGOUT, query);
    }

    public static URI postCheckData() {
        String path = Uris.REST_API_PREFIX4 + "checkdata";
        String query = String.format(Locale.CHINA, QUERY_SECURITY, sessionKey.get());
        return Uris.httpAPIUri(path, query);
    }

    public static URI getSyncLoginInfo(long uptime) {
        // Parent builds ask the /rest/user/info/sync path with only the session key. Other builds
        // ask the v1 syncdata path and pass uptime as updateTime, so for uptime 0 the query is
        // "updateTime=0&sessionKey=K".
        if (VersionDefine.isParentVersion()) {
            final String PATH_PARENT_SYNC_INFO = "/rest/user/info/sync";
            String query = String.format(Locale.CHINA, QUERY_SECURITY, sessionKey.get());
            return Uris.httpAPIUri(PATH_PARENT_SYNC_INFO, query);
        } else {
            String query = String.format(Locale.CHINA, QUERY_UPDATE_TIME, uptime, sessionKey.get());
            return Uris.httpAPIUri(PATH_SYNC_LOGIN_INFO, query);
        }
    }

    public static URI getRegister() {
        String registerQuery = String.format(Locale.CHINA, QUERY_SECURITY, sessionKey.get());
        return Uris.httpAPIUri(Uris.PATH_REGISTER, registerQuery);
    }

    public static URI getCompleteInfo(boolean isParent) {
        // The query stays null, so this URI has no query part and no session key. Parents get the
        // v1 family/join path and others get the v4 teacher/invite/complete path.
        String query = null;
        String url = isParent ? Uris.PATH_COMPLETE_INFO : Uris.REST_API_PREFIX4
                + "teacher/invite/complete";
        return Uris.httpAPIUri(url, query);
    }

    public static URI getJoinMergeRequest() {
        String registerQuery = String.format(Locale.CHINA, QUERY_SECURITY, sessionKey.get());
        return Uris.httpAPIUri(Uris.PATH_JOIN_MERGE_QUESR, registerQuery);
    }

    public static URI getUserPicture() {
        String pictureQuery = String.format(Locale.CHINA, QUERY_SECURITY, sessionKey.get());
        return Uris.httpAPIUri(Uris.PATH_USER_PICTURE, pictureQuery);
    }

    /**
     * 发送消息
     */
    public static URI chatMsgSendForText() {
        // The text and attachment senders differ only in path; both go through the /rest prefix,
        // so this one becomes "/rest/message/chat/send/text".
        String pathForText = "/message/chat/send/text";
        return Uris.buildRestURLForNewAPI(pathForText, String.format(Locale.CHINA, QUERY_SECURITY, Uris.getSessionKey()));
    }

    /**
     * 发送消息(含附件)
     */
    public static URI chatMsgSendForAttach() {
        String pathForAttach = "/message/chat/send/attach/v63";
        return Uris.buildRestURLForNewAPI(pathForAttach, String.format(Locale.CHINA, QUERY_SECURITY, Uris.getSessionKey()));
    }

    public static URI postChatMsgRecoke(long msgId) {
        // The message id is appended as a path segment; for id 42 the path is
        // "/rest/message/chat/revoke/42" once the prefix is added.
        String path = "/message/chat/revoke/" + msgId;
        String query = String.format(Locale.CHINA, QUERY_SECURITY, sessionKey.get());
        return Uris.buildRestURLForNewAPI(path, query);
    }

    public static URI deleteChatMsg(long msgId) {
        String path = "/message/chat/delete/" + msgId;
        String query = String.format(Locale.CHINA, QUERY_SECURITY, sessionKey.get());
        return Uris.buildRestURLForNewAPI(path, query);
    }

    public static URI getChatMsgFetch(long id) {
        // The sync position is the last path segment, and the path is built under /rest like the
        // chat calls above.
        String pathForChatMsgFetch = "/message/menu/sync/chatmsg/" + id;
        return Uris.buildRestURLForNewAPI(pathForChatMsgFetch,
                String.format(Locale.CHINA, QUERY_SECURITY, sessionKey.get()));
    }

    public static URI getUserMsgFetch(long id) {
        String pathForUserMsgFetch = "/message/menu/sync/usermsg/" + id;
        return Uris.buildRestURLForNewAPI(pathForUserMsgFetch,
                String.format(Locale.CHINA, QUERY_SECURITY, sessionKey.get()));
    }

    /** A school's description pages. */
    public static URI getSchoolDetail(long schoolId) {
        // The school id fills the %d, so 7 gives "/api/rest/v2/school/7/detail", sent through
        // httpAPIUri with the session key query.
        return Uris.httpAPIUri(String.format(Locale.CHINA, Uris.REST_API_PREFIX2 + "school/%d/detail", schoolId), getSessionKeyQuery());
    }

    /** The profile of a class's school. */
    public static URI getClassSchool(long classId) {
        return Uris.httpAPIUri(String.format(Locale.CHINA, Uris.REST_API_PREFIX2 + "class/%d/school", classId), getSessionKeyQuery());
    }

    public static URI getSchoolClassList(long schoolId) {
        String requestPath = String.format(Locale.CHINA, Uris.PATH_SCHOOL_CLASS_LIST, schoolId);

        String query = String.format(Locale.CHINA, QUERY_SECURITY, Uris.getSessionKey());

        return Uris.httpAPIUri(requestPath, query);
    }

    public static URI getJoinSchoolClass(long ownerId, long classId) {
        String path = String.format(Locale.CHINA, Uris.PATH_JOIN_SCHOOL_CLASS, ownerId, classId);
        // Same path as approve and quit, with only the action differing. Owner 5, class 9 and key
        // K give "/api/rest/v2/class/join/5/9?action=apply&sessionKey=K".
        String query = String.format(Locale.CHINA, QUERY_AUDIT_JOIN_CLASS, "apply", Uris.getSessionKey());

        return Uris.httpAPIUri(path, query);
    }

    public static URI getApproveJoinClass(long ownerId, long classId) {
        String path = String.format(Locale.CHINA, Uris.PATH_JOIN_SCHOOL_CLASS, ownerId, classId);
        String query = String.format(Locale.CHINA, QUERY_AUDIT_JOIN_CLASS, "approve", Uris.getSessionKey());

        return Uris.httpAPIUri(path, query);
    }

    public static URI getQuitFromClass(long ownerId, long classId, String action) {
        String path = String.format(Locale.CHINA, Uris.PATH_JOIN_SCHOOL_CLASS, ownerId, classId);
        // The caller's action text goes into the query exactly as given.
        String query = String.format(Locale.CHINA, QUERY_AUDIT_JOIN_CLASS, action, Uris.getSessionKey());

        return Uris.httpAPIUri(path, query);
    }

    public static URI getShareRecord(long userId, int shareType) {
        // Both ids go into the v1 baby_show path, user id first, then share type.
        String path = String.format(Locale.CHINA, Uris.PATH_SHARE_BABY_SHOW, userId, shareType);
        String queryString = String.format(Locale.CHINA, QUERY_SECURITY, sessionKey.get());
        return Uris.httpAPIUri(path, queryString);
    }

    public static URI getShareClassCourse(long action) {
        // The full path is written out instead of being built from REST_API_PREFIX1, which gives
        // the same /api/rest/v1/ start. The four share builders here differ only in the segment
        // after share/.
        String path = "/api/rest/v1/share/class_course/%d";
        path = String.format(Locale.CHINA, path, action);
        String queryString = String.format(Locale.CHINA, QUERY_SECURITY, sessionKey.get());
        return Uris.httpAPIUri(path, queryString);
    }

    public static URI getSharePictureBook(long action) {
        String path = "/api/rest/v1/share/book/%d";
        path = String.format(Locale.CHINA, path, action);
        String queryString = String.format(Locale.CHINA, QUERY_SECURITY, sessionKey.get());
        return Uris.httpAPIUri(path, queryString);
    }

    public static URI getShareChildTeacherNews(long action) {
        String path = "/api/rest/v1/share/news/%d";
        path = String.format(Locale.CHINA, path, action);
        String queryString = String.format(Locale.CHINA, QUERY_SECURITY, sessionKey.get());
        return Uris.httpAPIUri(path, queryString);
    }

    public static URI getShareChildTeacherTrains(long action) {
        String path = "/api/rest/v1/share/train/%d";
        path = String.format(Locale.CHINA, path, action);
        String queryString = String.format(Locale.CHINA, QUERY_SECURITY, sessionKey.get());
        return Uris.httpAPIUri(path, queryString);
    }

    public static URI getShareplayUrl(String publicKey) {
        // The public key is the only query value; this page needs no session key.
        String queryString = String.format(Locale.CHINA, QUERY_SHARE_PLAY, publicKey);
        // A share host stored in the local information table takes precedence over the configured
        // server address. When CheckUtil.isEmpty accepts the stored value, the address from
        // UrisServerDefine.getServerIPAddr() is used instead.
        String hostName = InformationDAO.getSqlManager().getValue(InfoType.SHARE_HOST);
        if (CheckUtil.isEmpty(hostName)) {
            hostName = UrisServerDefine.getServerIPAddr();
        }

        try {
            // Built on the web server port, not the API port, with the shared page path.
            return URIUtils.createURI("http", hostName, UrisServerDefine.HTTP_PORT, Uris.PATH_SHARE_PLAY, queryString, null);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    public static URI getAppConfigProfile(String config, long permissionTime) {
        String path = Uris.PATH_APP_CONFIG;

        // config is sent as the action value and permissionTime as a number, so permissionTime 0
        // with config "x" gives "permissionTime=0&action=x&sessionKey=K".
        String qeuryString = String.format(Locale.CHINA, "permissionTime=%d&action=%s&sessionKey=%s",
                permissionTime, config, Uris.sessionKey.get());

        return Uris.httpAPIUri(path, qeuryString);
    }

    public static URI getAttentionData(long attentionSynctime) {
        // The sync time is turned into text first, which writes the same digits %d would.
        String qeuryString = String.format(Locale.CHINA, "attentionSyncTime=%s&sessionKey=%s", String.valueOf(attentionSynctime),
                Uris.sessionKey.get());
        return Uris.httpAPIUri(PATE_ATTENTION, qeuryString);
    }

    public static URI getUploadClassMomentPictureWithIndex(long momentId) {
        // The moment id fills the single %d of the create-picture path; the edit builder below
        // uses the edit path the same way.
        String path = Uris.UPLOAD_COURSE_IMAGE;

        path = String.format(Locale.CHINA, path, momentId);

        String qeuryString = String.format(Locale.CHINA, QUERY_SECURITY, Uris.sessionKey.get());

        return Uris.httpAPIUri(path, qeuryString);
    }

    public static URI getEditClassMomentPictureWithIndex(long momentId) {
        String path = Uris.EDIT_COURSE_IMAGE;

        path = String.format(Locale.CHINA, path, momentId);

        String qeuryString = String.format(Locale.CHINA, QUERY_SECURITY, Uris.sessionKey.get());

        return Uris.httpAPIUri(path, qeuryString);
    }

    public static URI getEditTopicPostPicture(long postId) {
        String path = Uris.POST_EDIT_TOPIC_PICTURE;

        path = String.format(Locale.CHINA, path, postId);

        String qeuryString = String.format(Locale.CHINA, QUERY_SECURITY, Uris.sessionKey.get());

        return Uris.httpAPIUri(path, qeuryString);
    }

    public static URI postClassMomentDataTransferCompleted(long momentId) {
        String pathPattern = Uris.DATA_TRANSFER_COMPLETED;

        // The moment id ends the v3 path, so 12 gives ".../notify_transfer_completed/12".
        String path = String.format(Locale.CHINA, pathPattern, momentId);

        String qeuryString = String.format(Locale.CHINA, QUERY_SECURITY, Uris.sessionKey.get());

        return Uris.httpAPIUri(path, qeuryString);
    }

    public static URI getUploadLog() {
        String path = Uris.PATH_UPLOAD_LOG;

        String qeuryString = String.format(Locale.CHINA, QUERY_SECURITY, Uris.sessionKey.get());

        return Uris.httpAPIUri(path, qeuryString);
    }

    public static URI putClassAttendance(long attendanceId) {
        // This put builder uses the create path, and the post builder below uses the edit path;
        // both take the attendance id as the last segment.
        String path = Uris.PUT_CLASS_ATTENDANCE;

        path = String.format(Locale.CHINA, path, attendanceId);

        String qeuryString = String.format(Locale.CHINA, QUERY_SECURITY, Uris.sessionKey.get());

        return Uris.httpAPIUri(path, qeuryString);
    }

    public static URI postClassAttendance(long attendanceId) {
        String path = Uris.POST_CLASS_ATTENDANCE;

        path = String.format(Locale.CHINA, path, attendanceId);

        String qeuryString = String.format(Locale.CHINA, QUERY_SECURITY, Uris.sessionKey.get());

        return Uris.httpAPIUri(path, qeuryString);
    }

    public static URI getUserExpUrl() {
        final String path = "/app/home/experience.shtml";
        // type is the current version's toString(). The page comes from the web server host and
        // HTTP_PORT through httpUri, not from the API host.
        final String query = String.format(Locale.CHINA
                , "type=%s&sessionKey=%s", VersionDefine.getCurrentVersion().toString(), Uris.getSessionKey());
        return Uris.httpUri(path, query);
    }

    public static URI getHelpUrl() {
        final String url = "/app/help/index.shtml";
        final String query = String.format(Locale.CHINA
                , "type=%s&sessionKey=%s", VersionDefine.getCurrentVersion().toString(), Uris.getSessionKey());
        return Uris.httpUri(url, query);
    }

    public static URI putTopicPostReply(long postId) {
        String query = String.format(Locale.CHINA, QUERY_SECURITY, Uris.sessionKey.get());

        String path_pattern = Uris.REST_API_PREFIX3 + "topic/post/reply/create/";
        // The post id is appended directly, because the pattern already ends with a slash.
        String path = path_pattern + postId;

        return Uris.httpAPIUri(path, query);
    }

    public static URI putUserFeedback() {
        String query = String.format(Locale.CHINA, QUERY_SECURITY, Uris.sessionKey.get());
        String path = Uris.REST_API_PREFIX4 + "user/feedback/send";
        return Uris.httpAPIUri(path, query);
    }

    public static URI putShareTopicPost(long postId) {
        String query = String.format(Locale.CHINA, QUERY_SECURITY, Uris.sessionKey.get());

        String path_pattern = Uris.REST_API_PREFIX1 + "share/topic_post/";
        String path = path_pattern + postId;

        return Uris.httpAPIUri(path, query);
    }

    public static URI putShareClassMoment(long momentId) {
        String query = String.format(Locale.CHINA, QUERY_SECURITY, Uris.sessionKey.get());

        String path_pattern = Uris.REST_API_PREFIX1 + "share/class_moment/";
        String path = path_pattern + momentId;

        return Uris.httpAPIUri(path, query);
    }

    public static URI putShareSchoolCard(long schoolId) {
        String query = String.format(Locale.CHINA, QUERY_SECURITY, Uris.sessionKey.get());
        String path_pattern = Uris.REST_API_PREFIX1 + "share/school_archived/";
        String path = path_pattern + schoolId;
        return Uris.httpAPIUri(path, query);
    }

    public static URI getGroupMasterUrl() {
        // A web page on the server host with only the session key query.
        final String url = "/app/group/index.shtml";
        String query = String.format(Locale.CHINA, QUERY_SECURITY, Uris.sessionKey.get());
        return Uris.httpUri(url, query);
    }

    public static URI delteUserMessage(long messageId) {
        String query = String.format(Locale.CHINA, QUERY_SECURITY, Uris.sessionKey.get());
        String path_pattern = Uris.REST_API_PREFIX4 + "user/message/delete/";
        String path = path_pattern + messageId;
        return Uris.httpAPIUri(path, query);
    }


    public static URI transferChildToClass(long schoolId, long childId, long targetClassId) {
        String query = String.format(Locale.CHINA, QUERY_SECURITY, Uris.sessionKey.get());
        String pathPattern = Uris.REST_API_PREFIX3 + "school/class/%d/change/%d/%d";
        // School, child and target class ids fill the three %d in that order, so 1, 2, 3 give
        // "/api/rest/v3/school/class/1/change/2/3".
        String path = String.format(Locale.CHINA, pathPattern, schoolId, childId, targetClassId);
        return Uris.httpAPIUri(path, query);
    }

    public static URI teacherInviteParent(long classId, long parentId, String action) {
        String query = String.format(Locale.CHINA, QUERY_SECURITY, Uris.sessionKey.get());
        String path = Uris.TEACHER_INVATE_PARENT;
        path = String.format(Locale.CHINA, path, classId, parentId, action);
        return Uris.httpAPIUri(path, query);
    }

    public static URI getClassMomentMenu(long classId, long childId, long lastSync, long lastUpdate) {
        String pathPattern = Uris.REST_API_PREFIX1 + "classgroup/menu/%d/%d/profile";
        // The class id and then the child id fill the two %d of the profile path.
        String path = String.format(Locale.CHINA, pathPattern, classId, childId);
        String query = String.format(Locale.CHINA, QUERY_SYNC_AND_UPDATE_TIME, lastUpdate, lastSync, Uris.sessionKey.get());
        return Uris.httpAPIUri(path, query);
    }

    public static URI editClassNoticeImageAndText(long classId) {
        String pathPattern = Uris.REST_API_PREFIX4 + "school/class/notice/edit/%d/picture";
        String path = String.format(Locale.CHINA, pathPattern, classId);
        String query = String.format(Locale.CHINA, QUERY_SECURITY, Uris.sessionKey.get());
        return Uris.httpAPIUri(path, query);
    }

    public static URI editClassWeekTask(long classId) {
        String pathPattern = Uris.REST_API_PREFIX3 + "school/class/moment/%d/weektask/edit";
        String path = String.format(Locale.CHINA, pathPattern, classId);
        String query = String.format(Locale.CHINA, QUERY_SECURITY, Uris.sessionKey.get());
        return Uris.httpAPIUri(path, query);
    }

    public static URI getDiscoverMenu(String cityCode, double lat, double lng) {
        String path = Uris.REST_API_PREFIX4 + "discover/city/index";
        // %f writes six decimals and Locale.CHINA uses a dot separator, so lat 31.2 becomes
        // "31.200000"; cityCode goes in as given.
        String query = String.format(Locale.CHINA, "sessionKey=%s&cityCode=%s&lat=%f&lng=%f", Uris.sessionKey.get(), cityCode, lat, lng);
        return Uris.httpAPIUri(path, query);
    }

    public static URI putUserReport(String type, long targetId) {
        String query = String.format(Locale.CHINA, QUERY_SECURITY, Uris.sessionKey.get());
        // type is joined into the path as given, between report/ and the target id.
        String path = Uris.REST_API_PREFIX4 + "report/" + type + "/" + targetId;
        return Uris.httpAPIUri(path, query);
    }

    public static URI buildChildTeacherInfoUrl(long infoId) {

        String query = String.format(Locale.CHINA, QUERY_SECURITY, Uris.sessionKey.get());
        // The detail page is named from the info id, so 8 gives "/app/teacher/news/detail_8.shtml"
        // on the web server.
        String path = "/app/teacher/news/detail_" + infoId + ".shtml";
        return Uris.httpUri(path, query);
    }

    /** Web page of one training course. */
    public static URI buildTrainUrl(long trainId) {
        String path = "/app/teacher/train/detail_" + trainId + ".shtml";
        return Uris.httpUri(path, getSessionKeyQuery());
    }

    /** Web page of a training company and its courses. */
    public static URI buildTraincourseInfoUrl(long companyId) {
        String path = "/app/teacher/train/company_" + companyId + ".shtml";
        return Uris.httpUri(path, getSessionKeyQuery());
    }

    public static URI putCreatePayOrder(long orderId) {
        // A v4 pay endpoint on the API host and API port, with the order id as the last segment.
        return Uris.httpAPIUri(Uris.REST_API_PREFIX4 + "train/order/pay/" + orderId, getSessionKeyQuery());
    }

    /** A child's week summary written by the teacher of the class. */
    public static URI submitHomeJournal(long classId, long childId) {
        String path = String.format(Locale.CHINA, Uris.REST_API_PREFIX2 + "class/weeksummary/%d/child/%d", classId, childId);
        return Uris.httpAPIUri(path, getSessionKeyQuery());
    }

    /** Topic posts a user sent, older than lastId (0: the newest). */
    public static URI getUserSendTopics(long userId, long lastId) {
        // lastId is sent as offset. These bysender lists go through buildRestURL, so the path
        // becomes "/api/rest/topic/v40/post/list/bysender" on HTTP_PORT.
        String query = String.format(Locale.CHINA, "senderId=%d&offset=%d&sessionKey=%s", userId, lastId, Uris.getSessionKey());
        return buildRestURL("/topic/v40/post/list/bysender", query);
    }

    public static URI deleteUserTopicPost(long postId) {
        return buildRestURL("/topic/v40/post/delete/" + postId, getSessionKeyQuery());
    }

    /** Topic replies a user sent, older than lastId (0: the newest). */
    public static URI getUserPostReplies(long userId, long lastId) {
        String query = String.format(Locale.CHINA, "senderId=%d&offset=%d&sessionKey=%s", userId, lastId, Uris.getSessionKey());
        return buildRestURL("/topic/v40/reply/list/bysender", query);
    }

    public static URI delteTopicPostReply(long replyId) {
        return buildRestURL("/topic/v40/reply/delete/" + replyId, getSessionKeyQuery());
    }

    /** A group's topic posts in the given order, older than lastId (0: the newest). */
    public static URI getTopicPostList(long groupId, long lastId, TopicPostOrder order) {
        // order is written with its toString(), and lastId again travels as offset.
        String query = String.format(Locale.CHINA, "groupId=%d&offset=%d&order=%s&sessionKey=%s", groupId, lastId, order, Uris.getSessionKey());
        return buildRestURL("/topic/v40/post/list", query);
    }

    public static URI getTopicGroup(long groupId, String order) {
        // order is joined as given before the session key, so "hot" yields
        // "order=hot&sessionKey=K".
        return buildRestURL("/topic/v40/group/" + groupId, "order=" + order + "&" + getSessionKeyQuery());
    }

    public static URI getTopicPost(long postId) {
        return buildRestURL("/topic/v40/post/" + postId, getSessionKeyQuery());
    }

    /** Replies of a post after preDataId (0: from the start), filtered and ordered as asked. */
    public static URI getTopicPostReplyList(long postId, long preDataId, boolean desc, boolean senderOnly, boolean imageOnly) {
        // %b writes true or false, so each of the three flags arrives as one of those words, for
        // example "desc=false".
        String query = String.format(Locale.CHINA, "postId=%d&offset=%d&desc=%b&senderOnly=%b&imageOnly=%b&sessionKey=%s",
                postId, preDataId, desc, senderOnly, imageOnly, Uris.getSessionKey());
        return buildRestURL("/topic/v40/reply/list", query);
    }

    public static URI putTopicPostLike(long postId) {
        // The like, visited, favourite, join and quit builders here each append one id to a fixed
        // v40 path and send only the session key query.
        return buildRestURL("/topic/v40/post/like/" + postId, getSessionKeyQuery());
    }

    public static URI putTopicPostMarkVisited(long postId) {
        return buildRestURL("/topic/v40/post/visited/" + postId, getSessionKeyQuery());
    }

    public static URI putTopicPostReplyLike(long replyId) {
        return buildRestURL("/topic/v40/reply/like/" + replyId, getSessionKeyQuery());
    }

    public static URI postFavouriteTopicPost(long postId) {
        return buildRestURL("/topic/v40/post/favourite/" + postId, getSessionKeyQuery());
    }

    public static URI postRemoveFavouriteTopicPost(long postId) {
        return buildRestURL("/topic/v40/post/favourite/remove/" + postId, getSessionKeyQuery());
    }

    public static URI editTitleAndContentToTopic40() {
        return buildRestURL("/topic/v40/post/update", getSessionKeyQuery());
    }

    public static URI postTopicPostDataTransferCompleted(long postId) {
        return buildRestURL("/topic/v40/post/completed/" + postId, getSessionKeyQuery());
    }

    public static URI postJoinTopicGroup(long groupId) {
        return buildRestURL("/topic/v40/group/join/" + groupId, getSessionKeyQuery());
    }

    public static URI postQuitTopicGroup(long groupId) {
        return buildRestURL("/topic/v40/group/quit/" + groupId, getSessionKeyQuery());
    }

    /** Record replies a user sent, older than lastId (0: the newest). */
    public static URI getUserRecordReplies(long userId, long lastId) {
        String query = String.format(Locale.CHINA, "senderId=%d&offset=%d&sessionKey=%s", userId, lastId, Uris.getSessionKey());
        // Same query shape as the topic bysender lists, but on the v41 show path.
        return buildRestURL("/wawa/show/v41/reply/list/bysender", query);
    }

    public static URI getDeleteBabyShowComments(long replyId) {
        return buildRestURL("/wawa/show/v41/reply/delete/" + replyId, getSessionKeyQuery());
    }

    public final static URI getUrlWithSessionKey(String path) {
        // The path goes to httpUri unchanged, so the caller supplies the whole path on the web
        // server host.
        return Uris.httpUri(path, String.format(Locale.CHINA, QUERY_SECURITY, Uris
                .getSessionKey()));
    }

    public final static URI getUrlWithSessionKeyForAPI(String path) {
        // Works like the one above, but through httpAPIUri, which uses the API host and API port.
        return Uris.httpAPIUri(path, String.format(Locale.CHINA, QUERY_SECURITY, Uris
                .getSessionKey()));
    }

    public final static URI getUrlWithSessionKey(String path, String extraQuery) {
        if (extraQuery == null) {
            return Uris.httpUri(path, String.format(Locale.CHINA, QUERY_SECURITY, Uris
                    .getSessionKey()));
        }
        // extraQuery is joined before the session key pattern, so "a=1" becomes
        // "a=1&sessionKey=K"; a null extraQuery sends only the session key.
        String _p = extraQuery + "&" + QUERY_SECURITY;
        return Uris.httpUri(path, String.format(Locale.CHINA, _p, Uris
                .getSessionKey()));
    }

    /**
     * Returns the address as text, or null when the URI cannot be built, where most other builders
     * throw.
     */
    public final static String genRootUrl(String path) {
        try {
            return URIUtils.createURI("http", UrisServerDefine.getServerIPAddr(),
                    UrisServerDefine.HTTP_PORT,
                    path, null, null).toString();
        } catch (URISyntaxException e) {
            return null;
        }
    }

    public static String getSessionKeyQuery() {
        return String.format(Locale.CHINA, QUERY_SECURITY, Uris.sessionKey.get());
    }

    /**
     * Uses the API host with HTTP_API_PORT and takes the full path; no prefix is added.
     */
    public static URI httpAPIUri(String requestPath, String query) {
        try {
            String strIpAddr = UrisServerDefine.getAPIServerIPAddr();
            return URIUtils.createURI("http", strIpAddr, UrisServerDefine.HTTP_API_PORT, requestPath, query,
                    null);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    /**
     * Uses the web server host with HTTP_PORT; the .shtml pages and shared paths in this class go
     * here.
     */
    public static URI httpUri(String requestPath, String query) {
        try {
            String strIpAddr = UrisServerDefine.getServerIPAddr();
            return URIUtils.createURI("http", strIpAddr, UrisServerDefine.HTTP_PORT, requestPath, query, null);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    /**
     * Same API host as httpAPIUri but on HTTP_PORT, with "/api/rest" put before the suffix, so
     * "/topic/v40/post/1" becomes "/api/rest/topic/v40/post/1".
     */
    public static URI buildRestURL(String suffixPath, String query) {
        try {
            String strIpAddr = UrisServerDefine.getAPIServerIPAddr();
            return URIUtils.createURI("http", strIpAddr, UrisServerDefine.HTTP_PORT, "/api/rest"
                    + suffixPath, query, null);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    /**
     * Like buildRestURL but with the shorter "/rest" prefix, so "/user/login/wechat" becomes
     * "/rest/user/login/wechat".
     */
    public static URI buildRestURLForNewAPI(String suffixPath, String query) {
        try {
            String strIpAddr = UrisServerDefine.getAPIServerIPAddr();
            return URIUtils.createURI("http", strIpAddr, UrisServerDefine.HTTP_PORT, "/rest"
                    + suffixPath, query, null);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    public static URI buildUpGradeURL(boolean manual) {
        // manual is written as "true" or "false", and user type and revision come from
        // VersionDefine and VersionUtil at call time.
        String queryString = String.format(Locale.CHINA, QUERY_VERSION, VersionDefine.getUserType(), VersionUtil.getRevision(), String.valueOf(manual));
        try {
            String strIpAddr = UrisServerDefine.getAPIServerIPAddr();
            // The version check goes to the API host on HTTP_API_PORT with PATH_VERSION and
            // carries no session key.
            URI uri = URIUtils.createURI("http", strIpAddr,
                    UrisServerDefine.HTTP_API_PORT, PATH_VERSION, queryString, null);
            return uri;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot create uri", e);
        }
    }

    public static String buildUpGradeDownLoadURL(String path) {
        String url = null;
        try {
            // Paths that ImageUtil already accepts as http URLs are returned as they are; other
            // paths are joined to the web server host and HTTP_PORT.
            if (!ImageUtil.isHttpUrl(path)) {
                String strIpAddr = UrisServerDefine.getServerIPAddr();
                URI uri = URIUtils.createURI("http", strIpAddr,
                        UrisServerDefine.HTTP_PORT, path, null, null);
                url = uri.toString();
            } else {
                url = path;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return url;
    }

    /** The show topic channels of the older baby show screens. */
    public static URI getChildShowTopic() {
        return buildRestURL("/wawa/show/v40/specialtopic", String.format(Locale.CHINA, QUERY_SECURITY, getSessionKey()));
    }

    /** A page, older than minId (0: newest), of a child's show likes (1), visitors (2) or comments (3), or of one show's. */
    public static URI getBabyShowRecentVisitors(long childId, long childRecordId, int dataType, long minId) {
        // childId goes in the path and the other three values go in the query. Child 3, record 0,
        // type 2 and minId 0 give
        // "/api/rest/wawa/show/v40/visitors/3?childRecordId=0&dataType=2&minId=0&sessionKey=K".
        return buildRestURL("/wawa/show/v40/visitors/" + childId, String.format(Locale.CHINA,
                "childRecordId=%d&dataType=%d&minId=%d&sessionKey=%s", childRecordId, dataType, minId, getSessionKey()));
    }

    /** Trainings whose name holds the keyword, a page from offset. */
    public static URI getTeacherTrainSearch(String keyword, int offset) {
        // The keyword is the only value in this class encoded before formatting, so "a b" arrives
        // as "a+b".
        return buildRestURL("/v1/teacher/search/train", String.format(Locale.CHINA, "keyword=%s&offset=%d&sessionKey=%s", encodeQueryValue(keyword), offset, getSessionKey()));
    }

    /**
     * Encodes in form-urlencoded style with UTF-8. Every Java platform must support UTF-8, so the
     * catch is not expected to run.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("cannot encode query value", e);
        }
    }
}
