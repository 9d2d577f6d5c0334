package torvafen.android.activity.classgroup.livevideo.comp;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the JPEG screenshots taken during a live cast, one folder per live cast id, so the finish
 * screen can offer them for the class album.
 */
public final class ScreenShotManager {
    private final File dir;

    public ScreenShotManager(String liveCastId) {
        dir = new File(rootDir(), liveCastId);
    }

    private static File rootDir() {
        return new File(Environment.getExternalStorageDirectory(), "livecast_screenshots");
    }

    /** Writes one screenshot; a failed write is dropped. */
    public final void save(byte[] jpeg) {
        if (jpeg == null || jpeg.length == 0 || (!dir.exists() && !dir.mkdirs())) {
            return;
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(jpeg);
        } catch (IOException e) {
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The saved screenshot paths of a live cast, oldest first; empty when none were taken. */
    public static List<String> listScreenShots(String liveCastId) {
        List<String> paths = new ArrayList<String>();
        File[] files = new File(rootDir(), liveCastId).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }

    /** Deletes every stored screenshot of every live cast. */
    public static void clearAll() {
        File[] casts = rootDir().listFiles();
        if (casts != null) {
            for (File cast : casts) {
                File[] files = cast.listFiles();
                if (files != null) {
                    for (File file : files) {
                        file.delete();
                    }
                }
                cast.delete();
            }
        }
    }
}
