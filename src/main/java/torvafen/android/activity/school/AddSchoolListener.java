package torvafen.android.activity.school;

/** Told which school of the list was tapped. */
public interface AddSchoolListener {
    void onSchoolClick(SchoolModel item);
}
