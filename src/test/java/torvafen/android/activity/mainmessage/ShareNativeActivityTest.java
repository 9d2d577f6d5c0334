package torvafen.android.activity.mainmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import torvafen.android.AppHost;
import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.course.ShareNativeActivity;
import torvafen.android.aidl.LoginType;
import torvafen.android.model.ShareDataType;

/** G5: share content as a card into a chat. */
@RunWith(RobolectricTestRunner.class)
public class ShareNativeActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.login("13900000002", LoginType.Teacher);
        host.service.syncMessageFromServer();
        host.idle(2000);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** G5: the chats are listed; choosing one and confirming sends a card and reports the share. */
    @Test
    public void shareCard() throws Exception {
        Activity share = host.start(new Intent(host.app, ShareNativeActivity.class)
                .putExtra("shareDataId", 77L).putExtra("shareDataType", ShareDataType.CLASS_COURSE)
                .putExtra("shareTitle", "Weekly timetable").putExtra("shareContent", "Class One"));
        assertTrue(AppHost.texts(share).contains("Class One"));
        ListView list = share.findViewById(R.id.mUserListView);
        AppHost.tap(list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.ll_peerChat_info));
        host.idle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppHost.tap(dialog.findViewById(R.id.mSendTv));
        host.idle(2000);
        List<JSONObject> sent = host.server.stored("chat");
        assertEquals(1, sent.size());
        assertEquals(5, sent.get(0).getInt("contentType"));
        assertTrue(sent.get(0).getString("content").contains("Weekly timetable"));
        assertEquals(1, host.server.stored("share").size());
    }
}
