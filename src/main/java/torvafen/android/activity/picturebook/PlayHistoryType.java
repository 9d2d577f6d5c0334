package torvafen.android.activity.picturebook;

/** The histories PlayHistoryActivity lists; code is the "operationId" extra, value what the screen compares it with. */
public enum PlayHistoryType {
    PLAY_RECENT(0, "最近播放"),
    MY_FAVORITE_PICBOOK(1, "喜欢的绘本"),
    MY_FAVORITE_SONG(2, "喜欢的儿歌"),
    MY_BORROW_HISTORY(3, "我的借阅");

    public final int code;
    public final int value;
    public final String title;

    PlayHistoryType(int code, String title) {
        this.code = code;
        this.value = code;
        this.title = title;
    }
}
