package torvafen.android.activity.babyshow;

/**
 * Shuffle调用的场景
 * 1.问答页面
 *
 */
public enum ShuffleType {

    /**
     * 问答
     */
    QUESTION,

    /**
     * The scenario list above does not describe this constant.
     */
    WAWA_HOME
}
