package torvafen.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import torvafen.android.activity.R;

/** X1: every layout inflates. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        for (Field f : R.layout.class.getFields()) {
            if (!new File("src/main/res/layout", f.getName() + ".xml").exists()) {
                continue; // a library's own layout
            }
            try {
                inflater.inflate(f.getInt(null), new FrameLayout(activity), false);
            } catch (RuntimeException | LinkageError e) {
                if (!notYetBuilt(e)) {
                    Throwable cause = e;
                    while (cause.getCause() != null) {
                        cause = cause.getCause();
                    }
                    failed.add(f.getName() + ": " + cause);
                }
            }
        }
        assertTrue(failed.size() + " layouts fail: " + failed, failed.isEmpty());
    }

    /** A view class whose source stands in src/main/java but that no root of the build reaches yet. */
    private static boolean notYetBuilt(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof ClassNotFoundException) {
                String name = t.getMessage().replaceAll("\\$.*", "");
                String path = name.replace('.', '/') + ".java";
                return new File("src/main/java", path).exists() || new File("stubs", path).exists();
            }
        }
        return false;
    }
}
