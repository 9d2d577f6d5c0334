/*
 * Opens the order detail screen for the tapped grid cell, passing the id of the adapter item at
 * that position as "orderID".
 */
package torvafen.android.activity.childteacher;

import android.view.View;
import android.widget.AdapterView;


final class MyTrainItemClickListener implements AdapterView.OnItemClickListener {
    final MyTrainActivity activity;

    MyTrainItemClickListener(MyTrainActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int i, long l) {
        CurriculumInfoActivity_.intent(activity).extra("orderID", activity.trainAdapter.items.get(i).id).startForResult(-1);
    }
}
