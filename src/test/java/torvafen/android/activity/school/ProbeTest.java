package torvafen.android.activity.school;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import torvafen.android.AppHost;
import torvafen.android.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void probe() throws Exception {
        String acc = System.getProperty("probe.acc", "13900000001");
        AppHost host = SchoolHost.teacher(acc);
        Activity a = host.start(new Intent(host.app, MainActivity.class));
        host.idle(1500);
        System.out.println("TEXTS<<" + AppHost.texts(a) + ">>");
        for (String label : System.getProperty("probe.labels", "").split(",")) {
            try {
                System.out.println("TAP " + label + " " + SchoolHost.tap(a, label));
                host.idle(300);
                Intent next = Shadows.shadowOf(a).getNextStartedActivity();
                System.out.println("  NEXT " + next);
                if (next != null) {
                    Activity b = host.start(next);
                    host.idle(1000);
                    System.out.println("  SCREEN " + b.getClass().getSimpleName() + "<<" + AppHost.texts(b).replace('\n', '|') + ">>");
                }
            } catch (Throwable e) {
                System.out.println("  FAIL " + label);
                e.printStackTrace(System.out);
            }
        }
        for (String cls : System.getProperty("probe.classes", "").split(",")) {
            if (cls.isEmpty()) continue;
            try {
                Activity b = host.start(new Intent(host.app, Class.forName(cls)).putExtra("mSchoolId", 10L));
                host.idle(1000);
                System.out.println("  SCREEN " + b.getClass().getSimpleName() + "<<" + AppHost.texts(b).replace('\n', '|') + ">>");
            } catch (Throwable e) {
                System.out.println("  FAIL " + cls);
                e.printStackTrace(System.out);
            }
        }
        SchoolHost.stop(host);
    }
}
