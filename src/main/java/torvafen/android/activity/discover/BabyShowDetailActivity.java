/*
 * Shows one or more baby-show records in a swipeable pager and lets the user comment on, share,
 * hide or reveal, and delete the current record. Records arrive either as a list in the intent or
 * are fetched by id, and both routes end in onDataReady, which sets up the pager. currentPosition,
 * mRecordList and currentUser are shared by the menu, comment and delete paths, each of which
 * reads the record at currentPosition. Comments go through a bottom input bar with an emoji
 * picker; deletion goes through the bound service and returns by message, after which the pager is
 * rebuilt.
 */
package torvafen.android.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.rockerhieu.emojicon.emoji.EmojiconHelper;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.ChildRecordReply;
import torvafen.android.db.po.login.LoginResult;
import torvafen.android.db.table.ChildProfile;
import torvafen.android.db.table.ChildRecord;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.util.thirdparty.ShareRecordUtil;

public class BabyShowDetailActivity extends BaseActivity implements
		EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener {

	public static final String RECORD_ID = "record_data_id";
	public static final String START_POSITION = "start_position";
	public static final String RECORD_LIST = "record_list";
	private Button btnSendComment;
	private int startPosition = 0;
	private List<ChildRecord> mRecordList = new ArrayList<ChildRecord>();
	private ViewPager viewPager;
	private EditText textCommentContent;
	private View commentViewContainer;
	private long currentReplyToId;
	private UserProfile currentUser;
	private ScrollBabyShowAdapter mScrollBabyShowAdapter;
	private BabyShowDetailView mCommentingView;
	private int currentPosition = 0;
	private EmojiconHelper mEmojiconHelper;
	private ShareRecordUtil shareChildRecordUtil;

	/**
	 * 跳转到此页面 mRecordList 为空时，直接加载id加载，默认使用此种方式，list方式请使用
	 * createIntentWithChildRecord 方法
	 * 
	 * @param context
	 * @param dataId
	 */
	public static void startActivity(Context context, long dataId) {
		Intent intent = new Intent(context, BabyShowDetailActivity.class);
		intent.putExtra(RECORD_ID, dataId);
		context.startActivity(intent);
	}

	/**
	 * Returns the intent instead of starting it; startPosition is the page shown first and should
	 * index into the list.
	 */
	public static Intent createIntentWithChildRecord(Context context, int startPosition, ArrayList<ChildRecord> mRecordList) {
		Intent intent = new Intent(context, BabyShowDetailActivity.class);
		intent.putExtra(START_POSITION, startPosition);
		intent.putExtra(RECORD_LIST, mRecordList);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_babyshow_detail);
		// Defaults to 0 when the activity was opened by id, which is then the only page.
		startPosition = getIntent().getIntExtra(START_POSITION, 0);
		viewPager = (ViewPager) findViewById(R.id.baby_show_detail_viewPager);
		textCommentContent = (EditText) findViewById(R.id.text_comment);
		btnSendComment = (Button) findViewById(R.id.button_send_comment);
		commentViewContainer = findViewById(R.id.comment_layout);
		btnSendComment.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendComment();
			}
		});
		shareChildRecordUtil = new ShareRecordUtil(this);
		mEmojiconHelper = new EmojiconHelper(getSupportFragmentManager(), findViewById(R.id.emojicons),
				findViewById(R.id.face_btn), textCommentContent, this);
	}

	/**
	 * Marks the record at currentPosition as visited; the reply is ignored since no callback is
	 * passed.
	 */
	protected void markToVisited() {
		URI uri = Uris.getMarkVisited(mRecordList.get(currentPosition).getId());
		Post post = new Post(uri);
		HttpUIExecuter.execute(post, null);
	}

	@Override
	protected void onViewAndServiceReady(IServiceAIDL service) {
		// The list extra takes precedence over either id extra; an empty list closes the screen,
		// and if none of the three extras is present nothing is loaded.
		if (getIntent().hasExtra(RECORD_LIST)) {
			mRecordList = getIntent().getParcelableArrayListExtra(RECORD_LIST);
			if (CheckUtil.isEmpty(mRecordList)) {
				Log.e("UI", "mRecordList is empty!");
				finish();
			} else {
				onDataReady();
			}
		} else if (getIntent().hasExtra(RECORD_ID)) {
			long recordDataId = getIntent().getLongExtra(RECORD_ID, -1);
			loadDataToView(recordDataId);
		} else if (getIntent().hasExtra("notification_dataId")) {
			// 在notification的时候用
			long recordDataId = getIntent().getLongExtra("notification_dataId", -1);
			loadDataToView(recordDataId);
		}
	}

	private void loadDataToView(long recordDataId) {
		// Ids of 0 or below, including the -1 default for a missing extra, close the screen.
		if (recordDataId <= 0) {
			Log.e("UI", "record_data_id is invalid!");
			finish();
		} else {
			popupDialog();
			Get request = new Get(Uris.getChildRecordFetchById(recordDataId));
			HttpUIExecuter.execute(request, new HttpUIExecuter.HttpExecuteResult() {

				@Override
				public void onHttpResult(boolean succeed, String jsonData) {
					hideDialog();
					if (succeed) {
						ChildRecord record = JsonUtil.toObject(jsonData, ChildRecord.class);
						if (record != null) {
							// A fetched record is wrapped into a one-item list so the pager code
							// works the same for both entry routes.
							mRecordList = new ArrayList<ChildRecord>();
							mRecordList.add(record);
							onDataReady();
							return;
						}
					}

					// Reached both on request failure and when the body does not parse to a
					// record.
					AlertUtil.showToast("您来晚了,内容已删除");
					finish();
				}
			});
		}
	}

	private void onDataReady() {
		// currentUser stays null if the service call fails; commenting then shows a failure toast
		// and the publisher's delete entry is not offered.
		try {
			LoginResult response = getAIDLService().getCurrentLoginResponse();
			currentUser = response.getUserProfile();
		} catch (Exception e) {

		}
		this.mScrollBabyShowAdapter = new ScrollBabyShowAdapter();
		viewPager.setAdapter(mScrollBabyShowAdapter);
		mScrollBabyShowAdapter.notifyDataSetChanged();

		// The listener is attached before setCurrentItem, so jumping to a non-zero start position
		// reaches onViewPagerPageChanged and marks that record.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				onViewPagerPageChanged(position);

			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		viewPager.setCurrentItem(startPosition);
		invalidateOptionsMenu();

	}

	private void onViewPagerPageChanged(int position) {
		// Only a move to a higher index calls markToVisited. currentPosition is updated before
		// that call, so the newly shown record is marked.
		int previousPosition = currentPosition;
		currentPosition = position;
		// Example: swiping from page 1 to 2 marks record 2; swiping back from 2 to 1 marks
		// nothing.
		if (previousPosition < position) {
			markToVisited();
		}
		invalidateOptionsMenu();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt from scratch each time, so it always reflects the record at
		// currentPosition.
		menu.clear();
		// Before data loads the list is empty, so 0 >= 0 and an empty menu is shown.
		if(currentPosition>=mRecordList.size()){
			return super.onPrepareOptionsMenu(menu);
		}
		ChildRecord record = mRecordList.get(currentPosition);
		SubMenu subMenu = null;

		// Item ids 1 to 4 are matched in onOptionsItemSelected. Users holding a profile for the
		// record's child get share, a hide or open entry chosen by the current visibility, and
		// delete.
		if (LoginResultDAO.getInstance().getChildProfile(record.getChildId()) != null) {
			subMenu = menu.addSubMenu(R.string.more);
			subMenu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.share));
			if (record.isPublic()) {
				subMenu.add(Menu.NONE, 2, Menu.NONE, getString(R.string.child_record_set_hide));
			} else {
				subMenu.add(Menu.NONE, 3, Menu.NONE, getString(R.string.child_record_set_open));
			}
			subMenu.add(Menu.NONE, 4, Menu.NONE, getString(R.string.list_action_delete_childrecord));

		} else if (currentUser != null && record.getRecorderId() == currentUser.getId() && VersionDefine.isTeacherVersion()) {
			// 登陆用户是发布者
			subMenu = menu.addSubMenu(R.string.more);
			// A teacher-version user who published the record but holds no profile for its child
			// gets only delete.
			subMenu.add(Menu.NONE, 4, Menu.NONE, getString(R.string.list_action_delete_childrecord));
		}

		if (null != subMenu) {
			MenuItem menuItem = subMenu.getItem();
			menuItem.setIcon(R.drawable.action_item_more);
			// Shows the more submenu as an always-visible icon in the action bar.
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		ChildRecord record = mRecordList.get(currentPosition);
		ChildProfile child = LoginResultDAO.getInstance().getChildProfile(record.getChildId());

		switch (item.getItemId()) {
		case 1: // 分享
			shareChildRecordUtil.shareChildRecord(record, child.getDisplayName());
			break;
		// Hide and open call the same request; the local visibility flips only after it succeeds.
		case 2:// 隐藏
			updateChildRecordPurview(record);
			break;
		case 3:// 公开
			updateChildRecordPurview(record);
			break;
		case 4:// 删除
			confirmDeleteRecord(record.getId());
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onMessage(Message msg) {
		switch (msg.what) {
		case 3038:
			hideDialog();
			// The progress dialog is closed on this message whatever arg1 holds; only an arg1 of
			// 200 removes the record whose id is carried in obj.
			if (msg.arg1 == 200) {
				long recordId = (Long) msg.obj;
				handleRecordRemoved(recordId);
			}
			break;

		default:
			break;
		}
		super.onMessage(msg);
	}

	/**
	 * Removes a deleted record from the pager. Deleting the last remaining record closes the
	 * screen; otherwise a new adapter is set so every page is rebuilt, and currentPosition is
	 * clamped. Example: with 3 records on page 2, deleting it leaves 2, so currentPosition becomes
	 * 1; onViewPagerPageChanged(1) then sees no forward move, marks nothing and only refreshes the
	 * menu.
	 */
	private void handleRecordRemoved(long recordId) {
		int index = -1;
		for (ChildRecord record : mRecordList) {
			if (record.getId() == recordId) {
				index = mRecordList.indexOf(record);
				break;
			}
		}
		if (index != -1) {
			if (mRecordList.size() == 1) {
				finish();
			} else {
				mRecordList.remove(index);
				mScrollBabyShowAdapter = new ScrollBabyShowAdapter();
				viewPager.setAdapter(mScrollBabyShowAdapter);
				mScrollBabyShowAdapter.notifyDataSetChanged();
				if (currentPosition >= mRecordList.size()) {
					currentPosition = mRecordList.size() - 1;
				}
				viewPager.setCurrentItem(currentPosition);
				onViewPagerPageChanged(currentPosition);
			}
		}

	}

	/**
	 * Asks for confirmation, then deletes through the bound service; the outcome arrives later in
	 * onMessage, which closes the progress dialog. A RemoteException closes it at once.
	 */
	private void confirmDeleteRecord(final long recordId) {

		PromptDialog.DialogCallback callBack = new PromptDialog.DialogCallback() {

			@Override
			public void onButtonClicked() {
				popupDialog();
				try {
					getAIDLService().deleteChildRecord(recordId);
				} catch (RemoteException e) {
					hideDialog();
				}
			}
		};

		PromptDialog.newInstance(this.getFragmentManager(), callBack, null, getString(R.string.dialog_alert_title),
				getString(R.string.child_record_delete_comfirm), R.string.ok, R.string.cancel);
	}

	private void updateChildRecordPurview(final ChildRecord record) {
		URI uri = Uris.updateChildRecordPurview(record.getId());
		popupDialog();
		HttpUIExecuter.execute(new Post(uri), new HttpUIExecuter.HttpExecuteResult() {

			@Override
			public void onHttpResult(boolean succeed, String jsonData) {
				hideDialog();
				if (succeed) {
					// Flips between 0 and 1, e.g. 1 becomes 0, and the rebuilt menu then offers
					// the opposite entry.
					record.setPurview(1 - record.getPurview());
					invalidateOptionsMenu();
				}
			}
		});
	}

	/**
	 * Passes keyboard and emoji state to the helper and hides the comment bar; it also runs
	 * whenever a pager page is built, so building a page closes an open comment bar.
	 */
	private void hideBothKeyboard() {
		mEmojiconHelper.setEmojiconVisible(true);
		mEmojiconHelper.toggleSoftKeyboard(true);
		commentViewContainer.setVisibility(View.INVISIBLE);
	}

	/**
	 * Opens the comment bar for the given page view. A replyToId of 0 means a comment on the
	 * record itself; any other id makes it a reply, with the name shown in the hint. The view is
	 * kept so the posted reply can be added to it.
	 */
	private void openCommentWindow(BabyShowDetailView mCommentingView, long replyToId, String replyToName) {

		currentReplyToId = replyToId;
		this.mCommentingView = mCommentingView;
		String hintText;
		if (replyToId == 0) {
			hintText = getString(R.string.write_reply);
		} else {
			hintText = getString(R.string.notice_reply_format, replyToName);
		}
		commentViewContainer.setVisibility(View.VISIBLE);
		textCommentContent.setHint(hintText);
		textCommentContent.setText("");
		// 获取到焦点才能弹出键盘
		textCommentContent.setFocusable(true);
		textCommentContent.setFocusableInTouchMode(true);
		textCommentContent.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(textCommentContent, 0);

	}

	private void sendComment() {
		String commentContent = textCommentContent.getText().toString();
		if (TextUtils.isEmpty(commentContent)) {
			AlertUtil.showToast(R.string.toast_input_comment);
			return;
		}
		// Without a logged-in user no reply author id exists, so sending is refused.
		if (currentUser == null) {
			AlertUtil.showToast(R.string.toast_send_comment_failed);
			return;
		}
		ChildRecord showRecord = mRecordList.get(currentPosition);
		ChildRecordReply commentPO = new ChildRecordReply(showRecord.getId(), currentReplyToId, currentUser.getId(), commentContent);
		// Input and button stay disabled until the callback, blocking a second post of the same
		// text; both are re-enabled on success and on failure.
		textCommentContent.setEnabled(false);
		btnSendComment.setEnabled(false);
		Post post = new Post(Uris.getSendBabyShowComments(showRecord.getId()));
		post.setData(JsonUtil.toJson(commentPO));
		popupDialog();
		HttpUIExecuter.execute(post, new HttpUIExecuter.HttpExecuteResult() {

			@Override
			public void onHttpResult(boolean succeed, String jsonData) {
				hideDialog();
				if (succeed) {
					ChildRecordReply returnReply = JsonUtil.toObject(jsonData, ChildRecordReply.class);
					// The reply goes to the view that opened the comment window, placed first in
					// its list.
					if (mCommentingView != null) {
						mCommentingView.addReplyToFirst(returnReply);
					}
					AlertUtil.showToast(R.string.toast_send_comment_succeed);
					hideBothKeyboard();
				} else {
					AlertUtil.showToast(R.string.toast_send_comment_failed);
				}
				textCommentContent.setEnabled(true);
				btnSendComment.setEnabled(true);
			}
		});
	}

	/**
	 * Forwards a new like count to the service when it is bound; remote errors are ignored.
	 */
	private BabyShowHttpUtil.FlowerSendListener mFlowerSendListener = new BabyShowHttpUtil.FlowerSendListener() {

		@Override
		public void onFlowerSent(long recordId, long count) {
			if (getAIDLService() != null) {
				try {
					getAIDLService().onBabyShowLikeCountChanged(recordId, count);
				} catch (RemoteException e) {

				}
			}
		}
	};

	/**
	 * Lets each page view close the input and open the comment bar through this activity.
	 */
	private BabyShowDetailView.BabyShowDetailViewListener mHideKeyboardListener = new BabyShowDetailView.BabyShowDetailViewListener() {

		@Override
		public void hideKeyboard() {
			hideBothKeyboard();
		}

		@Override
		public void onOpenCommentWindow(BabyShowDetailView mCommentingView, long replyToId, String replyToName) {
			BabyShowDetailActivity.this.openCommentWindow(mCommentingView, replyToId, replyToName);
		}

	};

	/**
	 * BabyShowDetailActivity 的Adapter，滑动查看
	 */
	class ScrollBabyShowAdapter extends PagerAdapter {
		public ScrollBabyShowAdapter() {
		}

		public void update() {
			viewPager.removeAllViews();
		}

		@Override
		public int getCount() {
			// Reads mRecordList live, so removals show once a new adapter is set or
			// notifyDataSetChanged is called.
			return mRecordList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page object returned by instantiateItem is the view itself.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a fresh view holding the record at that position and currentUser as it
			// was when the page was built.
			BabyShowDetailView showContainer = new BabyShowDetailView(BabyShowDetailActivity.this, mRecordList.get(position),
					currentUser, mFlowerSendListener, mHideKeyboardListener);
			container.addView(showContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			hideBothKeyboard();
			return showContainer;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as changed makes the pager drop and recreate all pages on
			// notifyDataSetChanged.
			return POSITION_NONE;
		}
	}

	/**
	 * Emoji picks and backspace from the picker edit the comment field directly.
	 */
	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(textCommentContent, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(textCommentContent);

	}

}
