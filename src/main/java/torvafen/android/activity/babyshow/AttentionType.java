package torvafen.android.activity.babyshow;

/**
 * 宝宝圈列表类型
 */
public enum AttentionType {
    /**
     * 我的关注
     */
    MINE,
    /**
     * 推荐圈子
     */
    RECOMMEND
}
