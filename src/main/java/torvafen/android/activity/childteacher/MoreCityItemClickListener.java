/*
 * Ends the city picker when a cell is tapped. The tapped position goes into the activity's own
 * intent as "position" and is returned with result code 10001.
 */
package torvafen.android.activity.childteacher;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class MoreCityItemClickListener implements AdapterView.OnItemClickListener {
    final MoreCityActivity activity;

    MoreCityItemClickListener(MoreCityActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int i, long l) {
        Intent intent = activity.getIntent();
        intent.putExtra("position", i);
        activity.setResult(10001, intent);
        activity.finish();
    }
}
