/*
 * Lets the user follow another child by invite code, in two server requests. The typed code goes
 * to attentionChild, and on success the returned child id is kept and ChildSelectRelationActivity
 * is opened with the response. When a result arrives with request code 144 and a "child_relation"
 * extra, the relation name and the kept child id go to attentionChildApprove. On success the
 * returned child, if any, is saved locally and the screen closes. childId carries state between
 * the two requests and is saved to and restored from the instance bundle.
 */
package torvafen.android.activity.child;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvafen.hedone.api.FamilySquareResourceImpl;
import com.torvafen.hedone.model.AttentionApproveReq;
import com.torvafen.hedone.model.AttentionChild;
import com.torvafen.hedone.model.ChildAttentionResp;
import com.torvafen.hedone.model.NameValueDTO;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.table.ChildProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;

public class AttentionOtherChildActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restoring childId means the approve request still carries the id from the first request
		// after the activity is recreated.
		if (savedInstanceState != null) {
			childId = savedInstanceState.getLong("child_id");
		}
		setContentView(R.layout.activity_attention_otherchild);
		setTitle("输入邀请码");
		inviteCodeInput = (EditText) findViewById(R.id.mAttentionChildCount);
		submitButton = (Button) findViewById(R.id.mAttentionChildBt);
		tipView = (TextView) findViewById(R.id.mAttentionChildTip);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inviteCode = inviteCodeInput.getText().toString();
                // When CheckUtil reports the code empty, only a toast is shown and no request is
                // sent.
                if (CheckUtil.isEmpty(inviteCode)) {
                    AlertUtil.showToast("邀请码不能为空");
                } else {
                    FamilySquareResourceImpl.getInstance().attentionChild(inviteCode,
                            new HttpUIExecuter.ExecuteResultListener() {
                                
                                @Override
                                public void onHttpResult(boolean isSuccess, Object result) {
                                    ChildAttentionResp resp = (ChildAttentionResp) result;
                                    // On failure or a null response nothing changes, so the user
                                    // stays here and can try another code.
                                    if (isSuccess && resp != null) {
                                        // childId must be stored before the next screen opens,
                                        // because onExtraActivityResult later reads it for the
                                        // approve request.
                                        childId = resp.childId;
                                        ChildSelectRelationActivity.startWithChildData(AttentionOtherChildActivity.this, resp);
                                    }
                                }
                            }, loadingDialog);
                }
            }
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("child_id", childId);
	}

	@Override
	protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and cancelled results are ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == 144) {
            NameValueDTO relation = (NameValueDTO) data
                    .getParcelableExtra("child_relation");
            if (relation != null) {
                AttentionApproveReq req = new AttentionApproveReq();
                req.relation = relation.name;
                req.childId = childId;

                FamilySquareResourceImpl.getInstance().attentionChildApprove(req,
                        new HttpUIExecuter.ExecuteResultListener() {

                            @Override
                            public void onHttpResult(boolean isSuccess, Object result) {
                                AttentionChild res = (AttentionChild) result;
                                // The screen closes on any successful approve; a null body only
                                // skips the local save.
                                if (isSuccess) {
                                    if (res != null) {
                                        ChildProfile cf =  new ChildProfile();
                                        cf.setId(res.childInfo.id);
                                        cf.setDisplayName(res.childInfo.name);
                                        cf.setPicture(res.childInfo.icon);
                                        LoginResultDAO.getSqlManager().saveChild(cf, false);
                                    }
                                    finish();
                                }
                            }
                        }, loadingDialog);
            }
        }
	}
	
	EditText inviteCodeInput;
	private Button submitButton;
	private TextView tipView;
	String inviteCode;
	/**
	 * Stays 0 until the first request succeeds or a saved bundle restores it.
	 */
	long childId;
}
