/*
 * Shows the card of one user, fetched from the server by user id and an optional child id, and
 * lets the viewer act on that user. onCreate reads the extras, binds the views and calls
 * onPermissionChanged, which loads the card and fills the header, class, position, per-class
 * permission rows, relation rows, phone row and homepage thumbnails. That load also stores the
 * removeFamily and isBlack flags, which onPrepareOptionsMenu reads to build the "more" submenu.
 * The submenu removes the user from the family, toggles message blocking through setBlack, or
 * opens a report. A relation row starts a picker whose result onExtraActivityResult sends to the
 * server before reloading the card; a USER_CARD_INFO_UPDATE message also reloads it.
 */
package torvafen.android.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.ContactUserResourceImpl;
import com.torvafen.hedone.api.FamilySquareResourceImpl;
import com.torvafen.hedone.model.ChildRelationDTO;
import com.torvafen.hedone.model.ClassPowerDTO;
import com.torvafen.hedone.model.MsgRequest;
import com.torvafen.hedone.model.NameValueDTO;
import com.torvafen.hedone.model.UserCardResp;

import java.util.List;
import java.util.regex.Pattern;

import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.child.ChildSelectRelationActivity;
import torvafen.android.activity.child.SetFamilyClassPermissionActivity;
import torvafen.android.activity.classgroup.ChatActivity;
import torvafen.android.aidl.LoginType;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.ReportType;
import torvafen.android.db.table.BaseMessageTable;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.PermissionUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.view.layout.UserCardClassPermissionView;
import torvafen.android.view.layout.UserCardRelationView;

public class UserCardActivity extends BaseActivity {

    // 用户名片
    // 普通用户名片界面，点击【更多】，显示列表项。

    // 用户标识
    long userId;
    /**
     * Child id sent with the card request; it stays -1 when the activity was started without the
     * "mChildId" extra.
     */
    private long childId;
    // 头像
    private RoundedImageView headerImage;
    // 名字
    private TextView nameText;
    // 小孩名字
    private TextView childNameText;
    // 手机号
    private TextView phoneText;
    /**
     * Its click listener is set only by bindPhoneCall, so the row does nothing on tap until a load
     * decides the number may be dialled.
     */
    private LinearLayout phoneLayout;
    // 老师职务
    private View teacherPostLayout;
    private TextView teacherPostText;
    // 班级
    private TextView classNameText;
    // 用户主页
    private View userCenterLayout;
    // 用户主页照片
    private LinearLayout userImageLayout;
    // 发消息
    private TextView sendMessageButton;

    private View classNameLayout;

    private LinearLayout permissionLayout;
    private LinearLayout relationLayout;
    // 是否已拒收对方消息
    private boolean isBlack;

    // 是否可以移除家庭
    private boolean removeFamily;

    /**
     * Divider made visible when the card has permission rows or relation rows; no code here hides
     * it again.
     */
    private View setLine;

    private ImageView blackIcon;

    private TextView tipText;

    /**
     * Stays null until the first successful load, and onPrepareOptionsMenu adds no submenu while
     * it is null.
     */
    private UserCardResp userCard;

    /**
     * Request code for the relation picker; onExtraActivityResult handles only results that carry
     * this code.
     */
    static int requestCodeChildRelation = 144;

    /**
     * Child whose relation row was tapped last; it is kept here because the picker result arrives
     * later in onExtraActivityResult.
     */
    long selectedChildId;
    /**
     * Copied from the latest loaded card and used by the chat button and the remove-from-family
     * prompt; it is null before the first load.
     */
    String userName;

    String userPicture;

    /**
     * 启动名片
     *
     * @param context - context
     * @param userId  - 用户id
     */
    public static void startWithChild(Context context, long userId, long childId) {
        // Sends both ids, so the card is requested for this user in the context of the given
        // child.
        Intent toStudent = new Intent(context, UserCardActivity.class);
        toStudent.putExtra("mUserID", userId);
        toStudent.putExtra("mChildId", childId);
        context.startActivity(toStudent);
    }

    /**
     * 启动名片
     *
     * @param context - context
     * @param userId  - 用户id
     */
    public static void start(Context context, long userId) {
        // Sends no "mChildId" extra, so onCreate falls back to -1 for the child id.
        Intent toStudent = new Intent(context, UserCardActivity.class);
        toStudent.putExtra("mUserID", userId);
        context.startActivity(toStudent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usercard);
        // 获取参数
        Intent intent = getIntent();
        // A missing user id defaults to 0.
        userId = intent.getLongExtra("mUserID", 0l);
        childId = intent.getLongExtra("mChildId", -1);
        // 绑定界面
        this.setLine = findViewById(R.id.mUserCardSetLine);
        this.headerImage = (RoundedImageView) findViewById(R.id.mUserCardHeader);
        this.nameText = (TextView) findViewById(R.id.mUserCardName);
        this.tipText = (TextView) findViewById(R.id.mUserCardTip);
        this.blackIcon = (ImageView) findViewById(R.id.mBlackMessageIcon);
        this.phoneLayout = (LinearLayout) findViewById(R.id.mUserCardPhoneLay);
        this.childNameText = (TextView) findViewById(R.id.mUserCardChildName);
        this.phoneText = (TextView) findViewById(R.id.mUserCardPhone);
        this.teacherPostLayout = findViewById(R.id.mUserCardTeacherPostLay);
        this.teacherPostText = (TextView) findViewById(R.id.mUserCardTeacherPost);
        this.classNameText = (TextView) findViewById(R.id.mUserCardClassName);
        this.userCenterLayout = findViewById(R.id.mUserCardUserCenterLay);

        this.userImageLayout = (LinearLayout) findViewById(R.id.mUserCardUserImg);
        this.sendMessageButton = (TextView) findViewById(R.id.mUserCardSendMessage);

        this.classNameLayout = findViewById(R.id.mUserCardClassNameLay);
        this.permissionLayout = (LinearLayout) findViewById(R.id.mUserCardSetPermissionLay);
        this.relationLayout = (LinearLayout) findViewById(R.id.mUserCardRelationContentLay);

        // Called only after every view is bound, because the load callback writes into all of
        // them.
        this.onPermissionChanged();
        this.userCenterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCenterActivity.start(UserCardActivity.this, UserCardActivity.this.userId);
            }
        });

        this.sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the name and picture from the latest loaded card; if the button is tapped
                // before any load finishes, both are still null.
                ChatActivity.start(UserCardActivity.this, UserCardActivity.this.userId, userName, userPicture, BaseMessageTable.MsgTypeEnum.P2PCHAT.getValue());
            }
        });

    }

    final void onPermissionChanged() {

        // The shared loadingDialog is handed to the request, and the card is filled in only inside
        // this callback.
        ContactUserResourceImpl.getInstance().getUserCard(userId, childId, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean sign, Object data) {

                // The cast is made before the checks; a null result passes the cast and is then
                // rejected by the resp != null test.
                UserCardResp resp = (UserCardResp) data;
                if (sign && resp != null) {

                    // Storing the card makes onPrepareOptionsMenu show the submenu on its next
                    // call.
                    userCard = resp;

                    CaptureImageLoader.displayImageAlt(resp.picture, headerImage);
                    nameText.setText(resp.name);
                    userName = resp.name;
                    userPicture = resp.picture;
                    childNameText.setText(resp.desp);

                    // The chat button is shown only when the server marks the user as sendable.
                    ViewUtil.setVisible(sendMessageButton, resp.sendable);

                    if (CheckUtil.isEmpty(resp.className)) {
                        classNameLayout.setVisibility(View.GONE);
                    } else {
                        classNameLayout.setVisibility(View.VISIBLE);
                        classNameText.setText(resp.className);
                    }

                    if (CheckUtil.isEmpty(resp.position)) {
                        teacherPostLayout.setVisibility(View.GONE);
                    } else {
                        teacherPostLayout.setVisibility(View.VISIBLE);
                        teacherPostText.setText(resp.position);
                    }

                    if (CheckUtil.isEmpty(resp.powers)) {
                        permissionLayout.setVisibility(View.GONE);
                    } else {

                        setLine.setVisibility(View.VISIBLE);
                        permissionLayout.setVisibility(View.VISIBLE);
                        // Old rows are cleared first so a reload does not duplicate them.
                        permissionLayout.removeAllViews();
                        for (ClassPowerDTO it : resp.powers) {
                            UserCardClassPermissionView v = new UserCardClassPermissionView(UserCardActivity.this, it, new UserCardClassPermissionView.OnPermissionSetCallback() {
                                @Override
                                public void onPermissionSet(final long classId) {
                                    // Each permission row opens the permission screen for its own
                                    // class id.
                                    SetFamilyClassPermissionActivity.start(UserCardActivity.this, classId);
                                }
                            });
                            permissionLayout.addView(v);
                        }
                    }

                    // Stored before the relation rows are built, because each row receives this
                    // flag when it is created.
                    UserCardActivity.this.removeFamily = resp.removeFamily;
                    UserCardActivity.this.isBlack = resp.black;

                    ViewUtil.setVisible(blackIcon, resp.black);

                    // Rebuilds the menu so it picks up the new removeFamily and isBlack values.
                    invalidateOptionsMenu();

                    // 关系列表
                    if (!CheckUtil.isEmpty(resp.relations)) {

                        setLine.setVisibility(View.VISIBLE);
                        relationLayout.setVisibility(View.VISIBLE);
                        relationLayout.removeAllViews();

                        for (ChildRelationDTO r : resp.relations) {
                            UserCardRelationView v = new UserCardRelationView(UserCardActivity.this, r, UserCardActivity.this.removeFamily, new UserCardRelationView.OnRelationSetCallback() {
                                @Override
                                public void onRelationSet(final long childId, String relation) {
                                    // The picker is started first and selectedChildId is set right
                                    // after; this is safe because the result can only arrive in a
                                    // later callback.
                                    ChildSelectRelationActivity.startForRelation(UserCardActivity.this, requestCodeChildRelation, childId, UserCardActivity.this.userId, relation);
                                    selectedChildId = childId;
                                }
                            });
                            relationLayout.addView(v);
                        }
                    } else {
                        relationLayout.setVisibility(View.GONE);
                    }

                    // The phone row is hidden when the card has no number, whatever the rules
                    // below decide.
                    if (CheckUtil.isEmpty(resp.cellphone)) {
                        phoneLayout.setVisibility(View.GONE);
                    } else {
                        phoneLayout.setVisibility(View.VISIBLE);
                    }

                    // In the teacher build the number is always shown and can be dialled.
                    // Otherwise it is shown with the "(visible only to family and teachers)" tip
                    // on the viewer's own card, and shown without the tip when the card's user is
                    // a teacher. In every other case it is masked with asterisks and no dial
                    // action is bound.
                    if (VersionDefine.isTeacherVersion()) {
                        tipText.setVisibility(View.GONE);
                        phoneText.setText(resp.cellphone);
                        bindPhoneCall(resp.cellphone);
                    } else {
                        if (LoginResultDAO.getSqlManager().getUserId() == UserCardActivity.this.userId) {
                            tipText.setVisibility(View.VISIBLE);
                            phoneText.setText(resp.cellphone);
                            tipText.setText("(仅家人和老师可见)");
                            bindPhoneCall(resp.cellphone);
                        } else if (resp.userType == LoginType.Teacher.getValue()) {
                            tipText.setVisibility(View.GONE);
                            phoneText.setText(resp.cellphone);
                            bindPhoneCall(resp.cellphone);
                        } else {
                            tipText.setVisibility(View.VISIBLE);
                            phoneText.setText("***********");
                        }
                    }

                    classNameText.setText(resp.className);
                    userCenterLayout.setVisibility(View.VISIBLE);

                    // Each homepage picture becomes a 40 dp square, centre-cropped thumbnail with
                    // a 5 dp right margin. An empty or missing list leaves the layout as it was.
                    List<String> userImages = resp.homepage;
                    if (!CheckUtil.isEmpty(userImages)) {
                        userImageLayout.removeAllViews();
                        for (int i = 0; i < userImages.size(); i++) {
                            RoundedImageView uiv = new RoundedImageView(UserCardActivity.this);
                            uiv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            CaptureImageLoader.displayImageAlt(userImages.get(i), uiv);
                            int ivSize = DeviceUtil.dpToPx(UserCardActivity.this, 40);
                            uiv.setCornerRadius(5);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ivSize, ivSize);
                            lp.setMargins(0, 0, DeviceUtil.dpToPx(UserCardActivity.this, 5), 0);
                            uiv.setLayoutParams(lp);
                            userImageLayout.addView(uiv);
                        }
                    }

                    // Pushes the fresh name and picture to the bound service for the chat menu; a
                    // failure here is only logged and does not stop the card update.
                    if (UserCardActivity.this.serviceAidl != null) {
                        try {
                            UserCardActivity.this.serviceAidl.updateChatMenuUserInfo(resp.userId, resp.name, resp.picture);
                        } catch (Exception e) {
                            Log.e("UI", "", e);
                        }
                    }
                }

                // Runs even when the request failed, so the menu is rebuilt either way.
                invalidateOptionsMenu();
            }
        }, loadingDialog);

    }

    /**
     * Replaces any earlier click listener with one that dials this number.
     */
    private void bindPhoneCall(final String cellphone) {
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] titles = new String[1];
                titles[0] = "拨打::1";
                new PopupUpSelect(UserCardActivity.this, titles, new PopupUpSelect.PopupSelectListener() {
                    @Override
                    public void onSelect(int currentVal) {
                        if (currentVal == 1) {
                            final UserCardActivity activity = UserCardActivity.this;
                            final String phone = cellphone;
                            // Dialling happens only after the CALL_PHONE permission is granted; if
                            // it is refused, nothing is dialled.
                            PermissionUtil.requestPermissions(activity, new PermissionUtil.RequestListener() {
                                @Override
                                public final void onResult(boolean passed) {
                                    if (passed) {
                                        // Every character that is not a digit is stripped before
                                        // the tel: URI is built, e.g. "(010) 555-1234" becomes
                                        // "0105551234".
                                        String str = "[^0-9]";
                                        Pattern pt = Pattern.compile(str);
                                        String result = pt.matcher(phone).replaceAll("").trim();
                                        // ACTION_DIAL opens the dialer with the number filled in
                                        // rather than placing the call.
                                        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + result));
                                        activity.startActivity(intent);
                                    }
                                }
                            }, Manifest.permission.CALL_PHONE);
                        }
                    }
                }, null);
            }
        });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The menu is rebuilt from scratch on every call, so no items from an earlier state are
        // left behind.
        menu.clear();

        // There is no submenu on the viewer's own card or before the card has loaded.
        if (this.userCard != null && this.userId != LoginResultDAO.getSqlManager().getUserId()) {

            final SubMenu subMenu = menu.addSubMenu(R.string.more);

            if (this.removeFamily) {
                // Item ids 1 to 4 are the values onOptionsItemSelected dispatches on: 1 removes
                // from family, 2 blocks, 3 unblocks, 4 reports.
                subMenu.add(0, 1, 0, "移出家庭");
            }

            // Only one of the two blocking items is added, chosen by the current isBlack value.
            if (this.isBlack) {
                subMenu.add(0, 3, 0, "接收TA的消息");
            } else {
                subMenu.add(0, 2, 0, "拒绝接收TA的消息");
            }

            subMenu.add(0, 4, 0, "举报该用户");

            // The submenu's parent item is the one shown in the action bar, with the "more" icon.
            final MenuItem mi = subMenu.getItem();
            mi.setIcon(R.drawable.action_item_more);
            mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Removal asks for confirmation first. On success it tells other screens to refresh the
        // family user list and closes this card; on failure the card stays open.
        if (item.getItemId() == 1) {

            PromptDialog.showConfirm(getFragmentManager(), new PromptDialog.DialogCallback() {
                @Override
                public void onConfirm() {
                    FamilySquareResourceImpl.getInstance().setFamilyChildSquare(UserCardActivity.this.userId, new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean sign, Object data) {
                            if (sign == true) {
                                if (serviceAidl != null) {
                                    try {
                                        serviceAidl.sendMsgToOtherActivity(Msg.UI.FAMILY_USER_LIST);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                                finish();
                            }
                        }
                    }, loadingDialog);
                }
            }, null, "您确定将" + userName + "移出家庭吗");
        } else if (item.getItemId() == 2) {
            setBlack(true);
        } else if (item.getItemId() == 3) {
            setBlack(false);
        } else if (item.getItemId() == 4) {
            ReportActivity.start(this, userId, ReportType.USER.getValue());
        }

        // The superclass is called for every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends true to block messages from this user and false to unblock them. Only a successful
     * reply updates the local flag, the blocked icon and the menu, so a failure leaves the screen
     * unchanged.
     */
    private void setBlack(final boolean isBlack) {
        MsgRequest req = new MsgRequest();
        req.msgGroupId = userId;
        req.msgType = BaseMessageTable.MsgTypeEnum.P2PCHAT.getValue();
        req.value = isBlack;
        ContactUserResourceImpl.getInstance().setAcceptMsg(req, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean sign, Object data) {
                if (sign == true) {
                    if (serviceAidl != null) {
                        try {
                            // Tells other screens that the blocking state changed.
                            serviceAidl.sendMsgToOtherActivity(Msg.UI.USER_CARD_BLACK_UPDATE);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    UserCardActivity.this.isBlack = isBlack;
                    ViewUtil.setVisible(UserCardActivity.this.blackIcon, isBlack);
                    invalidateOptionsMenu();
                }
            }
        }, loadingDialog);
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed picker leaves everything as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == requestCodeChildRelation) {
            NameValueDTO r = data.getParcelableExtra("child_relation");
            if (r != null) {
                // Saves the chosen relation name for the child recorded in selectedChildId. On
                // success it reloads the card and asks other screens to refresh the family user
                // list; no loading dialog is passed for this request.
                FamilySquareResourceImpl.getInstance().setFamilyRelation(UserCardActivity.this.selectedChildId,
                        UserCardActivity.this.userId, r.name, new HttpUIExecuter.ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean sign, Object data) {
                                if (sign == true) {
                                    onPermissionChanged();
                                    if (UserCardActivity.this.serviceAidl != null) {
                                        try {
                                            UserCardActivity.this.serviceAidl
                                                    .sendMsgToOtherActivity(Msg.UI.FAMILY_USER_LIST);
                                        } catch (Exception e) {
                                            Log.e("UI", "aidl exception", e);
                                        }
                                    }
                                }
                            }
                        });
            }
        }
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        // Another screen can ask this card to reload its data by sending this message.
        if (msg.what == Msg.UI.USER_CARD_INFO_UPDATE) {
            UserCardActivity.this.onPermissionChanged();
        }
    }
}
