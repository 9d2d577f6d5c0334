package torvafen.android.libary.types;

import java.util.ArrayList;

/**
 * The device's pictures of one folder, newest first; a group with resId set is a tile drawn from
 * that drawable instead (the camera tile).
 */
public class ImageGroup {
    public int resId;
    private String dirName;
    private final ArrayList<String> images = new ArrayList<String>();

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public ArrayList<String> getImages() {
        return images;
    }
}
