/*
 * Shows a school's upgradeable classes in three groups. Finished and unfinished classes sit in two
 * expandable lists inside the main list's header, and other classes fill the main list itself.
 * onViewCreated binds the views and adapters and then calls loadClasses, whose HTTP callback fills
 * the adapters and titles; a BL_UPGRADECLASS_NITIFY message repeats the load. Tapping a finished
 * row reaches recoveryListener, which asks for confirmation, calls the recovery endpoint and, on
 * success, moves the class from the finished group to the front of the unfinished one.
 * finishedClasses is shared by the load callback and the recovery path.
 */
package torvafen.android.activity.school.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvafen.http.api.ClassResource;
import com.torvafen.http.model.ClassSimpleResponse;
import com.torvafen.http.model.GraduateClassesHolder;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.activity.school.adapter.ClassUpgeadeAdapter;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.AlertDialogBuilder;
import torvafen.android.libary.view.ExpandListView;

public class ClassUpgradeFragment extends BaseFragment {

    ListView otherClassListView;
    TextView finishedTitle;
    /**
     * Holds the list the finished adapter was last given, so a row position passed to
     * recoveryListener indexes into it. Recovery removes entries from it and hands it back to the
     * adapter.
     */
    List<ClassSimpleResponse> finishedClasses;

    ClassUpgeadeAdapter finishedAdapter;
    ClassUpgeadeAdapter unfinishedAdapter;
    private ClassUpgeadeAdapter otherAdapter;
    private ExpandListView finishedList;
    private ExpandListView adjustClassList;
    private TextView topTitle;
    private TextView recoveryButton;
    private LinearLayout otherClassTip;
    // The launch class's older form on the same layout: unfinished classes in mAdjustClassLv, finished ones in its header.
    ListView mAdjustClassLv;
    TextView mFinishText;
    ExpandListView mFinishedListView;
    TextView mRecoveryText;
    ClassUpgeadeAdapter mFinishedAdapter;
    ClassUpgeadeAdapter mAdjustAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.activity_adjustclass, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        otherClassListView = (ListView) view.findViewById(R.id.mOtherClassLv);
        View otherFooter = LayoutInflater.from(getHostActivity()).inflate(R.layout.footer_tip_textview, null);
        View classupgradeHeader = LayoutInflater.from(getHostActivity()).inflate(R.layout.header_classupgrade_fragment, null);
        finishedTitle = (TextView) classupgradeHeader.findViewById(R.id.class_upgrade_finish);
        finishedList = (ExpandListView) classupgradeHeader.findViewById(R.id.class_upgrade_finished_lv);
        adjustClassList = (ExpandListView) classupgradeHeader.findViewById(R.id.mAdjustClassLv);
        topTitle = (TextView) classupgradeHeader.findViewById(R.id.mTopTitleView);
        recoveryButton = (TextView) classupgradeHeader.findViewById(R.id.class_upgrade_recovery);
        otherClassTip = (LinearLayout) classupgradeHeader.findViewById(R.id.other_class_tip);

        // Header and footer are added before setAdapter, which ListView requires on older platform
        // versions.
        otherClassListView.addHeaderView(classupgradeHeader);
        otherClassListView.addFooterView(otherFooter);

        finishedAdapter = new ClassUpgeadeAdapter(getHostActivity());
        unfinishedAdapter = new ClassUpgeadeAdapter(getHostActivity());
        otherAdapter = new ClassUpgeadeAdapter(getHostActivity());
        // Finished and other classes share upgradeMode 1, while unfinished ones use 2.
        otherAdapter.upgradeMode = 1;
        finishedAdapter.upgradeMode = 1;
        unfinishedAdapter.upgradeMode = 2;
        finishedList.setAdapter(finishedAdapter);
        adjustClassList.setAdapter(unfinishedAdapter);
        otherClassListView.setAdapter(otherAdapter);

        // The load starts only after all three adapters exist, because its callback writes to each
        // of them.
        loadClasses();
    }

    final Context getHostContext() {
        return getHostActivity();
    }

    /** Once the launch class has bound its lists, the finished and unfinished groups the load fills are those lists. */
    final void afterViews() {
        // Only the finished and unfinished views and adapters are swapped. topTitle, otherClassTip
        // and otherAdapter still point at the views bound in onViewCreated. The m-prefixed fields
        // must be set before a load result or a recovery runs.
        finishedTitle = mFinishText;
        finishedList = mFinishedListView;
        recoveryButton = mRecoveryText;
        finishedAdapter = mFinishedAdapter;
        unfinishedAdapter = mAdjustAdapter;
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        // The whole class list is fetched again rather than patched.
        if (msg.what == Msg.BL.BL_UPGRADECLASS_NITIFY) {
            loadClasses();
        }
    }
    /**
     * 获取班级列表
     */
    private void loadClasses() {
        // The school is read from the stored login at call time, so each reload uses the current
        // school.
        long schoolId = LoginResultDAO.getSqlManager().getCurrentSchoolId();
        ClassResource.getInstance().loadCanUpgradeClasses(schoolId, new HttpUIExecuter.ExecuteResultListener() {
            public void onHttpResult(boolean result, Object object) {
                GraduateClassesHolder response = (GraduateClassesHolder) object;
                // On failure, or when the body is null, nothing is changed and the previous load
                // stays on screen.
                if (!result) {
                    return;
                } else {
                    if (response != null) {
                        // Only the finished and unfinished adapters take canUpgrade as their edit
                        // mode; the other-classes adapter keeps its own.
                        finishedAdapter.editMode = response.canUpgrade;
                        unfinishedAdapter.editMode = response.canUpgrade;
                        topTitle.setText(response.upgradeTip);
                        if (!CheckUtil.isEmpty(response.finished)) {
                            // 已完成的班级
                            finishedTitle.setVisibility(View.VISIBLE);
                            finishedClasses = response.finished;
                            finishedAdapter.setItems(response.finished);
                            finishedAdapter.recoveryListener = recoveryListener;
                            // The finished count fills the class_grade_finished format, so three
                            // finished classes put 3 in its placeholder.
                            String graduateClassNumber = String.format(getHostActivity().getResources().getString(R.string.class_grade_finished), response.finished.size());
                            finishedTitle.setText(graduateClassNumber);
                        }else{
                            finishedTitle.setVisibility(View.GONE);
                            // Rows and recoverable classes from an earlier load are cleared.
                            finishedClasses = response.finished;
                            finishedAdapter.setItems(response.finished);
                        }
                        if (!CheckUtil.isEmpty(response.unfinished)) {
                            //未完成的班级
                            unfinishedAdapter.setItems(response.unfinished);
                            String unfinishedClassTip = String.format(getHostActivity().getResources().getString(R.string.class_grade_unfinish), response.unfinished.size());
                            recoveryButton.setText(unfinishedClassTip);
                        }else{
                            recoveryButton.setVisibility(View.GONE);
                            unfinishedAdapter.setItems(response.unfinished);
                        }
                        // The tip above other classes shows only when there are some. The adapter
                        // gets the list either way, so rows from an earlier load are replaced.
                        if (!CheckUtil.isEmpty(response.others)) {
                            otherClassTip.setVisibility(View.VISIBLE);
                            //其他班级
                            otherAdapter.setItems(response.others);
                        }else{
                            otherClassTip.setVisibility(View.GONE);
                            otherAdapter.setItems(response.others);
                        }
                    }
                }
            }
        }, loadingDialog);
    }
    ClassUpgeadeAdapter.RecorveryListen recoveryListener = new ClassUpgeadeAdapter.RecorveryListen() {
        @Override
        public final void onRecovery(int position) {
            // Does nothing when there are no finished classes; otherwise position must be a valid
            // index into finishedClasses.
            if (!CheckUtil.isEmpty(finishedClasses)) {
                final ClassSimpleResponse response = finishedClasses.get(position);
                LayoutInflater inflater = LayoutInflater.from(getHostActivity());
                View contentView = inflater.inflate(R.layout.dialog_recorevery_class_lay, null);
                TextView contentTextView = (TextView) contentView.findViewById(R.id.mRecoreveryContent);
                final int classStatus = response.classStatus;
                final String className = response.className;
                String clazzName = response.oldClassName;
                String content = String.format(getHostActivity().getResources().getString(R.string.recorevery_class_conten), className, clazzName);
                SpannableStringBuilder style = new SpannableStringBuilder(content);

                // The red spans assume recorevery_class_conten formats with four characters before
                // the class name and three between it and the old name. With a five-character
                // className, the first span covers 4 to 9 and the second starts at 12 and runs for
                // the old name's length. Both names must be non-null.
                style.setSpan(new ForegroundColorSpan(Color.RED), 4, 4 + className.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                style.setSpan(new ForegroundColorSpan(Color.RED), 4 + 3 + className.length(), 4 + 3 + className.length() + clazzName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                contentTextView.setText(style);
                Dialog alertDialog = new AlertDialogBuilder(getHostActivity())
                        .setView(contentView)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog closes before the request starts; cancel only
                                // dismisses it.
                                dialog.dismiss();
                                ClassResource.getInstance().recorevery(response.classId, new HttpUIExecuter.ExecuteResultListener() {
                                    @Override
                                    public void onHttpResult(boolean result, Object object) {
                                        ClassSimpleResponse responses = (ClassSimpleResponse) object;

                                        if (result) {
                                            // Only a class whose status is 2 sends
                                            // BL_UPGRADECLASS_CHANGED, on which GraduatedFragment
                                            // reloads its list. An exception from the service call
                                            // is only logged, so the local update below still
                                            // runs.
                                            if (response.classStatus == 2) {
                                                // 发送消息刷新毕业班级
                                                try {
                                                    serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_UPGRADECLASS_CHANGED);
                                                } catch (Exception e) {
                                                    Log.e("UI", "exception occur", e);
                                                }
                                            }
                                            AlertUtil.showToast("恢复成功");
                                            // Removes the very object taken from this list. The
                                            // finished title then shows the new count, or is
                                            // hidden when none remain, before both adapters
                                            // refresh.
                                            finishedClasses.remove(response);
                                            if (CheckUtil.isEmpty(finishedClasses)) {
                                                finishedTitle.setVisibility(View.GONE);
                                            } else {
                                                finishedTitle.setText("已完成（" + finishedClasses.size() + ")");
                                            }
                                            finishedAdapter.setItems(finishedClasses);
                                            // The class object returned by the server, not the
                                            // removed one, goes to the top of the unfinished list.
                                            unfinishedAdapter.prependItem(responses);
                                        }
                                    }
                                }, loadingDialog);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                // Touching outside does not close the dialog, so the user must choose OK or
                // cancel.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        }
    };
}
