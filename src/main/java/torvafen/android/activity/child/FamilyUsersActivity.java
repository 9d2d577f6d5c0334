/*
 * Shows a child's family: a father slot, a mother slot and a list of other members. All are filled
 * from a single REST call keyed by the child id from the intent. Tapping a filled parent slot
 * opens that parent's user card. Tapping an empty slot opens the invite screen with type 1 for the
 * father or 2 for the mother. A FAMILY_USER_LIST message reloads everything, and taps on the
 * parent slots do nothing until the first load has stored familyInfo.
 */
package torvafen.android.activity.child;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.FamilySquareResourceImpl;
import com.torvafen.hedone.api.AttentionFamilyResult;
import com.torvafen.hedone.model.AttentionFamilyResp;

import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.UserCardActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.child.adapter.FamliyUsersAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.ExpandListView;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.util.CaptureImageLoader;

public class FamilyUsersActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout infoLayout;
	private LinearLayout invitedFamilyLayout;
	private ExpandListView userListView;
	private RelativeLayout inviteOtherLayout;
	private RoundedImageView motherIcon;
	private TextView motherName;
	private RoundedImageView fatherIcon;
	private TextView fatherName;
	AttentionFamilyResp familyInfo;
	FamliyUsersAdapter usersAdapter;
	private long childId;
	public static void  start(Context cxt, long childId) {
		Intent intent2MainScreen = new Intent(cxt, FamilyUsersActivity.class);
		intent2MainScreen.putExtra("mChildId", childId);
		cxt.startActivity(intent2MainScreen);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_users);
		// Defaults to -1 when the extra is missing. That value is still used in the request path
		// and as the adapter's current user id.
		childId = getIntent().getLongExtra("mChildId", -1l);
		infoLayout = (RelativeLayout) findViewById(R.id.mFamilyInfoLay);
		invitedFamilyLayout = (LinearLayout) findViewById(R.id.mInvitedFamilyLay);
		userListView = (ExpandListView) findViewById(R.id.mFamilyUserListView);
		inviteOtherLayout = (RelativeLayout) findViewById(R.id.mFamilyInviteOther);
		motherIcon = (RoundedImageView) findViewById(R.id.mFamilyHeaderIcon);
		motherName = (TextView) findViewById(R.id.mFamilyUserName);
		fatherIcon = (RoundedImageView) findViewById(R.id.mFamilyInviteUserIcon);
		fatherName = (TextView) findViewById(R.id.mFamilyInviteUserName);
		
		// These fields are declared further down but must be bound here, before
		// onPermissionChanged, because the result listener changes their visibility.
		motherTopIcon = (ImageView) findViewById(R.id.mFamilyMotherTopIcon);
		fatherTopIcon = (ImageView) findViewById(R.id.mFamilyFatherTopIcon);
		
		usersAdapter = new FamliyUsersAdapter(this);
		userListView.setAdapter(usersAdapter);
		// The child id is given to the adapter as currentUserId.
		usersAdapter.currentUserId = childId;
		infoLayout.setOnClickListener(this);
		invitedFamilyLayout.setOnClickListener(this);
		inviteOtherLayout.setOnClickListener(this);
		onPermissionChanged();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.mInvitedFamilyLay){
			InvitedFamilyActivity.start(this, childId);
		}else if(v.getId() == R.id.mFamilyInviteOther){
			// familyInfo is null until a successful load, so an early tap on a parent slot does
			// nothing.
			if(familyInfo != null){
				if(familyInfo.father != null){
					UserCardActivity.startWithChild(this, familyInfo.father.userId, childId);
				}else{
					InvitedFamilyActivity.startWithType(this, childId, 1);
				}
			}
		}else if(v.getId() == R.id.mFamilyInfoLay){
			if(familyInfo != null){
				if(familyInfo.mother != null){
					UserCardActivity.startWithChild(this, familyInfo.mother.userId, childId);
				}else{
					InvitedFamilyActivity.startWithType(this, childId, 2);
				}
			}
		}
	}
	
	
	ImageView motherTopIcon;
	ImageView fatherTopIcon;

    // Loads the child's family info and fills the father/mother slots and the member list.
    private void onPermissionChanged() {
    	FamilySquareResourceImpl resourceImpl = FamilySquareResourceImpl.getInstance();
    	long childId = this.childId;
    	HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
			
			@Override
			public void onHttpResult(boolean success, Object o) {
				// The cast happens before the success check, so the listener relies on a failed
				// result being null or an AttentionFamilyResp.
				AttentionFamilyResp resp = (AttentionFamilyResp) o;
				if(success){
					if(resp != null){
						// familyInfo and the views change only on success with a body, so a failed
						// reload keeps the earlier data on screen.
						familyInfo = resp;
						setTitle(resp.childName+"的家人");
						if(resp.father != null){
							fatherTopIcon.setVisibility(View.VISIBLE);
							fatherName.setTextColor(getResources().getColor(R.color.black_80));
							CaptureImageLoader.displayImageAlt(resp.father.icon, fatherIcon);
							fatherName.setText(resp.father.name);
						}else{
							// An empty father slot shows an add icon and an invite label in the
							// main colour, and hides the top badge. The mother slot below works
							// the same way.
							fatherTopIcon.setVisibility(View.GONE);
							fatherIcon.setImageResource(R.drawable.action_add);
							fatherName.setTextColor(getResources().getColor(R.color.main_color));
							fatherName.setText("邀请爸爸");
						}
						
						if(resp.mother != null){
							motherTopIcon.setVisibility(View.VISIBLE);
							motherName.setTextColor(getResources().getColor(R.color.black_80));
							CaptureImageLoader.displayImageAlt(resp.mother.icon, motherIcon);
							motherName.setText(resp.mother.name);
						}else{
							motherTopIcon.setVisibility(View.GONE);
							motherName.setTextColor(getResources().getColor(R.color.main_color));
							motherIcon.setImageResource(R.drawable.action_add);
							motherName.setText("邀请妈妈");
						}
						
						// Members other than the two parent slots come from resp.dtos and replace
						// the adapter's items.
						usersAdapter.setItems(resp.dtos);
					}
				}
			}
		};
    	LoadingDialog dialog = loadingDialog;
    	// The placeholder is replaced by the numeric id, e.g. childId 42 gives
    	// /classsquare/family/info/42.
    	String path = "/classsquare/family/info/{childId}".replace("{childId}", String.valueOf(childId));
    	// A fixed locale keeps the formatted query string the same whatever the device locale is.
    	String sessionParam = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
    	Get get = new Get(Uris.buildRestURLForNewAPI(path, sessionParam));
    	if (dialog != null) {
    		dialog.showDefaultLoading();
    	}
    	HttpUIExecuter.execute(get, new AttentionFamilyResult(resourceImpl, dialog, listener));
    }

	@Override
	protected final void onMessageReceived(Message msg) {
        // Here super runs first, before the reload. FamilyPerfectInfoActivity calls super after
        // its own handling instead.
        super.onMessageReceived(msg);

        switch (msg.what) {
            case Msg.UI.FAMILY_USER_LIST:
            	// Each FAMILY_USER_LIST message starts a full new request and shows the loading
            	// dialog again.
            	onPermissionChanged();
                break;
        }
    }
	
	

}
