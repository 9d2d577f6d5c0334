package torvafen.android.view;

/**
 * Where a TimelineView item stands in its list: which of its two lines it draws.
 */
public class LineType {
    public static final int NORMAL = 0;
    public static final int BEGIN = 1;
    public static final int END = 2;
    public static final int ONLYONE = 3;
}
