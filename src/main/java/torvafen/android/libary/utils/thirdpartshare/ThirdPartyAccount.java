/*
 * Holds the app keys and IDs used by the third-party share code as public static strings. Each one
 * is chosen once, when the class loads, by whether VersionDefine reports the parent version. The
 * WeChat ID also depends on whether VersionUtil reports a test environment.
 */
package torvafen.android.libary.utils.thirdpartshare;

import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.upgrade.VersionUtil;


public class ThirdPartyAccount {
    private static String nonParentAppKey = "YOUR_APP_KEY";
    private static String parentAppKey = "YOUR_PARENT_APP_KEY";

    /**
     * Set only at class load, so a later change in isParentVersion does not reach these fields;
     * being public and non-final, any code can still reassign them.
     */
    public static String appKey = VersionDefine.isParentVersion() ? parentAppKey : nonParentAppKey;

    /**
     * Two checks give four possible values: parent with test, parent, non-parent with test, and
     * non-parent.
     */
    public static String wechatAppId = VersionDefine.isParentVersion() ? (VersionUtil.isTestEnv() ? "YOUR_PARENT_WECHAT_APP_ID_TEST" : "YOUR_PARENT_WECHAT_APP_ID") : (VersionUtil.isTestEnv() ? "YOUR_WECHAT_APP_ID_TEST" : "YOUR_WECHAT_APP_ID");

    private static String nonParentQqAppId = "YOUR_QQ_APP_ID";
    private static String parentQqAppId = "YOUR_PARENT_QQ_APP_ID";
    public static String qqAppId = VersionDefine.isParentVersion() ? parentQqAppId : nonParentQqAppId;

    public static String qqAppIdAlt = VersionDefine.isParentVersion() ? "YOUR_PARENT_QQ_APP_ID" : "YOUR_QQ_APP_ID";

    public static String secondaryAppId = VersionDefine.isParentVersion() ? "YOUR_PARENT_SECONDARY_APP_ID" : "YOUR_SECONDARY_APP_ID";

    /**
     * The only ID here that does not depend on the version flag.
     */
    public static String constantAppId = "YOUR_CONSTANT_APP_ID";

    public static String thirdAppId = VersionDefine.isParentVersion() ? "YOUR_PARENT_THIRD_APP_ID": "YOUR_THIRD_APP_ID";
}
