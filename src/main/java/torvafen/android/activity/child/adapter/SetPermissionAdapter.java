/*
 * Shows each family member with a switch for admin rights over one child and saves a change only
 * after confirmation. getView sets the switch from the member's current right, and each toggle
 * opens a prompt; confirming posts a FamilyRightReq to the rights update endpoint, while the
 * prompt's other callback puts the switch back. On the response the switch takes the requested
 * state on success or returns to the earlier one on failure, and success also notifies the
 * OnClassPermissionChange listener. childId and fragmentManager are public fields the owner must
 * set before any row is toggled.
 */
package torvafen.android.activity.child.adapter;

import android.app.FragmentManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.FamilySquareResourceImpl;
import com.torvafen.hedone.api.PlainTextResult;
import com.torvafen.hedone.model.FamilyMember;
import com.torvafen.hedone.model.FamilyRightReq;

import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.child.FamilyMemberType;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.SlipButton;
import torvafen.android.util.CaptureImageLoader;

public class SetPermissionAdapter extends ExtendBaseAdapter<FamilyMember> {
    /**
     * Child whose rights are edited; copied into every request.
     */
    public long childId;
    /**
     * Used to show the confirmation prompts, so it must be set before the first toggle.
     */
    public FragmentManager fragmentManager;
    /**
     * Called after every successful update, for both granting and removing admin rights.
     */
    OnClassPermissionChange permissionChangeListener;

    public interface OnClassPermissionChange {
        void onPermissionChanged();
    }

    public SetPermissionAdapter(Context context, OnClassPermissionChange listener) {
        super(context);
        this.permissionChangeListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.adapter_family_user_item, null);
        }
        ((TextView) GlobalHolder.get(convertView, R.id.mArrowRight)).setVisibility(8);
        final SlipButton mSetCanSb = (SlipButton) GlobalHolder.get(convertView, R.id.mSetCanSb);
        // The shared row layout is put in edit mode: arrow hidden, switch shown.
        mSetCanSb.setVisibility(0);
        RoundedImageView mFamilyUserItemIcon = (RoundedImageView) GlobalHolder.get(convertView, R.id.mFamilyUserItemIcon);
        TextView mFamilyUserItemName = (TextView) GlobalHolder.get(convertView, R.id.mFamilyUserItemName);
        TextView mFamilyUserItemRelation = (TextView) GlobalHolder.get(convertView, R.id.mFamilyUserItemRelation);
        final FamilyMember familyMember = this.items.get(position);
        // ADMIN and CREATOR both show as on and MEMBER as off; any other right leaves the switch
        // unchanged.
        if (familyMember.familyRight == Integer.valueOf(FamilyMemberType.ADMIN.code).intValue()) {
            mSetCanSb.setChecked(true);
        } else if (familyMember.familyRight == Integer.valueOf(FamilyMemberType.CREATOR.code).intValue()) {
            mSetCanSb.setChecked(true);
        } else if (familyMember.familyRight == Integer.valueOf(FamilyMemberType.MEMBER.code).intValue()) {
            mSetCanSb.setChecked(false);
        }
        CaptureImageLoader.displayImageAlt(familyMember.icon, mFamilyUserItemIcon);
        mFamilyUserItemName.setText(familyMember.name);
        mFamilyUserItemRelation.setText("（" + familyMember.relation + "）");
        mSetCanSb.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public final void onChanged(final boolean checked) {
                if (checked) {
                    // Turning on asks to confirm making this member an admin; the second callback
                    // resets the switch to off, the state before the toggle.
                    PromptDialog.showDialog(SetPermissionAdapter.this.fragmentManager, new PromptDialog.DialogCallback() {
                        @Override
                        public final void onConfirm() {
                            // The request is built only on confirm, so nothing is sent until the
                            // user agrees.
                            FamilyRightReq request = new FamilyRightReq();
                            request.userId = familyMember.userId;
                            request.childId = SetPermissionAdapter.this.childId;
                            if (checked) {
                                request.familyRight = Integer.valueOf(FamilyMemberType.ADMIN.code);
                            } else {
                                request.familyRight = Integer.valueOf(FamilyMemberType.MEMBER.code);
                            }
                            FamilySquareResourceImpl impl = FamilySquareResourceImpl.getInstance();
                            final SlipButton slipButton = mSetCanSb;
                            // The target state is captured for the response handler, which runs
                            // after the dialog is gone.
                            final boolean toAdmin = checked;
                            HttpUIExecuter.ExecuteResultListener ureListener = new HttpUIExecuter.ExecuteResultListener() {
                                @Override
                                public final void onHttpResult(boolean success, Object t) {
                                    // Outcomes: success while granting leaves the switch on,
                                    // success while removing sets it off, failure while granting
                                    // sets it off, failure while removing sets it back on. The
                                    // listener runs only on success.
                                    if (success) {
                                        SetPermissionAdapter.this.permissionChangeListener.onPermissionChanged();
                                        if (!toAdmin) {
                                            slipButton.setChecked(false);
                                            return;
                                        }
                                    } else if (toAdmin) {
                                        slipButton.setChecked(false);
                                        return;
                                    }
                                    slipButton.setChecked(true);
                                }
                            };
                            // The session key goes in the query string and the request as the JSON
                            // body; only the success flag of the plain-text response is used.
                            Post post = new Post(Uris.buildRestURLForNewAPI("/classsquare/family/update/right", String.format(Locale.CHINA, "sessionKey=%s", new Object[]{Uris.getSessionKey()})));
                            post.setBody(JsonUtil.toJson(request));
                            HttpUIExecuter.execute(post, new PlainTextResult(impl, ureListener));
                        }
                    }, new PromptDialog.DialogCallback() {
                        @Override
                        public final void onConfirm() {
                            mSetCanSb.setChecked(false);
                        }
                    }, "提示", "您确定要将" + familyMember.name + "设置为管理员吗", R.string.ok, R.string.cancel);
                } else {
                    // Turning off asks to confirm removing admin rights; the second callback
                    // resets the switch to on, the state before the toggle.
                    PromptDialog.showDialog(SetPermissionAdapter.this.fragmentManager, new PromptDialog.DialogCallback() {
                        @Override
                        public final void onConfirm() {
                            // The same request is built here, and with checked false it carries
                            // the MEMBER right.
                            FamilyRightReq request = new FamilyRightReq();
                            request.userId = familyMember.userId;
                            request.childId = SetPermissionAdapter.this.childId;
                            if (checked) {
                                request.familyRight = Integer.valueOf(FamilyMemberType.ADMIN.code);
                            } else {
                                request.familyRight = Integer.valueOf(FamilyMemberType.MEMBER.code);
                            }
                            FamilySquareResourceImpl impl = FamilySquareResourceImpl.getInstance();
                            final SlipButton slipButton = mSetCanSb;
                            final boolean toAdmin = checked;
                            HttpUIExecuter.ExecuteResultListener ureListener = new HttpUIExecuter.ExecuteResultListener() {
                                @Override
                                public final void onHttpResult(boolean success, Object t) {
                                    // Same handling as the grant path, so a failed removal returns
                                    // the switch to on and the member still shows as admin.
                                    if (success) {
                                        SetPermissionAdapter.this.permissionChangeListener.onPermissionChanged();
                                        if (!toAdmin) {
                                            slipButton.setChecked(false);
                                            return;
                                        }
                                    } else if (toAdmin) {
                                        slipButton.setChecked(false);
                                        return;
                                    }
                                    slipButton.setChecked(true);
                                }
                            };
                            // Same endpoint and body format as the grant path; only the right in
                            // the request differs.
                            Post post = new Post(Uris.buildRestURLForNewAPI("/classsquare/family/update/right", String.format(Locale.CHINA, "sessionKey=%s", new Object[]{Uris.getSessionKey()})));
                            post.setBody(JsonUtil.toJson(request));
                            HttpUIExecuter.execute(post, new PlainTextResult(impl, ureListener));
                        }
                    }, new PromptDialog.DialogCallback() {
                        @Override
                        public final void onConfirm() {
                            mSetCanSb.setChecked(true);
                        }
                    }, "提示", "您确定要取消" + familyMember.name + "的管理员权限吗", R.string.ok, R.string.cancel);
                }
            }
        });
        return convertView;
    }
}
