/*
 * Hosts a BabyShowDataFragment filtered either by channel id or by tag name, chosen from the
 * extras that the two static starters put in the intent.
 */
package torvafen.android.activity.babyshow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.utils.CheckUtil;

public class BabyShowTagActivity extends BaseActivity {

	/**
	 * 根据Tag打开
	 */
	public static final void startWithTag(Context context, String tagName) {
		Intent intent = new Intent(context, BabyShowTagActivity.class);
		intent.putExtra("tagName", tagName);
		context.startActivity(intent);
	}

	/**
	 * 根据ChannelId打开
	 */
	public static final void startWithChannel(Context context, long channelId,String channelName) {
		Intent intent = new Intent(context, BabyShowTagActivity.class);
		intent.putExtra("channelName", channelName);
		intent.putExtra("ChannelID", channelId);
		context.startActivity(intent);
	}

	/**
	 * A channel id above 0 installs the channel view; a non-empty tag name then replaces both the
	 * fragment and the title, so the tag wins when both extras are set. With neither extra the
	 * container stays empty.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_babyshow_tag);
		String tagName = getIntent().getStringExtra("tagName");
		// -1 is the default for an absent extra, and it fails the above-zero test.
		long channelId = getIntent().getLongExtra("ChannelID", -1);
		String channelName = getIntent().getStringExtra("channelName");
		if (channelId > 0) {
			setTitle(channelName);
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.fragment_container,BabyShowDataFragment.newInstance(0L, null, Long.valueOf(channelId), false, true))
					.commit();
		}
		if(CheckUtil.isEmpty((CharSequence) tagName)==false){
			setTitle(tagName);
			getSupportFragmentManager().beginTransaction()
			.replace(
					R.id.fragment_container,
					BabyShowDataFragment.newInstance(0L, tagName, Long.valueOf(0L),
							false, true)).commit();
		}
	}
}
