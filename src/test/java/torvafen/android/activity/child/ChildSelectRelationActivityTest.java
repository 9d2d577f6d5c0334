package torvafen.android.activity.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.torvafen.hedone.model.ChildAttentionResp;
import com.torvafen.hedone.model.FamilyRelationResp;
import com.torvafen.hedone.model.NameValueDTO;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import torvafen.android.AppHost;
import torvafen.android.activity.PromptCreateChildActivityTest;
import torvafen.android.activity.R;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;

/** D35 relation to a child (list and own words), D38 follow another child by its code. */
@RunWith(RobolectricTestRunner.class)
public class ChildSelectRelationActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        PromptCreateChildActivityTest.registerParent(host, "13964440000");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private ChildSelectRelationActivity open(long child) throws Exception {
        Activity from = host.start(new Intent(host.app, CreateChildActivity.class));
        ChildSelectRelationActivity.startForChild(from, 128, child);
        return (ChildSelectRelationActivity) host.start(Shadows.shadowOf(from).getNextStartedActivityForResult().intent);
    }

    @Test
    public void pickListedRelation() throws Exception {
        // D35
        ChildSelectRelationActivity sel = open(ChildVipWebviewActivityTest.createChild(host, "Tiantian"));
        ListView list = (ListView) sel.findViewById(R.id.mRelationListView);
        NameValueDTO first = (NameValueDTO) list.getAdapter().getItem(list.getHeaderViewsCount());
        sel.onRelationSelected(first);
        sel.onOptionsItemSelected(new RoboMenuItem(0));
        ShadowActivity shadow = Shadows.shadowOf(sel);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(first.name, ((NameValueDTO) shadow.getResultIntent().getParcelableExtra("child_relation")).name);
    }

    @Test
    public void ownWordsRelation() throws Exception {
        // D35: the last row opens DiyRelationActivity; its word comes back as the relation
        ChildSelectRelationActivity sel = open(ChildVipWebviewActivityTest.createChild(host, "Tiantian"));
        ListView list = (ListView) sel.findViewById(R.id.mRelationListView);
        sel.onRelationSelected((NameValueDTO) list.getAdapter().getItem(list.getAdapter().getCount() - 1));
        Intent diyIntent = Shadows.shadowOf(sel).getNextStartedActivityForResult().intent;
        DiyRelationActivity diy = (DiyRelationActivity) host.start(diyIntent);
        ((TextView) diy.findViewById(R.id.mDiyRelationEdit)).setText("Godmother");
        diy.onOptionsItemSelected(new RoboMenuItem(0));
        Shadows.shadowOf(sel).receiveResult(diyIntent, Shadows.shadowOf(diy).getResultCode(), Shadows.shadowOf(diy).getResultIntent());
        assertTrue(sel.isFinishing());
        assertEquals("Godmother", ((NameValueDTO) Shadows.shadowOf(sel).getResultIntent().getParcelableExtra("child_relation")).name);
    }

    @Test
    public void childDataWithoutRelationsOffersOwnWords() throws Exception {
        // D38: a followed child whose reply carries no relations list still offers the own-words row
        ChildAttentionResp childData = new ChildAttentionResp();
        childData.childId = 5;
        childData.name = "Guoguo";
        childData.relations = new FamilyRelationResp();
        Activity from = host.start(new Intent(host.app, AttentionOtherChildActivity.class));
        ChildSelectRelationActivity.startWithChildData(from, childData);
        ChildSelectRelationActivity sel = (ChildSelectRelationActivity) host.start(Shadows.shadowOf(from).getNextStartedActivityForResult().intent);
        ListView list = (ListView) sel.findViewById(R.id.mRelationListView);
        assertEquals(list.getHeaderViewsCount() + 1, list.getAdapter().getCount());
        assertEquals("自定义", ((NameValueDTO) list.getAdapter().getItem(list.getHeaderViewsCount())).name);
    }

    @Test
    public void followChildByCode() throws Exception {
        // D38: another parent enters the child's code, picks a relation and then has the child
        long child = ChildVipWebviewActivityTest.createChild(host, "Guoguo");
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + host.server.port()
                + "/rest/classsquare/family/invite/code/" + child + "?sessionKey=" + Uris.getSessionKey()).openConnection();
        String code = new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getString("code");
        List<Message> received = host.messages();
        host.service.logout();
        host.await(received, Msg.BL.BL_LOGOUT_RESULT, 10000);
        PromptCreateChildActivityTest.registerParent(host, "13964449999");

        Activity follow = host.start(new Intent(host.app, AttentionOtherChildActivity.class));
        ((TextView) follow.findViewById(R.id.mAttentionChildCount)).setText(code);
        follow.findViewById(R.id.mAttentionChildBt).performClick();
        host.idle(2000);
        Intent pick = Shadows.shadowOf(follow).getNextStartedActivityForResult().intent;
        assertEquals(ChildSelectRelationActivity.class.getName(), pick.getComponent().getClassName());
        NameValueDTO relation = new NameValueDTO();
        relation.name = "GRANDMA";
        relation.value = "Grandma";
        Shadows.shadowOf(follow).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("child_relation", (android.os.Parcelable) relation));
        host.idle(2000);
        assertTrue(follow.isFinishing());
        assertEquals("Guoguo", LoginResultDAO.getInstance().getChildren().get(0).getDisplayName());
    }
}
