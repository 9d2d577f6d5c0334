package torvafen.android.libary.view.item;

/**
 * A topic group in a pick grid: its id and name, whether it can be edited, and whether it is
 * picked.
 */
public class TopicMenuItem {
    public long id;
    public String name;
    public String editable;
    public boolean selected;
    public int showType;
    public String website;
}
