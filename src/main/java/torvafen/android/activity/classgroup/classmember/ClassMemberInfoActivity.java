/*
 * Shows the detail screen for one child in a class: photo, name, age with birthday, a strip of
 * record pictures, parent cards, and buttons to move or remove the child. All data comes from the
 * ClassChildMember parcel and class id passed through start and read once in onCreate, which binds
 * every view and installs every click listener. Transfer fetches the school's classes through
 * RelationResource, lets the user pick one, asks for confirmation and then posts the move. Removal
 * calls the bound service; onMessageReceived closes the loading dialog when a
 * BL_JOIN_SCHOOL_CLASS_RESP message arrives and closes the screen on status 200.
 */
package torvafen.android.activity.classgroup.classmember;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.http.api.RelationResource;
import com.torvafen.http.model.ClassChildMember;
import torvafen.android.db.table.SimpleUserModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.BabyShowHomePageActivity;
import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.db.po.ClassChildStatus;
import torvafen.android.db.po.relation.SimpleClassModel;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.libary.view.PopupUpSelect.PopupSelectListener;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.PromptDialog.DialogCallback;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.SwitchClassPopupUpSelect;

/**
 * 班级成员详情界面
 */

public class ClassMemberInfoActivity extends BaseActivity {

    /**
     * The extra keys "mChildMember" and "mClassId" must match the ones onCreate reads. The cast to
     * Parcelable throws ClassCastException at runtime if the member type does not implement it.
     */
    public static void start(Context context, ClassChildMember member, long classId) {
        Intent intent = new Intent(context, ClassMemberInfoActivity.class);
        intent.putExtra("mChildMember", (Parcelable) member);
        intent.putExtra("mClassId", classId);
        context.startActivity(intent);
    }

    /**
     * Set once in onCreate from the launching intent. The listeners created there read these
     * fields when they fire, not when they are created.
     */
    ClassChildMember childMember;
    long classId;
    private RoundedImageView childHead;
    private TextView childName;
    private TextView childTime;
    private LinearLayout recordLayout;
    private LinearLayout recordPicLayout;
    private Button transferButton;
    private Button removeButton;
    private LinearLayout fatherLayout;
    private RoundedImageView fatherHead;
    private TextView fatherName;
    private LinearLayout fatherMainLayout;
    private TextView fatherPhone;
    private LinearLayout fatherPhoneLayout;
    private LinearLayout motherLayout;
    private LinearLayout motherMainLayout;
    private RoundedImageView motherHead;
    private TextView motherName;
    private LinearLayout motherPhoneLayout;
    private TextView motherPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_member_info);
        childMember = (ClassChildMember) getIntent().getParcelableExtra("mChildMember");
        // The class id falls back to -1 when the extra is absent. The transfer flow compares the
        // chosen class against this value.
        classId = getIntent().getLongExtra("mClassId", -1);
        // Without a member there is nothing to show. The screen closes before any view is bound,
        // so no listener ever sees a null childMember.
        if (childMember == null) {
            finish();
            return;
        }
        childHead = (RoundedImageView)findViewById(R.id.mMemberInfoChildHead);
        childName = (TextView)findViewById(R.id.mMemberInfoChildName);
        childTime = (TextView)findViewById(R.id.mMemberInfoChildTime);
        recordLayout = (LinearLayout)findViewById(R.id.mMemberInfoRecordLay);
        recordPicLayout = (LinearLayout)findViewById(R.id.mMemberInfoRecordPicLay);
        transferButton = (Button)findViewById(R.id.mMemberInfoTransferClass);
        removeButton = (Button)findViewById(R.id.mMemberInfoRemoveClass);
        fatherLayout = (LinearLayout)findViewById(R.id.mMemberInfoFatherLay);
        fatherHead = (RoundedImageView)findViewById(R.id.mMemberInfoFatherHead);
        fatherName = (TextView)findViewById(R.id.mMemberInfoFatherName);
        fatherMainLayout = (LinearLayout)findViewById(R.id.mMemberInfoFatherMain);
        fatherPhone = (TextView)findViewById(R.id.mMemberInfoFatherPhone);
        fatherPhoneLayout = (LinearLayout)findViewById(R.id.mMemberInfoFatherPhoneLay);
        motherLayout = (LinearLayout)findViewById(R.id.mMemberInfoMotherLay);
        motherMainLayout = (LinearLayout)findViewById(R.id.mMemberInfoMotherMain);
        motherHead = (RoundedImageView)findViewById(R.id.mMemberInfoMotherHead);
        motherName = (TextView)findViewById(R.id.mMemberInfoMotherName);
        motherPhoneLayout = (LinearLayout)findViewById(R.id.mMemberInfoMotherPhoneLay);
        motherPhone = (TextView)findViewById(R.id.mMemberInfoMotherPhone);
        
        CaptureImageLoader.displayImage(childMember.picture, childHead);
        childName.setText(childMember.displayName);
        // The text is the age text, then the formatted birthday in brackets. For example, an age
        // text "3岁" and the date "2020-01-01" give "3岁 (生日:2020-01-01)", if DateUtil formats it
        // that way.
        childTime.setText(DateUtil.getAgeText(childMember.birthday) + " (生日:" + DateUtil.formatDate(childMember.birthday) + ")");
        showPictures(childMember.pictures);
        // The whole record row opens the child's show home page, keyed by the child's id and
        // display name.
        recordLayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                BabyShowHomePageActivity.start(ClassMemberInfoActivity.this
                        , childMember.id, childMember.displayName);
            }
        });
        // The father card is shown only when the member carries a father. Captured as final so the
        // listeners below can still reach it after onCreate returns.
        final SimpleUserModel father = childMember.father;
        if (father != null) {
            fatherLayout.setVisibility(View.VISIBLE);
            CaptureImageLoader.displayImageAlt(father.userPicture, fatherHead);
            fatherName.setText(father.userName);
            fatherPhone.setText(father.userPhone);
            // Tapping the father's main area opens his user center by user id.
            fatherMainLayout.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    UserCenterActivity.start(ClassMemberInfoActivity.this, father.userId);
                }
            });
            
            fatherPhoneLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String phone = father.userPhone;
                    // The popup is given a single option. The listener below dials only when it
                    // reports position 1.
                    String[] strings = { "拨打::1" };
                    new PopupUpSelect(ClassMemberInfoActivity.this, strings, new PopupSelectListener() {
                        
                        @Override
                        public void onSelect(final int poi) {
                            if (poi == 1) {
                                // A blank phone number does nothing, so the dialer is never opened
                                // with an empty "tel:" URI.
                                if (!CheckUtil.isBlank(phone)) {
                                    // Every non-digit is stripped, including '+', spaces and
                                    // dashes. For example, "12-34 56" becomes "123456".
                                    // ACTION_DIAL only fills in the dialer and does not place the
                                    // call.
                                    Pattern p = Pattern.compile("[^0-9]");
                                    Matcher m = p.matcher(phone);
                                    String phoneNumber = m.replaceAll("").trim();
                                    startActivity(new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:" + phoneNumber)));
                                }
                            }
                        }
                    }, null);
                    
                }
            });
        } else {
            // With no father, the whole father block collapses and none of its listeners is
            // installed.
            fatherLayout.setVisibility(View.GONE);
        }
        // Mirrors the father block: hidden when absent, otherwise it shows the picture, name and
        // phone, and installs the same dial popup and profile link.
        final SimpleUserModel mother = childMember.mother;
        if (mother == null) {
            motherLayout.setVisibility(View.GONE);
        } else {
            motherLayout.setVisibility(View.VISIBLE);
            CaptureImageLoader.displayImageAlt(mother.userPicture, motherHead);
            motherName.setText(mother.userName);
            motherPhone.setText(mother.userPhone);
            motherPhoneLayout.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    final String phone = mother.userPhone;
                    String[] strings = { "拨打::1" };
                    new PopupUpSelect(ClassMemberInfoActivity.this, strings, new PopupSelectListener() {
                        
                        @Override
                        public void onSelect(final int poi) {
                            if (poi == 1) {
                                if (!CheckUtil.isBlank(phone)) {
                                    Pattern p = Pattern.compile("[^0-9]");
                                    Matcher m = p.matcher(phone);
                                    String phoneNumber = m.replaceAll("").trim();
                                    startActivity(new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:" + phoneNumber)));
                                }
                            }
                        }
                    }, null);
                }
            });
            motherMainLayout.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    UserCenterActivity.start(ClassMemberInfoActivity.this, mother.userId);
                }
            });
        }
        // Transfer first loads the school's classes through RelationResource with loadingDialog,
        // then chooses a target, then confirms, then posts the move.
        transferButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The activity and member are captured as finals so the nested callbacks, which
                // run later, use the same objects.
                final ClassMemberInfoActivity activity = ClassMemberInfoActivity.this;
                final ClassChildMember member = childMember;
                RelationResource.getInstance().getSchoolClasses(new ExecuteResultListener() {
                    
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onHttpResult(boolean httpOK, Object data) {
                        // The callback data is cast to the HTTP model list. That type shares its
                        // simple name with the local SimpleClassModel, so it is written fully
                        // qualified.
                        List<com.torvafen.http.model.SimpleClassModel> result = (List<com.torvafen.http.model.SimpleClassModel>) data;
                        if (httpOK) {
                            final List<SimpleClassModel> list = new ArrayList<SimpleClassModel>();
                            // Each HTTP class model is copied into the local SimpleClassModel by
                            // class id, name and school id, the type the class picker takes.
                            if (!CheckUtil.isEmpty(result)) {
                                for (int i = 0; i < result.size(); i++) {
                                    SimpleClassModel item = new SimpleClassModel();
                                    com.torvafen.http.model.SimpleClassModel temp = result.get(i);
                                    item.setClassId(temp.classId);
                                    item.setClassName(temp.className);
                                    item.setSchoolId(temp.schoolId);
                                    list.add(item);
                                    
                                }
                            }
                            // A failed request or an empty class list ends here with no popup and
                            // no message.
                            if (CheckUtil.isEmpty(list)) {
                                return;
                            }
                            new SwitchClassPopupUpSelect(R.string.choose_class, activity, list, new SwitchClassPopupUpSelect.PopupSelectListener() {
                                
                                @Override
                                public void onClassSelected(final long toClassId) {
                                    // The picker reports only an id, so the list is searched for
                                    // the matching entry to get its name for the confirmation
                                    // text.
                                    for (final SimpleClassModel simpleClassModel : list) {
                                        if (simpleClassModel.getClassId() == toClassId) {
                                            // Picking the child's current class shows a toast
                                            // instead of sending a request.
                                            if (activity.classId == simpleClassModel.getClassId()) {
                                                AlertUtil.showToast("孩子已经在本班了");
                                            } else {
                                                // The confirmation names both the child and the
                                                // target class, filled into the format in that
                                                // order.
                                                String confirmStr = String.format(Locale.CHINA, "您确认将【%s】转移到【%s】吗?"
                                                        , member.displayName, simpleClassModel.getClassName());
                                                PromptDialog.showConfirm(activity.getFragmentManager(),
                                                                         new DialogCallback() {
                                                                             @Override
                                                                             public final void onConfirm() {
                                                                                 activity.loadingDialog.showDefaultLoading();
                                                                                 // The POST carries the source class, the child id
                                                                                 // and the target class. The loading dialog shown
                                                                                 // above is dismissed in the response whether or not
                                                                                 // it succeeded.
                                                                                 HttpUIExecuter.execute(new Post(Uris.transferChildToClass(activity.classId, member.id, simpleClassModel.getClassId())),
                                                                                                        new HttpExecuteResult() {
                                                                                                            @Override
                                                                                                            public void onHttpResult(boolean httpOK, String data) {
                                                                                                                activity.loadingDialog.dismissLoading();
                                                                                                                // Only a successful response shows a toast. A
                                                                                                                // failure just closes the loading dialog.
                                                                                                                if (httpOK) {
                                                                                                                    AlertUtil.showToast("转移班级成功");
                                                                                                                }
                                                                                                            }
                                                                                                        });
                                                                             }
                                                                         }, activity.getString(R.string.confirm), confirmStr);
                                            }
                                            // Stops the search after the first matching class id,
                                            // so one selection gives at most one toast or dialog.
                                            return;
                                            
                                        }
                                    }
                                }
                                
                            }, null);
                        }
                    }
                }, loadingDialog);
            }
        });
        // Removal asks for confirmation using the audit quit text with the child's name before
        // calling the service.
        removeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptDialog.showConfirm(getFragmentManager(), new DialogCallback() {
                    @Override
                    public final void onConfirm() {
                        try {
                            loadingDialog.showDefaultLoading();
                            // Removal goes through the service with the reason "remove" and the
                            // EXPEL status. Any exception is logged, closes the loading dialog and
                            // shows a toast.
                            serviceAidl.quitFromSchoolClass(classId, childMember.id, "remove", ClassChildStatus.EXPEL.getValue());
                        } catch (Exception e) {
                            Log.e("UI", "exception occur", e);
                            loadingDialog.dismissLoading();
                            AlertUtil.showToast("操作失败");
                        }
                    }
                }, getString(R.string.dialog_alert_title), getString(R.string.audit_quit_comfirm, childMember.displayName));
            }
        });
    }

    /**
     * Builds one 40dp square rounded thumbnail per picture URL, in list order, each with a 5dp
     * right margin and corner radius 5. A null or empty list leaves the layout's current children
     * untouched.
     */
    private void showPictures(List<String> picUrls) {
        if (!CheckUtil.isEmpty(picUrls)) {
            // Existing thumbnails are cleared first so that calling this again replaces the strip
            // instead of adding to it.
            recordPicLayout.removeAllViews();
            for (int i = 0; i < picUrls.size(); i++) {
                RoundedImageView imageView = new RoundedImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each URL is passed through ImageUtil.toSquareSixUrl before ImageHope loads it
                // into the new view.
                ImageHope.getInstance()
                         .display(ImageUtil.toSquareSixUrl(picUrls.get(i)), imageView);
                int size = DeviceUtil.dpToPx(this, 40);
                imageView.setCornerRadius(5);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.setMargins(0, 0, DeviceUtil.dpToPx(this, 5), 0);
                imageView.setLayoutParams(lp);
                recordPicLayout.addView(imageView);
            }
        }
    }

    /**
     * The loading dialog is dismissed for every BL_JOIN_SCHOOL_CLASS_RESP message, whatever arg1
     * holds. Only arg1 == 200 shows msg.obj as a toast and closes the screen, so other values
     * leave the user on this page.
     */
    @Override
    protected final void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        if (msg.what == Msg.BL.BL_JOIN_SCHOOL_CLASS_RESP) {
            loadingDialog.dismissLoading();
            if (msg.arg1 == 200) {
                AlertUtil.showToast(String.valueOf(msg.obj));
                finish();
            }
        }
    }
}
