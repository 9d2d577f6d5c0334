/*
 * Shows the user's wallet entries, fetched from the wallet endpoint, in a grid wrapped by an empty
 * layout that switches among loading, content and error. The first load and the error-screen
 * reload call loadWallet(false), which ends in content or error. Pull-to-refresh and any
 * successful child-activity result call loadWallet(true), which replaces the items only on success
 * and otherwise keeps the current state. Tapping an entry either opens an order web page, or
 * routes the entry and, for the income action, fetches the card-binding status to pick one of
 * three card screens.
 */
package torvafen.android.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.api.WalletResourceImpl;
import com.torvafen.hedone.model.WalletItemDTO;
import com.torvafen.http.api.WalletResource;

import java.util.List;
import java.util.Locale;

import torvafen.android.activity.HelpAndFeedBackActivity;
import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.po.NativeAppUrl;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.TextUtilTools;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.view.layout.EmptyLayout;
import com.torvafen.http.model.MyIncomeResp;
import java.io.Serializable;
import torvafen.android.libary.utils.AlertUtil;

public class UserWalletActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

	EmptyLayout emptyLayout;
	PullToRefreshView refreshView;
	HeaderFooterGridView gridView;
	WalletAdapter walletAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_wallet);
		emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
		refreshView = (PullToRefreshView) findViewById(R.id.mBindView);
		gridView = (HeaderFooterGridView) findViewById(R.id.mListView);

		// The refresh view is the content that the empty layout hides and shows.
		emptyLayout.contentView = refreshView;
		refreshView.setEnablePullTorefresh(true);
		gridView.setEnableBottomLoadMore(false); // 禁用底部加载更多
		refreshView.setOnHeaderRefreshListener(this);
		walletAdapter = new WalletAdapter(this);
		gridView.setAdapter(walletAdapter);
		emptyLayout.setOnReload(new ReloadListener(this));
		emptyLayout.showLoading();
		loadWallet(false);
	}

	/**
	 * Both paths replace the items rather than append. The flag only decides how failures are
	 * shown: false switches to the error screen, while true leaves the current content as it is.
	 */
	void loadWallet(final boolean shouldAppend) {
		WalletResourceImpl walletResource = WalletResourceImpl.getInstance();
		HttpUIExecuter.ExecuteResultListener resultListener = new HttpUIExecuter.ExecuteResultListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onHttpResult(boolean success, Object response) {
				final List<WalletItemDTO> walletList = (List<WalletItemDTO>) response;
				// Ends the pull-to-refresh spinner on every response, whether it succeeded or not.
				refreshView.onHeaderRefreshComplete();// 刷新完毕就取消下拉刷新
				if (shouldAppend) {
					if (success && walletList != null) {
						walletAdapter.setItems(walletList);
					}
				} else {
					if (success && walletList != null) {
						emptyLayout.showContent();
						walletAdapter.setItems(walletList);
					} else {
						emptyLayout.showError();
					}
				}
			}
		};
		// The platform is fixed to ANDROID, the session key comes from Uris, and the request is a
		// GET.
		String params = String.format(Locale.CHINA, "platform=%s&sessionKey=%s", String.valueOf("ANDROID"),
				Uris.getSessionKey());
		HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/currency/mywallet/v60", params)),
				new WalletResourceImpl.WalletItemListResult(walletResource, resultListener));
	}

	class WalletAdapter extends ExtendBaseAdapter<WalletItemDTO> {

		public WalletAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView == null) {
				view = inflater.inflate(R.layout.adapter_wallet, parent, false);
			} else {
				view = convertView;
			}
			// The click listener is rebuilt on each bind so that it captures this row's item.
			final WalletItemDTO item = getItemAt(position);
			ImageView mWalletIcon = GlobalHolder.get(view, R.id.mWalletIcon);
			TextView mWalletTitle = GlobalHolder.get(view, R.id.mWalletTitle);
			TextView mWalletIncomeDesc = GlobalHolder.get(view, R.id.mWalletIncomeDesc);
			TextView mWalletIncome = GlobalHolder.get(view, R.id.mWalletIncome);
			View mWalletIncomeLayout = GlobalHolder.get(view, R.id.mWalletIncomeLayout);
			ImageHope.getInstance().display(ImageUtil.toSquareSixUrl(item.icon), mWalletIcon);
			mWalletTitle.setText(item.title);
			mWalletIncomeDesc.setText(item.subTitle);
			TextUtilTools.setHighlightedText(mWalletIncome, item.unit, item.number);
			mWalletIncomeLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An entry with a help route opens its own route in the order web view with
					// the address action on; the help route becomes the page that the address item
					// opens.
					if (!CheckUtil.isEmpty(item.helpRoute)) {
						UserOrderWebview.open(v.getContext(), item.route, "我的订单", item.helpRoute, true);
					} else {
						// 解析自定义路由
						NativeUrlParser.handleUrl(context, item.route, new NativeUrlParser.CallbackHandler() {

							@Override
							public void onResult(Object data) {
								// The callback receives the parsed route, and only the my_income
								// action triggers a request, which uses the base activity's
								// loading dialog.
								NativeAppUrl.WwxiuUrlParser newURLParser = (NativeAppUrl.WwxiuUrlParser) data;
								if (newURLParser == null) {
									return;
								}
								if (newURLParser.action == NativeAppUrl.AppCallType.my_income) {
									WalletResource walletResource = WalletResource.getInstance();
									walletResource.getMyIncome(new BindStatusResult(UserWalletActivity.this), loadingDialog);
								}
							}

							@Override
							public void onSuccess(boolean success) {
							}
						});
					}
				}
			});
			return view;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		menu.add(Menu.NONE, 1, 0, "帮助").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean resutl;
		switch (item.getItemId()) {
		// Help opens the help screen and then falls through, so the return value is whatever the
		// base class returns.
		case 1:
			HelpAndFeedBackActivity.startHelpAndFeedBack(this, false);
			// falls through to the default handling
		default:
			resutl = super.onOptionsItemSelected(item);
			break;
		}

		return resutl;
	}

	@Override
	protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so any successful child result refreshes the list
		// without the loading screen, including one from the screen started with 0x56.
		if (resultCode == RESULT_OK) {
			loadWallet(true);
		}
	}

	@Override
	public final void onHeaderRefresh(PullToRefreshView view) {
		loadWallet(true);
	}

	/**
	 * A static nested class that holds the activity explicitly; a reload shows the loading screen
	 * and then does a full load, which can end in content or error.
	 */
	static class ReloadListener
	  implements EmptyLayout.OnReload
	{
	  final UserWalletActivity activity;

	  ReloadListener(UserWalletActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public final void onReload()
	  {
	    this.activity.emptyLayout.showLoading();
	    this.activity.loadWallet(false);
	  }
	}

	/**
	 * Picks the next screen from boundStatus: 2 opens UserBindCardActivity, 1 opens
	 * WalletEnchashmentActivity with the income data and expects a result, and 3 opens
	 * WalletUnbindCardActivity with the status. Any other value does nothing, and a failed call or
	 * null body shows a toast.
	 */
	static class BindStatusResult
	  implements HttpUIExecuter.ExecuteResultListener
	{
	  final UserWalletActivity activity;

	  BindStatusResult(UserWalletActivity activity)
	  {
	    this.activity = activity;
	  }

	  @Override
	  public void onHttpResult(boolean success, Object response)
	  {
	    MyIncomeResp income = (MyIncomeResp)response;
	    Intent intent;
	    if ((success) && (income != null))
	    {
	      if (income.boundStatus == 2)
	      {
	        intent = new Intent(this.activity, UserBindCardActivity.class);
	        this.activity.startActivity(intent);
	      }
	      else if (income.boundStatus == 1)
	      {
	        intent = new Intent(this.activity, WalletEnchashmentActivity.class);
	        intent.putExtra("WalletIncome", (Serializable)income);
	        this.activity.startActivityForResult(intent, 0x56);
	      }
	      else if (income.boundStatus == 3)
	      {
	        intent = new Intent(this.activity, WalletUnbindCardActivity.class);
	        intent.putExtra("mBindStatus", income.boundStatus);
	        this.activity.startActivity(intent);
	      }
	    }
	    else
	    {
	      AlertUtil.showToast("获取绑定状态失败");
	    }
	  }
	}
}
