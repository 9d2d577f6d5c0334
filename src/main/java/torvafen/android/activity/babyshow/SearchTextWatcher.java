/*
 * Keeps the search activity's commit button enabled and in main_color only while the edit text
 * holds something other than whitespace, and disabled in black_40 otherwise. It reads
 * activity.searchEdit and activity.commitButton directly, so both must be bound before any text
 * change fires.
 */
package torvafen.android.activity.babyshow;

import android.text.Editable;
import android.text.TextWatcher;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.CheckUtil;

final class SearchTextWatcher implements TextWatcher {
    final SearchMyAndAboutActivity activity;

    SearchTextWatcher(SearchMyAndAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (CheckUtil.isEmpty((CharSequence) activity.searchEdit.getText().toString().trim())) {
            activity.commitButton.setTextColor(activity.getResources().getColor(R.color.black_40));
            activity.commitButton.setEnabled(false);
        } else {
            activity.commitButton.setTextColor(activity.getResources().getColor(R.color.main_color));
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
