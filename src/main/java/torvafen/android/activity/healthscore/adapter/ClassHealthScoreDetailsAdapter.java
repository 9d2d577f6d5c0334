package torvafen.android.activity.healthscore.adapter;

import android.content.Context;

import torvafen.android.activity.healthscore.HealthyPromotionActivity.HealthyActionType;

/** A class's health tasks of the week, done or not. */
public class ClassHealthScoreDetailsAdapter extends HealthyPromationAdapter {
    public ClassHealthScoreDetailsAdapter(Context context) {
        super(context, HealthyActionType.TASK);
    }
}
