/*
 * Shows the bank card held in the UserInfo passed as the "mUserInfo" extra, switching between a
 * card panel (bank name, last four digits, real name) and an add-card link, depending on whether
 * both card number and bank name are non-empty. The add-card link opens
 * RecommendSchoolAddCardActivity with request code 133, and a RESULT_OK reply carries a new
 * UserInfo that is shown and reported to this screen's caller. The options menu is rebuilt from
 * the same bound check, so every display change invalidates it. Its unbind item asks for
 * confirmation, calls deleteUserInfo and shows the UserInfo that comes back.
 */
package torvafen.android.activity.me.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.TextView;

import com.torvafen.http.api.UserBonusResource;
import torvafen.android.data.loader.ActivityDataLoader;
import torvafen.android.db.po.userbonus.UserBonusProfile;
import torvafen.android.db.po.userbonus.UserInfo;
import torvafen.android.libary.utils.helper.ActivityHelper;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.PromptDialog;

/**
 * 推荐_学校 查看我的银行卡
 */
public class RecommendSchoolMyBankCardActivity extends BaseActivity {

    /**
     * The display, the menu, the add-card extra and the unbind check all read bankInfo, so it must
     * stay non-null once the screen is running.
     */
    View containerView;
    TextView bankNameText;
    TextView bankCardNumText;
    TextView reallyNameText;
    View addCardView;
    UserInfo bankInfo;
    ActivityHelper activityHelper;
    ActivityDataLoader dataBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the launch class sets the layout, binds the views and the add-card link and shows the card itself
        if (this instanceof HasViews) return;
        setContentView(R.layout.activity_bind_card);

        containerView = findViewById(R.id.mContainer);
        bankNameText = (TextView) findViewById(R.id.mBackName);
        bankCardNumText = (TextView) findViewById(R.id.mBackNum);
        reallyNameText = (TextView) findViewById(R.id.mReallyName);
        addCardView = findViewById(R.id.addCard);

        // With no extra the activity finishes, but onCreate still goes on to attach the click
        // listener below.
        bankInfo = (UserInfo) getIntent().getSerializableExtra("mUserInfo");
        if (bankInfo == null) {
            finish();
        } else {
            displayCardInfo();
        }

        // The current bankInfo goes to the add-card screen under the same "mUserInfo" key that
        // onExtraActivityResult reads back.
        addCardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecommendSchoolMyBankCardActivity.this,
                        RecommendSchoolAddCardActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mUserInfo", bankInfo);
                intent.putExtras(bundle);
                // 133: 添加银行卡的请求码
                startActivityForResult(intent, 133);
            }
        });
    }

    /**
     * Both fields must pass CheckUtil.isEmpty, so a card number without a bank name still counts
     * as unbound.
     */
    private boolean isCardBound() {
        return !CheckUtil.isEmpty(bankInfo.bankCard) && !CheckUtil.isEmpty(bankInfo.bankName);
    }

    /**
     * Exactly one of the card panel and the add-card link is visible after each call.
     */
    final void displayCardInfo() {
        if (!isCardBound()) {
            addCardView.setVisibility(View.VISIBLE);
            containerView.setVisibility(View.GONE);
        } else {
            containerView.setVisibility(View.VISIBLE);
            addCardView.setVisibility(View.GONE);
            bankNameText.setText(bankInfo.bankName);
            final String cardTail;
            // Only the last four digits are shown: a 16-digit number gives substring(12), its
            // final four digits, while a number of four or fewer characters is shown whole.
            if (bankInfo.bankCard.length() > 4) {
                cardTail = bankInfo.bankCard.substring(bankInfo.bankCard.length() - 4);
            } else {
                cardTail = bankInfo.bankCard;
            }
            bankCardNumText.setText("尾号 " + cardTail);
            reallyNameText.setText(bankInfo.reallyName);
        }
        // Forces onPrepareOptionsMenu to run again, so the unbind item appears or disappears with
        // the new bound state.
        invalidateOptionsMenu();
    }

    /**
     * Replacing bankInfo here makes the next menu build, unbind request and add-card extra use the
     * new card.
     */
    void showBankCard(UserInfo userInfo) {
        bankInfo = userInfo;
        displayCardInfo();
    }

    /** Fetches the user's bonus info, which holds the bound card, and shows it. */
    void loadBankCard() {
        UserBonusResource.getInstance().getUserBonusProfile(null, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean ok, Object result) {
                UserBonusProfile profile = (UserBonusProfile) result;
                // A failed request, a null profile or a profile without userInfo leaves the
                // current display unchanged.
                if (ok && profile != null && profile.userInfo != null) {
                    showBankCard(profile.userInfo);
                }
            }
        });
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to request 133 is handled; any other code or result is ignored.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 133:
                    containerView.setVisibility(View.VISIBLE);
                    showBankCard((UserInfo) data.getSerializableExtra("mUserInfo"));
                    // Passes RESULT_OK on to this activity's caller, so that screen learns the
                    // card changed.
                    setResult(RESULT_OK);
                    break;
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is built from scratch on each prepare; without clear() the "more" submenu would
        // be added again every time.
        menu.clear();
        if (isCardBound()) {
            // Submenu id 10 holds the "more" icon, always shown in the action bar, and its child
            // item id 1 is the unbind entry matched in onOptionsItemSelected.
            SubMenu submenu = menu.addSubMenu(Menu.NONE, 10, Menu.NONE, R.string.more);
            MenuItem item = submenu.getItem();
            submenu.add(Menu.NONE, 1, Menu.NONE, R.string.label_unbind_card);
            item.setIcon(R.drawable.action_item_more);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Id 1 is the unbind item added in onPrepareOptionsMenu.
        if (item.getItemId() == 1) {
            PromptDialog.showConfirm(getFragmentManager(), new PromptDialog.DialogCallback() {
                @Override
                public final void onConfirm() {
                    // Tested here for null only, unlike isCardBound, which also rejects empty
                    // strings.
                    if (bankInfo.bankName != null && bankInfo.bankCard != null) {
                        UserBonusResource.getInstance().deleteUserInfo(loadingDialog, new HttpUIExecuter.ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean ok, Object result) {
                                final UserInfo userInfo = (UserInfo) result;
                                // The loading dialog is dismissed only on success; a successful
                                // reply with a null UserInfo leaves the display and result
                                // untouched.
                                if (ok) {
                                    loadingDialog.dismissLoading();
                                    if (userInfo != null) {
                                        showBankCard(userInfo);
                                        setResult(RESULT_OK);
                                    }
                                }
                            }
                        });
                    } else {
                        AlertUtil.showToast("您还没有添加银行卡");
                    }
                }
            }, getString(R.string.dialog_alert_title), getString(R.string.unbind_bankcard_confirm));
        }
        // Every item, including unbind, is also passed on to the base class.
        return super.onOptionsItemSelected(item);
    }

}
