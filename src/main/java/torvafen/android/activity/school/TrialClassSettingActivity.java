/*
 * Shows and edits the trial-class recruitment setting: a switch in a grid header turns recruitment
 * on or off, a picker binds one class, and the grid lists the children who signed up. onCreate
 * builds the header, then fetches the current recruit-class config. That result sets the switch
 * and either loads the sign-up list or shows the empty hint. Toggling the switch updates
 * currentBound, and picking a class sets selectedClassId and clears unchanged. The save menu item
 * posts a RecruitClass built from those fields, while each adapter row can post its own request to
 * mark a child as handled.
 */
package torvafen.android.activity.school;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvafen.hedone.api.MicroWebsiteResourceImpl;
import com.torvafen.hedone.model.RecruitChildDTO;
import com.torvafen.http.api.ClassResource_V3;
import com.torvafen.http.api.RelationResource;
import torvafen.android.db.po.schoolmgmt.RecruitClass;
import com.torvafen.http.model.SimpleClassModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.TextUtilTools;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.SlipButton;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.util.SwitchClassPopupUpSelect;

public class TrialClassSettingActivity extends BaseActivity {

    /**
     * Read from the "mSchoolId" extra, 0 when absent; it is only passed on when opening
     * SchoolCardActivity.
     */
    long schoolId;
    SlipButton slideSwitch;
    View currentBindView;
    TextView bindedClassNameView;
    TextView schoolCityView;
    View joinedLayout;
    TextView joinNumView;
    TextView noDataView;
    HeaderFooterGridView recyclerView;

    /**
     * Backs the grid below the header; it is emptied by onPermissionChanged and filled by
     * loadRecruitChildren.
     */
    TrailClassAdapter adapter;
    // 是否修改过
    private boolean unchanged = true;
    /**
     * Stays 0 until the picker reports a class, and save refuses to run with the switch on while
     * it is 0 or less.
     */
    private long selectedClassId;
    /**
     * Null until the picker is first opened, then it holds a cached copy that every later picker
     * reuses.
     */
    List<SimpleClassModel> classModels;

    /**
     * 报名开关的初始状态
     */
    boolean originalBound;
    /**
     * 当前的开关状态
     */
    boolean currentBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial_class);
        schoolId = getIntent().getLongExtra("mSchoolId", 0);
        recyclerView = (HeaderFooterGridView) findViewById(R.id.mRecylerView);
        // The header is added to the grid below, so it scrolls together with the sign-up rows.
        View viewHeader = LayoutInflater.from(this).inflate(R.layout.layout_trial_class_header, null);
        slideSwitch = (SlipButton) viewHeader.findViewById(R.id.mSlideSwitch);
        currentBindView = viewHeader.findViewById(R.id.mCurrentBind);
        bindedClassNameView = (TextView) viewHeader.findViewById(R.id.mBindedClassName);
        schoolCityView = (TextView) viewHeader.findViewById(R.id.mSchoolCity);
        joinedLayout = viewHeader.findViewById(R.id.mTrailClassHaveJoinedLayout);
        joinNumView = (TextView) viewHeader.findViewById(R.id.mTrailClassJoinNum);
        noDataView = (TextView) viewHeader.findViewById(R.id.mNoDataTextView);

        recyclerView.addHeaderView(viewHeader);
        adapter = new TrailClassAdapter(this);
        recyclerView.setAdapter(adapter);

        // Both start visible; loadRecruitChildren hides the hint only when at least one child
        // comes back.
        ViewUtil.setVisible(noDataView, true);
        ViewUtil.setVisible(joinedLayout, true);

        // The bind row follows the switch. Turning it off clears the list at once, and turning it
        // on reloads the sign-ups from the server.
        slideSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public final void onChanged(boolean checkState) {
                ViewUtil.setVisible(currentBindView, checkState);
                if (!checkState) {
                    onPermissionChanged();
                    currentBound = false;
                } else {
                    currentBound = true;
                    loadRecruitChildren();
                }
            }
        });

        currentBindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null cache means the class list was never fetched. The fetched list is handed
                // to showClassPicker, which copies it into the field; on failure no picker
                // appears.
                if (classModels == null) {
                    RelationResource.getInstance().getSchoolClasses(new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean isSuccess, Object result) {
                            List<SimpleClassModel> classModels = (List<SimpleClassModel>) result;
                            if (isSuccess) {
                                showClassPicker(classModels);
                            }
                        }
                    }, null);
                } else {
                    showClassPicker(classModels);
                }
            }
        });
        noDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty hint links to the school card screen for the same school.
                startActivity(new Intent(TrialClassSettingActivity.this, SchoolCardActivity.class)
                                .putExtra("mSchoolId", schoolId)
                );

            }
        });
        ClassResource_V3 classResource = ClassResource_V3.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isSuccess, Object result) {
                RecruitClass recruitClass = (RecruitClass) result;
                if (isSuccess) {
                    // Bound only when a config came back with a positive recruitClassId, so a null
                    // result, 0 or -1 all count as unbound. Saving sends 0 to enable and -1 to
                    // disable.
                    originalBound = recruitClass != null && recruitClass.recruitClassId > 0;
                    currentBound = originalBound;
                    slideSwitch.setChecked(originalBound);
                    // After setChecked the switch equals originalBound, so recruitClass is
                    // non-null in this branch.
                    if (slideSwitch.checked){
                        bindedClassNameView.setTextColor(getResources().getColor(R.color.main_color));
                        bindedClassNameView.setText(recruitClass.joinClassName);
                        loadRecruitChildren();
                        ViewUtil.setVisible(currentBindView, true);
                    } else{
                        ViewUtil.setVisible(currentBindView, false);
                        onPermissionChanged();

                    }
                }
            }
        };
        // The session key goes on the query string; Locale.CHINA fixes the formatting locale so
        // the text does not depend on the device.
        String sessionParam = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // The result wrapper hands the parsed RecruitClass to the listener above.
        HttpUIExecuter.execute(new Get(Uris.buildRestURL("/v3/school/class/recruit", sessionParam)),
                new ClassResource_V3.RecruitClassResult(classResource, listener));
    }

    /** 显示无报名信息时的界面 */
    final void onPermissionChanged() {
        joinNumView.setText(getString(R.string.trail_class_join_num, 0));
        ViewUtil.setVisible(noDataView, true);
        SpannableStringBuilder spannableStringBuilder = TextUtilTools.highlightText(" 暂无报名信息\n" +
                "                分享园区官网可对外招生   去看看", "去看看");
        noDataView.setText(spannableStringBuilder);
        adapter.setItems(null);
    }

    /**
     * Fetches the sign-up list. A failed call, a null list or an empty list all fall back to
     * onPermissionChanged; otherwise the hint is hidden and the count shows the list size, for
     * example 3 children give a count of 3.
     */
    public final void loadRecruitChildren() {
        MicroWebsiteResourceImpl websiteResource = MicroWebsiteResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isSuccess, Object result) {
                List<RecruitChildDTO> items = (List<RecruitChildDTO>) result;
                if (isSuccess) {
                    if (items == null || items.size() <= 0) {
                        onPermissionChanged();
                    } else {
                        ViewUtil.setVisible(noDataView, false);
                        joinNumView.setText(getString(R.string.trail_class_join_num, items.size()));
                        adapter.setItems(items);
                    }
                } else {
                    onPermissionChanged();
                }
            }
        };
        // The base activity's dialog may be null, so it is shown only when present; it is also
        // handed to the result wrapper.
        LoadingDialog dialog = loadingDialog;
        String sessionParam = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Get get = new Get(Uris.buildRestURLForNewAPI("/school/microwebsite/recruit/child/detail/get/v43",
                sessionParam));
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(get, new MicroWebsiteResourceImpl.RecruitChildListResult(websiteResource, dialog, listener));
    }

    /** 选择班级 弹出popupupwindow */
    final void showClassPicker(List<SimpleClassModel> classModels) {
        // Dismisses the base loading dialog before the popup opens.
        loadingDialog.dismissLoading();
        // Copies only on the first call. Later calls ignore their argument and reuse the cache,
        // and a null or empty first list leaves an empty cache, so the classes are never fetched
        // again.
        if (this.classModels == null) {
            this.classModels = new ArrayList<SimpleClassModel>();
            if (classModels != null && !classModels.isEmpty()) {
                for (SimpleClassModel simpleClassModel : classModels) {
                    this.classModels.add(simpleClassModel);
                }
            }
        }
        List<SimpleClassModel> simpleClassModels = this.classModels;
        // selectedClassId is set even if no cached class has that id. The label and unchanged
        // change only on a match, and with duplicate ids the last match sets the label.
        new SwitchClassPopupUpSelect(R.string.choose_class, this,
                toPopupModels(simpleClassModels), new SwitchClassPopupUpSelect.PopupSelectListener() {
                    @Override
                    public final void onClassSelected(long classId) {
                        selectedClassId = classId;
                        for (SimpleClassModel classModel : TrialClassSettingActivity.this.classModels) {
                            if (classModel.classId == classId) {
                                unchanged = false;
                                bindedClassNameView.setText(classModel.className);
                            }
                        }
                    }
                }, null);
    }

    /**
     * Converts the HTTP class models into the popup's model type, copying id, name and school id
     * and setting the message count to -1; a null list gives an empty result.
     */
    private static List<torvafen.android.db.po.relation.SimpleClassModel> toPopupModels(
            List<SimpleClassModel> classModels) {
        List<torvafen.android.db.po.relation.SimpleClassModel> result =
                new ArrayList<torvafen.android.db.po.relation.SimpleClassModel>();
        if (classModels != null) {
            for (SimpleClassModel classModel : classModels) {
                torvafen.android.db.po.relation.SimpleClassModel popupClassModel =
                        new torvafen.android.db.po.relation.SimpleClassModel();
                popupClassModel.setClassId(classModel.classId);
                popupClassModel.setClassName(classModel.className);
                popupClassModel.setMsgCount(-1);
                popupClassModel.setSchoolId(classModel.schoolId);
                result.add(popupClassModel);
            }
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 2 is the one handled by the switch in onOptionsItemSelected.
        menu.add(Menu.NONE, 2, Menu.NONE, R.string.save).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case 2:
                // No class was picked and the switch is back where it started, so the screen
                // closes without a request.
                if (unchanged && originalBound == currentBound) {
                    finish();
                    return true;
                }
                // Reached only after a change; with the switch on, a class must have been chosen
                // through the picker in this session.
                if (slideSwitch.checked && selectedClassId <= 0) {
                    AlertUtil.showToast("请选择绑定班级");
                    return true;
                }
                loadingDialog.showDefaultLoading();
                RecruitClass recruitClass = new RecruitClass();
                // With the switch on, the body is recruitClassId 0 plus the picked class, for
                // example class 57 gives 0 and 57. With it off, the body is -1 and 0.
                recruitClass.recruitClassId = slideSwitch.checked ? 0 : -1;
                recruitClass.joinClassId = slideSwitch.checked ? selectedClassId : 0;
                ClassResource_V3 classResource = ClassResource_V3.getInstance();
                HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean isSuccess, Object result) {
                        RecruitClass recruitClass = (RecruitClass) result;
                        loadingDialog.dismissLoading();
                        // A success carrying a null config shows no toast and keeps the screen
                        // open.
                        if (isSuccess) {
                            if (recruitClass != null) {
                                AlertUtil.showToast("招生班配置保存成功");
                                finish();
                            }
                        } else {
                            AlertUtil.showToast("招生班配置保存失败");
                        }
                    }
                };
                String sessionParam = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                Post post = new Post(Uris.buildRestURL("/v3/school/class/recruit/save", sessionParam));
                post.setBody(JsonUtil.toJson(recruitClass));
                HttpUIExecuter.execute(post, new ClassResource_V3.SaveRecruitClassResult(classResource, listener));
                // Falls through to the base handler after the request has started.
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Renders one sign-up per row and lets a row be marked handled in place.
     */
    public static class TrailClassAdapter extends ExtendBaseAdapter<RecruitChildDTO> {

        public TrailClassAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AdapterViewHolder holder;
            // Reuses recycled rows through the tag-stored holder, so the view lookups happen only
            // once per inflated row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_school_trial_class, parent, false);
                holder = new AdapterViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (AdapterViewHolder) convertView.getTag();
            }
            final RecruitChildDTO child = getItemAt(position);
            // Handled rows show the handler's name; unhandled rows show the button that triggers
            // the handle request instead.
            if (child.handled) {
                holder.resolvedView.setVisibility(View.VISIBLE);
                holder.notResolvedView.setVisibility(View.GONE);
                holder.resolvedView.setText(child.handlerName);
            } else {
                holder.resolvedView.setVisibility(View.GONE);
                holder.notResolvedView.setVisibility(View.VISIBLE);
            }
            // Sign-ups from the current year show month and day only; older ones show the full
            // date.
            if (DateUtil.isSameYear(child.createTime, System.currentTimeMillis())) {
                holder.timeView.setText(DateUtil.formatMonthDay(child.createTime));
            } else {
                holder.timeView.setText(DateUtil.formatDate(child.createTime));
            }
            holder.parentNameView.setText(child.parentName);
            // Name, age and gender are filled into the enroll_child_info format string in that
            // order.
            holder.childNameView.setText(context.getResources().getString(R.string.enroll_child_info, child.childName,
                    child.childAge, child.childGender));
            holder.parentPhoneView.setText(child.parentCellphone);
            holder.parentPhoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phone = child.parentCellphone;
                    // The dialer opens only for a phone string made only of digits; otherwise the
                    // tap does nothing.
                    if (TextUtils.isDigitsOnly(phone)) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        context.startActivity(intent);
                    }
                }
            });
            // Posts a handle request for this child. On success the same DTO is marked handled
            // with the returned name, and notifyDataSetChanged redraws the row as resolved.
            holder.notResolvedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MicroWebsiteResourceImpl websiteResource = MicroWebsiteResourceImpl.getInstance();
                    long recruitId = child.recruitId;
                    HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean isSuccess, Object result) {
                            String recruiterName = (String) result;
                            if (isSuccess) {
                                child.handled = true;
                                child.handlerName = recruiterName;
                                notifyDataSetChanged();
                            }
                        }
                    };
                    // The id is put into the path, so recruitId 42 gives ".../handle/v43/42".
                    String path = "/school/microwebsite/recruit/child/handle/v43/{recruitId}"
                            .replace("{recruitId}", String.valueOf(recruitId));
                    String sessionParam = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                    HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI(path, sessionParam)),
                            new MicroWebsiteResourceImpl.RecruitChildHandleResult(websiteResource, listener));
                }
            });
            return convertView;
        }

        /**
         * Holds the row's views so that getView does not look them up again for recycled rows.
         */
        public static class AdapterViewHolder {
            private TextView timeView;
            private TextView notResolvedView; // 未处理
            private TextView resolvedView; // 已处理
            private TextView parentNameView; // 报名家长名字
            private TextView childNameView; // 报名孩子名字
            private TextView parentPhoneView; // 联系家长电话

            public AdapterViewHolder(View view) {
                timeView = (TextView) view.findViewById(R.id.mTrialClassTime);
                notResolvedView = (TextView) view.findViewById(R.id.mTrialNotResolved);
                resolvedView = (TextView) view.findViewById(R.id.mTrialResolved);
                parentPhoneView = (TextView) view.findViewById(R.id.mTrialParentPhone);
                parentNameView = (TextView) view.findViewById(R.id.mTrailParentName);
                childNameView = (TextView) view.findViewById(R.id.mTrailChildName);
            }
        }
    }

}
