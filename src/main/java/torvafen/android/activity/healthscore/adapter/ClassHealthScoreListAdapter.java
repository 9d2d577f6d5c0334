package torvafen.android.activity.healthscore.adapter;

import android.content.Context;

import torvafen.android.activity.healthscore.HealthyPromotionActivity.HealthyActionType;

/** The classes' scores, one row each (name and score). */
public class ClassHealthScoreListAdapter extends HealthyPromationAdapter {
    public ClassHealthScoreListAdapter(Context context) {
        super(context, HealthyActionType.CLASSSCORE);
    }
}
