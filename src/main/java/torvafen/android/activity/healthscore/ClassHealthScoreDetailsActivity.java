package torvafen.android.activity.healthscore;

import android.widget.ListView;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.healthscore.adapter.ClassHealthScoreDetailsAdapter;
import com.google.gson.reflect.TypeToken;
import com.torvafen.hedone.model.HealthyTaskDTO;
import java.util.List;

/** A class's week: its score and its health tasks (extras jsonDetail, score, weekTime, titleName); the launch class binds it. */
public class ClassHealthScoreDetailsActivity extends BaseActivity {
    ListView mListView;
    ClassHealthScoreDetailsAdapter mAdapter;
    String jsonDetail;
    int score;
    long weekTime;
    String titleName;

    /** The type of the task list the details screen gets as JSON. */
    public static class HealthyTaskListType extends TypeToken<List<HealthyTaskDTO>> {
        final ClassHealthScoreDetailsActivity activity;

        public HealthyTaskListType(ClassHealthScoreDetailsActivity activity) {
            this.activity = activity;
        }
    }
}
