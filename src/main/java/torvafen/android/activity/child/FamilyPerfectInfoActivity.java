/*
 * Completes the account of an invited user: display name, password, optional avatar and, when the
 * invite came from a parent, a relation to the child. Either starter puts the invite data in the
 * intent. A WeChatLoginModel supplies its own invite result when no InvitedLoginResult is passed.
 * A captured or selected image is cropped, and the cropped bitmap returns under request code 203
 * as pictureBytes. A picked relation returns under requestCodeRelation. The menu action validates
 * the fields and then sends a family-join form (parent invite) or a complete-info form (other
 * invites). On success it calls serviceAidl.login. The login outcome arrives as BL_LOGIN_RESULT in
 * onMessageReceived, which opens the next screen.
 */
package torvafen.android.activity.child;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.FamilySquareResourceImpl;
import com.torvafen.hedone.api.DialogPassThroughResult;
import com.torvafen.hedone.model.FamilyJoinFormRequest;
import com.torvafen.hedone.model.NameValueDTO;
import com.torvafen.hedone.model.WechatUserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.aidl.LoginType;
import torvafen.android.db.po.InviteCompleteInfoRequest;
import torvafen.android.db.po.login.InvitedLoginResult;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.HttpUIHandler;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.http.response.HttpResponse;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.model.MD5Attacher;
import torvafen.android.model.WeChatLoginModel;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.CropUtils;

public class FamilyPerfectInfoActivity extends BaseActivity implements View.OnClickListener {
	private RoundedImageView invitedHeadView;
	private TextView invitedTitleView;
	private LinearLayout headerLayout;
	private RoundedImageView headerIcon;
	private EditText nameEdit;
	private EditText passwordEdit;
	private LinearLayout relationLayout;
	private TextView relationText;
	private TextView relationTitle;

	InvitedLoginResult invitedLoginResult;
	private WeChatLoginModel wechatLoginModel;
	private String userName;
	String password;
	private NameValueDTO relation;
	private String relationName;
	private byte[] pictureBytes;
	boolean inviteByParent;
	/**
	 * Request code for the relation picker, checked in onExtraActivityResult to tell its result
	 * apart from the crop result (203).
	 */
	private static int requestCodeRelation = 136;
	/**
	 * The Parcelable casts select the putExtra(String, Parcelable) overload, so onCreate can read
	 * the objects back with getParcelableExtra.
	 */
	public static void startWithInvitedResult(Context cxt, boolean inviteByParent, InvitedLoginResult result,  String userAccount) {
		Intent intent = new Intent(cxt, FamilyPerfectInfoActivity.class);
		intent.putExtra("inviteByParent", inviteByParent);
		intent.putExtra("mInvitedResult", (Parcelable) result);
		intent.putExtra("userAccount", userAccount);
		cxt.startActivity(intent);
	}

	public static void startWithWeChatModel(Context cxt, boolean inviteByParent, WeChatLoginModel model, String userAccount) {
		Intent intent = new Intent(cxt, FamilyPerfectInfoActivity.class);
		intent.putExtra("inviteByParent", inviteByParent);
		intent.putExtra("mWeChatLoginModel", (Parcelable) model);
		intent.putExtra("userAccount", userAccount);
		cxt.startActivity(intent);
	}
	/**
	 * Account passed in by the starter. After submission, login uses this value with the typed
	 * password, not the name typed in nameEdit.
	 */
	String userAccount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_perfectinfo);
		setTitleVisible(false);
		invitedLoginResult = (InvitedLoginResult) getIntent().getParcelableExtra("mInvitedResult");
		inviteByParent = getIntent().getBooleanExtra("inviteByParent", false);
		userAccount = getIntent().getStringExtra("userAccount");
		wechatLoginModel = (WeChatLoginModel) getIntent().getParcelableExtra("mWeChatLoginModel");
		// When only the WeChat model was passed, its embedded invite result is used, so the later
		// steps still have an inviter id and child name.
		if(invitedLoginResult == null && wechatLoginModel != null){
			invitedLoginResult = wechatLoginModel.invitedLoginResult;
		}
		invitedHeadView = (RoundedImageView) findViewById(R.id.mPerfectInvitedHead);
		invitedTitleView = (TextView) findViewById(R.id.mPerfectInvitedTitle);
		headerLayout = (LinearLayout) findViewById(R.id.mPerfectHeaderLay);
		headerIcon = (RoundedImageView) findViewById(R.id.mPerfectHeaderIcon);
		nameEdit = (EditText) findViewById(R.id.mPerfectNameEt);
		passwordEdit = (EditText) findViewById(R.id.mPerfectPasswordEt);
		relationLayout = (LinearLayout) findViewById(R.id.mPerfectRelationLay);
		relationText = (TextView) findViewById(R.id.mPerfectRelationTv);
		relationTitle = (TextView) findViewById(R.id.mPerfectRelationTitle);
		// The relation row is shown only for parent invites, which are also the only flow that
		// sends a relation to the server.
		if(!inviteByParent){
			relationLayout.setVisibility(View.GONE);
		}else{
			relationLayout.setVisibility(View.VISIBLE);
		}
		relationLayout.setOnClickListener(this);
		headerLayout.setOnClickListener(this);
		if (invitedLoginResult != null) {
			CaptureImageLoader.displayImageAlt(invitedLoginResult.getUserPicture(), invitedHeadView);
			invitedTitleView.setText(invitedLoginResult.getMessage());
			relationTitle.setText("您是" + invitedLoginResult.getChildName() + "的");
		} else if (wechatLoginModel != null) {
			WechatUserInfo user = wechatLoginModel.wechatUserInfo;
			invitedLoginResult = wechatLoginModel.invitedLoginResult;
			CaptureImageLoader.displayImageAlt(invitedLoginResult.getUserPicture(), invitedHeadView);
			invitedTitleView.setText(invitedLoginResult.getMessage());
			CaptureImageLoader.displayImageAlt(user.headimgurl, headerIcon);
			nameEdit.setText(user.nickname);
			relationTitle.setText("您是" + invitedLoginResult.getChildName() + "的");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mPerfectHeaderLay) {
			showImageSourceDialog("", "选择头像");
		}else if (v.getId() == R.id.mPerfectRelationLay) {
				ChildSelectRelationActivity.startForChild(this, requestCodeRelation, 0l);
		}
	}

	@Override
	protected final void setCapturedImagePath(String path) {
		super.setCapturedImagePath(path);
		CropUtils.startCrop(this, Uri.parse(path));
	}

	@Override
	protected final void setSelectedImagePath(String path) {
		super.setSelectedImagePath(path);
		CropUtils.startCrop(this, Uri.parse(path));
	}

	@Override
	protected final void onExtraActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Cancelled results are dropped for both the crop and the relation picker, so the earlier
		// avatar and relation stay.
		if (resultCode != RESULT_OK) {
			return;
		}

		// 203: cropped avatar is handed over through ImageUtil
		if (requestCode == 203) {
			Bitmap bitmap = ImageUtil.sharedBitmap;
			if (bitmap != null) {
				headerIcon.setImageBitmap(bitmap);
				pictureBytes = ImageUtil.bitmapToBytes(bitmap);
				// The shared bitmap is cleared after use, so a later 203 result without a new
				// bitmap does not reuse the old one.
				ImageUtil.sharedBitmap = null;
			}
		}else if (requestCode == requestCodeRelation) {
			// The relation comes back as a NameValueDTO. Its name is stored for submission and its
			// value is shown to the user, e.g. "我是" followed by the value.
			relation = data.getParcelableExtra("child_relation");
			if (null != relation) {
				relationName = relation.name;
				ViewUtil.setTextOrHide(relationText, "我是" + relation.value);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only the label differs between the two flows. Both items get id 0 and are handled by
		// case 0 below.
		if(inviteByParent){
			menu.add(R.string.finish).setShowAsAction(5);
		}else{
			menu.add("下一步").setShowAsAction(5);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 0:
				// The checks run in order and stop at the first failure: blank name, then empty
				// password, then a password rejected by isValidPassword. Both password failures
				// show the same message.
				boolean res = true;
				userName = nameEdit.getText().toString();
				password = passwordEdit.getText().toString();
				if (CheckUtil.isBlank((CharSequence) userName)) {
					res = false;
					AlertUtil.showToast("用户名不能为空");
				} else if (TextUtils.isEmpty(password)) {
					res = false;
					AlertUtil.showToast(R.string.complete_info_change_pwd);
				} else if (!CheckUtil.isValidPassword((CharSequence) password)) {
					res = false;
					AlertUtil.showToast(R.string.complete_info_change_pwd);
				}

				if (res) {
		                    // Parent-invite path: builds a multipart family-join request,
		                    // authenticated by the session key in the query string.
		                    if(inviteByParent){
			                    final FamilyJoinFormRequest familyJoinFormRequest = new FamilyJoinFormRequest();
			                    familyJoinFormRequest.displayName = userName;
			                    familyJoinFormRequest.inviterId = invitedLoginResult.getInviterId();
			                    familyJoinFormRequest.password = password;
			                    familyJoinFormRequest.relation = relationName;
			                    familyJoinFormRequest.attachBytes = pictureBytes;
			                    // Runs before the form map is built, so any fields it sets on the
			                    // request are read into the parts below.
			                    MD5Attacher.attach(familyJoinFormRequest);
			                    FamilySquareResourceImpl resourceImpl = FamilySquareResourceImpl.getInstance();
			                    HttpUIExecuter.ExecuteResultListener joinListener = new HttpUIExecuter.ExecuteResultListener() {
								
								@Override
								public void onHttpResult(boolean success, Object result) {
									if (success) {
										try {
						                    String unionId = DeviceUtil.getMoreInfo();
						                    // Joining does not sign the user in. Login is
						                    // requested here, and its result arrives later as
						                    // BL_LOGIN_RESULT in onMessageReceived.
						                    serviceAidl.login(userAccount, password, DeviceUtil.getDeviceSn((Context) FamilyPerfectInfoActivity.this), LoginType.Parent, unionId,
						                            DeviceUtil.getUniqueKey(getApplicationContext()));
						                } catch (Exception e) {
						                    Log.e("UI", "exception occur", e);
						                    AlertUtil.showToast(R.string.complete_failed);
						                }
									} else {
										AlertUtil.showToast(R.string.complete_failed);
									}
								}
							};
			                    // The loading dialog may be null. It is shown only when present
			                    // and is handed to the result wrapper along with the listener.
			                    LoadingDialog dialog = loadingDialog;
			                    String sessionParam = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
			                    Post post = new Post(Uris.buildRestURLForNewAPI("/classsquare/family/join", sessionParam));
			                    if (dialog != null) {
			                        dialog.showDefaultLoading();
			                    }
			                    // Null fields are left out of the form. index, type and inviterId
			                    // are always sent, and type is sent as JSON text.
			                    Map<String, byte[]> formParts = new HashMap<String, byte[]>();
			                    if (familyJoinFormRequest.attachBytes != null) {
			                        formParts.put("attachBytes", familyJoinFormRequest.attachBytes);
			                    }
			                    if (familyJoinFormRequest.attachMD5 != null) {
			                        formParts.put("attachMD5", String.valueOf(familyJoinFormRequest.attachMD5).getBytes());
			                    }
			                    if (familyJoinFormRequest.desp != null) {
			                        formParts.put("desp", String.valueOf(familyJoinFormRequest.desp).getBytes());
			                    }
			                    formParts.put("index", String.valueOf(familyJoinFormRequest.index).getBytes());
			                    formParts.put("type", JsonUtil.toJson(familyJoinFormRequest.type).getBytes());
			                    formParts.put("inviterId", String.valueOf(familyJoinFormRequest.inviterId).getBytes());
			                    if (familyJoinFormRequest.displayName != null) {
			                        formParts.put("displayName", String.valueOf(familyJoinFormRequest.displayName).getBytes());
			                    }
			                    if (familyJoinFormRequest.password != null) {
			                        formParts.put("password", String.valueOf(familyJoinFormRequest.password).getBytes());
			                    }
			                    if (familyJoinFormRequest.relation != null) {
			                        formParts.put("relation", String.valueOf(familyJoinFormRequest.relation).getBytes());
			                    }
			                    HttpUIExecuter.multipartExecute(post, formParts, new DialogPassThroughResult(resourceImpl, dialog, joinListener));
		                    }else{
							// Non-parent path: the name, password and inviter id are sent together
							// as one JSON part named "userInfo", and the avatar is sent as an
							// optional "userPicture" part.
							InviteCompleteInfoRequest request = new InviteCompleteInfoRequest();
		                    request.displayName = userName;
		                    request.password = password;
		                    request.inviteId = invitedLoginResult.getInviterId();
		
		                    // Without a bound service the request is not sent at all, because
		                    // login after success depends on serviceAidl.
		                    if (serviceAidl != null) {
		                        final byte[] img = pictureBytes;
		                        HashMap<String, byte[]> multiBodyPart = new HashMap<String, byte[]>();
		                        try {
		                            // Java platforms always support UTF-8, so the empty catch
		                            // below is not reached for this charset.
		                            multiBodyPart.put("userInfo", JsonUtil.toJson(request).getBytes("UTF-8"));
		                        } catch (UnsupportedEncodingException e) {
		                        }
		                        if (img != null) {
		                            multiBodyPart.put("userPicture", img);
		                        }
		                        // inviteByParent is always false in this branch, so this is always
		                        // the non-parent complete-info endpoint.
		                        URI uri = Uris.getCompleteInfo(inviteByParent);
		                        Post post = new Post(uri);
		
		                        // On failure the dialog is dismissed in the callbacks below. On
		                        // success it stays up until onMessageReceived handles the login
		                        // result.
		                        loadingDialog.showDefaultLoading();
		
		                        HttpConnector.executeMultipartAsync(post, multiBodyPart, new HttpUIHandler(new HttpConnector.Callback() {
		                            @Override
		                            public void onDone(HttpResponse hp) {
		                                // Any status that isHttpSuccess rejects counts as failure
		                                // and shows the same message as a thrown exception.
		                                if (CheckUtil.isHttpSuccess(hp.statusCode)) {
		                                    try {
		                                        String unionId = DeviceUtil.getMoreInfo();
		                                        serviceAidl.login(userAccount, password, DeviceUtil.getDeviceSn((Context) FamilyPerfectInfoActivity.this), LoginType.Parent, unionId,
		                                                DeviceUtil.getUniqueKey(getApplicationContext()));
		                                    } catch (Exception e) {
		                                        loadingDialog.dismissLoading();
		                                        AlertUtil.showToast(R.string.complete_failed);
		                                    }
		                                } else {
		                                    loadingDialog.dismissLoading();
		                                    AlertUtil.showToast(R.string.complete_failed);
		                                }
		                            }
		
		                            @Override
		                            public void onException(Exception e) {
		                                loadingDialog.dismissLoading();
		                                AlertUtil.showToast(R.string.complete_failed);
		                            }
		                        }));
		                    }
		                    }
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected final void onMessageReceived(Message msg) {
		switch (msg.what) {
			// The only login result handled here is the one requested after a successful
			// submission. An arg1 of 200 means success.
			case Msg.BL.BL_LOGIN_RESULT:
				loadingDialog.dismissLoading();

				if (msg.arg1 == 200) {
					if(inviteByParent){
						openMainScreen();
					}else{
						// Non-parent invitees continue to creating a child with back navigation
						// disabled, and this screen is finished so it cannot be returned to.
						Intent intent = new Intent(this, CreateChildActivity.class);
						intent.putExtra("disableBackButton", true);
						startActivity(intent);
						finish();
					}
				} else {
					AlertUtil.showToast(R.string.login_failure_accound_pwd_no_match);
				}
				break;
		}
		// super is still called, so the base class also sees every message, including the login
		// result.
		super.onMessageReceived(msg);
	}
}
