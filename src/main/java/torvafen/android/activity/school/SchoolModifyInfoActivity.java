/*
 * Edits a school's name, address, child count and logo, and posts them to the school update
 * endpoint as a multipart form. onCreate fills the form from the "mSchoolProfile" extra, or closes
 * when it is missing. Tapping the logo views it or, when there is none, opens a camera-or-gallery
 * picker; the chosen image is cropped and comes back through onExtraActivityResult into
 * attachBytes. The finish menu item reads the fields, builds the request and sends it; success
 * shows a toast, broadcasts BL_SCHOOL_INFO_UPDATE and closes with RESULT_OK. submitInfo and
 * submitInfoWithLogo send the same form without the broadcast, and LogoClickListener reads
 * schoolProfile instead of profile.
 */
package torvafen.android.activity.school;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lantemex.ImageHope;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.SchoolInfoResourceImpl;
import com.torvafen.hedone.api.SchoolInfoStringResultHandler;
import com.torvafen.hedone.model.MicroWebsiteResponse;
import com.torvafen.hedone.model.SchoolInfoAttachFormRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.common.ImageActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.util.CropUtils;

/**
 * 修改幼儿园信息
 */
public class SchoolModifyInfoActivity extends BaseActivity {
	/**
	 * Source of the initial form values and of the schoolId sent with the update.
	 */
	MicroWebsiteResponse profile;

	LinearLayout portraitContainer;
	RoundedImageView logoView;
	EditText nameEdit;
	EditText addressEdit;
	EditText childNumEdit;
	RelativeLayout logoContainer;
	/**
	 * Logo bytes from the latest crop result; null until one arrives, and while null no
	 * attachBytes part is sent.
	 */
	private byte[] attachBytes;
	// The launch class's names for the profile and the logo views.
	MicroWebsiteResponse schoolProfile;
	RoundedImageView logoImage;
	LinearLayout changeLogoLayout;

	/** Tapping the logo: the picker while there is none, else the full image. */
	static final class LogoClickListener implements View.OnClickListener {
		private final SchoolModifyInfoActivity activity;

		LogoClickListener(SchoolModifyInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (activity.schoolProfile.logo == null) {
				activity.selectCapture();
			} else {
				ImageActivity.start(activity, activity.schoolProfile.logo);
			}
		}
	}

	/** Tapping around the logo opens the picker. */
	static final class LogoContainerClickListener implements View.OnClickListener {
		private final SchoolModifyInfoActivity activity;

		LogoContainerClickListener(SchoolModifyInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.selectCapture();
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// its launch class sets the layout again: the views bound here stay
		if (nameEdit == null) {
			super.setContentView(layoutResID);
		}
	}

	/** Sends the school's new name, address and size, with the logo bytes when the request holds them. */
	void submitInfo(SchoolInfoAttachFormRequest request) {
		// Unlike the menu path, location and name are always sent here, as the text "null" when
		// they are null, and attachMD5 is never sent.
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		if (request.attachBytes != null) {
			parts.put("attachBytes", request.attachBytes);
		}
		parts.put("schoolId", String.valueOf(request.schoolId).getBytes());
		parts.put("location", String.valueOf(request.location).getBytes());
		parts.put("name", String.valueOf(request.name).getBytes());
		parts.put("childNum", String.valueOf(request.childNum).getBytes());
		// loadingDialog is used here without a null check.
		loadingDialog.showDefaultLoading();
		Post post = new Post(Uris.buildRestURLForNewAPI("/school/update/v42", "sessionKey=" + Uris.getSessionKey()));
		// The handler is given loadingDialog along with the listener; on success the form closes
		// with RESULT_OK, and a failure leaves it open.
		HttpUIExecuter.multipartExecute(post, parts, new SchoolInfoStringResultHandler(SchoolInfoResourceImpl.getInstance(), loadingDialog, new HttpUIExecuter.ExecuteResultListener() {
			@Override
			public void onHttpResult(boolean success, Object result) {
				if (success) {
					AlertUtil.showToast("修改幼儿园资料成功");
					setResult(RESULT_OK);
					finish();
				}
			}
		}));
	}

	/** Sends the request with the bytes of the logo file at the given path. */
	void submitInfoWithLogo(SchoolInfoAttachFormRequest request, String logo) {
		// The file's bytes replace any attachBytes already in the request before it is sent.
		request.attachBytes = ImageUtil.readFileBytes(logo);
		submitInfo(request);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_modify_info);
		this.profile = this.getIntent().getParcelableExtra("mSchoolProfile");
		this.portraitContainer = (LinearLayout)this.findViewById(R.id.ll_school_change_portrait);
		this.logoView = (RoundedImageView)this.findViewById(R.id.riv_school_logo_modify);
		this.nameEdit = (EditText)this.findViewById(R.id.edit_school_name);
		this.addressEdit = (EditText)this.findViewById(R.id.edit_school_address);
		this.childNumEdit = (EditText)this.findViewById(R.id.edit_school_child_num);
		this.logoContainer = (RelativeLayout)this.findViewById(R.id.school_logo_cantainer);

		// The views are bound before this check, but with no profile the screen closes before any
		// field is filled or any listener set.
		if(this.profile == null){
			this.finish();
			return;
		}

		// Up to three lines, wrapping instead of scrolling sideways, for long addresses.
		this.addressEdit.setMaxLines(3);
		this.addressEdit.setHorizontallyScrolling(false);
		// Shows the logo at the address toSquareQuarterUrl derives from profile.logo.
		ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(this.profile.logo), this.logoView);
		this.nameEdit.setText(this.profile.name);
		// Puts the cursor after the existing name.
		this.nameEdit.setSelection(this.profile.name.length());
		this.addressEdit.setText(this.profile.address);
		// size is shown as text; the same field is parsed back into childNum when the form is
		// sent.
		this.childNumEdit.setText(this.profile.size + "");
		logoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no logo the tap opens the picker; otherwise the current logo opens full
				// screen.
				if(profile.logo == null){
					selectCapture();
				}else{
					ImageActivity.start(SchoolModifyInfoActivity.this, profile.logo);
				}
			}
		});

		this.logoContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectCapture();
			}
		});
	}

	final void selectCapture() {
		// Each label carries its number after "::"; onSelect handles 1 as camera and 2 as gallery,
		// and any other value does nothing.
		String[] items = {getResources().getString(R.string.from_camera) + "::1",
				getResources().getString(R.string.from_local_gallery) + "::2"};
		new PopupUpSelect(this, items, new PopupUpSelect.PopupSelectListener() {
			@Override
			public final void onSelect(int selected) {
				if (selected == 1) {
					takePhoto();
				} else if (selected == 2) {
					pickImageFromGallery();
				}
			}
		}, null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem menuItem = menu.add(0, 1, 0, this.getString(R.string.finish));
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// Returning true shows the menu with its single finish item, id 1.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == 1) {
			String name = nameEdit.getText().toString().trim();
			String location = addressEdit.getText().toString().trim();
			String childNumText = this.childNumEdit.getText().toString().trim();
			// A blank field sends -1. Text that is not a valid int, such as "12a" or a number
			// beyond int range, is refused with a toast and the form stays open.
			int childNum;
			try {
				// For example, "" becomes -1 and " 25 " trims to 25.
				childNum = CheckUtil.isEmpty(childNumText) ? -1: Integer.parseInt(childNumText);
			} catch (NumberFormatException e) {
				AlertUtil.showToast("请输入正确的幼儿人数");
				return true;
			}

			SchoolInfoAttachFormRequest schoolInfoUpdateRequest = new SchoolInfoAttachFormRequest();
			schoolInfoUpdateRequest.name = name;
			schoolInfoUpdateRequest.location = location;
			schoolInfoUpdateRequest.childNum = childNum;
			schoolInfoUpdateRequest.schoolId = this.profile.schoolId;
			// Null unless a cropped logo has come back, so an edit of the text alone sends no
			// image.
			schoolInfoUpdateRequest.attachBytes = this.attachBytes;
			SchoolInfoResourceImpl impl = SchoolInfoResourceImpl.getInstance();
			HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
				@Override
				public void onHttpResult(boolean success, Object result) {
					if(success){
						AlertUtil.showToast("修改幼儿园资料成功");
						try {
							// Other screens are told the school changed; if sending fails, the
							// error is logged and the form still closes.
							serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_SCHOOL_INFO_UPDATE);
						} catch (Exception e) {
							Log.e("UI", "exception occur", e);
						}
						setResult(RESULT_OK);
						finish();
					}
				}
			};
			LoadingDialog dialog = loadingDialog;
			String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
			Post post = new Post(Uris.buildRestURLForNewAPI("/school/update/v42", query));
			// The dialog is only shown when the base class has one, and the same reference goes to
			// the result handler.
			if (dialog != null) {
				dialog.showDefaultLoading();
			}
			// multipart form parts, each sent as raw bytes
			Map parts = new HashMap<>();
			if (schoolInfoUpdateRequest.attachBytes != null) {
				parts.put("attachBytes", schoolInfoUpdateRequest.attachBytes);
			}
			if (schoolInfoUpdateRequest.attachMD5 != null) {
				parts.put("attachMD5", String.valueOf(schoolInfoUpdateRequest.attachMD5).getBytes());
			}
			parts.put("schoolId", String.valueOf(schoolInfoUpdateRequest.schoolId).getBytes());
			if (schoolInfoUpdateRequest.location != null) {
				parts.put("location", String.valueOf(schoolInfoUpdateRequest.location).getBytes());
			}
			if (schoolInfoUpdateRequest.name != null) {
				parts.put("name", String.valueOf(schoolInfoUpdateRequest.name).getBytes());
			}
			parts.put("childNum", String.valueOf(schoolInfoUpdateRequest.childNum).getBytes());
			HttpUIExecuter.multipartExecute(post, parts, new SchoolInfoStringResultHandler(impl, dialog, listener));
		}
		// The base class still sees every item, also after the update has been sent.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected final void setCapturedImagePath(String imagePath) {
		super.setCapturedImagePath(imagePath);
		// Both the camera and the gallery path go to cropping rather than straight to the logo.
		Uri source = Uri.parse(imagePath);
		CropUtils.startCrop(this, source);
	}

	@Override
	protected final void setSelectedImagePath(String selectedImagePath) {
		super.setSelectedImagePath(selectedImagePath);
		Uri source = Uri.parse(selectedImagePath);
		CropUtils.startCrop(this, source);
	}

	@Override
	protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not OK, or that carry any other request code, change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// The cropped bitmap arrives through ImageUtil.sharedBitmap rather than the
				// intent; it is shown, turned into the bytes sent with the next update, and the
				// shared reference is then cleared.
				case 203:
					Bitmap bm = ImageUtil.sharedBitmap;
					this.logoView.setImageBitmap(bm);
					attachBytes = ImageUtil.bitmapToBytes(bm);
					ImageUtil.sharedBitmap = null;
					break;
			}
		}
	}
}
