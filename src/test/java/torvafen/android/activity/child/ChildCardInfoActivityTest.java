package torvafen.android.activity.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.TextView;

import com.torvafen.hedone.model.FamilyMember;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import torvafen.android.AppHost;
import torvafen.android.activity.PromptCreateChildActivityTest;
import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.ClassJobs;
import torvafen.android.activity.school.SchoolHost;
import torvafen.android.aidl.LoginType;
import torvafen.android.libary.utils.ImageUtil;

/** D34 child card, D36 family members, invitations and class permissions. */
@RunWith(RobolectricTestRunner.class)
public class ChildCardInfoActivityTest {

    private AppHost host;
    private long child;
    private Activity from;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        PromptCreateChildActivityTest.registerParent(host, "13963330000");
        child = ChildVipWebviewActivityTest.createChild(host, "Doudou");
        from = host.start(new Intent(host.app, CreateChildActivity.class));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void childCardShowsAndRenames() throws Exception {
        // D34
        ChildCardInfoActivity.start(from, child);
        ChildCardInfoActivity card = (ChildCardInfoActivity) host.follow(from, 1);
        assertEquals("Doudou", ((TextView) card.findViewById(R.id.mChildName)).getText().toString());
        assertEquals("1位家人", ((TextView) card.findViewById(R.id.mFamliyUserCount)).getText().toString());
        assertTrue(AppHost.texts(card), AppHost.texts(card).contains("Doudou"));
        AppHost.tap(card.findViewById(R.id.mChildNameLayout));
        Intent rename = Shadows.shadowOf(card).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(card).receiveResult(rename, Activity.RESULT_OK, new Intent().putExtra("childNewName", "Doudou Li"));
        host.idle(2000);
        Activity again = host.start(new Intent(host.app, ChildCardInfoActivity.class).putExtra("childId", child));
        assertEquals("Doudou Li", ((TextView) again.findViewById(R.id.mChildName)).getText().toString());

        // the seeded parent's boy in class
        ClassJobs.login(host, SchoolHost.PARENT, LoginType.Parent);
        String seeded = AppHost.texts(host.start(new Intent(host.app, ChildCardInfoActivity.class).putExtra("childId", 30L)));
        assertTrue(seeded, seeded.contains("Xiao Ming") && seeded.contains(host.app.getString(R.string.prompt_gender_boy)) && seeded.contains("2019-05-20"));
    }

    @Test
    public void coverIsNotSavedAsPortrait() throws Exception {
        // D34: a new cover, then a rename; the rename leaves the portrait as it was
        ChildCardInfoActivity.start(from, child);
        ChildCardInfoActivity card = (ChildCardInfoActivity) host.follow(from, 1);
        String portrait = card.childDetail.picture;
        AppHost.tap(card.findViewById(R.id.mChildInfoBgImg));
        ListView choices = ClassJobs.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        int gallery = -1;
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            if ("from local gallery".equals(((TextView) choices.getAdapter().getView(i, null, choices)).getText().toString())) {
                gallery = i;
            }
        }
        choices.performItemClick(choices.getAdapter().getView(gallery, null, choices), gallery, 0);
        ShadowActivity shadow = Shadows.shadowOf(card);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(ClassJobs.photo(host, "cover.png"));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("common.def.unique.key", picked));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        ImageUtil.sharedBitmap = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        host.idle(1500);
        AppHost.tap(card.findViewById(R.id.mChildNameLayout));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("childNewName", "Doudou Li"));
        host.idle(2000);

        ChildCardInfoActivity again = (ChildCardInfoActivity) host.start(new Intent(host.app, ChildCardInfoActivity.class).putExtra("childId", child));
        assertEquals("Doudou Li", ((TextView) again.findViewById(R.id.mChildName)).getText().toString());
        assertTrue(again.childDetail.recordCover, again.childDetail.recordCover != null && again.childDetail.recordCover.contains("/files/"));
        assertEquals(portrait, again.childDetail.picture);
    }

    @Test
    public void interestsLoadingEndsWhenTheListFails() throws Exception {
        // D34: the interests screen opens while the server can't be reached; its loading dialog goes away
        host.server.stop();
        host.start(new Intent(host.app, ChildInterestingActivity.class).putExtra("mUpdatedChildId", child));
        host.idle(1500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void familyMembersListed() throws Exception {
        // D36
        FamilyUsersActivity.start(from, child);
        FamilyUsersActivity users = (FamilyUsersActivity) host.follow(from, 1);
        assertEquals("Doudou", users.familyInfo.childName);
        assertEquals(1, users.familyInfo.dtos.size());
        // the relation chosen when the child was made
        assertEquals("（MOTHER）", ((TextView) users.usersAdapter.getView(0, null, null).findViewById(R.id.mFamilyUserItemRelation)).getText().toString());
        String shown = AppHost.texts(users);
        assertTrue(shown, shown.contains("（MOTHER）") && shown.contains("邀请爸爸"));
        // the empty father's slot invites a father
        AppHost.tap(users.findViewById(R.id.mFamilyInviteOther));
        assertEquals(1, Shadows.shadowOf(users).getNextStartedActivity().getIntExtra("mInviteType", 0));
    }

    @Test
    public void inviteFamilyMemberThenSetPermissions() throws Exception {
        // D36: an invited phone gets its password by text and joins the family as a member
        InvitedFamilyActivity.start(from, child);
        Activity invite = host.follow(from, 1);
        assertEquals(6, ((TextView) invite.findViewById(R.id.mInvitedFamilyCount)).getText().length());
        ((TextView) invite.findViewById(R.id.mInvitedFamilyPhone)).setText("13963339999");
        AppHost.tap(invite.findViewById(R.id.mInvitedFamilySend));
        host.idle(2000);
        assertEquals(6, host.server.lastSms("13963339999").length());

        SetFamilyClassPermissionActivity.start(invite, child);
        Activity rights = host.follow(invite, 1);
        android.widget.ListView list = (android.widget.ListView) rights.findViewById(R.id.mFamilyPermissionLv);
        int members = 0, row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            boolean member = ((FamilyMember) list.getAdapter().getItem(i)).familyRight == FamilyMemberType.MEMBER.code;
            members += member ? 1 : 0;
            row = member ? i : row;
        }
        assertEquals(1, members);
        // the member is made an admin: the switch, then the prompt's OK
        list.getAdapter().getView(row, null, list).findViewById(R.id.mSetCanSb).performClick();
        host.idle(500);
        for (android.app.Fragment f : rights.getFragmentManager().getFragments()) {
            if (f instanceof torvafen.android.libary.view.PromptDialog) {
                ((torvafen.android.libary.view.PromptDialog) f).getDialog().findViewById(R.id.input_dialog_prompt_ok).performClick();
            }
        }
        host.idle(2000);
        assertTrue(torvafen.android.activity.babyshow.BabyCircleActivityTest.get(host, "/rest/classsquare/family/member/" + child)
                .contains("\"familyRight\":" + FamilyMemberType.ADMIN.code));
    }
}
