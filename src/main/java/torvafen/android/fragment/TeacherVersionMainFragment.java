/*
 * Hosts two child fragments, a role-specific dashboard and a class-group feed, in one container
 * and switches between them with a two-button segmented radio control. initFragments adds both
 * fragments hidden. The checked-change listener on each segment button does the actual show/hide
 * and stores the chosen tab in shared preferences, so every tab switch goes through checking a
 * button. refreshHeader uses the login's classes to decide whether the segments or a plain title
 * appear, restores the stored tab, and updates the unread badge and the class title. Service
 * messages trigger fragment rebuilds or header refreshes.
 */
package torvafen.android.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.LazyInitFragment;
import torvafen.android.db.dao.GroupMenuDAO;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.UserCurrencyPO;
import torvafen.android.db.po.login.LoginResult;
import torvafen.android.db.po.relation.SimpleClassModel;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.SharedPreferencesUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.switcher.SegmentedGroup;
import torvafen.android.libary.view.switcher.SegmentedGroup.SegmentItem;
import torvafen.android.util.SwitchClassPopupUpSelect;
import torvafen.android.view.FuncGuidePopupWindow;
import torvafen.android.view.FuncGuidePopupWindow.FuncGuideClosedListener;
import torvafen.android.view.layout.WindowFloatManager;
import torvafen.android.view.layout.WindowFloatManager.FloatType;

public class TeacherVersionMainFragment extends LazyInitFragment {
  public static TeacherVersionMainFragment newInstance() {
    return new TeacherVersionMainFragment();
  }

  /**
   * Each code has three roles: it is the id of a radio button in segmentGroup, the value stored
   * under ContainerFragment_CACHED_FLAG, and the id passed to segmentGroup.check in the guide
   * callback.
   */
  public static enum FragmentState {
    DASHBOARD(1),
    CLASS_GROUP(2);

    int code;

    private FragmentState(int code) {
      this.code = code;
    }

    /**
     * Any code other than 2 maps to DASHBOARD, so a stored value such as 0 or 7 falls back to the
     * dashboard.
     */
    public static FragmentState fromCode(int code) {
      return code == CLASS_GROUP.code ? CLASS_GROUP : DASHBOARD;
    }
  }

  /**
   * 根布局
   */
  private RelativeLayout fragmentContainer;
  SegmentedGroup segmentGroup;
  private View switchClassLayout;
  private TextView msgTip;
  private TextView titleField;

  Fragment dashboardFragment;
  Fragment classGroupFragment;
  FragmentManager fragmentManager;

  public TeacherVersionMainFragment() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_container, container, false);
  }

  @Override
  public final void onInitView(View view) {
    fragmentContainer = (RelativeLayout) view.findViewById(R.id.mFragmentContainer);
    switchClassLayout = view.findViewById(R.id.mSwitchClassLayout);
    msgTip = (TextView) view.findViewById(R.id.text_msg_tip);
    titleField = (TextView) view.findViewById(R.id.mTitleField);
    segmentGroup = (SegmentedGroup) view.findViewById(R.id.segment_group);
    switchClassLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final TeacherVersionMainFragment fragment = TeacherVersionMainFragment.this;
        // The class list is read again on every click, so the popup reflects the database at that
        // moment.
        List<SimpleClassModel> models = GroupMenuDAO.getSqlManager().getClassesWithCounts(false);
        new SwitchClassPopupUpSelect(R.string.switch_class, fragment.getHostActivity(), models,
            new SwitchClassPopupUpSelect.PopupSelectListener() {
              @Override
              public final void onClassSelected(final long id) {
                // Without a bound service the selection is dropped and the current tab stays as it
                // is.
                if (fragment.serviceAidl == null) {
                  return;
                }
                try {
                  fragment.serviceAidl.teacherSwitchClass(id);
                  // The class-group tab is shown only after the service call returns; if the call
                  // throws, the tab is left unchanged and the error is logged.
                  fragment.selectFragment(FragmentState.CLASS_GROUP);
                } catch (Exception e) {
                  Log.e("UI", "exception occur", e);
                }
              }
            }, new SwitchClassPopupUpSelect.MsgAllReadListener() {
              @Override
              public final void onAllRead() {
                // Marking all messages read happens only in the teacher version and needs the
                // bound service.
                if (VersionDefine.isTeacherVersion()) {
                  if (fragment.serviceAidl == null) {
                    return;
                  }
                  try {
                    fragment.serviceAidl.setAllMsgReaded();
                  } catch (Exception e) {
                    Log.e("UI", "exception occur", e);
                  }
                }
              }
            });
      }
    });
  }

  @Override
  protected final void onLazyLoad() {
    // The fragments and segment buttons must exist before refreshHeader runs, because it checks a
    // button to show one of them; passing true restores the stored tab.
    initFragments();
    refreshHeader(true);
    // 延迟显示功能引导
    segmentGroup.postDelayed(new Runnable() {
      public void run() {
        final TeacherVersionMainFragment fragment = TeacherVersionMainFragment.this;
        // The guide runs one second later, so it re-checks that the fragment is still visible to
        // the user and that the segments are shown, since an account with no classes hides them.
        if (fragment.getUserVisibleHint()) {
          if (fragment.segmentGroup.getVisibility() != View.VISIBLE)
            return;
          WindowFloatManager windowFloatManager = WindowFloatManager.getInstance(fragment.getHostActivity());
          if (windowFloatManager.shouldShow(FloatType.TEACHER_MAIN_SWITCH)) {
            FuncGuidePopupWindow popupWindow = new FuncGuidePopupWindow(fragment.getHostActivity(), fragment.segmentGroup,
                R.drawable.guide_teacher_main_switch, new FuncGuideClosedListener() {
                  @Override
                  public final void onClosed() {
                    if (fragment.segmentGroup.getVisibility() == View.VISIBLE && fragment.segmentGroup.getChildCount() > 0) {
                      // 如果正在显示着首页，则切换到班级圈，否则，切换到首页
                      if (fragment.segmentGroup.getCheckedRadioButtonId() == FragmentState.DASHBOARD.code) {
                        fragment.segmentGroup.check(FragmentState.CLASS_GROUP.code);
                      } else {
                        fragment.segmentGroup.check(FragmentState.DASHBOARD.code);
                      }
                    }
                  }
                });
            try {
              // show can throw when the host window is gone; the failure is only logged.
              popupWindow.dialog.show();
            } catch (Exception e) {
              Log.w("UI", "bad token", e);
            }
            // dismissGuide is called whether or not show succeeded.
            windowFloatManager.dismissGuide(FloatType.TEACHER_MAIN_SWITCH);
          }
        }
      }
    }, 1000);
  }

  private void initFragments() {
    fragmentManager = getFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    final LoginResult loginResult = LoginResultDAO.getInstance().getLoginResult();
    // The dashboard is picked by role: school master first, then group master, otherwise the
    // teacher dashboard. A login that is both a school master and a group master gets the school
    // master dashboard.
    dashboardFragment =
        LoginResult.isSchoolMaster(loginResult) ? new SchoolMasterDashboardFragment() : LoginResult
            .isGroupMaster(loginResult) ? new GroupMasterDashboardFragment() : new TeacherDashboardFragment();
    classGroupFragment = ClassGroupFragment.newInstance();
    // replace first removes everything already in the container, so a rebuild after login does not
    // stack the old fragments. Both new fragments are then hidden until the segment listener shows
    // one.
    transaction.replace(fragmentContainer.getId(), dashboardFragment).add(fragmentContainer.getId(), classGroupFragment);
    transaction.hide(dashboardFragment);
    transaction.hide(classGroupFragment);
    // commitAllowingStateLoss lets this run even after the host has saved its state; the change is
    // lost if that state is later restored.
    transaction.commitAllowingStateLoss();
    // init header
    if (segmentGroup.getChildCount() == 0) {
      List<SegmentItem> segmentItems = new ArrayList<SegmentItem>();
      segmentItems.add(new SegmentItem(FragmentState.DASHBOARD.code, "首页"));
      segmentItems.add(new SegmentItem(FragmentState.CLASS_GROUP.code, "班级圈"));
      setupSegments(segmentItems);
    }
  }

  private void refreshHeader(boolean checkCurrentSegment) {
    // With no classes, only the title and the dashboard are shown; otherwise the segments replace
    // the title.
    boolean noClazz = CheckUtil.isEmpty(LoginResultDAO.getInstance().getClasses());
    ViewUtil.setVisible(titleField, noClazz);
    ViewUtil.setVisible(segmentGroup, !noClazz);
    // The class switcher and its message badge show only when getClassModels(true) returns a
    // non-empty list.
    boolean canSwitchClass = !CheckUtil.isEmpty(LoginResultDAO.getInstance().getClassModels(true));
    ViewUtil.setVisible(switchClassLayout, canSwitchClass);
    ViewUtil.setVisible(msgTip, canSwitchClass);
    if (noClazz) {
      // hide segment
      selectFragment(FragmentState.DASHBOARD);
    } else {
      if (checkCurrentSegment) {
        // Reads the tab saved by the checked-change listener, defaulting to DASHBOARD (code 1).
        FragmentState state =
            FragmentState.fromCode(SharedPreferencesUtil.getIntOrDefault(getHostActivity(), "ContainerFragment_CACHED_FLAG",
                FragmentState.DASHBOARD.code));
        selectFragment(state);
      }
      try {
        int totalCount = GroupMenuDAO.getSqlManager().getTotalNotificationCount();
        // A count of 3 shows "3"; a count of zero or less passes null instead of a number.
        ViewUtil.setTextOrHide(msgTip, totalCount > 0 ? String.valueOf(totalCount) : null);
        {
          SimpleClassModel currentClass = LoginResultDAO.getInstance().getClassModel(Uris.getCurrentClass());
          // Falls back to the class-group label when the current class has no model. The text is
          // limited through CheckUtil.truncate with 5.
          String title = CheckUtil.truncate(5, currentClass == null ? "班级圈" : currentClass.getClassName());
          titleField.setText(title);
          if (segmentGroup.getVisibility() == View.VISIBLE) {
            // The second child is the class-group button added by setupSegments, so it shows the
            // class name in place of its fixed label.
            RadioButton classItemBtn = (RadioButton) segmentGroup.getChildAt(1);
            classItemBtn.setText(title);
          }
        }
      } catch (Exception e) {
        Log.e("UI", "exception while refresh menu", e);
      }
    }
  }

  /**
   * 选中具体的tab标签项
   */
  public final void selectFragment(FragmentState state) {
    try {
      // Selects by position rather than by code; positions 0 and 1 follow the order in which
      // setupSegments added the buttons. Checking a button fires its listener, which shows the
      // fragment and saves the tab. If the button does not exist yet, nothing happens.
      int index = state == FragmentState.DASHBOARD ? 0 : 1;
      View view = segmentGroup.getChildAt(index);
      if (view != null) {
        segmentGroup.check(view.getId());
      }
    } catch (Exception e) {
    }
  }

  // 渲染segment
  private void setupSegments(List<SegmentItem> items) {
    if (!CheckUtil.isEmpty(items)) {
      segmentGroup.removeAllViews();
      for (final SegmentItem item : items) {
        // Each button's id is its FragmentState code, which is why check(code) elsewhere selects
        // it.
        RadioButton radio = (RadioButton) getHostActivity().getLayoutInflater().inflate(R.layout.radio_button_item, null);
        radio.setId(item.code);
        radio.setText(item.label);
        radio.setOnCheckedChangeListener(new OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the newly checked button acts; the callback for the button being unchecked is
            // ignored.
            if (isChecked) {
              FragmentState state = FragmentState.fromCode(item.code);
              FragmentTransaction transaction = fragmentManager.beginTransaction();
              if (state == FragmentState.CLASS_GROUP) {
                transaction.hide(dashboardFragment).show(classGroupFragment);
              } else {
                // state == FragmentState.DASHBOARD
                transaction.hide(classGroupFragment).show(dashboardFragment);
              }
              transaction.commit();
              // Saving after each switch lets a later refreshHeader(true) reopen the same tab.
              SharedPreferencesUtil.saveInt(getHostActivity(), "ContainerFragment_CACHED_FLAG", state.code);
            }
          }
        });
        segmentGroup.addView(radio);
      }
      segmentGroup.refreshChildren();
      ViewUtil.setVisible(segmentGroup, true);
      ViewUtil.setVisible(titleField, false);
    } else {
      // An empty list leaves the title in place of the segments.
      ViewUtil.setVisible(segmentGroup, false);
      ViewUtil.setVisible(titleField, true);
    }
  }

  @Override
  protected final void onMessageReceived(Message msg) {
    switch (msg.what) {
      case Msg.BL.BL_LOGIN_RESULT:
        // Rebuilds the fragments and header only when arg1 is 200. The saved tab is
        // re-applied.
        if (msg.arg1 == 200) {
          initFragments();
          // Clearing the check makes re-checking the stored tab count as a change. The rebuilt
          // fragments start hidden, and only the listener shows one.
          segmentGroup.clearCheck();
          refreshHeader(true);
        }
        break;
      case Msg.BL.BL_SEND_MSG_RESULT:
        if (msg.arg1 == 500) {
          // When arg1 is 500, the badge and title are refreshed without re-selecting a tab.
          refreshHeader(false);
        }
        break;
      case Msg.BL.BL_GROUP_MENU_UPDATE:
      case Msg.BL.BL_ACTIVE_CLASS_CHANGED:
      case Msg.BL.SYNC_DATA_RESULT:
      case Msg.BL.BL_RELOAD_CLASS_ALBUM:
      case Msg.BL.BL_PERMISSION_VIP_UPDATE:
        // These messages only update the header; the current tab is kept.
        refreshHeader(false);
        break;
      case Msg.BL.USER_CURRENCY_UPDATE:
        final UserCurrencyPO currency = (UserCurrencyPO) msg.obj;
        // The tip appears as a bold orange HTML toast, but only while the service is bound and the
        // tip is non-empty.
        if (serviceAidl != null && currency != null && !CheckUtil.isEmpty(currency.tip)) {
          AlertUtil.showToast(Html.fromHtml("<font color='#fb8f24'><b>" + currency.tip + "</b></font>"));
        }
        break;
    }
  }
}
