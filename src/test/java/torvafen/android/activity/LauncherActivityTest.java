package torvafen.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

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
import torvafen.android.view.tab.TabViewPager;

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

    /** A changed version code goes to the guide screen with the old code, whose start leads to the main screen showing its tab's page; the next start routes by login state. */
    @Test
    public void coldStart() throws Exception {
        Activity launcher = launch(new Intent(Intent.ACTION_MAIN));
        Intent guide = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(0, guide.getIntExtra("currentVersion", -1));
        Activity shown = host.start(guide);
        AppHost.tap(shown.findViewById(R.id.guide_start));
        Activity main = host.follow(shown, 1);
        TabViewPager pager = (TabViewPager) main.findViewById(R.id.tabpager);
        assertTrue(AppHost.seen(((Fragment) pager.tagMap.get(pager.getCurrentItem())).getView()));

        main = host.follow(launch(new Intent(Intent.ACTION_MAIN)), 1);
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
