package torvafen.android.activity.babyshow;

import android.text.Editable;
import android.text.TextWatcher;

import torvafen.android.activity.AppResources;
import torvafen.android.libary.utils.CollectionUtils;

/**
 * Enables commitButton only while the trimmed search text is non-empty, and sets its colour to
 * match. The activity's fields must be bound before the first text change.
 */
final class SearchTextWatcher implements TextWatcher {
    final SearchMyAndAboutActivity activity;

    SearchTextWatcher(SearchMyAndAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int i1, int i2) {

        // This checks the whole edit text, not just the changed range in s.
        if (CollectionUtils.isEmptyText((CharSequence) activity.searchEdit.getText().toString().trim())) {
            activity.commitButton.setTextColor(activity.getResources().getColor(AppResources.Color2.black_40));
            activity.commitButton.setEnabled(false);
        } else {
            activity.commitButton.setTextColor(activity.getResources().getColor(AppResources.Color2.main_color));
            activity.commitButton.setEnabled(true);
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
