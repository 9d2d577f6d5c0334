/*
 * Shows the show records for one tag by placing a BabyShowDataFragment in fragment_container, with
 * the tag name as the screen title.
 */
package torvafen.android.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.BabyShowDataFragment;
import torvafen.android.activity.base.BaseActivity;

/**
 * 宝宝秀标签页面
 * 
 */
public class BabyShowTagActivity extends BaseActivity {

	/**
	 * Passes the tag under the "tagName" key, which is the key onCreate reads.
	 */
	public static final void startActivity(Context context, String tagName) {
	    Intent intent = new Intent(context, BabyShowTagActivity.class);
	    intent.putExtra("tagName", tagName);
	    context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_babyshow_tag);
		String tagName = getIntent().getStringExtra("tagName");
		// Without a tag there is nothing to show, so the activity closes.
		if(tagName == null){
		    finish();
		} else{
		    setTitle(tagName);
		    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
		            BabyShowDataFragment.newInstance(0, tagName, 0L, false, true)).commit();
		}
	}
}
