package torvafen.android.activity.me.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.MeSeed;
import torvafen.android.AppHost;
import torvafen.android.MeLogin;
import torvafen.android.activity.R;

/** M3: the teacher's referral bonus. */
@RunWith(RobolectricTestRunner.class)
public class RecommendSchoolActivityTest {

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

    /** M3: the screen shows the teacher's recommend code and stock bonus from the server, where a user sees them. */
    @Test
    public void showsCodeAndBonus() throws Exception {
        MeSeed.user(host.server, 2).put("bonus", 40);
        Activity a = host.start(new Intent(host.app, RecommendSchoolActivity.class));
        assertEquals("2", ((TextView) a.findViewById(R.id.recommend_number)).getText().toString());
        assertEquals("40", ((TextView) a.findViewById(R.id.stockBonus)).getText().toString());
        assertTrue(AppHost.seen(a.findViewById(R.id.recommend_number)) && AppHost.seen(a.findViewById(R.id.stockBonus)));
        // the preview opens the recommend page with the teacher's code
        ((RecommendSchoolActivity) a).previewCallback.onPreview();
        android.os.Bundle extras = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getExtras();
        StringBuilder values = new StringBuilder();
        for (String k : extras.keySet()) {
            values.append(extras.get(k)).append(' ');
        }
        assertTrue(values.toString(), values.toString().contains("/app/bonus/recommend.shtml?recommend_code="));
    }

    /** M3: a school opened with the teacher's code is listed, under review until a child is in; the title counts 0 of 1 done. */
    @Test
    public void listsRecommendedSchool() throws Exception {
        MeSeed.school(host.server, "Rainbow Kindergarten", "2");
        Activity a = host.start(new Intent(host.app, RecommendSchoolActivity.class));
        AppHost.tap(a.findViewById(R.id.mRecommendBtn));
        Activity list = host.follow(a, 1);
        host.idle(1500);
        assertTrue(AppHost.texts(list), AppHost.texts(list).contains("0 1 label rec"));
        android.widget.AdapterView<?> grid = list.findViewById(R.id.mGridView);
        android.view.View row = grid.getChildAt(0);
        assertEquals("Rainbow Kindergarten", ((TextView) row.findViewById(R.id.schoolName)).getText().toString());
        assertEquals("0孩子", ((TextView) row.findViewById(R.id.totalNum)).getText().toString());
        assertTrue(AppHost.seen(row.findViewById(R.id.mRecommendAuditing)));
    }
}
