/*
 * Shows one user's show album as a grid, with a header holding the cover, avatar and name, and a
 * footer that shows either a loading state or an end-of-list text. onCreate reads userId and
 * userName from the Intent, then requests the header data and the first page. Scrolling to the
 * bottom calls onLoadMore, which fetches the next page keyed by the last record's time. When the
 * logged-in user owns the album, tapping the cover leads to a camera or gallery image, which is
 * cropped to 640x360 under request 203 and then uploaded as the new cover. A
 * BL_SYNC_TEACHER_RECORD_SUM message reloads the first page.
 */
package torvafen.android.activity.babyshow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.http.api.WaWaShowResource;
import com.torvafen.hedone.model.ShowTeacherHouseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import torvafen.android.activity.CropActivity;
import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.SaveLocalPhotoSwapActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.adapter.TeacherShowAdapter;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.imagecache.ImageLoaderOptions;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.util.CaptureImageLoader;

public class TeacherBabyShowActivity extends BaseActivity implements HeaderFooterGridView.BottomLoadMoreListener {

	HeaderFooterGridView gridView;
	TextView emptyView;
	/**
	 * Owner of the album; -1 when the Intent carries no userId, and that value is still sent to
	 * every request.
	 */
	long userId;

	private View loadingFooter;
	View loadingState;
	private TextView nomoreText;
	View nomoreState;

	TeacherShowAdapter adapter;
	/**
	 * Paging gate: onLoadMore runs only while this is true, and it clears it for the duration of a
	 * request.
	 */
	boolean canLoadMore = true;
	ImageView coverImage;
	TextView userNameView;
	ImageView senderHeader;

	String userName;
	String displayName;
	/**
	 * Avatar URL from the house response; it stays null until that request succeeds, so avatar
	 * taps do nothing before then.
	 */
	String userPicture;

	Fragment babyShowFragment;
	Fragment teacherShowFragment;
	FragmentManager fragmentManager;
	/**
	 * Fragment last shown by switchFragment; null until the first switch, in which case nothing is
	 * hidden.
	 */
	private Fragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_babyshow_tag_teacher);
		gridView = (HeaderFooterGridView) findViewById(R.id.teacher_show_list);
		emptyView = (TextView) findViewById(R.id.no_teacher_show);
		Intent intent = getIntent();
		this.userId = intent.getLongExtra("userId", -1);
		this.userName = intent.getStringExtra("userName");
		setTitle(userName + "的相册");

		// The footer is inflated without a parent; its loading and no-more states both start
		// hidden and are toggled only by the paging callbacks.
		loadingFooter = LayoutInflater.from(this).inflate(R.layout.loading_more_layout_transparent, null);
		loadingState = loadingFooter.findViewById(R.id.loading_state);
		nomoreState = loadingFooter.findViewById(R.id.nomore_state);
		nomoreText = (TextView) loadingFooter.findViewById(R.id.nomore_state_text);
		loadingState.setVisibility(View.INVISIBLE);
		nomoreState.setVisibility(View.INVISIBLE);
		nomoreText.setText("没有更多相册了");

		View headerView = LayoutInflater.from(this).inflate(R.layout.header_teacher_show_list, null);
		this.coverImage = (ImageView) headerView.findViewById(R.id.header_corver_image);
		this.senderHeader = (ImageView) headerView.findViewById(R.id.mSenderHeader);
		this.userNameView = (TextView) headerView.findViewById(R.id.user_name);
		loadingState.setVisibility(View.INVISIBLE);
		gridView.setEnableBottomLoadMore(true);
		gridView.setLoadMoreListener(this);
		// Footer and header are attached before setAdapter, so they are in place when the first
		// page arrives.
		gridView.addFooterView(loadingFooter);
		gridView.addHeaderView(headerView);
		adapter = new TeacherShowAdapter(this, "");
		gridView.setAdapter(adapter);
		coverImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the logged-in user whose id equals userId may change the cover; for anyone
				// else the tap is ignored.
				if (LoginResultDAO.getSqlManager().getUserProfile().getId() == userId) {
					selectCapture();
				}
			}
		});
		senderHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!CheckUtil.isEmpty((CharSequence) userPicture)) {
					ArrayList<String> urlList = new ArrayList<String>();
					urlList.add(userPicture);
					// The preview list holds just the one avatar URL, opened at position 0.
					BasePhotoSwapActivity.startPreview(TeacherBabyShowActivity.this, SaveLocalPhotoSwapActivity.class, BasePhotoSwapActivity.toPreviewModels(urlList), 0);
				}
			}
		});
		// Fills the header; on failure or a null response the header keeps its layout defaults and
		// userPicture stays null.
		WaWaShowResource.getInstance().loadShowTeacherHouse(userId, new HttpUIExecuter.ExecuteResultListener() {
			@Override
			public void onHttpResult(boolean success, Object value) {
				ShowTeacherHouseResponse response = (ShowTeacherHouseResponse) value;
				if (success && response != null) {
					userPicture = response.userPicture;
					CaptureImageLoader.displayImageAlt(response.userPicture, senderHeader);
					// The cover is requested through to16x9Url, the same 16:9 shape the crop
					// produces (640/360 = 16/9).
					ImageHope.getInstance().display(ImageUtil.to16x9Url(response.coverPicture), coverImage,
							ImageLoaderOptions.profileBackgroundOptions);
					userNameView.setText(response.userName);
					displayName = response.userName;
				}
			}
		}, super.loadingDialog);
		// First page load, using the same request that a BL_SYNC_TEACHER_RECORD_SUM message
		// repeats.
		onPermissionChanged();
	}

	/**
	 * Loads the first page, with 0 in place of the cursor that later pages get from
	 * getLastRecordTime. A non-empty successful result replaces the records and re-enables paging;
	 * otherwise the grid and canLoadMore stay as they were.
	 */
	private void onPermissionChanged() {
		WaWaShowResource.getInstance().loadTeacherList(userId, 0, new HttpUIExecuter.ExecuteResultListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onHttpResult(boolean success, Object value) {
				List datalist = (List) value;
				if (success && !CheckUtil.isEmpty(datalist)) {
					adapter.setRecords(datalist);
					canLoadMore = true;
					nomoreState.setVisibility(View.INVISIBLE);
				}
			}
		}, super.loadingDialog);
	}

	public void selectCapture() {
		// The labels end in "::1" and "::2", the same numbers onSelect tests to pick camera or
		// gallery.
		String cameraStr = super.getString(R.string.from_camera, new Object[0]) + "::1";
		String localGalleryStr = super.getString(R.string.from_local_gallery, new Object[0]) + "::2";
		new PopupUpSelect(this, new String[] { cameraStr, localGalleryStr }, new PopupUpSelect.PopupSelectListener() {
			@Override
			public final void onSelect(int index) {
				if (index == 1) {
					takePhoto();
				} else if (index == 2) {
					pickImageFromGallery();
				}
			}
		}, null);
	}

	@Override
	public final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 203: {// 封面图裁剪后回调
			if (resultCode == Activity.RESULT_OK) {
				// The cropped image is read from the static ImageUtil.sharedBitmap, not from data;
				// a missing bitmap means no upload.
				Bitmap sharedBitmap = ImageUtil.sharedBitmap;
				if (sharedBitmap != null) {
					byte[] buf = ImageUtil.bitmapToBytes(sharedBitmap);
					// Clearing the static reference right after copying its bytes keeps a later
					// 203 result from uploading the same image twice.
					ImageUtil.sharedBitmap = null;
					HashMap<String, byte[]> params = new HashMap<String, byte[]>();
					params.put("picture", buf);
					// The bytes go under the form key "picture"; only a successful upload that
					// returns a URL replaces the displayed cover, otherwise the old cover stays.
					WaWaShowResource.getInstance().uploadCover(params, new HttpUIExecuter.ExecuteResultListener() {
						@Override
						public void onHttpResult(boolean success, Object value) {
							String url = (String) value;
							if (success) {
								if (url != null) {
									String bigImageUrl = ImageUtil.to16x9Url(url);
									ImageHope.getInstance().display(bigImageUrl, coverImage, ImageLoaderOptions.profileBackgroundOptions);
								}
							}
						}
					}, super.loadingDialog);
					// The bitmap is recycled at once because the request carries buf, a byte array
					// taken from it, not the bitmap itself.
					sharedBitmap.recycle();
				}
			}
			break;
		}
		}
	}

	@Override
	protected final void setCapturedImagePath(String path) {
		// Captured and gallery paths both go through the same crop step.
		cropImage(Uri.parse(path));
	}

	@Override
	protected final void setSelectedImagePath(String path) {
		cropImage(Uri.parse(path));
	}

	private void cropImage(Uri imageUri) {
		Intent intent = new Intent(this, CropActivity.class);
		intent.setData(imageUri);
		Bundle extras = new Bundle();
		// 640x360 is 16:9 (both divide by 40, giving 16 and 9), matching the to16x9Url cover URLs.
		extras.putInt("image_width", 640);
		extras.putInt("image_height", 360);
		intent.putExtras(extras);
		// Request 203 is the case onExtraActivityResult handles.
		startActivityForResult(intent, 203);
	}

	@Override
	public final void onLoadMore() {
		// canLoadMore is cleared before the request, so further bottom-scroll calls are ignored
		// while one is pending. It becomes true again only after a non-empty page. A failure or an
		// empty page keeps it false and shows the "no more" text, which ends paging until a 3031
		// reload returns records.
		if (!canLoadMore)
			return;
		canLoadMore = false;
		loadingState.setVisibility(View.VISIBLE);
		nomoreState.setVisibility(View.INVISIBLE);
		if (adapter != null) {
			// Paging cursor: the last record's time, where the first page uses 0.
			long lastId = adapter.getLastRecordTime();
			WaWaShowResource.getInstance().loadTeacherList(userId, lastId, new HttpUIExecuter.ExecuteResultListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onHttpResult(boolean success, Object value) {
					List datalist = (List) value;
					// The spinner is hidden whatever the outcome.
					loadingState.setVisibility(View.INVISIBLE);
					if (!success || CheckUtil.isEmpty(datalist)) {
						canLoadMore = false;
						nomoreState.setVisibility(View.VISIBLE);
						return;
					}
					canLoadMore = true;
					// Later pages are appended, unlike the first page, which replaces the records.
					adapter.appendRecords(datalist);
				}
			}, super.loadingDialog);
		}
	}

	@Override
	protected final void onMessageReceived(Message notify) {
		super.onMessageReceived(notify);
		if (notify.what == Msg.BL.BL_SYNC_TEACHER_RECORD_SUM) {
			onPermissionChanged();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Item id 2 is the value onOptionsItemSelected checks.
		menu.add(0, 2, 0, R.string.record).setIcon(R.drawable.action_item_record)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == 2) {
			// Opens the sender screen with no extras.
			Intent intent = new Intent(this,TeacherShowSenderActivity.class);
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}

	/** Segment 1 shows the baby shows, segment 0 the teacher's shows. */
	@Override
	protected void onSegmentChanged(RadioGroup group, int checkedId) {
		super.onSegmentChanged(group, checkedId);
		switchFragment(currentFragment, checkedId == 1 ? babyShowFragment : teacherShowFragment);
	}

	/** Hides from and shows to in the fragment container, adding it the first time. */
	final void switchFragment(Fragment from, Fragment to) {
		if (to == null || fragmentManager == null) {
			return;
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (from != null && from != to) {
			transaction.hide(from);
		}
		if (to.isAdded()) {
			transaction.show(to);
		} else {
			transaction.add(R.id.fragment_container, to);
		}
		// commitNow applies the change before returning, so currentFragment matches what is on
		// screen.
		transaction.commitNow();
		currentFragment = to;
	}
}
