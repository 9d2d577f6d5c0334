/*
 * Defines int message-type ids as public static final constants, split into nested holder classes
 * by feature area: upgrade, audio, network, push, business logic, web service, UI, a
 * class-management group and shopping cart. There are no methods or state. Senders and receivers
 * meet only by comparing these values, so the int itself is the contract. No two constants in the
 * class share a value, so a receiver that listens to several groups can switch on the raw int
 * without ambiguity, and a new id must keep that true.
 */
package torvafen.android.libary.types;

/**
 * Message type ids (int), grouped by component so that each Activity can
 * register the message types it handles.
 */
public final class Msg {

    /**
     * Upgrade
     */
    public static final class UPGRADE {
        /**
         * Upgrade ids occupy the contiguous band 5001 through 5007, which no other group touches;
         * the next upgrade id would be 5008.
         */
        public static final int UPGRADE_LAUNTCH = 5001;
        //更新可用提醒
        public static final int UPGRADE_AVAILABLE_TOAST = 5002;
        //更新提醒
        public static final int UPGRADE_LAUNTCH_3G = 5003;
        // 未检测版本更新
        public static final int UPGRADE_LAUNTCH_NO = 5004;
        // 检测版本更新
        public static final int UPGRADE_LAUNTCH_SET3G = 5005;
        // 检测版本更新
        public static final int UPGRADE_LAUNTCH_SET = 5006;
        //隐藏文件提示框
        public static final int UPGRADE_HIDE_PRODIALOG= 5007;
    }

    /**
     * Audio message
     */
    public static final class AUDIO {
        /**
         * Audio ids fill 9501 through 9511 without gaps, the highest band in the class, so the
         * next free audio id is 9512.
         */
        public static final int AUDIO_START = 9501;
        public static final int AUDIO_COMPLETE = 9502;
        public static final int AUDIO_PROGRESS = 9503;
        public static final int AUDIO_ERROR = 9504;
        public static final int AUDIO_PAUSE = 9505;
        public static final int AUDIO_CLOSE_TIMER_TICK = 9506;
        public static final int AUDIO_LOAD_PLAYINFO_ERROR = 9507;
        public static final int AUDIO_PICTUREBOOK_NOT_PAIED = 9508;
        public static final int AUDIO_CURRENT_CHANGED = 9509;
        public static final int AUDIO_BUFFER_UPDATE = 9510;
        public static final int AUDIO_SHOW_SHARE_UNLOCK = 9511;//音频分享
    }

    /**
     * Network
     *
     */
    public static final class NETWORK {
        /**
         * The only network id: 8002 sits alone in the 8000s, and no constant here uses 8001.
         */
        public static final int NW_CHANGED = 8002;
    }

    /**
     * Push ID
     *
     */
    public static final class PUSH {
        /**
         * Push ids run from 4000 to 4002, but the business-logic group also uses 4501 to 4507, so
         * the 4000s are shared by two groups and a new push id must avoid that upper range.
         */
        public static final int PUSH_START = 4000;
        public static final int PUSH_STOP = 4001;
        public static final int RELOAD_TAGS = 4002;
    }

    /**
     * BusinessLogic
     *
     */
    public static final class BL {
        /**
         * Business-logic ids are declared in feature order, not numeric order, so taking the next
         * value after a neighbouring line can produce a duplicate. For example, 3012 to 3014 sit
         * here while 3015 appears far below in the family section, so check the whole group before
         * picking a number.
         */
        public static final int BL_SEND_VEFY_CODE_RESPONSE = 3001;
        public static final int BL_CHANGE_PWD_RESPONSE = 3012;
        public static final int BL_CHANGE_NAME_RESPONSE = 3013;
        public static final int BL_UPLOAD_PROFILE_PICTURE_RESPONSE = 3014;
        public static final int BL_FORGET_PWD_SUCCESS = 3021;

        /**
         * Login and logout results use 3010, 3011, 3016 and 3017, interleaved with the
         * account-response ids above rather than forming a band of their own.
         */
        public static final int BL_LOGIN_RESULT = 3010;
        public static final int BL_LOGIN_RESULT_USER_INVITE = 3016;
        public static final int BL_LOGIN_RESULT_TEACHER_INVITE = 3017;
        public static final int BL_LOGOUT_RESULT = 3011;

        /**
         * These family and child ids are 3019, 3020, 3025 through 3028, and 3046; 3046 lies
         * outside the 3025-3028 run even though it is declared beside it.
         */
        public static final int BL_FAMILY_MERGE_RESULT = 3019;
        public static final int BL_PARENT_REGISTER_AND_LOGIN_SUCCESS = 3020;
        public static final int BL_CHILD_PROFILE_UPDATE = 3025;
        public static final int BL_CHILD_DELETE_SUCCESS = 3026;
        public static final int BL_ACTIVE_CHILD_CHANGED = 3027;
        public static final int BL_SWITCH_CHILD_AFTER_SYNC_DATA = 3028;
        public static final int BL_ACTIVE_CLASS_CHANGED = 3046;
        //老师
        public static final int BL_TEACHER_LIVE_CANCEL = 3055;
        //同步老师录音总数
        public static final int BL_SYNC_TEACHER_RECORD_SUM = 3031;

        //友盟微信登陆
        public static final int BL_WEICHAT_LOGIN_SUCCESS = 3022;
        //友盟微信登陆数据
        public static final int BL_WEICHAT_LOGIN_DATA = 3023;
        //友盟微信注册
        public static final int BL_WEICHAT_REGISTER_SUCCESS = 3024;
        //友盟分享微信
        public static final int BL_WEICHAT_INVITED_PARENT_DATA = 3033;

        //邀请老师加入家庭
        public static final int BL_WEICHAT_INVITED_TEACHER_SUCCESS = 3034;

        //微信绑定成功
        public static final int BL_WEICHAT_BIND_SUCCESS = 3035;
        //微信取消绑定
        public static final int BL_WEICHAT_CANCLE_BIND = 3036;
        //发送录音修改为语音通话
        public static final int BL_MODIFY_VOICE_CALL = 3032;
        //教师加入班级返回通知
        public static final int BL_JOIN_SCHOOL_CLASS_RESP = 3053;
        /**
         * 3054 and 3056 to 3059 continue the run begun with 3053, while 3055 is declared earlier
         * under the teacher heading; together they leave every value from 3053 to 3059 taken.
         */
        public static final int BL_CLASS_LIVE_ITEM = 3054;
//        直播群发消息服务返回数据
        public static final int BL_LIVE_GET_NEWMSG = 3056;
        public static final int BL_LIVE_PAYFOR_SUCCESS = 3057;
        public static final int BL_GROUP_MENU_SYNCED = 3058;
        public static final int BL_SCHOOL_MESSAGE = 3059;

        ///////////////Noti////////////////////////
        public static final int BL_MAIN_TAB_TIP = 3042;
        /**
         * This block takes 3043 to 3047 plus 3048 and continues below with 3049 to 3052, so every
         * value from 3040 to 3059 is now assigned somewhere in this class.
         */
        public static final int BL_UPGRADECLASS_NITIFY = 3043;
        public static final int BL_MSG_REVOKED = 3044;
        public static final int BL_GROUP_MENU_UPDATE = 3045;
        public static final int BL_UPGRADECLASS_CHANGED = 3047;
        //        老师班级切换或收到老师班级设置广播
        public static final int SYNC_DATA_RESULT = 3048;
        /////Live//////
//        收到接收到老师队列开启的广播
        public static final int JOIN_CIRCLE = 4506;
        //关于文件相关的广播
        public static final int BL_MSG_SENDING = 3049;
        public static final int BL_MSG_CLEARED = 3050;
        public static final int BL_CHAT_MENU_UPDATE = 3051;
//        消息删除
        public static final int BL_MSG_DELETED = 3052;

        public static final int BL_MSG_UPDATE = 3040;
        public static final int BL_SEND_MSG_RESULT = 3041;
        /**
         * Parent accept, sync, reject and trial-class results use 4501 to 4505. With JOIN_CIRCLE
         * at 4506 and BL_REFRESH_PLAN_HOME at 4507, they form a second business-logic band in the
         * 4500s, separate from the 3000s.
         */
        public static final int BL_PARENT_SYNCDATA_SUCCESS = 4502;
        public static final int BL_PARENT_ACCEPT_SUCCESS = 4501;
        public static final int BL_PARENT_REJECT_SUCCESS = 4503;
        public static final int BL_PARENT_REJECT_FAILURE = 4504;
        public static final int BL_PARENT_JOINED_TRAIL_CLASS = 4505;

        // //////////////Family////////////////////////

        // 用户相关
        public static final int BL_USER_PROFILE_UPDATE = 3015;

        // Entity--小暖铺
        public static final int BL_BABYSHOW_COUNT_UPDATE = 3141;
        /**
         * Entity content ids follow 3141 consecutively through 3146, so a further entity id would
         * take 3147.
         */
        public static final int BL_BABYSHOW_CONTENT_UPDATE = 3142;
        public static final int BL_BABYSHOW_DELETE_CONTENT = 3143;
        public static final int BL_BABYSHOW_PUBLIC_CONTENT = 3144;
        public static final int BL_BABYSHOW_HIDE_CONTENT = 3145;
        public static final int BL_BABYSHOW_POS = 3146;

        // ClassAlbum--班级相册
        public static final int BL_RELOAD_CLASS_ALBUM = 3151;

        public static final int BL_TEACHER_ATTENDANCE_SETTING = 3501;

        // PublicAccount--公众号--- 3190-3200
        public static final int BL_USER_MESSAGE_UPDATE = 3191;
        /**
         * 3191 through 3193 lie inside the 3190-3200 band declared for public accounts, while the
         * attention id at 3202 falls just outside it.
         */
        public static final int BL_CHAT_CLEAR = 3192;
        public static final int BL_MENU_NOTIF_ENABLE_CHANGED = 3193;

        // user attention 关注状态更新
        public static final int BL_USER_ATTENTION_UPDATE = 3202;

        // Topic--话题 3180-3189(自主提供)
        public static final int BL_TOPIC_POST_UPDATE = 3181;
        /**
         * Topic ids stay within the 3180-3189 band named above, leaving 3183 onward free.
         */
        public static final int BL_TOPIC_GROUP_JOIN_STATE_UPDATE = 3182;

        /********学校信息更新**********/
        public static final int BL_SCHOOL_INFO_UPDATE = 3211;
        /********学校绘本更新**********/
        public static final int BL_SCHOOL_PICTURE_BOOK = 3212;
        // 学校购买绘本成功
        public static final int BL_SCHOOL_READ_PAY_SUCCESS = 3213;

        /********绘本数据更新**********/
        // 重新同步首页数据
        public static final int BL_RELOAD_DATA = 3301;
        // 重新同步阅读页面的数据
        public static final int BL_RELOAD_READ_DATA = 3302;

        // 同步用户相关数据
        public static final int USER_PROFILE_UPDATE = 3305;

        /******权益部分********/
        // 更新用户的身份
        public static final int BL_PERMISSION_VIP_UPDATE = 3161;
        //用户等级和经验值更新
        public static final int USER_CURRENCY_UPDATE = 3162;

        /********意见反馈**********/
        public static final int BL_SYNC_NEW_FEEDBACK = 3401;

        /**
         * 学习计划- 家长首页刷新
         */
        public static final int BL_REFRESH_PLAN_HOME = 4507;
    }

    /**
     * WebService
     *
     */
    public static final class WS {
        /**
         * The single web-service id; 2008 is the only value in the 2000s.
         */
        public static final int WS_KICKED_OUT = 2008;
    }

    /**
     * Normal UI type define
     *
     */
    public static final class UI {
        /**
         * UI ids live in the 1000s: 1001 to 1008, then 1010 to 1015 declared out of numeric order,
         * with 1009 not assigned to any constant.
         */
        public static final int UI_MESSENGERS_INIT = 1001;
        public static final int CHECK_UI_MESSENGERS_INIT = 1002;
        /** 更新菜单栏的热门提问数量 */
        public static final int QUESTION_UPDATE_MENU_HOT = 1003;
        public static final int QUESTION_NO_ANSWER_COUNT = 1004;
        public static final int QUESTION_STATE_CHANGE = 1005;
        public static final int TOPIC_EDIT_SUCCESS = 1006;
        public static final int SCHOOLFOOD_EDIT_SUCCESS = 1007;
        public static final int HTTP_FALSE_ERROR_NOTICE = 1008;
        public static final int EXPERIENCE_LEVEL = 1010;
        public static final int FAMILY_USER_LIST = 1012;

        // 圈子
        public static final int SIGNED_CIRCLE = 1011;

        // 月龄
        public static final int USER_CARD_INFO_UPDATE = 1013;
        // 黑名单更新
        public static final int USER_CARD_BLACK_UPDATE = 1014;
        // 同步班级周报数据
        public static final int CLASS_WEEK_SUMMARY_SYSN = 1015;
    }

    /**
     * Holds five ids, 7001 to 7005, for teacher and class-info changes; no other group uses the
     * 7000s.
     */
    public static final class SM {
        public static final int ADDTEACHER_SUCCESS = 7001;
        public static final int CLASS_INFO_UPDATE = 7002;
        public static final int CLASS_INFO_DELETE = 7003;
        public static final int CLASS_INFO_ADD = 7004;
        //编辑班主任成功！
        public static final int EDIT_TEACHER_MASTER_SUCCESS = 7005;
    }

    /**
     * Shopping Cart
     */
    public static final class SHOPPING {
        /**
         * The lone shopping-cart id; 6001 is the only value in the 6000s.
         */
        public static final int CART_UPDATED = 6001;
    }
}
