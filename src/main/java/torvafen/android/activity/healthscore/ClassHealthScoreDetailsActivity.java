package torvafen.android.activity.healthscore;

import android.widget.ListView;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.healthscore.adapter.ClassHealthScoreDetailsAdapter;

/** A class's week: its score and its health tasks (extras jsonDetail, score, weekTime, titleName); the launch class binds it. */
public class ClassHealthScoreDetailsActivity extends BaseActivity {
    ListView mListView;
    ClassHealthScoreDetailsAdapter mAdapter;
    String jsonDetail;
    int score;
    long weekTime;
    String titleName;
}
