package torvafen.android.activity.picturebook;

import android.view.View;
import android.widget.AdapterView;

/** A tapped category opens its picture books. */
final class CategroyPicBooksStoryActivity$1 implements AdapterView.OnItemClickListener {
    final CategroyPicBooksStoryActivity activity;

    CategroyPicBooksStoryActivity$1(CategroyPicBooksStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < activity.categoryAdapter.getCount()) {
            CategoryDetailBooksActivity_.intent(activity).extra("type", activity.categoryAdapter.getItemAt(position).categoryId).startForResult(-1);
        }
    }
}
