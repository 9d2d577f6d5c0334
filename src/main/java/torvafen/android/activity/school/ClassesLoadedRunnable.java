package torvafen.android.activity.school;

import java.util.List;

import torvafen.android.activity.school.adapter.ClassTeacherAdapter;

/** Shows on the main thread the loaded classes of the teacher setup screen. */
final class ClassesLoadedRunnable implements Runnable {
    private final CreateSchoolStepTeacherActivity_ activity;
    private final List<ClassTeacherAdapter.ClassGroup> datas;

    ClassesLoadedRunnable(CreateSchoolStepTeacherActivity_ activity, List<ClassTeacherAdapter.ClassGroup> datas) {
        this.activity = activity;
        this.datas = datas;
    }

    @Override
    public void run() {
        CreateSchoolStepTeacherActivity_.runSuperOnClassesLoaded(activity, datas);
    }
}
