/*
 * On a successful HTTP result, shows a confirm prompt whose confirm button opens the school
 * picture-book screen for the activity's school. It then reloads the service data right away,
 * without waiting for the prompt. The activity field must be set before a result arrives. A failed
 * result does nothing.
 */
package torvafen.android.activity.books;

import android.content.Intent;

import torvafen.android.activity.R;
import torvafen.android.activity.school.SchoolPicbookActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.PromptDialog;

/**
 * Shows the picture-book edit prompt and reloads the service data.
 */

class BookReadingResultListener implements HttpUIExecuter.ExecuteResultListener {
    BookReadingActivity activity;

    @Override
    public void onHttpResult(boolean success, Object object) {
        if (success) {
            PromptDialog.showConfirm(activity.getFragmentManager(), new PromptDialog.DialogCallback() {
                @Override
                public void onConfirm() {
                    // The school id goes in as the mSchoolId extra, with request code 0.
                    activity.startActivityForResult(new Intent(activity,SchoolPicbookActivity.class).putExtra("mSchoolId", activity.schoolId),0);
                }
            }, activity.getString(R.string.dialog_alert_title), activity
                    .getString(R.string.dialog_edit_picbook_hint));
            activity.onPermissionChanged();
        }
    }
}
