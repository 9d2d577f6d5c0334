/*
 * Receives the result of a share sent through the Weibo client. onCreate creates and registers the
 * share API with the app key, and the intent is passed to the SDK on a restored create or on
 * onNewIntent. The SDK then calls onResponse, which shows a toast for the outcome, reports success
 * or not to WXShareManager, and closes the activity.
 */
package torvafen.android.parent.dev.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;

import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.thirdpartshare.ThirdPartyAccount;
import torvafen.android.libary.utils.thirdpartshare.WXShareManager;
import torvafen.android.parent.R;

/**
 * 新浪微博分享回调
 */

public class WBShareRespActivity extends Activity implements IWeiboHandler.Response {

	/**
	 * Set in onCreate. onNewIntent relies on it already being created.
	 */
	private IWeiboShareAPI shareApi = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_wb_share_resp);
		shareApi = WeiboShareSDK.createWeiboAPI(this, ThirdPartyAccount.appKey);
		shareApi.registerApp();
		// 当 Activity 被重新初始化时（该 Activity 处于后台时，可能会由于内存不足被杀掉了），
		// 需要调用 {@link IWeiboShareAPI#handleWeiboResponse} 来接收微博客户端返回的数据。
		// 执行成功，返回 true，并调用 {@link IWeiboHandler.Response#onResponse}；
		// 失败返回 false，不调用上述回调
		if (savedInstanceState != null) {
			shareApi.handleWeiboResponse(this.getIntent(), this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
		// 来接收微博客户端返回的数据；执行成功，返回 true，并调用
		// {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
		shareApi.handleWeiboResponse(intent, this);
	}
	@Override
	public void onResponse(BaseResponse baseResp) {
		int strId = R.string.weibo_share_error;
		// Any code other than the three matched below keeps the generic error text.
		switch (baseResp.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			strId = R.string.weibo_share_success;
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			strId = R.string.weibo_share_canceled;
			break;
		case WBConstants.ErrorCode.ERR_FAIL:
			strId = R.string.weibo_share_failed;
			break;
		}
		AlertUtil.showToast(strId);
		// Only ERR_OK counts as success. Cancel, failure and unknown codes all report false.
		WXShareManager.getInstance().notifyShareResult(baseResp.errCode == WBConstants.ErrorCode.ERR_OK);
		// Finishes after every response, whatever the outcome.
		finish();
	}
}
