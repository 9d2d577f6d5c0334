package torvafen.android.activity.school;

import android.view.View;

import java.util.ArrayList;

/** Offers the ways of adding masters to the school. */
final class AddMasterClickListener implements View.OnClickListener {
    private final CreateSchoolStepTeacherActivity activity;

    AddMasterClickListener(CreateSchoolStepTeacherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showAddTeacherDialog(new ArrayList<>(activity.masterAdapter.dataList), 0, -1);
    }
}
