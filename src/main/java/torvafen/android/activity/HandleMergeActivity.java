/*
 * Shows an incoming family merge request from the FamilyMergeProfile passed in the launching
 * Intent and lets the user agree or refuse. The profile's child and user pictures and names, plus
 * a tip built from the user's name and phone, are put into the views. Either button only records
 * the choice on the shared profile and opens ChildSelectRelationActivity. The reply goes through
 * the service only once the relation picker returns, so deciding has to come before that result.
 */
package torvafen.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.model.NameValueDTO;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.child.ChildSelectRelationActivity;
import torvafen.android.db.po.FamilyMergeProfile;
import torvafen.android.util.CaptureImageLoader;

public class HandleMergeActivity extends BaseActivity {

    private RoundedImageView childPortrait, userPortrait;
    private TextView childDisplayName, userDisplayName, mergeReqText;
    private Button refuseButton, agreeButton;
    /**
     * Id sent with the profile in replyMergeRequest; it is 0 when the launching Intent lacks the
     * extra.
     */
    private long mergeDataId;

    private FamilyMergeProfile mergeProfile;
    /**
     * Lets onExtraActivityResult recognise the relation picker's result among other results.
     */
    private static int childRelationRequestCode = 119;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(torvafen.android.parent.R.layout.activity_handle_merge);
        mergeDataId = getIntent().getLongExtra("handle_merge_data_id", 0);
        mergeProfile = (FamilyMergeProfile) getIntent().getSerializableExtra("handle_merge");
        childPortrait = (RoundedImageView) findViewById(torvafen.android.parent.R.id.hand_merge_child_portrait);
        userPortrait = (RoundedImageView) findViewById(torvafen.android.parent.R.id.hand_merge_user_portrait);
        childDisplayName = (TextView) findViewById(torvafen.android.parent.R.id.hand_merge_display_name);
        userDisplayName = (TextView) findViewById(torvafen.android.parent.R.id.hand_merge_user_display_name);
        mergeReqText = (TextView) findViewById(torvafen.android.parent.R.id.merge_req_text);
        refuseButton = (Button) findViewById(torvafen.android.parent.R.id.hand_merge_refuse);
        agreeButton = (Button) findViewById(torvafen.android.parent.R.id.hand_merge_agree);
        // With no profile the views stay empty, and both buttons do nothing because decideMerge
        // returns early.
        if (mergeProfile != null) {
            CaptureImageLoader.displayImage(mergeProfile.childPicture, childPortrait);
            CaptureImageLoader.displayImageAlt(mergeProfile.userPicture, userPortrait);
            childDisplayName.setText(mergeProfile.childName);
            userDisplayName.setText(mergeProfile.userName);
            mergeReqText.setText(getString(R.string.handle_merge_tip, mergeProfile.userName, mergeProfile.userPhone));
        }
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decideMerge(true);
            }
        });
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decideMerge(false);
            }
        });
    }

    /**
     * Both agree and refuse go through the relation picker. The reply waits for a chosen relation.
     */
    protected final void decideMerge(boolean results) {
        if (mergeProfile == null) {
            return;
        }
        mergeProfile.results = results;
        ChildSelectRelationActivity.startForChild(this, childRelationRequestCode, mergeProfile.childId);
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves this screen open, so the user can press a button again. The
        // next press overwrites results.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == childRelationRequestCode) {
            // 获得孩子和用户关系
            NameValueDTO nameValueDTO = (NameValueDTO) data.getParcelableExtra("child_relation");
            // With no relation returned, nothing is sent and the screen stays open.
            if (nameValueDTO != null) {
                mergeProfile.relation = nameValueDTO.name;
            } else {
                return;
            }
            // A failed reply is only logged; the screen still finishes, so the user gets no retry.
            try {
                serviceAidl.replyMergeRequest(mergeProfile, mergeDataId);
            } catch (Exception e) {
                Log.e("UI", "exception occur", e);
            }
            finish();
        }
    }
}
