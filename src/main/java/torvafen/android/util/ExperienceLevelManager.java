package torvafen.android.util;

import android.support.v4.app.FragmentActivity;

import torvafen.android.db.po.Experience;

/**
 * Holds the experience to announce and the activity that will show it.
 */
public class ExperienceLevelManager {

	public Experience	experience;
	FragmentActivity	activity;

	public ExperienceLevelManager(FragmentActivity activity,
			Experience experience) {
		this.activity = activity;
		this.experience = experience;
	}

	/** Loads the level picture, then shows the upgrade dialog (see ExperienceLevelManager$1). */
	public final void loadBackgroundImage() {
		new ExperienceLevelManager$1(this).execute(experience.pic);
	}
}
