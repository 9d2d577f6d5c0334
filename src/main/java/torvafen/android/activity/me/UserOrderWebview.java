/*
 * Web view activity for order pages that can add an address-management action to the action bar.
 * open packs the URL, the title, a follow-up URL and the flag into the intent; onCreate reads the
 * flag and the follow-up URL, and the menu item opens that follow-up URL in another instance of
 * this same screen.
 */
package torvafen.android.activity.me;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import torvafen.android.activity.WebViewActivity;

public class UserOrderWebview extends WebViewActivity {

	private boolean showAddressManagement2;
	private String nextUrl;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate so that the fields are already set if the base
		// activity builds its menu during its own onCreate.
		showAddressManagement2 = getIntent().getBooleanExtra("showAddressManagement", false);
		nextUrl = getIntent().getStringExtra("nextUrl");
		super.onCreate(savedInstanceState);
	}

	public static void open(Context context, String url, String title, String nextUrl,boolean showAddressManagement) {
		Intent intent = new Intent(context, UserOrderWebview.class);
		intent.putExtra("EXTRA_KEY_URL", url);
		intent.putExtra("EXTRA_KEY_TITLE", title);
		intent.putExtra("nextUrl", nextUrl);
		intent.putExtra("disableOptions", true);
		intent.putExtra("showAddressManagement", showAddressManagement);// 添加是否显示地址编辑按钮的参数
		intent.putExtra("openUrlWithNewPage", true);
		context.startActivity(intent);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing first removes any items the base class added, so the optional address item is
		// the only one left.
		menu.clear();
		if (showAddressManagement2) {
			menu.add(Menu.NONE, 4, 0, "地址管理").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean resutl;
		switch (item.getItemId()) {
		case 4:
			// The follow-up page opens with no follow-up URL of its own and with the address
			// action off, so the chain stops after one step.
			UserOrderWebview.open(this, nextUrl, "地址管理", null, false);
			resutl = true;
			break;
		default:
			resutl = super.onOptionsItemSelected(item);
			break;
		}
		return resutl;
	}
}
