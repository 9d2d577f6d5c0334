package torvafen.android.activity.school;

import android.view.View;

import torvafen.android.db.table.UserProfile;

/** A master row's button: asks the adapter's listener to take the master out of the role. */
final class MasterOptionClickListener implements View.OnClickListener {
    private final CreateSchoolStepTeacherActivity.MasterAdapter adapter;
    private final UserProfile profile;

    MasterOptionClickListener(CreateSchoolStepTeacherActivity.MasterAdapter adapter, UserProfile profile) {
        this.adapter = adapter;
        this.profile = profile;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onTeacherAction(-1, 0, profile, true);
    }
}
