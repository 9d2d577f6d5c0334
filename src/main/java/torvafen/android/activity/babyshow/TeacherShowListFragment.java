/*
 * Fragment form of the same album grid: newInstance puts userId into the arguments, and
 * onViewCreated reads it back, builds the header and loading footer, requests the header data and
 * calls loadShows for the first page. Bottom scrolling calls onLoadMore, which pages by the last
 * record's time while canLoadMore allows. When the album owner taps the cover, they choose camera,
 * reached through a storage and camera permission request, or gallery under request 202. The image
 * path arriving in onImageCaptured or onImageSelected is cropped to 640x360 under request 203, and
 * onActivityResult uploads the result. A BL_SYNC_TEACHER_RECORD_SUM message calls loadShows again.
 */
package torvafen.android.activity.babyshow;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.http.api.WaWaShowResource;
import com.torvafen.hedone.model.ShowTeacherHouseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import torvafen.android.activity.CropActivity;
import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.activity.classgroup.SaveLocalPhotoSwapActivity;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.adapter.TeacherShowAdapter;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.PermissionUtil;
import torvafen.android.libary.utils.imagecache.ImageLoaderOptions;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.util.CaptureImageLoader;

public class TeacherShowListFragment extends BaseFragment implements HeaderFooterGridView.BottomLoadMoreListener {

	HeaderFooterGridView gridView;
	TextView emptyView;
	/**
	 * Album owner; 0 when the fragment has no arguments or no "userId" key.
	 */
	long userId;

	private View loadingFooter;
	View loadingState;
	private TextView nomoreText;
	View nomoreState;

	TeacherShowAdapter adapter;
	/**
	 * Paging gate: onLoadMore runs only while this is true, and it stays false after a failed or
	 * empty page until loadShows gets records.
	 */
	boolean canLoadMore = true;
	ImageView coverImage;
	TextView userNameView;
	ImageView senderHeader;

	String displayName;
	/**
	 * Avatar URL from the house response; null until that request succeeds, so avatar taps are
	 * ignored before then.
	 */
	String userPicture;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_teacher_show_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		gridView = (HeaderFooterGridView) view.findViewById(R.id.teacher_show_list);
		emptyView = (TextView) view.findViewById(R.id.no_teacher_show);

		Bundle args = getArguments();
		if (args != null) {
			// Bundle.getLong returns 0 when the key is absent.
			this.userId = args.getLong("userId");
		}
		// Views are inflated with the host activity's context and no parent; both footer states
		// start hidden.
		loadingFooter = LayoutInflater.from(getHostActivity()).inflate(R.layout.loading_more_layout_transparent, null);
		loadingState = loadingFooter.findViewById(R.id.loading_state);
		nomoreState = loadingFooter.findViewById(R.id.nomore_state);
		nomoreText = (TextView) loadingFooter.findViewById(R.id.nomore_state_text);
		loadingState.setVisibility(View.INVISIBLE);
		nomoreState.setVisibility(View.INVISIBLE);
		nomoreText.setText("没有更多相册了");

		View headerView = LayoutInflater.from(getHostActivity()).inflate(R.layout.header_teacher_show_list, null);
		this.coverImage = (ImageView) headerView.findViewById(R.id.header_corver_image);
		this.senderHeader = (ImageView) headerView.findViewById(R.id.mSenderHeader);
		this.userNameView = (TextView) headerView.findViewById(R.id.user_name);
		loadingState.setVisibility(View.INVISIBLE);
		gridView.setEnableBottomLoadMore(true);
		gridView.setLoadMoreListener(this);
		gridView.addFooterView(loadingFooter);
		gridView.addHeaderView(headerView);
		// The adapter starts empty; loadShows fills it.
		adapter = new TeacherShowAdapter(getHostActivity(), "");
		gridView.setAdapter(adapter);
		coverImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cover editing is limited to the logged-in user whose id equals userId.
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
					BasePhotoSwapActivity.startPreview(getHostActivity(), SaveLocalPhotoSwapActivity.class, 
							BasePhotoSwapActivity.toPreviewModels(urlList), 0);
				}
			}
		});
		// On failure or a null response the header keeps its layout defaults.
		WaWaShowResource.getInstance().loadShowTeacherHouse(userId, new HttpUIExecuter.ExecuteResultListener() {
			@Override
			public void onHttpResult(boolean success, Object value) {
				ShowTeacherHouseResponse response = (ShowTeacherHouseResponse) value;
				if (success && response != null) {
					userPicture = response.userPicture;
					CaptureImageLoader.displayImageAlt(response.userPicture, senderHeader);
					// The cover URL goes through to16x9Url, matching the 640x360 (16:9) crop.
					ImageHope.getInstance().display(ImageUtil.to16x9Url(response.coverPicture), coverImage, ImageLoaderOptions.profileBackgroundOptions);
					userNameView.setText(response.userName);
					displayName = response.userName;
				}
			}
		}, super.loadingDialog);
		loadShows();
	}

	private void loadShows() {
		// Loads the first page, with 0 in place of the cursor that later pages get from
		// getLastRecordTime. Only a non-empty successful result replaces the records, and it
		// also turns paging back on and hides the no-more footer.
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

	/**
	 * userId goes into the arguments, which survive fragment recreation, and onViewCreated reads
	 * it back.
	 */
	public static TeacherShowListFragment newInstance(long userId) {
		TeacherShowListFragment fragment = new TeacherShowListFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("userId", userId);
		fragment.setArguments(bundle);
		return fragment;
	}

	public void selectCapture() {
		// The "::1" and "::2" suffixes carry the numbers onSelect tests.
		String cameraStr = super.getString(R.string.from_camera, new Object[0]) + "::1";
		String localGalleryStr = super.getString(R.string.from_local_gallery, new Object[0]) + "::2";
		new PopupUpSelect(getHostActivity(), new String[] { cameraStr, localGalleryStr }, new PopupUpSelect.PopupSelectListener() {
			@Override
			public final void onSelect(int index) {
				if (index == 1) {
					// The camera path goes only through this permission request for both
					// WRITE_EXTERNAL_STORAGE and CAMERA.
					PermissionUtil.requestPermissions(getHostActivity(), new BaseFragment.CameraPermissionListener(TeacherShowListFragment.this),
							Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
				} else if (index == 2) {
					final Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					// Request 202 has no case in onActivityResult here, so it reaches only
					// super.onActivityResult.
					startActivityForResult(intent, 202);
				}
			}
		}, null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 203: {// 封面图裁剪后回调
			if (resultCode == Activity.RESULT_OK) {
				// The cropped image comes from the static ImageUtil.sharedBitmap rather than data,
				// and the reference is cleared once its bytes are copied so the same image is not
				// uploaded twice.
				Bitmap sharedBitmap = ImageUtil.sharedBitmap;
				if (sharedBitmap != null) {
					byte[] buf = ImageUtil.bitmapToBytes(sharedBitmap);
					ImageUtil.sharedBitmap = null;
					HashMap<String, byte[]> params = new HashMap<String, byte[]>();
					params.put("picture", buf);
					// Only a successful upload that returns a URL replaces the shown cover.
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
					// The bitmap is recycled at once, since the upload carries buf, a separate
					// byte array.
					sharedBitmap.recycle();
				}
			}
			break;
		}
		}
		// Every result, 203 included, is passed on to the superclass after the local handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected final void onImageCaptured(String path) {
		// Captured and selected images both go through the same 640x360 crop.
		cropImage(Uri.parse(path));
	}

	@Override
	protected final void onImageSelected(String path) {
		cropImage(Uri.parse(path));
	}

	private void cropImage(Uri imageUri) {
		Intent intent = new Intent(getHostActivity(), CropActivity.class);
		intent.setData(imageUri);
		Bundle extras = new Bundle();
		extras.putInt("image_width", 640);
		extras.putInt("image_height", 360);
		intent.putExtras(extras);
		// 203 is the case onActivityResult handles.
		startActivityForResult(intent, 203);
	}

	@Override
	public final void onLoadMore() {
		if (!canLoadMore)
			return;
		// Cleared before the request, so repeated bottom-scroll calls return at once while it is
		// pending.
		canLoadMore = false;
		loadingState.setVisibility(View.VISIBLE);
		nomoreState.setVisibility(View.INVISIBLE);
		if (adapter != null) {
			// The cursor is the last record's time; loadShows uses 0 for the first page.
			long lastId = adapter.getLastRecordTime();
			WaWaShowResource.getInstance().loadTeacherList(userId, lastId, new HttpUIExecuter.ExecuteResultListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onHttpResult(boolean success, Object value) {
					List datalist = (List) value;
					loadingState.setVisibility(View.INVISIBLE);
					// A failure or an empty page leaves paging off and shows the no-more text.
					if (!success || CheckUtil.isEmpty(datalist)) {
						canLoadMore = false;
						nomoreState.setVisibility(View.VISIBLE);
						return;
					}
					canLoadMore = true;
					// Appends rather than replaces.
					adapter.appendRecords(datalist);
				}
			}, super.loadingDialog);
		}
	}

	@Override
	protected final void onMessageReceived(Message notify) {
		super.onMessageReceived(notify);
		if (notify.what == Msg.BL.BL_SYNC_TEACHER_RECORD_SUM) {
			// Reloads the first page; a non-empty result re-enables paging.
			loadShows();
		}
	}
}
