/*
 * Lets the signed-in user change their display name and profile picture and saves both on the
 * server in one request. onCreate fills the avatar and name field from the locally stored profile
 * and keeps that name as the baseline for comparison. Tapping the avatar starts gallery picking.
 * The base class then passes the chosen or captured image path back, and that path goes to a
 * cropper. The cropped bitmap comes back through the static ImageUtil.sharedBitmap in
 * onExtraActivityResult and is kept as bytes. On commit the name is validated and a signed request
 * is sent. A successful reply is merged into the local profile, other screens are notified, and
 * the activity closes.
 */
package torvafen.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.UserResourceImpl;
import com.torvafen.hedone.model.EditPictureNameFormRequest;
import com.torvafen.hedone.model.PictureNameResponse;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.model.MD5Attacher;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.CropUtils;

/**
 * 修改用户头像和用户名
 */
public class AddUserInfoActivity extends BaseActivity {

    private RoundedImageView captureView;
    EditText userNameInput;
    private Button commitButton;
    /**
     * Bytes of the last cropped bitmap. This stays null until a crop succeeds, and the
     * unchanged-name path checks it to decide whether there is anything to upload.
     */
    byte[] pictureBytes;
    /**
     * defaultDisplayName is the name from the stored profile and stays null when there is no
     * profile. displayName is re-read from the input on every commit tap.
     */
    String defaultDisplayName, displayName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adduserinfo);
        captureView = (RoundedImageView) findViewById(R.id.mAddInfoCapture);
        userNameInput = (EditText) findViewById(R.id.mAddInfoUserName);
        commitButton = (Button) findViewById(R.id.mAddInfoCommit);
        // When no profile is stored, the avatar keeps its layout default, the name field stays
        // empty and defaultDisplayName stays null.
        UserProfile profile = LoginResultDAO.getSqlManager().getUserProfile();
        if(profile!=null){
            CaptureImageLoader.displayHeadImage(profile.getPicture(), captureView);
            defaultDisplayName = profile.getDisplayName();
            userNameInput.setText(defaultDisplayName);
        }
        captureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImageFromGallery();
            }
        });
        commitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                displayName = userNameInput.getText().toString();
                // An unchanged name (as judged by CheckUtil.isEqual) first asks the user to
                // confirm keeping it. A changed name goes straight to validation and upload in the
                // else branch.
                if(CheckUtil.isEqual(displayName,defaultDisplayName)){
                    PromptDialog.showWithCallback(getFragmentManager(), new PromptDialog.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            // If the name is unchanged and no new picture was cropped, there is
                            // nothing to send, so confirming just closes the screen.
                            if(pictureBytes==null){
                                finish();
                            }else{
                                // The 10-character limit is checked before emptiness. length()
                                // counts Java chars, so an 11-char name such as "abcdefghijk" is
                                // rejected with a toast and nothing is sent.
                                if (displayName.length()>10) {
                                    AlertUtil.showToast("\u7528\u6237\u540d\u4e0d\u80fd\u8d85\u8fc710\u4e2a\u5b57");
                                } else if (CheckUtil.isEmpty(displayName)) {
                                    AlertUtil.showToast("\u7528\u6236\u540d\u4e0d\u80fd\u4e3a\u7a7a");
                                } else {
                                    // The loading dialog is shown before the asynchronous call and
                                    // dismissed in its callback whatever the outcome.
                                    loadingDialog.showLoading();
                                    EditPictureNameFormRequest request = new EditPictureNameFormRequest();
                                    request.displayName = displayName;
                                    request.attachBytes = pictureBytes;
                                    // The signature is attached to the fully filled request, after
                                    // displayName and attachBytes are set, just before it is sent.
                                    MD5Attacher.attach(request);
                                    UserResourceImpl.getInstance().editUserPictureAndDisplayName(request, new HttpUIExecuter.ExecuteResultListener() {
                                        @Override
                                        public void onHttpResult(boolean result, Object object) {
                                            // The cast happens before result is checked, so object
                                            // must be either a PictureNameResponse or null.
                                            PictureNameResponse response = (PictureNameResponse) object;
                                            loadingDialog.dismissLoading();
                                            // On failure the screen stays open with the user's
                                            // input intact, so the user can retry.
                                            if (result) {
                                                if (response != null) {
                                                    // The profile is re-read from the local store rather
                                                    // than reused from onCreate. Only non-empty fields
                                                    // in the response overwrite the stored ones; for
                                                    // example, a reply carrying just a picture keeps the
                                                    // stored name.
                                                    UserProfile userProfile = LoginResultDAO.getSqlManager().getUserProfile();
                                                    if (!CheckUtil.isEmpty(response.displayName)) {
                                                        userProfile.setDisplayName(response.displayName);
                                                    }
                                                    if (!CheckUtil.isEmpty(response.picture)) {
                                                        userProfile.setPicture(response.picture);
                                                    }
                                                    LoginResultDAO.getSqlManager().updateUserProfile(userProfile);
                                                    try {
                                                        // Tells other activities that the profile picture
                                                        // changed. A failure of this service call is only
                                                        // logged and does not stop the finish() below.
                                                        serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_UPLOAD_PROFILE_PICTURE_RESPONSE);
                                                    } catch (Exception e) {
                                                        Log.e("UI", "exception occur", e);
                                                    }
                                                }
                                                // The screen closes on any successful result, even
                                                // when the response body is null and the local
                                                // profile was not updated.
                                                finish();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    },getResources().getString(R.string.notice),"\u786e\u8ba4\u4f7f\u7528\u9ed8\u8ba4\u7528\u6237\u540d\u201c"+defaultDisplayName+"\u201d?",R.string.user_goto_use,R.string.user_goto_change);

                }else{
                    // Same validation and request as the confirm path. Here pictureBytes may still
                    // be null, in which case only the new name is sent.
                    if (displayName.length()>10) {
                        AlertUtil.showToast("\u7528\u6237\u540d\u4e0d\u80fd\u8d85\u8fc710\u4e2a\u5b57");
                    } else if (CheckUtil.isEmpty(displayName)) {
                        AlertUtil.showToast("\u7528\u6236\u540d\u4e0d\u80fd\u4e3a\u7a7a");
                    } else {
                        loadingDialog.showLoading();
                        EditPictureNameFormRequest request = new EditPictureNameFormRequest();
                        request.displayName = displayName;
                        request.attachBytes = pictureBytes;
                        MD5Attacher.attach(request);
                        UserResourceImpl.getInstance().editUserPictureAndDisplayName(request, new HttpUIExecuter.ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean result, Object object) {
                                PictureNameResponse response = (PictureNameResponse) object;
                                loadingDialog.dismissLoading();
                                if (result) {
                                    if (response != null) {
                                        UserProfile userProfile = LoginResultDAO.getSqlManager().getUserProfile();
                                        if (!CheckUtil.isEmpty(response.displayName)) {
                                            userProfile.setDisplayName(response.displayName);
                                        }
                                        if (!CheckUtil.isEmpty(response.picture)) {
                                            userProfile.setPicture(response.picture);
                                        }
                                        LoginResultDAO.getSqlManager().updateUserProfile(userProfile);
                                        try {
                                            serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_UPLOAD_PROFILE_PICTURE_RESPONSE);
                                        } catch (Exception e) {
                                            Log.e("UI", "exception occur", e);
                                        }
                                    }
                                    finish();
                                }
                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * Captured and gallery-selected images both go through the same crop step before reaching this
     * screen.
     */
    @Override
    protected final void setCapturedImagePath(String uri) {
        CropUtils.startCrop(this, Uri.parse(uri));
    }

    @Override
    protected final void setSelectedImagePath(String uri) {
        CropUtils.startCrop(this, Uri.parse(uri));
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 203 with RESULT_OK is handled here. The cropped bitmap is read from
        // the static ImageUtil.sharedBitmap instead of from the intent.
        if (requestCode == 203 && resultCode == RESULT_OK) {
            Bitmap bitmap = ImageUtil.sharedBitmap;
            if (bitmap != null) {
                captureView.setImageBitmap(bitmap);
                pictureBytes = ImageUtil.bitmapToBytes(bitmap);
                // Clearing the shared slot after reading it keeps a later result from reusing this
                // bitmap.
                ImageUtil.sharedBitmap = null;
            }
        }
    }
}
