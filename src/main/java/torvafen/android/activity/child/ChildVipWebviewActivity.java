/*
 * A web view screen for a child's VIP pages. startVipWebview turns the type string into a page URL
 * and launches the screen; for any type other than "EBOOK" or "BOOK" it launches nothing. onCreate
 * asks the reading service for the child's VIP status, stores the reply and invalidates the menu.
 * For the BOOK type, onPrepareOptionsMenu then shows a single action, which onOptionsItemSelected
 * opens as another web page.
 */
package torvafen.android.activity.child;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.torvafen.http.api.ReadingResource;
import com.torvafen.http.model.PictureBookVipResponse;

import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Get;

public class ChildVipWebviewActivity extends torvafen.android.activity.WebViewActivity {
	/** 拿到当前的宝宝ID */
	private long										childId			= 0L;
	/**
	 * The constants are compared through toString(), which for an enum is its name, so callers
	 * pass "EBOOK" or "BOOK". NONE matches neither branch.
	 */
	private enum VipType{
		NONE,
		EBOOK,
		BOOK
	}
	/**
	 * Set in onCreate only for the BOOK type; the menu is changed only for that type.
	 */
	boolean isBookVip = false;
	String vipType;
	PictureBookVipResponse vipResponse;

	public static void startVipWebview(Context context, long childId, String vipType) {
		Intent intent = new Intent(context, ChildVipWebviewActivity.class);
		String vipTypeUrl = "";
		if (VipType.EBOOK.toString().equals(vipType)) {
			// The page URL carries the session key and the childId.
			vipTypeUrl = Uris.getUrlWithSessionKey("/app/home/audio_vip.shtml", "childId=" + childId).toString();
		} else if (VipType.BOOK.toString().equals(vipType)) {
			vipTypeUrl = Uris.getUrlWithSessionKey("/app/home/book_vip.shtml", "childId=" + childId).toString();
		} else {
			// An unknown or null type returns without starting anything.
			return;
		}
		intent.putExtra("EXTRA_KEY_URL", vipTypeUrl);
		intent.putExtra("mChildId", childId);
		intent.putExtra("mType", vipType);
		context.startActivity(intent);

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.childId = getIntent().getLongExtra("mChildId", 0L);
		vipType = getIntent().getStringExtra("mType");
		if(VipType.BOOK.toString().equals(vipType)){
			isBookVip = true;
		}
		// 获取对应宝宝的VIP信息
		ReadingResource resource = ReadingResource.getInstance();
		HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
			@Override
			public void onHttpResult(boolean succeed, Object result) {
				PictureBookVipResponse response = (PictureBookVipResponse) result;
				if (succeed && response != null) {
					vipResponse = response;
					// Makes onPrepareOptionsMenu run again now that vipResponse is set.
					invalidateOptionsMenu();
				}
			}

		};
		// Fills the child id into the path template, for example /reading/ebook/vipcheck/v44/12.
		String path = "/reading/ebook/vipcheck/v44/{childId}".replace("{childId}", String.valueOf(childId));
		String params = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
		HttpUIExecuter.execute(new Get(Uris.buildRestURL(path, params)), new ReadingResource.VipCheckResult(resource, listener));
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Until the reply arrives, or for non-BOOK types, the menu is not touched here.
		if(isBookVip && vipResponse != null){
			menu.clear();
			// With no child entry in the reply the ranking action (id 1) is shown; otherwise the
			// membership-record action (id 2) is shown.
			if(vipResponse.child == null){
				menu.add(0, 1, 0, "阅读排行").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}else{
				menu.add(0, 2, 0, "会员记录").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids 1 and 2 match the items added in onPrepareOptionsMenu.
		if (item.getItemId() == 1) {
			WebViewActivity.startWithOptions(this, Uris.getUrlWithSessionKey("app/service/chart/parent.shtml", "childId=" + childId).toString(), null, false);
		} else if (item.getItemId() == 2) {
			WebViewActivity.startWithOptions(this, Uris.getUrlWithSessionKey("app/pay/mypayrecord.shtml", "childId=" + childId).toString(), getString(R.string.vip_history), false);
		}
		return true;
	}
}
