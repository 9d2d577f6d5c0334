package torvafen.android.model;

public enum ShareDataType {
    CHILD_RECORD,           //宝宝档案分享
    TOPIC_POST,             //帖子内容分享
    CLASS_MOMENT,           //班级圈分享
    SCHOOL_CARD,            //电子名片分享
    CLASS_COURSE,           //课程表分享
    PICTURE_BOOK,           //绘本分享
    HTALTH_SCORE,           //健康管理的评估结果分享
    CHILD_TEACHER_NEWS,     //学校新闻｜教学资讯
    CHILD_TEACHER_TRAINS,   //学校新闻｜园所罗盘
    WEB_VIEW,               //来自webview的分享
    CHILD_SONG,             //儿歌
    CHILD_VIP,
    LIVECAST_APPOINT,       //直播预约的分享
    LIVECAST_FINISH,        //微课堂回顾
    LIVE_VIDEO_SHARE,       // 微课堂回顾
    VIDEO,                  // 视频分享
    AUDIO_WXCIRCLE,
    LIVECAST,               // 直播分享
    QUESTION,               // 问题分享
    READPLAN_EXECUTE,       //  阅读计划执行情况分享
    INVITED_FAMILY
}
