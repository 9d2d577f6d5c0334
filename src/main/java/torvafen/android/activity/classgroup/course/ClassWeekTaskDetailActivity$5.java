package torvafen.android.activity.classgroup.course;

final class ClassWeekTaskDetailActivity$5 implements Runnable {

	@Override
	public void run() {
		// Scrolls back to the top after the detail content is filled in.
		activity.mainScrollView.scrollTo(0, 0);
	}

	ClassWeekTaskDetailActivity$5(ClassWeekTaskDetailActivity activity) {
		super();
		this.activity = activity;
	}

	private ClassWeekTaskDetailActivity activity;
}
