/*
 * Hosts TeacherShowListFragment for the userId and userName taken from the Intent, and titles the
 * screen with the name plus a fixed suffix. The fragment is added only when savedInstanceState is
 * null, because after recreation the fragment manager restores the one already added.
 */
package torvafen.android.activity.babyshow;

import android.os.Bundle;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;

public class TeacherShowHomePageActivity extends BaseActivity {

	long userId;
	String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_show_home_page);
		userId = super.getIntent().getLongExtra("userId", -1);
		userName = super.getIntent().getStringExtra("userName");
		if (savedInstanceState == null) {
			TeacherShowListFragment fragment = TeacherShowListFragment.newInstance(userId);
			super.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).show(fragment).commit();
		}
		setTitle(userName + "的相册");
	}
}
