/*
 * Serializable value holder with a count, type, tip, picture and button action; its toString lists
 * all five fields.
 */
package torvafen.android.db.po;

import java.io.Serializable;

public class Experience implements Serializable {
    public int count;
    public String type;
    public String tip;
    public String pic;

    /**
     * Package-private no-arg constructor, so code outside this package cannot create instances
     * with new.
     */
    Experience() {
    }

    @Override
    public String toString() {
        return "Experience{" +
                "count=" + count +
                ", type='" + type + '\'' +
                ", tip='" + tip + '\'' +
                ", pic='" + pic + '\'' +
                ", buttonAction='" + buttonAction + '\'' +
                '}';
    }

    public String buttonAction;
}
