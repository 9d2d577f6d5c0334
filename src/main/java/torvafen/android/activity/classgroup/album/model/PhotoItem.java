package torvafen.android.activity.classgroup.album.model;

import java.util.ArrayList;
import java.util.List;

/** A tile of a selected-photo grid: a chosen photo, or the "add" tile. */
public class PhotoItem {
    public enum Type {
        ADD, PHOTO
    }

    public Type type;
    public String path;

    public PhotoItem(Type type, String path) {
        this.type = type;
        this.path = path;
    }

    /** The photos as tiles, followed by an "add" tile while fewer than max are chosen (unless readOnly). */
    public static ArrayList<PhotoItem> fromPaths(List<String> paths, int max, boolean readOnly) {
        ArrayList<PhotoItem> items = new ArrayList<PhotoItem>();
        for (String path : paths) {
            items.add(new PhotoItem(Type.PHOTO, path));
        }
        if (!readOnly && items.size() < max) {
            items.add(new PhotoItem(Type.ADD, null));
        }
        return items;
    }
}
