package torvafen.android.libary.types.po;

/**
 * 话题列表的排序：最新回复、最新发布、精华
 */
public enum TopicPostOrder {
    POST_UPDATE, POST_CREATE, POST_BEST
}
