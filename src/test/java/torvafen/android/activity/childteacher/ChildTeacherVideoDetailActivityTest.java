package torvafen.android.activity.childteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import server.MeSeed;
import torvafen.android.AppHost;
import torvafen.android.MeLogin;
import torvafen.android.activity.R;

/** M5: a paid teacher video; the pay gate stays locked until the exchange goes through. */
@RunWith(RobolectricTestRunner.class)
public class ChildTeacherVideoDetailActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        MeLogin.teacher(host);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private Activity tapPlayAndConfirm() throws Exception {
        Activity detail = host.start(new Intent(host.app, ChildTeacherVideoDetailActivity.class).putExtra("mVideoID", 1L));
        assertTrue(AppHost.texts(detail), AppHost.texts(detail).contains("Circle time"));
        AppHost.tap(detail.findViewById(R.id.mCTDetailPlayLay));
        host.idle(300);
        ShadowDialog.getLatestDialog().findViewById(torvafen.android.libary.R.id.input_dialog_prompt_ok).performClick();
        host.idle(1000);
        return detail;
    }

    /** M5 and its gate: without enough coins the exchange is refused and nothing plays; with them it is bought and plays. */
    @Test
    public void exchangeGate() throws Exception {
        Activity detail = tapPlayAndConfirm();
        assertTrue(host.server.stored("videobuy").isEmpty());
        assertNull(Shadows.shadowOf(detail).getNextStartedActivity());

        MeSeed.user(host.server, 2).put("wawaCurrency", 80);
        detail = tapPlayAndConfirm();
        assertEquals(1, host.server.stored("videobuy").size());
        assertEquals(30, MeSeed.user(host.server, 2).getInt("wawaCurrency"));
        assertEquals(SurfaceViewPlayActivity.class.getName(), Shadows.shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
