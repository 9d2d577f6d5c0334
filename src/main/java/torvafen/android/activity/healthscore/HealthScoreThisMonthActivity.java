package torvafen.android.activity.healthscore;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.data.request.HealthValueLoader;
import torvafen.android.db.po.healthvalue.SchoolHealthyScoreResponse;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.HoloCircularProgressBar;

/** The school's health score of the current week on a circular gauge; the launch class binds it. */
public class HealthScoreThisMonthActivity extends BaseActivity {
    ImageView mBgYellow;
    ImageView mBgGreen;
    ImageView mBgOrange;
    LinearLayout mHealthValueStateBg;
    TextView mWatchInfo;
    TextView mLastDate;
    TextView mHealthValueDesp;
    TextView mHealthValueScore;
    HoloCircularProgressBar mHoloCircularProgress;
    ActivityHelper mActivityHelper;
    HealthValueLoader mLoader;
    SchoolHealthyScoreResponse mSchoolHealScoreResponse;

    /** Waits for the school's score, so it runs off the main thread. */
    public void loadScore() {
        onScoreLoaded(mLoader.loadSchoolScore());
    }

    public void onScoreLoaded(SchoolHealthyScoreResponse r) {
        mSchoolHealScoreResponse = r;
        showScore(this, r, mHealthValueScore, mHealthValueDesp, mLastDate, mHoloCircularProgress);
    }

    /** Hides the screen's loading dialog and shows the score (out of 100) with its week; a failed load leaves the gauge empty. */
    static void showScore(BaseActivity a, SchoolHealthyScoreResponse r, TextView score, TextView desp, TextView date, HoloCircularProgressBar gauge) {
        a.loadingDialog.dismissLoading();
        if (r == null) {
            return;
        }
        score.setText(String.valueOf(r.score));
        desp.setText(r.scoreDesp);
        date.setText(DateUtil.formatDate(r.weekTime) + "-" + DateUtil.formatDate(r.weekTime + 518400000L));
        gauge.setProgress(r.score / 100f);
    }
}
