package torvafen.android.activity.school;

import android.content.Intent;
import android.view.View;

/** Opens the principal's move-up and graduation screen. */
final class UpgradeClassClickListener implements View.OnClickListener {
    private final CreateSchoolStepTeacherActivity activity;

    UpgradeClassClickListener(CreateSchoolStepTeacherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, SchoolGraduateActivity.class).putExtra("isMasterView", true));
    }
}
