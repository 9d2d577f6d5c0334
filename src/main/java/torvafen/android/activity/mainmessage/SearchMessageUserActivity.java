/*
 * Searches contacts and groups for a typed term, then either opens the chosen result or shares
 * prepared content to it as a chat card. Text edits schedule a search 500 ms after the last
 * change, while Enter and the commit button run it at once. Each search stores the trimmed term in
 * keyword and in both adapters, calls the contact search service, and drops the reply if keyword
 * has changed meanwhile. Clicks come back through onGroupClick and onUserClick. When launchShare
 * started the screen, those clicks go through shareToChat, a confirm dialog and a card message
 * sent over serviceAidl.
 */
package torvafen.android.activity.mainmessage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.torvafen.hedone.api.ContactUserResourceImpl;
import com.torvafen.hedone.api.ShareReportResourceImpl;
import com.torvafen.hedone.model.ContactGroup;
import com.torvafen.hedone.model.ContactResp;
import com.torvafen.hedone.model.ContactUser;
import com.torvafen.hedone.model.ShareReportRequest;

import torvafen.android.activity.R;
import torvafen.android.activity.UserCardActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.ChatActivity;
import torvafen.android.activity.mainmessage.adapter.AddressGroupAdapter;
import torvafen.android.activity.mainmessage.adapter.MsgUserListAdapter;
import torvafen.android.db.po.ChatCardAction;
import torvafen.android.db.po.ChatCardModel;
import torvafen.android.db.table.BaseMessageTable;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.ExpandListView;
import torvafen.android.libary.view.dialog.ShareNativeDialog;
import torvafen.android.model.ShareDataType;
import torvafen.android.util.NativeUrlParser;

public class SearchMessageUserActivity extends BaseActivity implements View.OnClickListener,
		View.OnKeyListener, AddressGroupAdapter.OnItemClickAddressListen,
		MsgUserListAdapter.OnItemClickUserListen {

	/**
	 * Created in onCreate and used only to post and cancel searchRunnable for the typing delay.
	 */
	Handler handler;

	private ImageView backButton;

	EditText searchInput;

	TextView commitButton;

	ListView groupList;

	ExpandListView userList;

	AddressGroupAdapter groupAdapter;

	MsgUserListAdapter userAdapter;

	RelativeLayout emptyView;

	View loadingView;

	private View headerView;

	TextView groupTitle;

	TextView userTitle;

	/**
	 * Latest trimmed search term, compared against each reply so only the newest search updates
	 * the lists.
	 */
	private String keyword;

	private View topTip;

	/**
	 * True only when started through launchShare; launch sets no extras, so row clicks then open a
	 * chat or user card instead.
	 */
	private boolean canShare;

	/**
	 * The share fields are copied from intent extras in onCreate and read later by shareToChat and
	 * its dialog callback.
	 */
	private String shareTitle;
	private String shareContent;
	private String shareBitmapUrl;
	private String sharePictureUrl;
	private ShareDataType shareDataType;
	private long shareDataId;
	private String shareUrl;
	private int sharePlatform;
	/**
	 * Read from an "isWebView" extra that launchShare does not put, so on that path it stays
	 * false.
	 */
	private boolean isWebView;

	public static void launch(Context context) {
		Intent intent = new Intent(context, SearchMessageUserActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The enum is passed as a Serializable extra, and onCreate casts it back to ShareDataType.
	 */
	public static void launchShare(Context context, long shareDataId,
			String shareTitle, String shareContent, String shareBitmapUrl,
			Enum<ShareDataType> shareDataType, String sharePictureUrl,
			String shareUrl, int sharePlatform) {
		Intent intent = new Intent(context, SearchMessageUserActivity.class);
		intent.putExtra("isCanShare", true);
		intent.putExtra("shareDataId", shareDataId);
		intent.putExtra("shareDataType", shareDataType);
		intent.putExtra("shareTitle", shareTitle);
		intent.putExtra("shareContent", shareContent);
		intent.putExtra("shareBitmapUrl", shareBitmapUrl);
		intent.putExtra("sharePictureUrl", sharePictureUrl);
		intent.putExtra("sharePlatform", sharePlatform);
		intent.putExtra("shareUrl", shareUrl);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideActionBar();
		setContentView(R.layout.activity_search_message_address);
		Intent intent = getIntent();
		canShare = intent.getBooleanExtra("isCanShare", false);
		isWebView = intent.getBooleanExtra("isWebView", false);
		// A missing id reads as 0, which makes shareToChat return early unless isWebView is set.
		shareDataId = intent.getLongExtra("shareDataId", 0L);
		shareTitle = intent.getStringExtra("shareTitle");
		shareContent = intent.getStringExtra("shareContent");
		shareBitmapUrl = intent.getStringExtra("shareBitmapUrl");
		sharePictureUrl = intent.getStringExtra("sharePictureUrl");
		sharePlatform = intent.getIntExtra("sharePlatform", 0);
		shareUrl = intent.getStringExtra("shareUrl");
		shareDataType = (ShareDataType) intent
				.getSerializableExtra("shareDataType");

		handler = new Handler();

		groupList = (ListView) findViewById(R.id.mSearchMessageGroupList);
		emptyView = (RelativeLayout) findViewById(R.id.mEmptyView);
		backButton = (ImageView) findViewById(R.id.mSearchBack);
		commitButton = (TextView) findViewById(R.id.mSearchCommit);
		searchInput = (EditText) findViewById(R.id.mmSearchEdittext);
		loadingView = findViewById(R.id.mMsgSearchLoading);
		topTip = findViewById(R.id.mTopTip);

		// The header holds the group and user titles and the user list, so it scrolls above the
		// group rows, and hiding groupList hides both sections.
		headerView = LayoutInflater.from(SearchMessageUserActivity.this)
				.inflate(R.layout.header_search_msgaddress_view, null);
		groupTitle = (TextView) headerView.findViewById(R.id.mSearchMsgGroup);
		userTitle = (TextView) headerView.findViewById(R.id.mSearchMsgUser);
		userList = (ExpandListView) headerView.findViewById(R.id.mSearchMsgList);
		groupList.addHeaderView(headerView);

		userAdapter = new MsgUserListAdapter(this, this);
		userList.setAdapter(userAdapter);
		// Mode 2 makes the adapter show group names rather than contact names.
		groupAdapter = new AddressGroupAdapter(this, this, 2);
		groupList.setAdapter(groupAdapter);
		backButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		searchInput.setOnKeyListener(this);
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every edit cancels the pending search; afterTextChanged posts it again, so
				// typing "abc" quickly runs one search 500 ms after the "c".
				handler.removeCallbacks(searchRunnable);
				// The commit button is greyed and disabled while the trimmed text is empty.
				if (CheckUtil.isEmpty((CharSequence) searchInput.getText().toString()
						.trim())) {
					commitButton.setTextColor(getResources().getColor(
							R.color.black_40));
					commitButton.setEnabled(false);
				} else {
					commitButton.setTextColor(getResources().getColor(
							R.color.main_color));
					commitButton.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				handler.removeCallbacks(searchRunnable);
			}

			@Override
			public void afterTextChanged(Editable s) {
				handler.postDelayed(searchRunnable, 500);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mSearchBack) {
			finish();
		} else if (v.getId() == R.id.mSearchCommit) {
			search();
		}
	}

	Runnable searchRunnable = new Runnable() {

		@Override
		public void run() {
			search();
		}
	};

	final void search() {
		// The adapters get the term before the empty check, so highlighting follows the input even
		// when no search is sent.
		keyword = searchInput.getText().toString().trim();
		userAdapter.keyword = keyword;
		groupAdapter.keyword = keyword;
		if (CheckUtil.isEmpty((CharSequence) keyword)) {
			return;
		}
		topTip.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		groupList.setVisibility(View.GONE);
		// Captured so the reply can be matched against keyword at the time it arrives.
		final String searchKey = keyword;
		ContactUserResourceImpl.getInstance().search(searchKey,
				new HttpUIExecuter.ExecuteResultListener() {

					@Override
					public void onHttpResult(boolean isSucess, Object result) {
						ContactResp resp = (ContactResp) result;
						// The spinner is hidden before the stale check, so a later search that is
						// still running shows no spinner.
						loadingView.setVisibility(View.GONE);
						// If "ab" was searched and then "abc", a late "ab" reply fails this test
						// and is ignored.
						if (!searchKey.equals(keyword)) {
							return;
						}
						if (isSucess) {
							// A null reply on success returns with groupList still hidden and
							// emptyView unchanged.
							if (resp == null) {
								return;
							}
							groupList.setVisibility(View.VISIBLE);
							if (CheckUtil.isEmpty(resp.groups)) {
								groupTitle.setVisibility(View.GONE);
								groupAdapter.setItems(new ArrayList<ContactGroup>());
							} else {
								groupTitle.setVisibility(View.VISIBLE);
								groupAdapter.setItems(resp.groups);
							}

							// With no contacts, the user list is hidden but its adapter keeps the
							// previous items.
							if (CheckUtil.isEmpty(resp.contacts)) {
								userList.setVisibility(View.GONE);
								userTitle.setVisibility(View.GONE);
							} else {
								userList.setVisibility(View.VISIBLE);
								userTitle.setVisibility(View.VISIBLE);
								userAdapter.setItems(resp.contacts);
							}

							if (CheckUtil.isEmpty(resp.groups)
									&& CheckUtil.isEmpty(resp.contacts)) {
								emptyView.setVisibility(View.VISIBLE);
								return;
							}

							emptyView.setVisibility(View.GONE);
							return;
						}

						// Any failed request shows the empty view, and groupList stays hidden from
						// the start of search.
						emptyView.setVisibility(View.VISIBLE);
					}
				});
	}

	@Override
	public final void onGroupClick(final ContactGroup group) {
		if (canShare) {
			// Groups are sent as group-chat cards and users as peer-to-peer cards; both go through
			// the same dialog.
			shareToChat(group.groupId, BaseMessageTable.MsgTypeEnum.CLASSGROUPCHAT.getValue(), group.groupName, group.groupPicture);
		} else {
			ChatActivity
					.start(this, group.groupId, group.groupName, group.groupPicture, group.type);
		}
	}

	@Override
	public final void onUserClick(final ContactUser user) {
		if (canShare) {
			shareToChat(user.userId, BaseMessageTable.MsgTypeEnum.P2PCHAT.getValue(), user.userName, user.userPicture);
		} else {
			UserCardActivity.start(this, user.userId);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			search();
		}
		// Returning false lets the EditText still handle the key normally.
		return false;
	}

	/**
	 * In web-view mode the picture is replaced by a fixed path, and the bitmap shown in the dialog
	 * becomes its converted square form. Nothing is sent until the dialog reports confirmation.
	 */
	private void shareToChat(final long targetId, final int msgType,
			final String targetName, final String targetPicture) {
		if (shareDataId == 0 && !isWebView) {
			return;
		}
		String tempBitmapUrl;
		if (isWebView) {
			tempBitmapUrl = ImageUtil
					.toSquareQuarterUrl(sharePictureUrl = "/files/app/link_default");
			shareBitmapUrl = tempBitmapUrl;
		}
		ShareNativeDialog.ResultCallback callback = new ShareNativeDialog.ResultCallback() {

			@Override
			public void onResult(boolean isConfirm) {
				if (!isConfirm) {
					return;
				}

				ChatCardModel shareModel = new ChatCardModel();
				ChatCardAction shareAction = new ChatCardAction();
				if (isWebView) {
					shareModel.shareUrl = shareUrl;
				}
				shareModel.title = shareTitle;
				shareModel.content = shareContent;
				shareModel.imageUrl = sharePictureUrl;
				// The card's action comes from the share type and platform, and its content is the
				// shared item's id as text.
				shareAction.aciton = NativeUrlParser.buildShareUrl(
						shareDataType, sharePlatform).action;
				shareAction.content = String.valueOf(shareDataId);
				shareModel.shareNativeCall = shareAction;
				String content = JsonUtil.toJson(shareModel);
				try {
					// The toast, share report and finish run only after the send returns. A
					// RemoteException skips all of them, leaves the screen open and shows a
					// failure toast.
					serviceAidl.sendCardMessage(content, targetId, msgType);
					AlertUtil.showToast("分享成功");
					ShareReportRequest request = new ShareReportRequest();
					request.title = shareTitle;
					request.content = shareContent;
					// The share is reported with only its title and content.
					ShareReportResourceImpl.getInstance().reportShare(request, 1);
					finish();
				} catch (RemoteException e) {
					AlertUtil.showToast("分享失败");
				}
			}
		};
		ShareNativeDialog.showShareDialog(getFragmentManager(), callback, shareTitle,
				shareContent, shareBitmapUrl, targetName, targetPicture);
	}
}
