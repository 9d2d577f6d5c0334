package torvafen.android.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import torvafen.android.AppHost;
import torvafen.android.activity.PromptCreateChildActivityTest;
import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.BabyCircleActivityTest;
import torvafen.android.libary.types.Msg;

/** C10: bind and unbind WeChat from the profile settings. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        WXAPIFactory.signedInUser = null;
        host.stop();
    }

    private void confirm() throws Exception {
        ShadowDialog.getLatestDialog().findViewById(torvafen.android.libary.R.id.input_dialog_prompt_ok).performClick();
        host.idle(500);
    }

    @Test
    public void bindAndUnbindWechat() throws Exception {
        // another account holds the WeChat user wx-user-2
        PromptCreateChildActivityTest.registerParent(host, "13955557777");
        BabyCircleActivityTest.post(host, "/rest/user/register/attach/wechat", "wx-user-2");
        List<Message> received = host.messages();
        host.service.logout();
        host.await(received, Msg.BL.BL_LOGOUT_RESULT, 10000);

        WXAPIFactory.signedInUser = "wx-user-2";
        PromptCreateChildActivityTest.registerParent(host, "13955556666");
        Activity profile = host.start(new Intent(host.app, UserProfileActivity.class));
        TextView status = (TextView) profile.findViewById(R.id.mBindWxStatus);
        String unbound = status.getText().toString();
        AppHost.tap(profile.findViewById(R.id.layout_WXChat_bind));
        host.follow(profile, 1);
        host.idle(3000);
        assertEquals("该微信已绑定其他帐号", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(torvafen.android.libary.R.id.input_dialog_prompt_content)).getText().toString());
        assertEquals(unbound, status.getText().toString());

        WXAPIFactory.signedInUser = "wx-user-1";

        AppHost.tap(profile.findViewById(R.id.layout_WXChat_bind));
        host.follow(profile, 1); // WeChat answers through WXEntryActivity
        host.idle(3000);
        assertTrue(status.getText().toString().startsWith("WeChat "));

        AppHost.tap(profile.findViewById(R.id.layout_WXChat_bind));
        host.idle(500);
        confirm();
        confirm();
        host.idle(3000);
        assertEquals(unbound, status.getText().toString());
    }
}
