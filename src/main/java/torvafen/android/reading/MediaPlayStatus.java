/*
 * Lists a picture book's media play states, each with a display label and a numeric code.
 */
package torvafen.android.reading;

/** 绘本媒体播放状态 ***/
public enum MediaPlayStatus {
    FEE("收费", 1), FREE("免费", 0), PAID("", 2);

    private String label;
    int             code;

    private MediaPlayStatus(String label, int code) {
        this.label = label;
        this.code = code;
    }
}
