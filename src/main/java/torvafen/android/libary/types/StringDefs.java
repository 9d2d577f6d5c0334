/*
 * Collects string key constants, a success marker for response status strings, and two static
 * helpers. One helper tests a status string against that marker; the other builds a role-specific
 * upgrade file name from a version code. Everything is static and the class cannot be
 * instantiated. One field, playPosition, is mutable static state shared by every caller in the
 * process.
 */
package torvafen.android.libary.types;

public final class StringDefs {
    /**
     * Private so the class is never instantiated; every member is static and reached through the
     * class name.
     */
    private StringDefs() {
    }
    /**保存实名认证银行卡编号*/
    public static final String BINDSTATUS = "mBindStatus";

    /**
     * isHttpSucceed compares against this by exact, case-sensitive equality, so a status of "OK"
     * or " ok" does not count as success.
     */
    public static final String OK = "ok";
    /**
     * General definition
     *
     * @param es
     *            String to be checked.
     * @return If the string is same as OK, return true, otherwise, return
     *         false.
     */
    public static boolean isHttpSucceed(final String es) {
        // Calling equals on the constant rather than on the argument makes a null status return
        // false instead of throwing.
        return (OK.equals(es));
    }

    /**
     * 根据不同的角色获取升级文件的名称。 格式： projectName + roleName + action + versionCode
     *
     * @param appVersionCode
     * @return the file name, or an empty string for any other role
     */
    public static String getVersionFileName(int appVersionCode) {
        // Starts empty, so when neither role check passes the caller gets an empty name rather
        // than null.
        String name = "";
        // The parent check runs first, so it wins if both checks would pass. With version code
        // 120, a parent build yields the parent prefix followed by 120, and a teacher build yields
        // the teacher prefix followed by 120.
        if (VersionDefine.isParentVersion()) {
            name = "WawaParent_upgradeApk" + appVersionCode;
        } else if (VersionDefine.isTeacherVersion()) {
            name = "WawaTeacher_upgradeApk" + appVersionCode;
        }
        return name;
    }


    /**
     * Every key value in this class is a distinct string, so two different entries never collide
     * when stored under these names in one key-value container.
     */
    public static final String WEEKTIME = "mWeekTime";
    public static final String SCHOOL_MASTER = "mSchoolMaster";
    public static final String EXTRA_SCHOOL_ID = "mSchoolId";
    public static final String READPLAN_PUBLISH_PICTURE = "read_plan_publish_picture";
    public static final String EXTRA_TITLE_NAME = "mTitleName";
    public static final String NOTIFICATION_TYPE = "notification_type";
    public static final String NOTIFICATION_DATA = "notification_data";
    public static final String NOTIFICATION_DATAID = "notification_dataId";
    public static final String NOTIFICATION_DATATYPE = "notification_dataType";
    public static final String NOTIFICATION_CONTENT = "notification_content";
    public static final String SPEC_EXTRA = "activity.flat.special_extra";
    /**
     * The chat keys carry a ChatActivity. prefix, which keeps them apart from the short unprefixed
     * keys elsewhere in this class.
     */
    public static final String KEY_PEER_ID = "ChatActivity.KEY_PEER_ID";
    public static final String CHAT_HEAD_IMG = "ChatActivity.CHAT_HEAD_IMG";
    public static final String KEY_PEER_DISPLAY_NAME = "ChatActivity.KEY_PEER_DISPLAY_NAME";
    public static final String KEY_RECV_TYPE = "ChatActivity.KEY_RECV_TYPE";
    public static final String DATA_SYNC_EVENT = "data_sync_event";
    public static final String EXTRA_DATA = "mData";
    public static final String UNIQUE_KEY = "common.def.unique.key";
    public static final String EXTRA_TRAIN_ID = "mTrainId";
    public static final String EXTEA_MESSAGE = "message";
    public static final String EXTRA_USER_ID = "extra_user_id";
    public static final String EXTRA_USER_NAME = "extra_user_name";
    public static final String EXTRA_CHILD_RELATION = "child_relation";
    public static final String EXTRA_MAIN_SPECIAL_TAB = "extra_main_special_tab";
    /**
     * Each of the six POSITION_ keys uses its own constant name as its value, so the stored string
     * reads the same as the identifier.
     */
    public static final String POSITION_MESSAGE = "POSITION_MESSAGE";
    public static final String POSITION_FAMILY_GROUP = "POSITION_FAMILY_GROUP";
    public static final String POSITION_CLASS_GROUP = "POSITION_CLASS_GROUP";
    public static final String POSITION_PICTURE = "POSITION_PICTURE";
    public static final String POSITION_DISCOVER = "POSITION_DISCOVER";
    public static final String POSITION_ME = "POSITION_ME";
    public static final String EXTRA_FAMILY_SQUARE = "extra_family_square";
    public static final String HANDLE_MERGE = "handle_merge";//合并教师后的处理，值：老师ID
    public static final String HANDLE_MERGE_DATA_ID = "handle_merge_data_id";//合并教师后的处理，值：老师ID
    public static final String MCLASSID = "mClassId";
    public static final String WWXIU_URL="wwxiu_url";
    public static final String EXTRA_START_TYPE = "startType";
    public static final String EXTRA_SCHOOL_PROFILE = "schoolProfile";
    public static final String INCOME = "WalletIncome";
    public static final String EXTRA_HISTORY = "history";
    public static final String EXTRA_HISTORY_ID = "historyId";
    public static final String EXTRA_CHILDID = "childId";
    public static final String DTO_TYPE = "dto_type";
    public static final String EXTRA_KEY_URL = "EXTRA_KEY_URL";
    public static final String EXTRA_KEY_TITLE = "EXTRA_KEY_TITLE";
    public static final String EXTRA_DATA_ID = "mDataId";
    /**
     * The only non-final field: a static int that any class can read and overwrite. It starts at
     * -1 until some code assigns it, and a value written by one caller is what every later reader
     * sees.
     */
    public static int playPosition = -1;

}
