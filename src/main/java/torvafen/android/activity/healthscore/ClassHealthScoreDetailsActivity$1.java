package torvafen.android.activity.healthscore;

import com.google.gson.reflect.TypeToken;
import com.torvafen.hedone.model.HealthyTaskDTO;

import java.util.List;

/** The type of the task list the details screen gets as JSON. */
public class ClassHealthScoreDetailsActivity$1 extends TypeToken<List<HealthyTaskDTO>> {
    final ClassHealthScoreDetailsActivity activity;

    public ClassHealthScoreDetailsActivity$1(ClassHealthScoreDetailsActivity activity) {
        this.activity = activity;
    }
}
