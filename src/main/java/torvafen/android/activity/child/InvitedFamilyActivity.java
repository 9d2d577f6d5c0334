/*
 * Lets the user invite someone to a child's account, either by entering a phone number or by
 * sharing a link to WeChat. onCreate reads the child id and invite type from the intent, sets the
 * title and hint, and fetches invite info. That info fills two labels, and its share fields are
 * kept in inviteResp. Clicks send the typed number, open a contact picker that fills the field, or
 * load the share cover image. This activity is the image Target, so its bitmap callbacks pass the
 * image, or none, to the WeChat share.
 */
package torvafen.android.activity.child;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.torvafen.hedone.api.FamilySquareResourceImpl;
import com.torvafen.hedone.model.FamilyInviteResp;
import com.torvafen.hedone.model.InviteReq;
import torvafen.android.db.table.SimpleUserModel;

import java.util.ArrayList;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.school.SelectPhoneContactActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.util.thirdparty.ShareUtil;

/**
 * 邀请家人页面
 */
public class InvitedFamilyActivity extends BaseActivity implements View.OnClickListener, Target{

    /**
     * Child whose invitations are handled; -1 when the starting intent carried no id.
     */
    private long childId;

    /**
     * Opens the screen with an invite type that onCreate uses to pick the title and hint: 1, 2 and
     * 4 get their own wording, and any other value gets the generic family wording.
     */
    public static void startWithType(Context context, long _childId,int _inviteType){
        Intent intent = new Intent(context, InvitedFamilyActivity.class);
        intent.putExtra("mChildId", _childId);
        intent.putExtra("mInviteType", _inviteType);
        context.startActivity(intent);
    }

    /**
     * Opens the screen without a type, so onCreate reads the default 0 and shows the generic
     * invite-family title.
     */
    public static void start(Context context, long _childId){
        Intent intent = new Intent(context, InvitedFamilyActivity.class);
        intent.putExtra("mChildId", _childId);
        context.startActivity(intent);
    }

    private LinearLayout weixinSendLayout;
    TextView inviteCountView;
    TextView weixinTipView;
    private Button sendButton;
    EditText phoneEdit;
    private View fromAddressView;
    /**
     * Set only from a successful, non-null invite-info response and never cleared, so the share
     * click does nothing until then and the bitmap callbacks never see null here.
     */
    FamilyInviteResp inviteResp;
    private int inviteType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invited_family);
        childId = getIntent().getLongExtra("mChildId", -1);
        inviteType = getIntent().getIntExtra("mInviteType", 0);
        weixinSendLayout = (LinearLayout) findViewById(R.id.mInvitedFamilyWeixinSend);
        inviteCountView = (TextView) findViewById(R.id.mInvitedFamilyCount);
        weixinTipView = (TextView) findViewById(R.id.mInvitedFamilyWeixinTip);
        sendButton = (Button) findViewById(R.id.mInvitedFamilySend);
        phoneEdit = (EditText) findViewById(R.id.mInvitedFamilyPhone);
        fromAddressView = findViewById(R.id.mInvitedFamilyFromAddress);

        sendButton.setOnClickListener(this);
        weixinSendLayout.setOnClickListener(this);
        fromAddressView.setOnClickListener(this);

        // Example: type 3 matches none of the branches and ends in the else, so its title is the
        // same as for type 0.
        if (inviteType == 1) {
            setTitle("邀请爸爸");
            phoneEdit.setHint("请输入爸爸的手机号");
        }else if (inviteType==2){
            setTitle("邀请妈妈");
            phoneEdit.setHint("请输入妈妈的手机号");
        }else if (inviteType == 4){
            setTitle("邀请好友");
            phoneEdit.setHint("请输入好友的手机号");
        }else {
            setTitle("邀请家人");
            phoneEdit.setHint("请输入家人的手机号");
        }
        // Invite info is requested once per creation with the loading dialog; a failed or empty
        // reply leaves the labels unchanged and inviteResp null, which keeps WeChat sharing off.
        FamilySquareResourceImpl.getInstance().getMemberInviteNum(loadingDialog, childId,
                new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean success, Object response) {
                        FamilyInviteResp resp = (FamilyInviteResp) response;
                        if(success && resp != null){
                            inviteResp = resp;
                            inviteCountView.setText(resp.code);
                            weixinTipView.setText(resp.title);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.mInvitedFamilyWeixinSend){
            if(inviteResp != null){
                // The loading shown here is dismissed in onBitmapLoaded or onBitmapFailed,
                // whichever ends the image load.
                loadingDialog.showDefaultLoading();
                // The activity itself is passed as the Target, so the load result arrives in the
                // callbacks below.
                ImageHope.getInstance().loadInto(inviteResp.sharedCover, null, this);
            }
        }else if(v.getId() == R.id.mInvitedFamilySend){
            String phoneNumber = phoneEdit.getText().toString();
            // Input rejected by CheckUtil.isPhoneNumber gets only a toast and sends no request.
            if(CheckUtil.isPhoneNumber(phoneNumber)){
                InviteReq model = new InviteReq();
                model.childId = childId;
                model.phone = phoneNumber;
                FamilySquareResourceImpl.getInstance().inviteFamily(model, new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean success, Object response) {
                        String result = (String) response;
                        loadingDialog.dismissLoading();
                        // Only the exact reply "ok" counts as success; any other reply or a
                        // failure shows nothing to the user.
                        if(success && result != null && "ok".equals(result)){
                            // The keyboard is hidden before the prompt, and confirming the prompt
                            // clears the field for the next invite.
                            DeviceUtil.hideSoftInput(InvitedFamilyActivity.this);
                            PromptDialog.showWithOkText(getFragmentManager(), new PromptDialog.DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    phoneEdit.setText("");
                                }
                            }, getString(R.string.invite_family_succeed), null, R.string.ok);
                        }
                    }
                });
            }else {
                AlertUtil.showToast("请输入正确的手机号码");
            }
        }else if(v.getId() == R.id.mInvitedFamilyFromAddress){
            // Request code 136 is matched in onExtraActivityResult; isSelectOne asks the picker
            // for a single contact.
            startActivityForResult(new Intent(this, SelectPhoneContactActivity.class).putExtra("isSelectOne", true), 136);
        }
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and missing data leave the phone field as it was.
        if(resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case 136 :
                ArrayList<SimpleUserModel> result = data.getParcelableArrayListExtra("checked");
                if(!CheckUtil.isEmpty(result)){
                    // Only the first checked contact is used, and its phone fills the field
                    // unvalidated until Send is pressed.
                    SimpleUserModel temp =result.get(0);
                    phoneEdit.setText(temp.userPhone);
                }
                break;
            default :
                break;
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        loadingDialog.dismissLoading();
        // The share goes out with the loaded cover as its image.
        ShareUtil.shareWebpageToWeixin(this, false, bitmap, inviteResp.sharedUrl, inviteResp.sharedTitle, inviteResp.sharedDesp);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // A failed cover load still shares, passing null for the image so only the link, title and
        // description go out.
        loadingDialog.dismissLoading();
        ShareUtil.shareWebpageToWeixin(this, false, null, inviteResp.sharedUrl, inviteResp.sharedTitle, inviteResp.sharedDesp);
    }

    /**
     * Nothing is shown while the image loads; the loading dialog from the click covers that time.
     */
    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }
}
