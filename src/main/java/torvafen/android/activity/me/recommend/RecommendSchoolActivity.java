/*
 * Shows the user's recommend code, stock bonus and an optional bonus activity, all read from a
 * UserBonusProfile fetched over HTTP. onCreate binds the views and calls afterViews, which shows a
 * loading dialog and requests the profile. The result callback stores it in the shared profile
 * field and fills the views. Every click handler reads that field and does nothing while it is
 * null, so they only act after a successful load. Returning RESULT_OK for request 131 or 132 loads
 * the profile again.
 */
package torvafen.android.activity.me.recommend;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvafen.http.api.UserBonusResource;
import com.torvafen.http.model.BonusActivity;
import torvafen.android.db.po.userbonus.UserBonusProfile;
import torvafen.android.db.po.userbonus.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.data.loader.ActivityPresenter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.libary.view.dialog.ShareSelectDialog;
import torvafen.android.libary.view.dialog.TopicPostActionsDialog;
import torvafen.android.util.thirdparty.ShareRecordUtil;

public class RecommendSchoolActivity extends BaseActivity {

    View recommendContainer;

    TextView recommendNumber;

    TextView stockBonusText;

    View recommendButton;

    View bonusActivityContainer;

    TextView bonusActivityTitle;

    TextView bonusActivityContent;

    /**
     * Null until the first successful load, and set back to null if a load succeeds with a null
     * result; each handler below checks it before acting.
     */
    UserBonusProfile profile;
    ActivityHelper mActivityHelper;
    ActivityPresenter mPresenter;

    View recommendImage;

    /**
     * Preview needs both the profile and its userInfo, because the recommend code in the link
     * comes from userInfo.
     */
    ShareSelectDialog.ActionPreviewCallback previewCallback = new ShareSelectDialog.ActionPreviewCallback() {

        @Override
        public void onPreview() {
            if (profile != null && profile.userInfo != null) {
                // The link is the root URL plus recommendUrl, then recommend_code=<code> is added
                // by appendQuery; for recommendUrl "/r" and code "A1" that is root + "/r" with
                // recommend_code=A1.
                String url = Uris.genRootUrl("") + profile.recommendUrl;
                url = HttpConnector.appendQuery(url, "recommend_code=" + profile.userInfo.recommendCode);
                WebViewActivity.startWithOptions(RecommendSchoolActivity.this, url, profile.recommendTitle, true);
            }
        }
    };

    /**
     * Builds the same link as the preview and hands it to ShareRecordUtil with the chosen share
     * type and the profile's title and content.
     */
    TopicPostActionsDialog.ActionShareCallback shareCallback = new TopicPostActionsDialog.ActionShareCallback() {

        @Override
        public void onShare(ShareSelectDialog.ShareType type) {
            if (profile != null && profile.userInfo != null) {
                String url = Uris.genRootUrl("") + profile.recommendUrl;
                url = HttpConnector.appendQuery(url, "recommend_code=" + profile.userInfo.recommendCode);
                ShareRecordUtil.shareToPlatform(RecommendSchoolActivity.this, type, profile.recommendTitle, profile.recommendContent, url);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the launch class sets the layout, binds and wires the views and calls afterViews
        if (this instanceof HasViews) return;
        // Everything from here to the end of onCreate, listeners included, runs only when this
        // instance does not implement HasViews.
        setContentView(R.layout.layout_recommend_school);
        recommendContainer = findViewById(R.id.myRecommendContiner);
        recommendImage = findViewById(R.id.recommendImg);
        recommendNumber = (TextView) findViewById(R.id.recommend_number);

        stockBonusText = (TextView) findViewById(R.id.stockBonus);
        recommendButton = findViewById(R.id.mRecommendBtn);
        bonusActivityContainer = findViewById(R.id.mBonusActivityContainer);
        bonusActivityTitle = (TextView) findViewById(R.id.mBonusTitle);
        bonusActivityContent = (TextView) findViewById(R.id.mBonusContent);
        // Must follow the findViewById calls, because the load result writes into recommendNumber,
        // stockBonusText and the bonus views.
        afterViews();

        recommendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (profile != null) {
                    Intent intent = new Intent(RecommendSchoolActivity.this,
                            RecommendSchoolListActivity.class);
                    // The cast lets putExtra store userInfo as Serializable; the title is
                    // label_recommend_title_format filled with successRecommendCount then
                    // recommendCount.
                    intent.putExtra("userInfo", (Serializable) profile.userInfo);
                    intent.putExtra(
                            "mTitle",
                            getString(R.string.label_recommend_title_format,
                                    profile.successRecommendCount, profile.recommendCount));
                    // Request code 132 is matched in onExtraActivityResult, so coming back with
                    // RESULT_OK reloads the profile.
                    startActivityForResult(intent, 132);
                }
            }
        });
        recommendImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the bonus page under the site root with no title; unlike the share links
                // it needs no profile, so it works before loading ends.
                WebViewActivity
                        .startWithOptions(
                                RecommendSchoolActivity.this,
                                Uris.httpUri("/xieyi/bonus.html", null).toString(), null, true);
            }
        });
        recommendContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showMyRecommend();
            }
        });
        // Shows the same share dialog as showMyRecommend.
        bonusActivityContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (profile != null) {
                    ArrayList<ShareSelectDialog.ShareType> showItems = new ArrayList<ShareSelectDialog.ShareType>();
                    showItems.add(ShareSelectDialog.ShareType.ZONE_INSIDE);
                    ShareSelectDialog dialog = new ShareSelectDialog(RecommendSchoolActivity.this,
                            shareCallback, profile.recommendTitle, profile.recommendContent,
                            R.drawable.wallet);
                    dialog.previewCallback = previewCallback;
                    dialog.removeShareTypes(showItems);
                    dialog.showDialog();
                }
            }
        });
        // Long press offers a one-entry copy popup; the entry is tagged with index 1, which
        // CopyChoiceListener.onSelect checks.
        recommendContainer.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (profile != null) {
                    PopupUpSelect.PopupSelectListener selectInputListener = new CopyChoiceListener(RecommendSchoolActivity.this);
                    String[] buttons = new String[1];
                    buttons[0] = PopupUpSelect.joinWithIndex(getResources().getString(
                            R.string.popup_select_copy), 1L);
                    new PopupUpSelect(RecommendSchoolActivity.this, buttons, selectInputListener,
                            null);
                }
                // Returns true even with no profile, so the long press is always consumed and the
                // plain click does not fire as well.
                return true;
            }
        });
    }

    /**
     * Hides the keyboard, then starts the first profile load.
     */
    void afterViews() {
        DeviceUtil.hideSoftInput(this);
        onPermissionChanged();
    }

    /** Opens the share dialog for the user's recommend page. */
    void showMyRecommend() {
        // Does nothing until a profile has loaded, because the dialog's title and content come
        // from it.
        if (profile != null) {
            ArrayList<ShareSelectDialog.ShareType> showItems = new ArrayList<ShareSelectDialog.ShareType>();
            // ZONE_INSIDE is the only share entry taken out here.
            showItems.add(ShareSelectDialog.ShareType.ZONE_INSIDE);
            ShareSelectDialog dialog = new ShareSelectDialog(RecommendSchoolActivity.this,
                    shareCallback, profile.recommendTitle, profile.recommendContent,
                    R.drawable.wallet);
            dialog.previewCallback = previewCallback;
            dialog.removeShareTypes(showItems);
            dialog.showDialog();
        }
    }

    /** The copy entry of the recommend code's long-press menu. */
    static class CopyChoiceListener implements PopupUpSelect.PopupSelectListener {
        /**
         * Held so the listener can read the code view and reach resources and the clipboard.
         */
        final RecommendSchoolActivity activity;

        CopyChoiceListener(RecommendSchoolActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSelect(int index) {
            // Only the entry joined with index 1 copies; any other index is ignored.
            if (index == 1) {
                // Copies the text currently shown, which onBonusProfileLoaded set to the recommend
                // code, or empty text when userInfo was null.
                String copy = activity.recommendNumber.getText().toString();
                ClipboardManager cm = (ClipboardManager) activity.getApplicationContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("copy", copy);
                cm.setPrimaryClip(clipData);
                AlertUtil.showToast(activity.getResources().getString(R.string.alert_toast_copyed));
            }
        }
    }

    /**
     * Shared by the first load and by the reload after an activity result; the loading dialog
     * shown here is dismissed in the HTTP callback.
     */
    private void onPermissionChanged() {
        loadingDialog.showDefaultLoading();
        loadBonusProfile();
    }

    void loadBonusProfile() {
        // The callback dismisses the loading dialog on success and failure alike; on failure the
        // old profile and views are left as they were.
        UserBonusResource.getInstance().getUserBonusProfile(null,
                new HttpUIExecuter.ExecuteResultListener() {

                    @Override
                    public void onHttpResult(boolean success, Object result) {
                        loadingDialog.dismissLoading();
                        if (success) {
                            onBonusProfileLoaded((UserBonusProfile) result);
                        }
                    }
                });
    }

    /**
     * Stores the result first, even when it is null; a null result then leaves the views unchanged
     * but turns the click handlers inactive.
     */
    void onBonusProfileLoaded(UserBonusProfile profile) {
        RecommendSchoolActivity.this.profile = profile;
        UserBonusProfile bonusPro = RecommendSchoolActivity.this.profile;
        if (bonusPro != null) {
            UserInfo userInfo = bonusPro.userInfo;
            recommendNumber.setText(userInfo != null ? userInfo.recommendCode : null);
            // stockBonus is shown through String.valueOf, so a value of 12 appears as "12".
            stockBonusText.setText(String.valueOf(bonusPro.stockBonus));
            // The bonus container is shown only when the profile has a bonus activity, and hidden
            // otherwise, so a reload can hide it again.
            if (bonusPro.bonusActivity != null) {
                BonusActivity bonusActivity = bonusPro.bonusActivity;
                ViewUtil.setVisible(bonusActivityContainer, true);
                bonusActivityTitle.setText(bonusActivity.activityTitle);
                bonusActivityContent.setText(bonusActivity.activityContent);
            } else {
                ViewUtil.setVisible(bonusActivityContainer, false);
            }
        }
    }

    @Override
    protected final void onServiceReady(IServiceAIDL mService) {
        super.onServiceReady(mService);

        // Sends BL_MAIN_TAB_TIP through the service once it is ready; any exception from the call
        // is swallowed, so the screen carries on without it.
        if (mService != null) {
            try {
                mService.sendMsgToOtherActivity(Msg.BL.BL_MAIN_TAB_TIP);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK counts; requests 131 and 132 both reload the profile, and other request
        // codes are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 131:
                case 132: {
                    onPermissionChanged();
                    break;
                }
            }
        }
    }
}
