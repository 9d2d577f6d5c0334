package torvafen.android.activity.mainmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import torvafen.android.AppHost;
import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.ChatActivity;
import torvafen.android.aidl.LoginType;

/** G3: the address book, the group list, a group's members and the contact search. */
@RunWith(RobolectricTestRunner.class)
public class MessageAddressActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.login("13900000002", LoginType.Teacher);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** G3: the address book lists the class group, the teacher group and their people; the group opens its chat. */
    @Test
    public void addressBook() throws Exception {
        MessageAddressActivity book = (MessageAddressActivity) host.start(new Intent(host.app, MessageAddressActivity.class));
        String shown = AppHost.texts(book);
        assertTrue(shown, shown.contains("Class One") && shown.contains("Sunshine Kindergarten teachers") && shown.contains("Principal Wang"));
        ListView groups = book.findViewById(R.id.mMainMsgAddressGroupList);
        AppHost.tap(groups.getChildAt(0));
        Intent next = Shadows.shadowOf(book).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(20L, next.getLongExtra(ChatActivity.KEY_PEER_ID, 0));
    }

    /** G3: the group list and a group's paged member list. */
    @Test
    public void groupsAndMembers() throws Exception {
        Activity groups = host.start(new Intent(host.app, MessageUserListActivity.class)
                .putExtra("mContentType", MessageUserListActivity.CONTENT_GROUP_LIST));
        assertTrue(AppHost.texts(groups).contains("Class One"));
        Activity members = host.start(new Intent(host.app, MessageUserListActivity.class)
                .putExtra("mContentType", MessageUserListActivity.CONTENT_MEMBER_LIST).putExtra("mMenuType", 8)
                .putExtra("mMenuId", 20L).putExtra("mContactName", "Class One"));
        String shown = AppHost.texts(members);
        assertTrue(shown, shown.contains("Principal Wang") && shown.contains("Teacher Li"));
    }

    /** G3: the search finds groups and people by name, a full name with a space too, and nothing for an unknown name;
     *  a search that finds no group no longer lists the group an earlier search found. */
    @Test
    public void search() throws Exception {
        Activity search = host.start(new Intent(host.app, SearchMessageUserActivity.class));
        ((EditText) search.findViewById(R.id.mmSearchEdittext)).setText("Class");
        AppHost.tap(search.findViewById(R.id.mSearchCommit));
        host.idle(1500);
        assertTrue(AppHost.texts(search), AppHost.texts(search).contains("Class One"));
        ((EditText) search.findViewById(R.id.mmSearchEdittext)).setText("Wang");
        AppHost.tap(search.findViewById(R.id.mSearchCommit));
        host.idle(1500);
        assertTrue(AppHost.texts(search), AppHost.texts(search).contains("Principal Wang") && !AppHost.texts(search).contains("Class One"));
        ((EditText) search.findViewById(R.id.mmSearchEdittext)).setText("Principal Wang");
        AppHost.tap(search.findViewById(R.id.mSearchCommit));
        host.idle(1500);
        String shown = AppHost.texts(search);
        assertTrue(shown, shown.indexOf("Principal Wang") != shown.lastIndexOf("Principal Wang")); // the input and the found row
        ((EditText) search.findViewById(R.id.mmSearchEdittext)).setText("Nobody");
        AppHost.tap(search.findViewById(R.id.mSearchCommit));
        host.idle(1500);
        assertFalse(AppHost.texts(search).contains("Principal Wang"));
        assertTrue(search.findViewById(R.id.mEmptyView).isShown());
    }

}
