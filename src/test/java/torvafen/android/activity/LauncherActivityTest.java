package torvafen.android.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import torvafen.android.AppHost;
import torvafen.android.activity.guide.GuideActivity;
import torvafen.android.libary.types.Intents;
import torvafen.android.libary.types.VersionDefine;

/** C1: the cold start. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private Activity launch(Intent intent) throws Exception {
        return host.start(intent.setClass(host.app, LauncherActivity.class));
    }

    /** A changed version code goes to the guide screen with the old code; the next start routes by login state. */
    @Test
    public void coldStart() throws Exception {
        Activity launcher = launch(new Intent(Intent.ACTION_MAIN));
        Intent guide = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(0, guide.getIntExtra("currentVersion", -1));

        Activity main = host.follow(launch(new Intent(Intent.ACTION_MAIN)), 1);
        assertEquals(MainActivity.class, main.getClass());
    }

    /** The teacher build goes to login when nobody is logged in; a VIEW link is handed on. */
    @Test
    public void teacherBuildAndDeepLink() throws Exception {
        Intents.setVersion(VersionDefine.Version.TEACHER, host.app);
        launch(new Intent(Intent.ACTION_MAIN));
        Activity launcher = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("wawa://action/classnotice/1")));
        Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intents.Activity.getLogin(), next.getAction());
        assertEquals("wawa://action/classnotice/1", next.getStringExtra("wwxiu_url"));
        Intents.setVersion(VersionDefine.Version.PARENT, host.app);
    }
}
