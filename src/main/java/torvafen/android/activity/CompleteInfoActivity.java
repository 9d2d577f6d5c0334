package torvafen.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.aidl.LoginType;
import torvafen.android.db.po.InviteCompleteInfoRequest;
import torvafen.android.db.po.login.LoginResult;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.RestMessage;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.response.HttpResponse;
import torvafen.android.libary.view.PopupUpSelect;

/**
 * 被邀请的用户完善资料: 姓名、密码、头像, 提交后用新密码登录
 */
public class CompleteInfoActivity extends BaseActivity {
    TextView inviteMessageView;
    EditText nameInput;
    EditText passwordInput;
    Button submitButton;
    RoundedImageView pictureView;
    String deviceInfo;
    long inviteId;
    byte[] pictureData;
    boolean inviteByParent;
    String userAccount;
    String inviteMessage;

    static final class SubmitCallback implements HttpConnector.Callback {
        private final CompleteInfoActivity activity;
        private final InviteCompleteInfoRequest request;

        SubmitCallback(CompleteInfoActivity activity, InviteCompleteInfoRequest request) {
            this.activity = activity;
            this.request = request;
        }

        @Override
        public void onDone(HttpResponse response) {
            if (CheckUtil.isHttpSuccess(response.statusCode)) {
                try {
                    activity.serviceAidl.login(activity.userAccount, request.password, DeviceUtil.getDeviceSn(activity),
                            LoginType.Parent, activity.deviceInfo, DeviceUtil.getUniqueKey(activity.getApplicationContext()));
                } catch (Exception e) {
                    activity.loadingDialog.dismiss();
                }
            } else {
                onException(null);
            }
        }

        @Override
        public void onException(Exception e) {
            activity.loadingDialog.dismiss();
            AlertUtil.showToast(R.string.complete_failed);
        }
    }

    static final class PictureSourceListener implements PopupUpSelect.PopupSelectListener {
        private final CompleteInfoActivity activity;

        PictureSourceListener(CompleteInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSelect(int position) {
            if (position == 1) {
                activity.takePhoto();
            } else if (position == 2) {
                activity.pickImageFromGallery();
            }
        }
    }

    @Override
    protected void setCapturedImagePath(String imagePath) {
        super.setCapturedImagePath(imagePath);
        Bitmap bitmap = BitmapFactory.decodeFile(this.imagePath);
        if (bitmap != null) {
            pictureView.setImageBitmap(bitmap);
            pictureData = ImageUtil.bitmapToBytes(bitmap);
        }
    }

    @Override
    protected void setSelectedImagePath(String imagePath) {
        setCapturedImagePath(imagePath);
    }

    @Override
    protected void onMessageReceived(Message msg) {
        if (msg.what == Msg.BL.BL_LOGIN_RESULT) {
            loadingDialog.dismiss();
            if (msg.arg1 == 200) {
                if (CheckUtil.isEmpty(((LoginResult) msg.obj).getChildren())) {
                    startActivity(new Intent(this, PromptCreateChildActivity.class));
                    finish();
                } else {
                    openMainScreen();
                }
            } else if (msg.obj instanceof RestMessage) {
                showRestError((RestMessage) msg.obj);
            }
        }
        super.onMessageReceived(msg);
    }
}
