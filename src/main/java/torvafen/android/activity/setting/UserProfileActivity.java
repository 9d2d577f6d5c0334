/*
 * Shows and edits the signed-in user's profile: name, phone, picture, level and experience, and
 * WeChat binding. Once the service connects, the name, phone and picture come from the service's
 * current user, while level, experience and binding status come from a separate HTTP profile
 * request. A new picture goes through the base class's image source dialog, then cropping, then a
 * byte upload through the service. The service's replies arrive in onMessageReceived, which
 * refreshes the views and dismisses the loading dialog. The binding flag and nickname are shared
 * by the HTTP callback, the message handler and the bind row's click listener.
 */
package torvafen.android.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvafen.hedone.api.UserResourceImpl;
import com.torvafen.hedone.model.UserInfoProfile;

import torvafen.android.activity.R;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.common.ImageActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.CropUtils;

public class UserProfileActivity extends BaseActivity{
	
	private UserProfile currentUser = null;
	private View wxBindLayout;
	private TextView wxStatusView;
	private boolean wechatBound;
	private String wechatNickName;

	private TextView experienceView;

	private TextView nameView;

	private TextView phoneView;

	private ImageView pictureView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_profile);
		
		// Tapping the picture row always opens the image source picker, even when a picture
		// already exists.
		findViewById(R.id.layout_profile_pic).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectCapture();
			}
		});
		
		findViewById(R.id.user_profile_picture).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing happens until refreshCurrentUser has loaded a user. If a picture URL
				// exists it is shown full size; otherwise the picker opens.
				if(currentUser != null){
					if(!CheckUtil.isEmpty(currentUser.getPicture())){
						ImageActivity.start(UserProfileActivity.this, currentUser.getPicture());
					}else{
						selectCapture();
					}
				}
			}
		});
		findViewById(R.id.layout_profile_name).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserProfileActivity.this, InputChangedNameActivity.class));
			}
		});
		findViewById(R.id.layout_profile_phone).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 86 is matched in onExtraActivityResult, which then rereads the
				// phone number.
				startActivityForResult(new Intent(UserProfileActivity.this, PhoneNumberUpdateActivity.class), 86);
			}
		});
		findViewById(R.id.layout_profile_experience).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WebViewActivity.start(UserProfileActivity.this, Uris.getUserExpUrl().toString());
			}
		});
		findViewById(R.id.layout_goods_address).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WebViewActivity.start(UserProfileActivity.this, Uris.getUrlWithSessionKey("/app/order/myaddress.shtml").toString());
			}
		});
		nameView = (TextView)findViewById(R.id.profile_name);
		phoneView = (TextView)findViewById(R.id.profile_phone);
		pictureView = (ImageView)findViewById(R.id.user_profile_picture);
		experienceView = (TextView) findViewById(R.id.mExperienceTV);//等级/经验
		wxStatusView = (TextView) findViewById(R.id.mBindWxStatus);// 绑定微信
		wxBindLayout = findViewById(R.id.layout_WXChat_bind);// 绑定微信
		// Teacher builds hide the bind row and never attach its listener.
		if (VersionDefine.isTeacherVersion()) {
			wxBindLayout.setVisibility(View.GONE);
		} else {
			wxBindLayout.setVisibility(View.VISIBLE);
			wxBindLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Unbinding needs two confirmations. The first dialog shows the stored
					// nickname, and only the second dialog's confirm asks the service to unbind.
					// The result comes back as BL_WEICHAT_CANCLE_BIND.
					if (wechatBound) {// 已绑定->解绑
						PromptDialog.showWithCallback(getFragmentManager(),  new PromptDialog.DialogCallback() {
							@Override
							public final void onConfirm() {
								PromptDialog.showWithCallback(getFragmentManager(), new PromptDialog.DialogCallback() {
									@Override
									public final void onConfirm() {
										loadingDialog.show();
										try {
											serviceAidl.cancelWeiChatBind();
										} catch (RemoteException e) {
											e.printStackTrace();
										}
									}
								}, getResources().getString(R.string.notice), "解除绑定后,您可以使用当前手机号登录（如您不知道帐号的密码，可以使用找回密码功能）",
										R.string.ok, R.string.cancel);
							}
						}, getResources().getString(R.string.notice), "您可以使用微信账号"+wechatNickName+"快捷登录",
								R.string.remove_bind, R.string.me_knowed);

					} else {// 未绑定->请求绑定
						// The dialog opens before the call. It closes on failure here, when
						// BL_WEICHAT_BIND_SUCCESS arrives, or in onResume.
						loadingDialog.show();
						if(serviceAidl != null){
							try {
								serviceAidl.bindWeiChat();
							} catch (RemoteException e) {
								e.printStackTrace();
								loadingDialog.dismiss();
								AlertUtil.showToast("绑定失败");
							}
						} else {
							loadingDialog.dismiss();
							AlertUtil.showToast("绑定失败");
						}
					}
				}
			});
		}
	}

	@Override
	protected final void onServiceReady(IServiceAIDL service) {
		// The cached user runs first and sets the experience placeholder. The profile request's
		// result can then overwrite it.
		refreshCurrentUser();
		onPermissionChanged();
	}

	private void onPermissionChanged() {
		UserResourceImpl userResourceImpl = UserResourceImpl.getInstance();
		HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
			@Override
			public void onHttpResult(boolean isSuccess,Object data) {
				UserInfoProfile userInfoProfile = (UserInfoProfile) data;
				if (isSuccess && userInfoProfile != null) {
					// 显示用户等级和经验
					if (userInfoProfile.level != null) {
						// For example, level 3 with experience 120 shows "等级3/经验120". When level
						// is null, the earlier text stays.
						experienceView.setText(String.format("等级%s/经验%s",
								userInfoProfile.level.level,
								userInfoProfile.level.experience));
					}
					// An empty open id means not bound. Otherwise the nickname becomes the status
					// text and is kept for the unbind prompt.
					if (CheckUtil.isEmpty(userInfoProfile.wechatOpenId)) {// 未绑定
						wechatBound = false;
						wxStatusView.setText("未绑定");
					} else {// 已绑定
						wechatBound = true;
						wechatNickName = userInfoProfile.wechatNickName;
						wxStatusView.setText(wechatNickName);
					}
				}
			}
		};
		userResourceImpl.getUserInfoProfile(listener);
	}

	private void refreshCurrentUser() {
		// Without a bound service this does nothing. A RemoteException is ignored, and currentUser
		// keeps its previous value.
		if (serviceAidl != null) {
			try {
				currentUser = serviceAidl.getCurrentUser();
			} catch (RemoteException e) {
			}
			if(currentUser != null){
				nameView.setText(currentUser.getDisplayName());
				phoneView.setText(currentUser.getCellphone());
				experienceView.setText("等级0/经验0");
				CaptureImageLoader.displayImageAlt(currentUser.getPicture(), pictureView);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Closes any loading dialog still showing on return from another screen, such as the bind
		// flow.
		loadingDialog.dismiss();
	}
	@Override
	protected final void onMessageReceived(Message msg) {
		// Only arg1 of 200 counts as success here and in the branches below. Other codes leave the
		// views unchanged.
		if (msg.what == Msg.BL.BL_CHANGE_NAME_RESPONSE) {
			if (msg.arg1 == 200) {
				refreshCurrentUser();
				onPermissionChanged();
			}
		}else if(msg.what == Msg.BL.BL_UPLOAD_PROFILE_PICTURE_RESPONSE){
			loadingDialog.dismiss();
			if(msg.arg1 == 200){
				try{
					// The user is reread to pick up the new picture URL. Any exception is
					// swallowed and the old picture stays.
					currentUser = serviceAidl.getCurrentUser();
					CaptureImageLoader.displayImageAlt(currentUser.getPicture(), pictureView);
					EventReport.trackSimpleEvent(this, "mine_grouplist_userinfo_update_logo");// 上报修改头像事件
				}catch(Exception e){
				}
			}else{
				AlertUtil.showToast(R.string.upload_picture_failure);
			}
			
		} else if (msg.what == Msg.BL.BL_WEICHAT_BIND_SUCCESS) { // 微信绑定结果
			loadingDialog.dismiss();
			if (msg.arg1 == 200) {// 绑定成功,刷新页面
				// Only the flag is set here. The nickname and status text come from the profile
				// request that follows.
				wechatBound = true;
				AlertUtil.showToast("绑定成功");
				onPermissionChanged();
			}
		} else if (msg.what == Msg.BL.BL_WEICHAT_CANCLE_BIND) {
			loadingDialog.dismiss();
			if (msg.arg1 == 200) {// 解除绑定成功,刷新页面
				wechatBound = false;
				// The status is reset without a new request. The old nickname stays stored but is
				// only shown while bound.
				wxStatusView.setText("未绑定");
				AlertUtil.showToast("解除绑定");
			}

		}
		// Every message is still forwarded to the base class after local handling.
		super.onMessageReceived(msg);
	}

	@Override
	protected final void setCapturedImagePath(String capturedImagePath) {
		// Both the capture path and the gallery path lead straight into cropping.
		super.setCapturedImagePath(capturedImagePath);
		CropUtils.startCrop(this, Uri.parse(capturedImagePath));
	}

	@Override
	protected final void setSelectedImagePath(String selectedImagePath) {
		super.setSelectedImagePath(selectedImagePath);
		CropUtils.startCrop(this, Uri.parse(selectedImagePath));
	}
	@Override
	protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
		// For code 203 the image is read from the static ImageUtil.sharedBitmap rather than the
		// Intent. That field is cleared once converted so a later result can't reuse it. The
		// bitmap is recycled whether or not the upload started.
		if(requestCode == 203){
			if(resultCode == Activity.RESULT_OK){
				Bitmap bitmap = ImageUtil.sharedBitmap;
				if(bitmap != null){
					byte[] imageData = ImageUtil.bitmapToBytes(bitmap);
					ImageUtil.sharedBitmap = null;
					if (imageData == null || serviceAidl == null) {
						AlertUtil.showToast(R.string.upload_picture_failure);
					} else {
						try {
							// The upload's result arrives as BL_UPLOAD_PROFILE_PICTURE_RESPONSE,
							// which closes this dialog.
							showLoadingResId(R.string.uploading_picture);
							serviceAidl.changeProfilePicture(imageData);
						} catch (RemoteException e) {
							loadingDialog.dismiss();
							AlertUtil.showToast(R.string.upload_picture_failure);
						}
					}
					bitmap.recycle();
				}
			}
		}else if(requestCode == 86&&resultCode== Activity.RESULT_OK){
			// The new number is read from the local login database, not from the returned Intent.
			String phoneNum = LoginResultDAO.getSqlManager().getUserProfile().getCellphone();
			phoneView.setText(phoneNum);
		}
	}
	
	public void selectCapture(){
		// Passes the current picture, or null while no user is loaded.
		showImageSourceDialogNoCustom(currentUser != null ? currentUser.getPicture() : null);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
