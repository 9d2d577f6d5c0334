/*
 * Holds the numeric and string codes that ad requests and stored keys use: the platform code in
 * OsType, the ad position id and key in AdType, and a numbered label in VcrType. The constants
 * carry their values in public mutable fields, and nothing here maps a code back to a constant.
 */
package torvafen.android.util.ad;

@SuppressWarnings("SpellCheckingInspection")
public class AdActionType {
    /**
     * 系统平台
     */
    public enum OsType {
        /**
         * 安卓
         */
        ANDROID(1),
        /**
         * ios
         */
        IOS(2);

        /**
         * Sent as the OS argument of ad requests; ANDROID gives 1.
         */
        public int c;

        OsType(int c) {
            this.c = c;
        }
    }

    public enum AdType {

        /**
         * 所有位置
         */
        ALL(100, null),
        LAUNCHER(1, "AD_LAUNCHER"),

        /**
         * 同班同学页面
         */
        CLASS_GROUP(2, "AD_CLASS_GROUP"),

        /**
         * 老师首页
         */
        TEACHER_INDEX(3, "AD_TEACHER_INDEX"),

        /**
         * 专家首页
         */
        MASTER_INDEX(4, "AD_MASTER_INDEX"),

        /**
         * 广场
         */
        TOPIC_GROUP(5, "AD_TOPIC_GROUP"),

        /**
         * 娃娃秀
         */
        WAWA_SHOW(6, "AD_WAWA_SHOW"),

        /**
         * 悦读
         */
        READING(7, "AD_READING"),

        /**
         * 我
         */
        MY_PAGE(8, "AD_MY_PAGE"),

        /**
         * 问答
         */
        QUESTION(9, "AD_QUESTION"),

        /**
         * 弹出
         */
        POP_UP(10, "AD_POP_UP"),

        /**
         * 流
         */
        STREAM(11, "AD_STREAM"),

        /**
         * 推荐给我
         */
        RECOMMEND(12, "AD_RECOMMEND"),

        /**
         * 老师内容
         */
        TEACHER_CONTENT(13, "TEACHER_CONTENT"),

        /**
         * 问答背景
         */
        QUESTION_BACKGROUND(91, "AD_QUESTION_BACKGROUND"),

        /**
         * 问答Logo
         */
        QUESTION_LOGO(92, "AD_QUESTION_LOGO"),

        /**
         * 儿童书库
         */
        CHILD_BOOK_VIP(71, "AD_CHILD_BOOK_VIP"),

        /**
         * 社区详情
         */
        COMMUNITY_DETAIL_PAGE(20, "AD_COMMUNITY_DETAIL"),

        /**
         * 阅读入口
         */
        READ_PORTAL(21, "AD_READING"),

        /**
         * SDK横幅
         */
        SDK_BANNER(44, "SDK_BANNER"),

        /**
         * VIP频道
         */
        VIP(72, "AD_E_BOOK_VIP"),

        /**
         * 用户关注
         */
        USER_ATTENTION_AD(22, "AD_USE_RATTENTION"),

        /**
         * 社区分区
         */
        COMMUNITYLABLE_AD(23, "AD_COMMUNITYLABLE");

        /**
         * x is the position id sent in requests and used in stored keys, e.g. LAUNCHER gives 1;
         * ids do not follow declaration order, as 91 and 92 come before 71.
         */
        public int x;
        /**
         * y is a string key; ALL has null, and READING and READ_PORTAL share "AD_READING" despite
         * ids 7 and 21, so y alone does not pick out one position.
         */
        public String y;

        AdType(int x, String y) {
            this.x = x;
            this.y = y;
        }
    }

    public enum VcrType {
        WWSHOW(1, "娃娃秀"),
        ALBUM(2, "相册"),
        CHAT(3, "聊天");
        /**
         * d is the number and e the display label of each VcrType.
         */
        public int d;
        public String e;

        VcrType(int d, String e) {
            this.d = d;
            this.e = e;
        }
    }
}
