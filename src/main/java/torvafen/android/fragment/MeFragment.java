/*
 * Builds the "me" tab: the user header, a settings button with an upgrade dot, an attention entry
 * with a new-tip dot, and shortcuts to the VIP center, Q&A, favorites, wallet, school card and
 * personal home. onInitView binds every view, sets up click handlers (most of them gated on
 * UserLoginUtil.checkLogin) and applies the role layout. onLazyLoad then calls refreshViews, which
 * loads the current user from serviceAidl and works out the red dots again. onMessageReceived
 * sends each login, profile, tip or sync message to the narrowest fitting update, and currentUser
 * is the state that the attention and personal-home clicks read.
 */
package torvafen.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.bugly.beta.Beta;

import torvafen.android.activity.R;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.base.LazyInitFragment;
import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.activity.discover.questionandanswer.MyQuestionAndAnswerActivity;
import torvafen.android.activity.me.MyCollectionActivity;
import torvafen.android.activity.me.UserAttentionActivity;
import torvafen.android.activity.me.UserWalletActivity;
import torvafen.android.activity.me.recommend.RecommendSchoolActivity;
import torvafen.android.activity.school.SchoolCardActivity;
import torvafen.android.activity.setting.UserProfileActivity;
import torvafen.android.activity.setting.UserSettingActivity;
import torvafen.android.db.GlobalSettings;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.dao.UserAttentionDataDAO;
import torvafen.android.db.po.relation.SimpleClassModel;
import torvafen.android.db.table.UserAttentionData;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.upgrade.AppVersionPreference;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.UserLoginUtil;

/**
 * 我的
 */
public class MeFragment extends LazyInitFragment {

    //设置按钮
    private View settingButton;

    //登陆布局
    private View loginLayout;
    // 分隔线
    private View splitView;

    /**
     * Created in onAttach. refreshAttentionTip skips the settings dot while this is null.
     */
    private AppVersionPreference versionPreference;
    //设置红点
    private TextView newSettingCounter;
    /**
     * Set by refreshCurrentUser. While it is null, the attention and personal-home clicks do
     * nothing.
     */
    UserProfile currentUser;

    public static MeFragment newInstance() {
        return new MeFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me_content, container, false);
    }

    @Override
    public final void onInitView(View contentView) {
        settingButton = contentView.findViewById(R.id.mSettingButton);
        newSettingCounter = (TextView) contentView.findViewById(R.id.mNewSettingCounter);
        loginLayout = contentView.findViewById(R.id.click_to_login_layout);
        myAttentionLayout = contentView.findViewById(R.id.me_my_attention);
        attentionIcon = (ImageView) contentView.findViewById(R.id.my_attention_icon);
        attentionTipIcon = (ImageView) contentView.findViewById(R.id.attention_msg_tip);
        userInfoLayout = contentView.findViewById(R.id.mUserInfoLayout);
        vipCenterLayout = contentView.findViewById(R.id.me_my_vip_center);
        recommendTip = (TextView) contentView.findViewById(R.id.text_msg_tip_recm);
        schoolLayout = contentView.findViewById(R.id.me_school_layout);
        questionAnswerLayout = contentView.findViewById(R.id.me_question_and_answer_layout);
        collectionLayout = contentView.findViewById(R.id.me_collection_layout);
        walletLayout = contentView.findViewById(R.id.me_wallet_layout);
        personalHomeLayout = contentView.findViewById(R.id.me_personal_home);
        currentUserIcon = (ImageView)contentView.findViewById(R.id.me_current_user_icon);
        currentUserName = (TextView)contentView.findViewById(R.id.me_current_user_name);
        walletMsgTip = (TextView) contentView.findViewById(R.id.me_wallet_msg_tip);
        splitView = contentView.findViewById(R.id.mSpiltView);
        recommendLayout = contentView.findViewById(R.id.me_recommend_layout);

        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserLoginUtil.checkLogin(getHostActivity())) {
                    final Intent i = new Intent(getHostActivity(), UserProfileActivity.class);
                    startActivity(i);
                }
            }
        });

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserLoginUtil.checkLogin(getHostActivity())) {
                    final Intent i = new Intent(getHostActivity(), UserSettingActivity.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, an existing UserSettingActivity in the task is
                    // reused and the activities above it are closed, instead of a second copy
                    // being stacked.
                    startActivity(i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            }
        });

        vipCenterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserLoginUtil.checkLogin(getHostActivity())) {
                    String url = Uris.getUrlWithSessionKey("/app/home/myvip.shtml").toString();
                    WebViewActivity.start(getHostActivity(), url);
                }
            }
        });

        myAttentionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserLoginUtil.checkLogin(getHostActivity()) && currentUser != null) {
                    // Order matters: the stored new-tip flag is cleared before
                    // BL_USER_ATTENTION_UPDATE is sent. Any refreshAttentionTip run because of
                    // that message then reads the cleared flag and hides the dot.
                    UserAttentionDataDAO.getSqlManager().clearNewTip();
                    UserAttentionActivity.start(getHostActivity(), currentUser.getId());
                    if (serviceAidl != null) {
                        try {
                            serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_USER_ATTENTION_UPDATE);
                        } catch (Exception e) {
                            Log.e("UI", "exception occur", e);
                        }
                    }
                }
            }
        });

        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLoginUtil.checkLogin(getHostActivity());
            }
        });

        personalHomeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike most clicks here, this one is not gated by checkLogin. It depends only on
                // currentUser being non-null, which holds only after refreshCurrentUser has loaded
                // a user.
                if (getHostActivity() != null && currentUser != null) {
                    UserCenterActivity.start(getHostActivity(), currentUser.getId());
                }
            }
        });

        collectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserLoginUtil.checkLogin(getHostActivity())) {
                    EventReport.trackKeyValueEvent(v.getContext(), "mine_grouplist_myfavorite", null);
                    MyCollectionActivity.start(getHostActivity());
                }
            }
        });

        walletLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserLoginUtil.checkLogin(getHostActivity())) {
                    EventReport.trackKeyValueEvent(v.getContext(), "mine_grouplist_mywallet", null);
                    final Intent wallet = new Intent(v.getContext(), UserWalletActivity.class);
                    startActivity(wallet);
                }
            }
        });

        questionAnswerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserLoginUtil.checkLogin(getHostActivity())) {
                    MyQuestionAndAnswerActivity.start(getHostActivity(), 0);
                }
            }
        });

        schoolLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserLoginUtil.checkLogin(getHostActivity())) {
                    EventReport.trackKeyValueEvent(v.getContext(), "mine_grouplist_myschool", null);
                    // 获取当前班级的班级信息
                    SimpleClassModel simpleClassModel = LoginResultDAO.getSqlManager().getClassModel(Uris.getCurrentClass());
                    if (simpleClassModel != null) {
                        final Intent i = new Intent(getHostActivity(), SchoolCardActivity.class);
                        startActivity(i.putExtra("mSchoolId", simpleClassModel.getSchoolId()));
                    }
                }
            }
        });


        // Applied as soon as the views are bound, so role-based visibility is in place before
        // onLazyLoad fills in the user data.
        updateRoleLayout();
    }

    @Override
    protected final void onLazyLoad() {
        refreshViews();
    }

    // 刷新当前页面
    private void refreshViews() {
        refreshCurrentUser();
        refreshAttentionTip();
    }

    /**
     * In the teacher build, the split line, VIP center and login row are hidden and the recommend
     * entry is shown. In other builds, the VIP center is shown and exactly one of the login row
     * and personal home is shown, chosen by login state. refreshCurrentUser later sets those two
     * rows again from currentUser in both builds.
     */
    private void updateRoleLayout() {
        if (VersionDefine.isTeacherVersion()) {
            splitView.setVisibility(View.GONE);

            vipCenterLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.VISIBLE);
            // 点击推荐模块
            recommendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 设置推荐的小红点不显示
                    ViewUtil.setVisible(recommendTip, false);
                    // 标记是否查看过推荐
                    GlobalSettings.markPrefFlagRecm();
                    final Intent i = new Intent(getHostActivity(), RecommendSchoolActivity.class);
                    startActivity(i);
                }
            });
        } else {
            vipCenterLayout.setVisibility(View.VISIBLE);
            if (!UserLoginUtil.isLoggedIn()) {
                loginLayout.setVisibility(View.VISIBLE);
                personalHomeLayout.setVisibility(View.GONE);
                return;
            }
            loginLayout.setVisibility(View.GONE);
            personalHomeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A new preference object is made on every attach, replacing any earlier one.
        versionPreference = new AppVersionPreference(getHostActivity());
    }

    private TextView currentUserName;
    private ImageView currentUserIcon;
    private TextView recommendTip;
    private TextView walletMsgTip;
    private ImageView attentionIcon;
    // 我的关注布局
    private View myAttentionLayout;
    // 我的关注红点图标
    private ImageView attentionTipIcon;
    // 用户信息布局
    View userInfoLayout;
    // 会员中心
    private View vipCenterLayout;
    // 我的Q & A
    private View questionAnswerLayout;
    // 我的收藏
    private View collectionLayout;
    // 我的钱包
    private View walletLayout;
    // 个人主页
    private View personalHomeLayout;
    // 我的学校
    private View schoolLayout;
    // 推荐模块
    private View recommendLayout;


    /**
     * Does nothing, not even changing visibility, while serviceAidl is null. Otherwise the finally
     * block applies the result even if getCurrentUser throws. In that case currentUser keeps its
     * previous value, so a failed call after a successful one still shows the old user.
     */
    private void refreshCurrentUser() {
        if (serviceAidl != null) {

            // schoolLayout is made visible only here, only in the teacher build, and no code in
            // this class hides it again.
            if (VersionDefine.isTeacherVersion()) {
                schoolLayout.setVisibility(View.VISIBLE);
            }

            try {
                currentUser = serviceAidl.getCurrentUser();
            } catch (Exception e) {

            } finally {
                if (currentUser != null) {
                    //显示个人信息
                    CaptureImageLoader.displayImageAlt(currentUser.getPicture(), currentUserIcon);
                    currentUserName.setText(currentUser.getDisplayName());
                    loginLayout.setVisibility(View.GONE);
                    personalHomeLayout.setVisibility(View.VISIBLE);
                } else {
                    loginLayout.setVisibility(View.VISIBLE);
                    personalHomeLayout.setVisibility(View.GONE);
                }
            }
        }

    }


    private void refreshAttentionTip() {
        if (newSettingCounter != null && recommendTip != null && versionPreference != null) {
            // The settings dot shows when Bugly's Beta.getUpgradeInfo() returns non-null or the
            // stored preference reports a newer version. The recommend dot is handled only in the
            // teacher build.
            ViewUtil.setVisible(newSettingCounter, Beta.getUpgradeInfo() != null || versionPreference.hasNewVersion());
            if (VersionDefine.isTeacherVersion()) {
                ViewUtil.setVisible(recommendTip, !GlobalSettings.isPrefFlagRecm());
            }
        }
        if (attentionTipIcon != null && attentionIcon != null) {
            UserAttentionData attentionData = UserAttentionDataDAO.getSqlManager().getAttentionData();
            // The attention icon and its dot share one flag. With no stored attention data, or no
            // pending tip, both are hidden; otherwise the icon shows the stored picture.
            final boolean needNewTip = attentionData != null && attentionData.isNeedNewTip();
            ViewUtil.setVisible(attentionTipIcon, needNewTip);
            ViewUtil.setVisible(attentionIcon, needNewTip);
            if (needNewTip) {
                CaptureImageLoader.displayImageAlt(attentionData.getPicture(), attentionIcon);
            }
        }

    }

    @Override
    protected final void onMessageReceived(Message msg) {
        // Login, parent register-and-login and forget-password messages rebuild the page only when
        // arg1 is 200, while logout rebuilds it every time. Profile and child changes reload only
        // the user header, tip messages only the dots, and sync success does both.
        switch (msg.what) {
            case Msg.BL.BL_LOGIN_RESULT:
            case Msg.BL.BL_PARENT_REGISTER_AND_LOGIN_SUCCESS:
            case Msg.BL.BL_FORGET_PWD_SUCCESS:
                if (msg.arg1 == 200) {
                    updateRoleLayout();
                    refreshViews();
                }
                break;
            case Msg.BL.BL_LOGOUT_RESULT:
                updateRoleLayout();
                refreshViews();
                break;
            case Msg.BL.BL_CHANGE_NAME_RESPONSE:
            case Msg.BL.BL_UPLOAD_PROFILE_PICTURE_RESPONSE:
            case Msg.BL.BL_USER_PROFILE_UPDATE:
            case Msg.BL.BL_CHILD_PROFILE_UPDATE:
            case Msg.BL.BL_CHILD_DELETE_SUCCESS:
                refreshCurrentUser();
                break;
            case Msg.BL.BL_MAIN_TAB_TIP:
            case Msg.BL.BL_USER_MESSAGE_UPDATE:
            case Msg.BL.BL_USER_ATTENTION_UPDATE:
                refreshAttentionTip();
                break;
            case Msg.BL.BL_PARENT_SYNCDATA_SUCCESS:
                refreshViews();
                break;
            default:
                break;
        }
        // Every message, handled above or not, is then passed on to the base class's
        // onMessageReceived.
        super.onMessageReceived(msg);
    }

}
