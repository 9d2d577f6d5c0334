package torvafen.android.activity.healthscore;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.healthscore.adapter.ClassHealthScoreListAdapter;
import torvafen.android.data.request.HealthValueLoader;
import torvafen.android.db.po.healthvalue.SchoolHealthyScoreResponse;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;

/**
 * The classes' health scores under a score header: the school's (mStartType "SchoolMaster", handed
 * over as mSchoolHealScoreResponse) or the teacher's classes ("Teacher", loaded); the launch class binds it.
 */
public class ClassHealthScoreListActivity extends BaseActivity {
    ListView mListView;
    View mHeaderView;
    TextView mHealthScore;
    TextView mDesp;
    TextView mDate;
    ClassHealthScoreListAdapter mAdapter;
    ActivityHelper mActivityHelper;
    HealthValueLoader mLoader;
    String mStartType;
    SchoolHealthyScoreResponse mSchoolHealScoreResponse;

    /** Waits for the school's scores, so it runs off the main thread. */
    public void loadScore() {
        onScoreLoaded(mLoader.loadSchoolScore());
    }

    /** Waits for the teacher's classes' scores, so it runs off the main thread. */
    public void loadClassScore() {
        onClassScoreLoaded(mLoader.loadClassScore());
    }

    public void onScoreLoaded(SchoolHealthyScoreResponse r) {
        mSchoolHealScoreResponse = r;
        showSchoolScore();
    }

    public void onClassScoreLoaded(SchoolHealthyScoreResponse r) {
        onScoreLoaded(r);
    }

    void showSchoolScore() {
        loadingDialog.dismissLoading();
        SchoolHealthyScoreResponse r = mSchoolHealScoreResponse;
        if (r == null) {
            return;
        }
        mHealthScore.setText(r.score + "分");
        mDesp.setText(r.scoreDesp);
        mDate.setText(DateUtil.formatDate(r.weekTime) + "-" + DateUtil.formatDate(r.weekTime + 518400000L));
        mAdapter.setItems(r.classHealthyScoreRank);
    }
}
