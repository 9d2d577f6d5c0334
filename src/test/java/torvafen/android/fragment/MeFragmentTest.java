package torvafen.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import torvafen.android.AppHost;
import torvafen.android.MeLogin;
import torvafen.android.activity.R;
import torvafen.android.activity.MainActivity;
import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.activity.discover.questionandanswer.MyQuestionAndAnswerActivity;
import torvafen.android.activity.me.MyCollectionActivity;
import torvafen.android.activity.me.UserAttentionActivity;
import torvafen.android.activity.me.UserWalletActivity;
import torvafen.android.activity.me.recommend.RecommendSchoolActivity;
import torvafen.android.activity.school.SchoolCardActivity;
import torvafen.android.activity.setting.UserProfileActivity;
import torvafen.android.activity.setting.UserSettingActivity;

/** M1: the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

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

    /** M1: the Me tab shows the signed-in user, and each of its rows a teacher sees opens its screen when tapped. */
    @Test
    public void showsUserAndRoutes() throws Exception {
        Activity main = host.start(new Intent(host.app, MainActivity.class).putExtra("extra_main_special_tab", "POSITION_MESSAGE"));
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("POSITION_ME");
        for (int i = 0; i < 20 && !AppHost.texts(main).contains("Teacher Li"); i++) {
            host.idle(300);
        }
        assertTrue(AppHost.texts(main), AppHost.texts(main).contains("Teacher Li"));
        int[] rows = {R.id.mUserInfoLayout, R.id.me_personal_home, R.id.me_my_attention, R.id.me_collection_layout, R.id.me_wallet_layout,
                R.id.me_school_layout, R.id.me_question_and_answer_layout, R.id.me_recommend_layout, R.id.mSettingButton};
        Class<?>[] screens = {UserProfileActivity.class, UserCenterActivity.class, UserAttentionActivity.class, MyCollectionActivity.class,
                UserWalletActivity.class, SchoolCardActivity.class, MyQuestionAndAnswerActivity.class, RecommendSchoolActivity.class,
                UserSettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            AppHost.tap(main.findViewById(rows[i]));
            assertEquals(screens[i].getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
