/*
 * Shows a kindergarten's profile page, loaded from one microsite homepage request: a header, a
 * description, four photo sections (dynamics, scenery, teachers, picture book library) and
 * recruitment details. onCreate binds the views and click listeners, then calls
 * onPermissionChanged. onPermissionChanged sets the editable and joined flags from the stored user
 * profile and the app version, toggles the editor controls, and fetches the homepage into the
 * shared microWebsite field that the click handlers read. Editing screens are started with request
 * code 98, and a RESULT_OK return from one reruns onPermissionChanged so the page reloads with
 * fresh data. Parents can join a trial recruitment class, and the overflow menu offers sharing and
 * leaving the school.
 */
package torvafen.android.activity.school;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.ClassInfoResourceImpl;
import com.torvafen.hedone.api.MicroWebsiteResourceImpl;
import com.torvafen.hedone.api.TeacherResourceImpl;
import com.torvafen.hedone.model.MicroWebsiteResponse;
import com.torvafen.hedone.model.PictruesDTO;
import com.torvafen.hedone.model.RecruitDTO;
import com.torvafen.hedone.model.SchoolChildDTO;
import com.torvafen.hedone.model.SchoolDescriptionResponse;
import com.torvafen.hedone.model.SchoolResponse;
import com.torvafen.http.api.ClassResource_V3;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.child.BindClassActivity;
import torvafen.android.activity.child.CreateChildActivity;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.ClassChildStatus;
import torvafen.android.db.table.ChildProfile;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.SchoolDescriptionType;
import torvafen.android.libary.types.StringDefs;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.dialog.ShareSelectDialog;
import torvafen.android.model.ShareDataType;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.util.thirdparty.ShareRecordUtil;
import torvafen.android.view.layout.ExpandableTextView;

/**
 * 幼儿园首页
 */

public class SchoolCardActivity extends BaseActivity {

    /**
     * Launches this screen for a school and a child through the extras mSchoolId and mChildId,
     * which onCreate reads back with a default of 0. No mShowJoinClass extra is set here, so
     * screens started this way read it as 0 and leave the join buttons to the permission logic.
     */
    public static void start(Context context, long schoolId, long childId) {
        Intent intent = new Intent(context, SchoolCardActivity.class);
        intent.putExtra("mSchoolId", schoolId);
        intent.putExtra("mChildId", childId);
        context.startActivity(intent);
    }

    /**
     * True when the current user is treated as belonging to this school. onPrepareOptionsMenu adds
     * the share/leave submenu only when it is set, and onMessageReceived shows the leave-failure
     * toast only when it is set.
     */
    private boolean joined;

    /**
     * Holds the share parameters that onOptionsItemSelected fills in before it opens the share
     * dialog.
     */
    private ShareRecordUtil shareRecordUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_card);
        // A missing extra yields 0, which onPermissionChanged treats as "no school" or "no child"
        // because it tests both ids with > 0.
        this.schoolId = getIntent().getLongExtra("mSchoolId", 0);
        this.childId = getIntent().getLongExtra("mChildId", 0);
        // A value of 1 forces the button container visible whatever onPermissionChanged decides;
        // any other value defers to showButtonContainer.
        this.showJoinClass = getIntent().getIntExtra("mShowJoinClass", 0);
        this.shareRecordUtil = new ShareRecordUtil(this);
        this.joinSchoolBtn = (Button) findViewById(R.id.mJoinSchoolBtn);
        this.joinTrialClassBtn = (Button) findViewById(R.id.mJoinTrialClass);
        this.buttonContainer = findViewById(R.id.mButtonContainer);
        this.editSchoolInfoView = findViewById(R.id.mEditSchoolInfo);
        this.schoolLogo = (RoundedImageView) findViewById(R.id.mSchoolLogo);
        this.schoolNameView = (TextView) findViewById(R.id.mSchoolName);
        this.schoolAddressView = (TextView) findViewById(R.id.mSchoolAddress);
        this.schoolChildNumView = (TextView) findViewById(R.id.mSchoolChildNum);
        this.schoolRightIcon = (ImageView) findViewById(R.id.mSchoolIcRight);
        this.dynamicView = findViewById(R.id.mViewSchoolDynamic);
        this.sceneryView = findViewById(R.id.mViewSchoolScenes);
        this.teacherView = findViewById(R.id.mViewSchoolTeachers);
        this.picbookView = findViewById(R.id.mViewSchoolPicbooks);
        this.editSchoolInfoButton = (TextView) findViewById(R.id.mEditSchoolInfoButton);
        this.recruitEditButton = (TextView) findViewById(R.id.mSchoolRecruitEdit);
        this.descriptionView = (ExpandableTextView) findViewById(R.id.mExpandableTextView);
        this.recruitObjectView = (TextView) findViewById(R.id.mSchoolRecruitObject);
        this.recruitClassesView = (TextView) findViewById(R.id.mSchoolRecruitClasses);
        this.recruitTimeView = (TextView) findViewById(R.id.mSchoolRecruitTime);
        this.recruitCostView = (TextView) findViewById(R.id.mSchoolRecruitCost);
        this.recruitPhoneView = (TextView) findViewById(R.id.mSchoolRecruitPhone);
        this.schoolPhoneDial = findViewById(R.id.mSchoolPhoneDial);
        this.recruitObjectLayout = findViewById(R.id.mRecruitObjectRootLayout);
        this.recruitClassLayout = findViewById(R.id.mRecruitClassRootLayout);
        this.recruitTimeLayout = findViewById(R.id.mRecruitTimeRootLayout);
        this.recruitCostLayout = findViewById(R.id.mRecruitCostRootLayout);
        this.noRecruitInfoView = findViewById(R.id.mSchoolNoRecruitInfo);
        this.noEditView = findViewById(R.id.mSchoolNoEdit);
        this.recruitEditView = findViewById(R.id.mSchoolRecruitEditView);
        // All four sections use the same common layout and so repeat the same child ids. Each
        // lookup is therefore made on the section's own root view; a lookup on the activity would
        // return only the first match.
        this.dynamicClickLayout = dynamicView.findViewById(R.id.mSchoolCommonClickLayout);
        this.dynamicManager = (TextView) dynamicView.findViewById(R.id.mSchoolCommonManager);
        final TextView dynamicTitle = (TextView) dynamicView.findViewById(R.id.mSchoolCommonTitle);
        this.dynamicHints = dynamicView.findViewById(R.id.mCommonHints);
        this.dynamicNoContentHint = (TextView) dynamicView.findViewById(R.id.mSchoolNoContentHint);
        dynamicTitle.setText("幼儿园动态");
        this.dynamicImage1 = (ImageView) dynamicView.findViewById(R.id.mSchoolCommonImg1);
        this.dynamicImage2 = (ImageView) dynamicView.findViewById(R.id.mSchoolCommonImg2);
        this.dynamicImage3 = (ImageView) dynamicView.findViewById(R.id.mSchoolCommonImg3);
        this.dynamicImage4 = (ImageView) dynamicView.findViewById(R.id.mSchoolCommonImg4);

        this.sceneryClickLayout = sceneryView.findViewById(R.id.mSchoolCommonClickLayout);
        final TextView sceneryTitle = (TextView) sceneryView.findViewById(R.id.mSchoolCommonTitle);
        this.sceneryHints = sceneryView.findViewById(R.id.mCommonHints);
        this.sceneryNoContentHint = (TextView) sceneryView.findViewById(R.id.mSchoolNoContentHint);
        sceneryTitle.setText("园区实景");
        this.sceneryManager = (TextView) sceneryView.findViewById(R.id.mSchoolCommonManager);
        // The dynamic section keeps its manager label from the layout, while the other three
        // sections relabel theirs as an edit action.
        this.sceneryManager.setText("编辑");
        this.sceneryImage1 = (ImageView) sceneryView.findViewById(R.id.mSchoolCommonImg1);
        this.sceneryImage2 = (ImageView) sceneryView.findViewById(R.id.mSchoolCommonImg2);
        this.sceneryImage3 = (ImageView) sceneryView.findViewById(R.id.mSchoolCommonImg3);
        this.sceneryImage4 = (ImageView) sceneryView.findViewById(R.id.mSchoolCommonImg4);

        this.teacherClickLayout = teacherView.findViewById(R.id.mSchoolCommonClickLayout);
        final TextView teacherTitle = (TextView) teacherView.findViewById(R.id.mSchoolCommonTitle);
        this.teacherHints = teacherView.findViewById(R.id.mCommonHints);
        teacherTitle.setText("幼师风采");
        this.teacherNoContentHint = (TextView) teacherView.findViewById(R.id.mSchoolNoContentHint);
        this.teacherManager = (TextView) teacherView.findViewById(R.id.mSchoolCommonManager);
        this.teacherManager.setText("编辑");
        this.teacherImage1 = (ImageView) teacherView.findViewById(R.id.mSchoolCommonImg1);
        this.teacherImage2 = (ImageView) teacherView.findViewById(R.id.mSchoolCommonImg2);
        this.teacherImage3 = (ImageView) teacherView.findViewById(R.id.mSchoolCommonImg3);
        this.teacherImage4 = (ImageView) teacherView.findViewById(R.id.mSchoolCommonImg4);

        this.picbookClickLayout = picbookView.findViewById(R.id.mSchoolCommonClickLayout);
        final TextView picbookTitle = (TextView) picbookView.findViewById(R.id.mSchoolCommonTitle);
        this.picbookHints = picbookView.findViewById(R.id.mCommonHints);
        picbookTitle.setText("绘本馆");
        this.picbookNoContentHint = (TextView) picbookView.findViewById(R.id.mSchoolNoContentHint);
        this.picbookManager = (TextView) picbookView.findViewById(R.id.mSchoolCommonManager);
        this.picbookManager.setText("编辑");
        this.picbookImage1 = (ImageView) picbookView.findViewById(R.id.mSchoolCommonImg1);
        this.picbookImage2 = (ImageView) picbookView.findViewById(R.id.mSchoolCommonImg2);
        this.picbookImage3 = (ImageView) picbookView.findViewById(R.id.mSchoolCommonImg3);
        this.picbookImage4 = (ImageView) picbookView.findViewById(R.id.mSchoolCommonImg4);

        // The arrays let the homepage callback fill pictures by index. Each section has exactly
        // four image slots, which matches the fixed array size of 4.
        dynamicImages[0] = dynamicImage1;
        dynamicImages[1] = dynamicImage2;
        dynamicImages[2] = dynamicImage3;
        dynamicImages[3] = dynamicImage4;
        sceneryImages[0] = sceneryImage1;
        sceneryImages[1] = sceneryImage2;
        sceneryImages[2] = sceneryImage3;
        sceneryImages[3] = sceneryImage4;
        teacherImages[0] = teacherImage1;
        teacherImages[1] = teacherImage2;
        teacherImages[2] = teacherImage3;
        teacherImages[3] = teacherImage4;
        picbookImages[0] = picbookImage1;
        picbookImages[1] = picbookImage2;
        picbookImages[2] = picbookImage3;
        picbookImages[3] = picbookImage4;
        //点击头像区域，进入幼儿园名片编辑界面
        this.editSchoolInfoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only an editor can open the info editor. microWebsite is passed as a Parcelable
                // and is still null if the homepage request has not returned yet.
                if (editable) {
                    Intent intent = new Intent(SchoolCardActivity.this, SchoolModifyInfoActivity.class);
                    intent.putExtra("mSchoolProfile", (Parcelable) microWebsite);
                    startActivityForResult(intent, 98);
                }
            }
        });
        //查看幼儿园档案
        this.dynamicClickLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Viewing the archive passes editable as the master flag. The manager button below
                // always passes true, which holds because onPermissionChanged shows that button
                // only when editable is true.
                Intent intent = new Intent(SchoolCardActivity.this, SchoolArchiveActivity.class);
                intent.putExtra("mSchoolId", schoolId);
                intent.putExtra("isSchoolMaster", editable);
                startActivityForResult(intent, 98);
            }
        });
        //编辑幼儿园档案
        this.dynamicManager.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SchoolCardActivity.this, SchoolArchiveActivity.class);
                intent.putExtra("mSchoolId", schoolId);
                intent.putExtra("isSchoolMaster", true);
                startActivityForResult(intent, 98);
            }
        });
        //编辑幼儿园档案
        this.dynamicHints.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The hint placeholder opens the same archive screen as the click layout, with the
                // same editable-based master flag.
                Intent intent = new Intent(SchoolCardActivity.this, SchoolArchiveActivity.class);
                intent.putExtra("mSchoolId", schoolId);
                intent.putExtra("isSchoolMaster", editable);
                startActivityForResult(intent, 98);
            }
        });

        this.editSchoolInfoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The guard is needed because microWebsite.desp is read here, and microWebsite
                // stays null until the first successful homepage callback.
                if (null != microWebsite) {
                    Intent intent = new Intent(SchoolCardActivity.this, CommonSchoolEditActivity.class).putExtra("mSchoolId", schoolId).putExtra("content", microWebsite.desp);
                    startActivityForResult(intent, 98);
                }
            }
        });

        this.noEditView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // noEditView is the placeholder shown when the description is empty. Only editors
                // are sent from it to the description editor; viewers get no reaction.
                if (null != microWebsite && editable) {
                    Intent intent = new Intent(SchoolCardActivity.this, CommonSchoolEditActivity.class).putExtra("mSchoolId", schoolId).putExtra("content", microWebsite.desp);
                    startActivityForResult(intent, 98);
                }
            }
        });
        //查看园区实景
        sceneryClickLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SchoolCardActivity.this, SchoolInfoDetailActivity.class);
                intent.putExtra("mCurrentSchoolProfile", (Parcelable) microWebsite);
                intent.putExtra("mEditable", editable);
                intent.putExtra("type", SchoolDescriptionType.SCHOOL_SCENERY);
                startActivityForResult(intent, 98);
            }
        });
        //编辑园区实景
        this.sceneryManager.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //编辑/新建
                SchoolDescriptionResponse schoolDescriptionResponse;
                // With no scenery attachment, the handler builds a new SchoolDescriptionResponse
                // carrying the scenery type value and this school id, and sends it to the publish
                // screen to create the section. With an existing attachment, it opens the detail
                // screen to edit instead.
                if (null != microWebsite) {
                    if (null == microWebsite.scenAttachs) {
                        schoolDescriptionResponse = new SchoolDescriptionResponse();
                        schoolDescriptionResponse.type = SchoolDescriptionType.SCHOOL_SCENERY.value;
                        schoolDescriptionResponse.schoolId = schoolId;
                        Intent intent = new Intent(SchoolCardActivity.this, PublishSchoolInfoActivity.class);
                        intent.putExtra("mSchoolResponse", (Parcelable) schoolDescriptionResponse);
                        intent.putExtra("subtitleName", "园区实景");
                        startActivityForResult(intent, 98);
                    } else {
                        Intent intent = new Intent(SchoolCardActivity.this, SchoolInfoDetailActivity.class);
                        intent.putExtra("mCurrentSchoolProfile", (Parcelable) microWebsite);
                        intent.putExtra("mEditable", editable);
                        intent.putExtra("type", SchoolDescriptionType.SCHOOL_SCENERY);
                        startActivityForResult(intent, 98);
                    }
                }
            }
        });

        this.sceneryHints.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The hint opens the detail screen only when a scenery attachment exists but its
                // picture list is empty. With no attachment at all, this click does nothing.
                if (null != microWebsite && null != microWebsite.scenAttachs && CheckUtil.isEmpty(microWebsite.scenAttachs.pictures)) {
                    Intent intent = new Intent(SchoolCardActivity.this, SchoolInfoDetailActivity.class);
                    intent.putExtra("mCurrentSchoolProfile", (Parcelable) microWebsite);
                    intent.putExtra("mEditable", editable);
                    intent.putExtra("type", SchoolDescriptionType.SCHOOL_SCENERY);
                    startActivityForResult(intent, 98);
                }
            }
        });

        //查看老师点滴
        this.teacherClickLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Viewing teacher content always opens the detail screen with the teacher type,
                // passing microWebsite even if it is still null.
                Intent intent = new Intent(SchoolCardActivity.this, SchoolInfoDetailActivity.class);
                intent.putExtra("mCurrentSchoolProfile", (Parcelable) microWebsite);
                intent.putExtra("mEditable", editable);
                intent.putExtra("type", SchoolDescriptionType.SCHOOL_TRACHER);
                startActivityForResult(intent, 98);
            }
        });

        //编辑老师点滴
        this.teacherManager.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //编辑/新建
                if (null != microWebsite) {
                    // Uses the same create-or-edit choice as the scenery manager, keyed on
                    // teacherAttachs and labelled with the teacher section title.
                    if (null == microWebsite.teacherAttachs) {
                        SchoolDescriptionResponse schoolDescriptionResponse = new SchoolDescriptionResponse();
                        schoolDescriptionResponse.type = SchoolDescriptionType.SCHOOL_TRACHER.value;
                        schoolDescriptionResponse.schoolId = schoolId;
                        Intent intent = new Intent(SchoolCardActivity.this, PublishSchoolInfoActivity.class);
                        intent.putExtra("mSchoolResponse", (Parcelable) schoolDescriptionResponse);
                        intent.putExtra("subtitleName", "幼师风采");
                        startActivityForResult(intent, 98);
                    } else {
                        Intent intent = new Intent(SchoolCardActivity.this, SchoolInfoDetailActivity.class);
                        intent.putExtra("mCurrentSchoolProfile", (Parcelable) microWebsite);
                        intent.putExtra("mEditable", editable);
                        intent.putExtra("type", SchoolDescriptionType.SCHOOL_TRACHER);
                        startActivityForResult(intent, 98);
                    }
                }
            }
        });

        this.teacherHints.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the same condition as the scenery hint: an existing teacher attachment
                // whose picture list is empty.
                if (null != microWebsite && null != microWebsite.teacherAttachs && CheckUtil.isEmpty(microWebsite.teacherAttachs.pictures)) {
                    Intent intent = new Intent(SchoolCardActivity.this, SchoolInfoDetailActivity.class);
                    intent.putExtra("mCurrentSchoolProfile", (Parcelable) microWebsite);
                    intent.putExtra("mEditable", editable);
                    intent.putExtra("type", SchoolDescriptionType.SCHOOL_TRACHER);
                    startActivityForResult(intent, 98);
                }
            }
        });
        //查看绘本馆
        this.picbookClickLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Viewing the picture book library requires an existing attachment, because its
                // dataId is what the show screen receives.
                if (null != microWebsite && null != microWebsite.bookLibraryAttachs) {
                    startActivityForResult(new Intent(SchoolCardActivity.this, SchoolPicbookShowActivity.class).putExtra("mSchoolId", schoolId).putExtra("dataId",
                                    microWebsite.bookLibraryAttachs.dataId),
                            98);
                }
            }
        });
        //编辑绘本馆
        this.picbookManager.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != microWebsite) {
                    // When no library attachment exists yet, dataId 0 is sent, so the picture book
                    // editor receives 0 as the "nothing yet" marker.
                    long dataId = (microWebsite.bookLibraryAttachs != null) ? microWebsite.bookLibraryAttachs.dataId : 0;
                    Intent intent = new Intent(SchoolCardActivity.this, SchoolPicbookActivity.class);
                    intent.putExtra("mSchoolId", schoolId).putExtra("dataId", dataId);
                    startActivityForResult(intent, 98);
                }
            }
        });

        this.noRecruitInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(microWebsite == null) && editable) {
                    if (null != microWebsite) {
                        // Opens the recruitment editor from the empty-recruitment placeholder for
                        // editors only, passing the current recruit object, which may be null.
                        Intent intent = new Intent(SchoolCardActivity.this, EditRecruitInfoActivity.class);
                        intent.putExtra("mSchoolId", schoolId);
                        intent.putExtra("mRecruitResponse", (Parcelable) microWebsite.recruit);
                        startActivityForResult(intent, 98);
                    }
                }
            }
        });

        this.schoolPhoneDial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer prefilled with the consult phone; it does not
                // place the call.
                if (microWebsite != null && microWebsite.recruit != null) {
                    String phone = microWebsite.recruit.consultPhone;
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    startActivity(intent);
                }
            }
        });

        this.recruitEditButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //编辑/新建
                if (null != microWebsite) {
                    // recruit is passed as-is, so the editor receives null when the school has no
                    // recruitment info yet and creates it from scratch.
                    Intent intent = new Intent(SchoolCardActivity.this, EditRecruitInfoActivity.class);
                    intent.putExtra("mSchoolId", schoolId);
                    intent.putExtra("mRecruitResponse", (Parcelable) microWebsite.recruit);
                    startActivityForResult(intent, 98);
                }
            }
        });

        this.joinSchoolBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (microWebsite != null) {
                    // Binding to a class is started with plain startActivity rather than for a
                    // result, so returning from it does not trigger a reload here.
                    Intent intent = new Intent(SchoolCardActivity.this, BindClassActivity.class);
                    intent.putExtra("schoolProfile", (Parcelable) microWebsite);
                    intent.putExtra("childId", childId);
                    startActivity(intent);
                }
            }
        });

        this.joinTrialClassBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (microWebsite != null) {
                    // Trial-class flow. With a known child (childId > 0), it shows loading and
                    // joins directly. Otherwise it reads the locally stored children: with none,
                    // the user is sent to create a child (startType 1); with some, the server is
                    // asked which children are not yet in a school.
                    if (UserLoginUtil.checkLogin(SchoolCardActivity.this)) {
                        if (childId > 0) {
                            loadingDialog.showDefaultLoading();
                            joinRecruitClass(childId);
                        } else {
                            List<ChildProfile> childrenList = LoginResultDAO.getSqlManager().getChildren();
                            if (CheckUtil.isEmpty(childrenList)) {
                                startActivity(new Intent(SchoolCardActivity.this, CreateChildActivity.class)
                                        .putExtra("startType", 1));
                            } else {
                                ClassInfoResourceImpl.getInstance().getOutsideChildren(new HttpUIExecuter.ExecuteResultListener() {
                                    @Override
                                    public void onHttpResult(boolean result, Object data) {
                                        // The list is cast before result is checked, but it is
                                        // only used inside the result-true branch.
                                        List<SchoolChildDTO> outsideChildList = (List<SchoolChildDTO>) data;
                                        if (result) {
                                            if (CheckUtil.isEmpty(outsideChildList)) {
                                                AlertUtil.showToast("您所有的孩子都已加入幼儿园");
                                            } else if (outsideChildList.size() == 1) {
                                                SchoolChildDTO outsideChild = outsideChildList.get(0);
                                                if (!outsideChild.joined) {
                                                    joinRecruitClass(outsideChild.childId);
                                                } else {
                                                    PromptDialog.showWithCallback(getFragmentManager(),
                                                            new PromptDialog.DialogCallback() {
                                                                @Override
                                                                public void onConfirm() {
                                                                }
                                                            }, "提示", "您的孩子已经加入幼儿园并且正在审核中", R.string.ok, R.string.cancel);
                                                }
                                            } else {
                                                // With several outside children, an entry is built
                                                // for each child whose joined flag is false, using
                                                // PopupUpSelect.joinWithIndex. If more than one
                                                // entry remains, a picker is shown. If exactly one
                                                // remains, the child id is recovered by splitting on
                                                // :: and parsing the second field. If none remain,
                                                // nothing happens.
                                                final List<String> childIds = new ArrayList<String>();
                                                for (SchoolChildDTO child : outsideChildList) {
                                                    if (!child.joined) {
                                                        childIds.add(PopupUpSelect.joinWithIndex(child.childName, child.childId));
                                                    }
                                                }
                                                if (childIds.size() > 1) {
                                                    new PopupUpSelect(SchoolCardActivity.this, childIds, new PopupUpSelect.PopupSelectListener() {
                                                        @Override
                                                        public void onSelect(int index) {
                                                            joinRecruitClass(index);
                                                        }
                                                    }, "选择孩子");
                                                } else if (childIds.size() == 1) {
                                                    String[] temp = childIds.get(0).split("::");
                                                    long childId = Long.parseLong(temp[1]);
                                                    joinRecruitClass(childId);
                                                }
                                            }
                                        }
                                    }
                                }, loadingDialog);
                            }
                        }
                    }
                }
            }
        });
        onPermissionChanged();
    }

    /**
     * Posts a join request for this school's recruitment class (microWebsite.recruitClassId) with
     * the given child. On success it toasts, tells the background service through
     * BL_PARENT_JOINED_TRAIL_CLASS and closes the screen. microWebsite must be non-null here; both
     * call paths are inside the microWebsite != null check of the trial-class button. The callback
     * dismisses the loading dialog whatever the outcome.
     */
    final void joinRecruitClass(long cId) {
        final long childId = cId;
        ClassResource_V3.getInstance().postClassJoinRecruit(microWebsite.recruitClassId, childId, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean result, Object data) {
                String response = (String) data;
                loadingDialog.dismissLoading();
                // Success is accepted if either the executor's result flag is true or
                // StringDefs.isHttpSucceed accepts the response string; one of the two is enough.
                if (result || StringDefs.isHttpSucceed(response)) {
                    AlertUtil.showToast("您已经成功加入招生班");
                    // A failure to notify the service is only logged, so the toast has already
                    // shown and finish() still runs.
                    try {
                        serviceAidl.sendMessagOther(Msg.BL.BL_PARENT_JOINED_TRAIL_CLASS, 0);
                    } catch (Exception e) {
                        Log.e("UI", "exception occur", e);
                    }
                    finish();
                }
            }
        });
    }

    /**
     * Recomputes the access flags and then reloads the whole page. editable, showButtonContainer
     * and joined are reset first, so a reload after an edit never keeps values from the previous
     * pass.
     */
    private void onPermissionChanged() {
        boolean needCheckEditable = false;
        this.editable = false;
        this.showButtonContainer = false;
        joined = false;
        UserProfile user = LoginResultDAO.getSqlManager().getUserProfile();
        if (user != null) {
            // Outcomes for a stored user. In the parent version with childId > 0 and schoolId > 0,
            // the user is joined but not editable. In the parent version with a child but schoolId
            // 0, only the join buttons are shown. Every other logged-in case (non-parent version,
            // or parent without a child) is joined and goes on to the editability check. With no
            // stored user, all three flags stay false.
            if (VersionDefine.isParentVersion() && childId > 0) {
                if (schoolId > 0) {
                    joined = true;
                } else {
                    this.showButtonContainer = true;
                }
            } else {
                needCheckEditable = true;
                joined = true;
            }
        }
        if (this.showJoinClass == 1) {
            ViewUtil.setVisible(buttonContainer, true);
        } else {
            ViewUtil.setVisible(buttonContainer, showButtonContainer);
        }
        if (needCheckEditable) {
            long currentSchoolId = LoginResultDAO.getSqlManager().getCurrentSchoolId();
            // user is non-null here because needCheckEditable is only set inside the user != null
            // branch. Editing requires a school master whose current school matches this page: for
            // example, a master of school 7 viewing school 9 sees the page read-only.
            this.editable = user.isSchoolMaster() && currentSchoolId == schoolId;
        }
        ViewUtil.setVisible(schoolRightIcon, this.editable);
        ViewUtil.setVisible(editSchoolInfoButton, this.editable);
        ViewUtil.setVisible(recruitEditButton, this.editable);
        ViewUtil.setVisible(dynamicManager, this.editable);
        ViewUtil.setVisible(sceneryManager, this.editable);
        ViewUtil.setVisible(teacherManager, this.editable);
        ViewUtil.setVisible(picbookManager, this.editable);
        // Forces onPrepareOptionsMenu to run again, so the overflow menu reflects the joined value
        // just computed.
        invalidateOptionsMenu();
        // The response is stored in microWebsite before any section is drawn, and the click
        // handlers read that field. A failed request closes the screen. A successful result with a
        // null response leaves the page as it was.
        MicroWebsiteResourceImpl.getInstance().getMicroWebsiteHomepage(schoolId, new HttpUIExecuter.ExecuteResultListener() {

            @Override
            public void onHttpResult(final boolean result, final Object data) {
                MicroWebsiteResponse response = (MicroWebsiteResponse) data;
                if (result) {
                    if (null != response) {
                        setTitle(response.name);
                        microWebsite = response;
                        schoolChildNumView.setText(getString(R.string.school_child_num, response.size));
                        // The logo URL is converted by ImageUtil.toSquareQuarterUrl before
                        // display, as are all section pictures below.
                        ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(response.logo), schoolLogo);
                        schoolNameView.setText(response.name);
                        schoolAddressView.setText(CheckUtil.isEmpty(response.address) ? getString(R.string.empty_text) : response.address);
                        // The trial-class button appears only when the school has a recruitment
                        // class id greater than 0, which joinRecruitClass later sends to the
                        // server.
                        ViewUtil.setVisible(joinTrialClassBtn, response.recruitClassId > 0);
                        String description = microWebsite.desp;
                        if (!CheckUtil.isEmpty(description)) {
                            descriptionView.setVisibility(View.VISIBLE);
                            noEditView.setVisibility(View.GONE);
                            descriptionView.setText(description);
                        } else {
                            descriptionView.setVisibility(View.GONE);
                            noEditView.setVisibility(View.VISIBLE);
                        }
                        PictruesDTO dynaAttach = microWebsite.dynaAttachs;
                        // Rules for the dynamics section. With no attachment, viewers see the
                        // section hidden, while editors see it with the hint set to
                        // no_content_hint. With an attachment but an empty picture list, everyone
                        // sees the hint with no_pic_hint. Unlike the sections below, this one does
                        // not check dataId.
                        if (null == dynaAttach) {
                            //no pic
                            if (editable) {
                                dynamicView.setVisibility(View.VISIBLE);
                                dynamicHints.setVisibility(View.VISIBLE);
                                dynamicClickLayout.setVisibility(View.GONE);
                                dynamicNoContentHint.setText(getString(R.string.no_content_hint));
                            } else {
                                dynamicView.setVisibility(View.GONE);
                            }
                        } else {
                            List<String> picUrl = dynaAttach.pictures;
                            dynamicView.setVisibility(View.VISIBLE);
                            if (!CheckUtil.isEmpty(picUrl)) {
                                dynamicHints.setVisibility(View.GONE);
                                dynamicClickLayout.setVisibility(View.VISIBLE);
                                int size = picUrl.size();
                                for (int i = 0; i < size; i++) {
                                    // Pictures fill the section's image slots in list order. The
                                    // fixed array of four slots has no bounds check here, so the
                                    // loop relies on the server sending no more than four pictures
                                    // per section.
                                    ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(picUrl.get(i)), dynamicImages[i]);
                                }
                            } else {
                                dynamicHints.setVisibility(View.VISIBLE);
                                dynamicClickLayout.setVisibility(View.GONE);
                                dynamicNoContentHint.setText(getString(R.string.no_pic_hint));
                            }
                        }
                        PictruesDTO sceneryAttach = microWebsite.scenAttachs;
                        // For scenery (and teachers below), an attachment with dataId <= 0 is
                        // treated the same as a missing one, so an empty server record still shows
                        // the create hint to editors.
                        if (null == sceneryAttach || sceneryAttach.dataId <= 0) {
                            if (editable) {
                                //no pic
                                sceneryView.setVisibility(View.VISIBLE);
                                sceneryHints.setVisibility(View.VISIBLE);
                                sceneryClickLayout.setVisibility(View.GONE);
                                sceneryNoContentHint.setText(getString(R.string.no_content_hint));
                            } else {
                                sceneryView.setVisibility(View.GONE);
                            }
                        } else {
                            List<String> picUrl = sceneryAttach.pictures;
                            sceneryView.setVisibility(View.VISIBLE);
                            if (!CheckUtil.isEmpty(picUrl)) {
                                sceneryHints.setVisibility(View.GONE);
                                sceneryClickLayout.setVisibility(View.VISIBLE);
                                int size = picUrl.size();
                                for (int i = 0; i < size; i++) {
                                    ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(picUrl.get(i)), sceneryImages[i]);
                                }
                            } else {
                                sceneryHints.setVisibility(View.VISIBLE);
                                sceneryClickLayout.setVisibility(View.GONE);
                                sceneryNoContentHint.setText(getString(R.string.no_pic_hint));
                            }
                        }
                        PictruesDTO teacherAttach = microWebsite.teacherAttachs;
                        if (null == teacherAttach || teacherAttach.dataId <= 0) {
                            if (editable) {
                                //no pic
                                teacherView.setVisibility(View.VISIBLE);
                                teacherHints.setVisibility(View.VISIBLE);
                                teacherClickLayout.setVisibility(View.GONE);
                                teacherNoContentHint.setText(getString(R.string.no_content_hint));
                            } else {
                                teacherView.setVisibility(View.GONE);
                            }
                        } else {
                            List<String> picUrl = teacherAttach.pictures;
                            teacherView.setVisibility(View.VISIBLE);
                            if (!CheckUtil.isEmpty(picUrl)) {
                                teacherHints.setVisibility(View.GONE);
                                teacherClickLayout.setVisibility(View.VISIBLE);
                                int size = picUrl.size();
                                for (int i = 0; i < size; i++) {
                                    ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(picUrl.get(i)), teacherImages[i]);
                                }
                            } else {
                                teacherHints.setVisibility(View.VISIBLE);
                                teacherClickLayout.setVisibility(View.GONE);
                                teacherNoContentHint.setText(getString(R.string.no_pic_hint));
                            }
                        }
                        PictruesDTO picbookAttach = microWebsite.bookLibraryAttachs;
                        // The picture book section appears only when the school has opened its
                        // book library. If it has not, the section stays hidden even for editors.
                        if (response.openedBookLibrary) {
                            picbookView.setVisibility(View.VISIBLE);
                            if (null == picbookAttach || picbookAttach.dataId <= 0) {
                                if (editable) {
                                    //no pic
                                    picbookView.setVisibility(View.VISIBLE);
                                    picbookHints.setVisibility(View.VISIBLE);
                                    picbookClickLayout.setVisibility(View.GONE);
                                    picbookNoContentHint.setText(getString(R.string.no_content_hint));
                                } else {
                                    picbookView.setVisibility(View.GONE);
                                }
                            } else {
                                List<String> picUrl = picbookAttach.pictures;
                                picbookView.setVisibility(View.VISIBLE);
                                if (!CheckUtil.isEmpty(picUrl)) {
                                    picbookHints.setVisibility(View.GONE);
                                    picbookClickLayout.setVisibility(View.VISIBLE);
                                    int size = picUrl.size();
                                    for (int i = 0; i < size; i++) {
                                        ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(picUrl.get(i)), picbookImages[i]);
                                    }
                                } else {
                                    picbookHints.setVisibility(View.VISIBLE);
                                    picbookClickLayout.setVisibility(View.GONE);
                                    picbookNoContentHint.setText(getString(R.string.no_pic_hint));
                                }
                            }
                        } else {
                            picbookView.setVisibility(View.GONE);
                        }
                        RecruitDTO recruit = microWebsite.recruit;
                        // Each recruitment row is hidden when its text is empty. An empty consult
                        // phone hides the whole dial view, so the dial listener is not reachable
                        // without a number.
                        if (recruit != null) {
                            noRecruitInfoView.setVisibility(View.GONE);
                            recruitEditView.setVisibility(View.VISIBLE);
                            if (CheckUtil.isEmpty(recruit.toWho)) {
                                recruitObjectLayout.setVisibility(View.GONE);
                            } else {
                                recruitObjectLayout.setVisibility(View.VISIBLE);
                                recruitObjectView.setText(recruit.toWho);
                            }
                            if (CheckUtil.isEmpty(recruit.classes)) {
                                recruitClassLayout.setVisibility(View.GONE);
                            } else {
                                recruitClassLayout.setVisibility(View.VISIBLE);
                                recruitClassesView.setText(recruit.classes);
                            }
                            if (CheckUtil.isEmpty(recruit.date)) {
                                recruitTimeLayout.setVisibility(View.GONE);
                            } else {
                                recruitTimeLayout.setVisibility(View.VISIBLE);
                                recruitTimeView.setText(recruit.date);
                            }
                            if (CheckUtil.isEmpty(recruit.chargeStand)) {
                                recruitCostLayout.setVisibility(View.GONE);
                            } else {
                                recruitCostLayout.setVisibility(View.VISIBLE);
                                recruitCostView.setText(recruit.chargeStand);
                            }
                            if (CheckUtil.isEmpty(recruit.consultPhone)) {
                                schoolPhoneDial.setVisibility(View.GONE);
                            } else {
                                schoolPhoneDial.setVisibility(View.VISIBLE);
                                recruitPhoneView.setText(recruit.consultPhone);
                            }
                        } else {
                            // Without recruitment info, the placeholder replaces the details
                            // block. Its click handler sends only editors to the recruitment
                            // editor.
                            noRecruitInfoView.setVisibility(View.VISIBLE);
                            recruitEditView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A failed homepage request closes the screen, including reloads triggered by
                    // onExtraActivityResult after an edit.
                    finish();
                }
            }
        }, loadingDialog);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt from scratch on every prepare. Item id 1 (share) and id 2 (leave
        // school) are the ids matched in onOptionsItemSelected, and the submenu is added only
        // while joined.
        menu.clear();
        if (joined) {
            SubMenu subMenu = menu.addSubMenu(R.string.more);
            subMenu.add(0, 1, 0, getString(R.string.share));
            subMenu.add(0, 2, 0, getString(R.string.exist_school));
            MenuItem subItem = subMenu.getItem();
            subItem.setIcon(R.drawable.action_item_more);
            subItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2) {
            // Leaving runs only after confirmation. In the teacher version, a leave request is
            // posted and the service logs out on success. In other versions, the service is asked
            // to quit the child's class with QUIT status, and the loading shown here is dismissed
            // when onMessageReceived handles BL_JOIN_SCHOOL_CLASS_RESP.
            PromptDialog.showConfirm(getFragmentManager(), new PromptDialog.DialogCallback() {
                @Override
                public void onConfirm() {
                    if (VersionDefine.isTeacherVersion()) {
                        TeacherResourceImpl.getInstance().postLeaveSchool(loadingDialog, new HttpUIExecuter.ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean result, Object data) {
                                if (result) {
                                    if (serviceAidl != null) {
                                        try {
                                            serviceAidl.logout();
                                        } catch (Exception e) {
                                            Log.e("UI", "exception occur", e);
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        // The child is looked up locally by childId. If no profile is found, for
                        // example when childId is 0, nothing is sent and no loading appears.
                        ChildProfile child = LoginResultDAO.getSqlManager().getChildProfile(childId);
                        String reason = "quit";
                        if (serviceAidl != null && child != null) {
                            try {
                                loadingDialog.showDefaultLoading();
                                serviceAidl.quitFromSchoolClass(child.getClassId(), childId, reason.toString(), ClassChildStatus.QUIT.getValue());
                            } catch (Exception e) {
                                Log.e("UI", "quit school exceptin", e);
                                // If the service call throws, the loading dialog is dismissed
                                // here, because no response message will arrive to dismiss it.
                                loadingDialog.dismissLoading();
                            }
                        }
                    }
                }
            }, getString(R.string.dialog_alert_title), getString(R.string.exist_school_confirm));
        } else if (item.getItemId() == 1) {
            if (microWebsite != null && microWebsite != null) {
                // Sharing builds a SchoolResponse whose address field carries a description
                // excerpt. That excerpt becomes the share description, and the school logo becomes
                // both the picture and, once converted by toSquareQuarterUrl, the image URL shown
                // in the share dialog.
                SchoolResponse schoolResponse = getSchoolResponse(microWebsite);
                shareRecordUtil.selectedShareType = null;
                shareRecordUtil.shareDataId = schoolResponse.schoolId;
                shareRecordUtil.shareDataType = ShareDataType.SCHOOL_CARD;
                shareRecordUtil.shareTitle = schoolResponse.name;
                shareRecordUtil.shareDesc = schoolResponse.address;
                shareRecordUtil.sharePicUrl = schoolResponse.logo;
                shareRecordUtil.shareImageUrl = ImageUtil.toSquareQuarterUrl(shareRecordUtil.sharePicUrl);
                if (shareRecordUtil.selectedShareType != null) {
                    shareRecordUtil.loadingDialog.showDefaultLoading();
                    if (shareRecordUtil.shareDataType == ShareDataType.CHILD_SONG) {
                        shareRecordUtil.shareSong();
                    } else {
                        shareRecordUtil.shareByUri();
                    }
                } else {
                    ShareSelectDialog shareSelectDialog = new ShareSelectDialog(shareRecordUtil.activity, shareRecordUtil.shareCallback,
                            shareRecordUtil.shareTitle, shareRecordUtil.shareDesc, "预览分享内容",
                            ImageUtil.toSquareQuarterUrl(shareRecordUtil.sharePicUrl));
                    // The preview callback comes from shareRecordUtil, so previewing the share
                    // content is handled there and not in this activity.
                    shareSelectDialog.previewCallback = shareRecordUtil.previewCallback;
                    shareSelectDialog.show();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the sharing payload from the homepage data: name and logo are copied, and the id
     * comes from this activity's schoolId. The address holds at most the first 50 characters of
     * the description; for example, a 120-character description yields its first 50 characters,
     * one of 30 characters is kept whole, and an empty one leaves address unset.
     */
    private SchoolResponse getSchoolResponse(MicroWebsiteResponse microWebsiteResponse) {
        SchoolResponse response = new SchoolResponse();
        response.name = microWebsiteResponse.name;
        response.logo = microWebsiteResponse.logo;
        response.schoolId = schoolId;
        if (!CheckUtil.isEmpty(microWebsiteResponse.desp)) {
            if (microWebsiteResponse.desp.length() <= 50) {
                response.address = microWebsiteResponse.desp;
            } else {
                response.address = microWebsiteResponse.desp.substring(0, 50);
            }
        }
        return response;
    }

    View buttonContainer;

    View editSchoolInfoView;

    RoundedImageView schoolLogo;
    TextView schoolNameView;
    TextView schoolAddressView;
    TextView schoolChildNumView;
    ImageView schoolRightIcon;

    View dynamicView;
    View dynamicHints;
    TextView dynamicNoContentHint;
    View dynamicClickLayout;
    TextView dynamicManager;
    ImageView dynamicImage1;
    ImageView dynamicImage2;
    ImageView dynamicImage3;
    ImageView dynamicImage4;

    View sceneryView;
    View sceneryHints;
    TextView sceneryNoContentHint;
    View sceneryClickLayout;
    TextView sceneryManager;
    ImageView sceneryImage1;
    ImageView sceneryImage2;
    ImageView sceneryImage3;
    ImageView sceneryImage4;

    View teacherView;
    View teacherHints;
    TextView teacherNoContentHint;
    View teacherClickLayout;
    TextView teacherManager;
    ImageView teacherImage1;
    ImageView teacherImage2;
    ImageView teacherImage3;
    ImageView teacherImage4;

    View picbookView;
    View picbookHints;
    TextView picbookNoContentHint;
    View picbookClickLayout;
    TextView picbookManager;
    ImageView picbookImage1;
    ImageView picbookImage2;
    ImageView picbookImage3;
    ImageView picbookImage4;

    View noEditView;

    TextView editSchoolInfoButton;

    View recruitEditView;
    TextView recruitEditButton;
    ExpandableTextView descriptionView;  //园所简介
    TextView recruitObjectView;          //招生对象
    TextView recruitClassesView;         //招生班级
    TextView recruitTimeView;            //开始上课时间
    TextView recruitCostView;            //收费标准
    TextView recruitPhoneView;           //联系电话

    View noRecruitInfoView;
    View recruitObjectLayout;
    View recruitClassLayout;
    View recruitTimeLayout;
    View recruitCostLayout;

    View schoolPhoneDial;

    /**
     * One array per section, each of size 4, matching the four image views bound in onCreate.
     */
    ImageView[] dynamicImages = new ImageView[4];
    ImageView[] sceneryImages = new ImageView[4];
    ImageView[] teacherImages = new ImageView[4];
    ImageView[] picbookImages = new ImageView[4];

    /**
     * Null until the first successful homepage callback and replaced on every reload. Every click
     * handler that launches a child screen reads it.
     */
    MicroWebsiteResponse microWebsite;
    long schoolId;
    long childId;

    /**
     * True only for a school master whose current school is this page's school. It controls the
     * manager controls and is passed to child screens as their edit or master flag.
     */
    boolean editable;
    private boolean showButtonContainer;
    /**
     * Read once from the intent in onCreate; a value of 1 keeps the join buttons visible
     * regardless of the permission check.
     */
    int showJoinClass;
    Button joinSchoolBtn;
    Button joinTrialClassBtn;

    @Override
    protected final void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        if (msg.what == Msg.BL.BL_JOIN_SCHOOL_CLASS_RESP) {
            loadingDialog.dismissLoading();
            if (msg.arg1 == 200) {
                setResult(RESULT_OK);
                AlertUtil.showToast(String.valueOf(msg.obj));
                finish();
            } else if (joined) {
                AlertUtil.showToast(R.string.exist_school_failed);
            }
        }
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 98) {
                onPermissionChanged();
            }
        }
    }
}
