package torvafen.android.libary.utils.enums;

/**
 * Constants carry no fields, so only name and ordinal tell them apart; reordering changes
 * ordinal() values.
 */
public enum ChargeEnums {
    /**
     * 教学记录
     */
    TEACHER_RECORD,
    /**
     * 班级通知
     */
    CLASS_NOTICE,
    /**
     * 班级群聊
     */
    CLASS_GROUP,
    /**
     * 一周总结
     */
    WEEK_SUMMARY,
    /**
     * 聊一聊
     */
    PEER_CHAT,
    /**
     * 班级课表
     */
    CLASS_COURSE,
    /**
     * 暖心厨房
     */
    SCHOOL_FOOD,
    /**
     * 暖心卡
     */
    SCHOOL_CARD,
    /**
     * 班级成员
     */
    CLASS_MEMBER,
    /**
     * 班级相册
     */
    CLASS_ALBUM,
    /**
     * 老师群聊
     */
    TEACHER_GROUP,
    /**
     * 考勤
     */
    ATTENDANCE
}
