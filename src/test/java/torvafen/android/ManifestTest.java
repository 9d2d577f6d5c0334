package torvafen.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** X1: every activity, service and receiver class in the build is declared in the manifest. */
@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    @Test
    public void everyComponentIsDeclared() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS);
        Set<String> declared = new HashSet<>();
        for (ComponentInfo[] group : new ComponentInfo[][] {info.activities, info.services, info.receivers}) {
            if (group != null) {
                for (ComponentInfo c : group) {
                    declared.add(c.name);
                }
            }
        }
        List<String> missing = new ArrayList<>();
        File root = new File("target/classes");
        for (String name : classNames(root, root, new ArrayList<String>())) {
            Class<?> type = Class.forName(name, false, getClass().getClassLoader());
            boolean component = Activity.class.isAssignableFrom(type) || Service.class.isAssignableFrom(type)
                    || BroadcastReceiver.class.isAssignableFrom(type);
            boolean declarable = !Modifier.isAbstract(type.getModifiers()) && !type.isAnonymousClass()
                    && !type.isLocalClass() && (!type.isMemberClass() || Modifier.isStatic(type.getModifiers()));
            if (component && declarable && !declared.contains(name)) {
                missing.add(name);
            }
        }
        assertTrue("not in the manifest: " + missing, missing.isEmpty());
    }

    private static List<String> classNames(File root, File dir, List<String> out) {
        for (File f : dir.listFiles()) {
            String rel = f.getPath().substring(root.getPath().length() + 1);
            if (f.isDirectory()) {
                if (rel.startsWith("torvafen") || rel.startsWith("com") || rel.equals("com")) {
                    classNames(root, f, out);
                }
            } else if (f.getName().endsWith(".class") && new File("src/main/java", rel.replaceAll("\\$.*|\\.class$", "") + ".java").exists()) {
                out.add(rel.replace(".class", "").replace(File.separatorChar, '.'));
            }
        }
        return out;
    }
}
