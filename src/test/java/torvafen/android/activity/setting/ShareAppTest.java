package torvafen.android.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import torvafen.android.AppHost;
import torvafen.android.MeLogin;
import torvafen.android.activity.R;

/** M9: sharing the app from settings through the share dialog (WeChat stand-in). */
@RunWith(RobolectricTestRunner.class)
public class ShareAppTest {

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

    /** M9: choosing WeChat friends hands the text to WeChat, which answers through WXEntryActivity. */
    @Test
    public void shareToWeixin() throws Exception {
        Activity settings = host.start(new Intent(host.app, UserSettingActivity.class));
        AppHost.tap(settings.findViewById(R.id.me_rec_layout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.shareGridView);
        String friend = host.app.getString(R.string.capture_share_webchat_friend);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            TextView title = (TextView) item.findViewById(R.id.share_title);
            if (friend.contentEquals(title.getText())) {
                // the tap lands on the row that holds the target's icon and title
                assertTrue(((View) title.getParent()).performClick());
            }
        }
        Intent wechat = Shadows.shadowOf(host.app).getNextStartedActivity();
        assertEquals("torvafen.android.activity.wxapi.WXEntryActivity", wechat.getComponent().getClassName());
        host.start(wechat);
    }
}
