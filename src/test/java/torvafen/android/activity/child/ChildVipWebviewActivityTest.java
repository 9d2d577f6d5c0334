package torvafen.android.activity.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;

import com.torvafen.hedone.model.NameValueDTO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import torvafen.android.AppHost;
import torvafen.android.activity.PromptCreateChildActivityTest;
import torvafen.android.activity.R;
import torvafen.android.db.dao.LoginResultDAO;

/** D33 create a child, D40 child VIP pages. */
@RunWith(RobolectricTestRunner.class)
public class ChildVipWebviewActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Creates a child on CreateChildActivity as its callers do; returns its id. */
    public static long createChild(AppHost host, String name) throws Exception {
        CreateChildActivity create = (CreateChildActivity) host.start(new Intent(host.app, CreateChildActivity.class));
        ((TextView) create.findViewById(R.id.text_input_name)).setText(name);
        create.findViewById(R.id.radioButton_female).performClick();
        create.findViewById(R.id.relation_layout).performClick();
        Intent pick = Shadows.shadowOf(create).getNextStartedActivityForResult().intent;
        NameValueDTO relation = new NameValueDTO();
        relation.name = "MOTHER";
        relation.value = "Mother";
        Shadows.shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("child_relation", (android.os.Parcelable) relation));
        create.onOptionsItemSelected(new RoboMenuItem(1));
        host.idle(3000);
        assertTrue(create.isFinishing());
        return LoginResultDAO.getInstance().getChildren().get(LoginResultDAO.getInstance().getChildren().size() - 1).getId();
    }

    @Test
    public void createChild() throws Exception {
        // D33
        PromptCreateChildActivityTest.registerParent(host, "13960000001");
        createChild(host, "Xiaoyu");
        assertEquals("Xiaoyu", LoginResultDAO.getInstance().getChildren().get(0).getDisplayName());
    }

    @Test
    public void bookVipPageOfUnpaidChildShowsRanking() throws Exception {
        // D40: with no paid order the check names no VIP child, so only the ranking item is offered
        PromptCreateChildActivityTest.registerParent(host, "13960000002");
        long id = createChild(host, "Xiaoyu");
        Activity from = host.start(new Intent(host.app, CreateChildActivity.class));
        ChildVipWebviewActivity.startVipWebview(from, id, "BOOK");
        ChildVipWebviewActivity vip = (ChildVipWebviewActivity) host.follow(from, 1);
        assertTrue(vip.getIntent().getStringExtra("EXTRA_KEY_URL").contains("/app/home/book_vip.shtml"));
        host.idle(2000);
        assertNotNull(vip.vipResponse);
        assertNull(vip.vipResponse.child);
        Menu menu = new RoboMenu(vip);
        vip.onPrepareOptionsMenu(menu);
        assertEquals(1, menu.size());
        assertEquals(1, menu.getItem(0).getItemId());
        vip.onOptionsItemSelected(menu.getItem(0));
        assertTrue(Shadows.shadowOf(vip).getNextStartedActivity().getStringExtra("EXTRA_KEY_URL").contains("chart/parent.shtml"));
    }
}
