package torvafen.android.activity.childteacher.adapter;

import android.content.Context;

/**
 * List adapter for training search hits: the rows of the training list, each opening its detail page.
 */
public class SearchTrainAdapter extends TrainAdapter {

    public SearchTrainAdapter(Context context) {
        super(context);
    }
}
