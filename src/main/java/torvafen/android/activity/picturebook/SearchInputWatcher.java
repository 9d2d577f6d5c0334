/*
 * Keeps the search button of SearchMoreReadActivity in step with its input field: after each text
 * change it greys out and disables the button when the input is blank, and otherwise colours and
 * enables it.
 */
package torvafen.android.activity.picturebook;

import android.text.Editable;
import android.text.TextWatcher;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.CheckUtil;

/**
 * 根据输入内容切换搜索按钮的颜色和可用状态
 */
final class SearchInputWatcher implements TextWatcher {
    private final SearchMoreReadActivity activity;

    SearchInputWatcher(SearchMoreReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The watcher reads the activity's field and not the CharSequence it is given, and trims
        // it, so input that is only spaces counts as empty.
        String text = activity.searchInput.getText().toString().trim();
        if (CheckUtil.isEmpty((CharSequence) text)) {
            activity.searchButton.setTextColor(activity.getResources().getColor(R.color.black_40));
            activity.searchButton.setEnabled(false);
        } else {
            activity.searchButton.setTextColor(activity.getResources().getColor(R.color.main_color));
            activity.searchButton.setEnabled(true);
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
