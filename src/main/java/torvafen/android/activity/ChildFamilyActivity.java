/*
 * Shows one child's profile (portrait, name, gender, age, zodiac signs, interests, school and
 * parents) and, when opened as editable, lets the user change those values, add a child or delete
 * this one. Work starts in onServiceReady: bindClickListeners attaches either edit or view-only
 * handlers, then loadChildDetail fetches the child over HTTP and fills the views. Edits made on
 * this screen (portrait, name, gender, birthday) go through saveChildInfo, which posts the cached
 * fields as one multipart request and mirrors the reply into the local database. Broadcast
 * messages, returning to the screen and picking a child from the menu spinner all reload through
 * the same loadChildDetail path.
 */
package torvafen.android.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.b.d;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.MicroWebsiteResourceImpl;
import com.torvafen.hedone.model.ChildBaseInfoFormRequest;
import com.torvafen.hedone.model.ChildDTO;
import com.torvafen.hedone.model.ChildDetailDTO;
import com.torvafen.hedone.model.MicroWebsiteResponse;
import com.torvafen.hedone.model.SimpleUserDTO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.child.ChangeChildNameActivity;
import torvafen.android.activity.child.ChildInterestingActivity;
import torvafen.android.activity.child.CreateChildActivity;
import torvafen.android.activity.common.ImageActivity;
import torvafen.android.activity.me.SearchSchoolActivity;
import torvafen.android.activity.school.SchoolCardActivity;
import torvafen.android.adapter.ChildInterestingAdapter;
import torvafen.android.adapter.SelectableSpinnerAdapter;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.login.LoginResult;
import torvafen.android.db.table.ChildProfile;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.LunarCalendar;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.CropUtils;

/**
 * Keeps the last loaded ChildDetailDTO plus a few values copied out of it (birthday, interests)
 * that saveChildInfo resends with every update; those copies stay at 0 and null until the first
 * successful load.
 */
@SuppressWarnings("deprecation")
public class ChildFamilyActivity extends BaseActivity {
    /**
     * Request code for ChangeChildNameActivity; its result carries the new name in the
     * childNewName extra.
     */
    private static final int UPDATE_NAME = 0;
    /**
     * Request code whose RESULT_OK result is treated as a finished portrait crop in
     * onActivityResult.
     */
    private static final int CROP_FROM_CAMERA = 203;

    // 年龄一行
    View ageLayout;
    EmojiconTextView nameText;
    ChildInterestingAdapter adapter;

    GridView interestGrid;

    TextView sexText;

    TextView ageText;

    TextView chinaZodiacText;

    TextView zodiacText;

    ImageView childPortrait;
    // 昵称
    String childName;

    /**
     * Id of the child shown. It comes from the notification_dataId extra (0 if absent) and changes
     * when another child is picked from the spinner. The load, update and delete paths are all
     * built from it.
     */
    long childId;

    /**
     * Last successful detail reply. It is null until the first load succeeds, and most click
     * handlers do nothing while it is null.
     */
    ChildDetailDTO childDetail;

    UserProfile userProfile;

    View interestLayout;

    View interestArrow;

    View interestText;

    // 爸爸头像
    ImageView fatherPortrait;

    // 爸爸昵称
    TextView fatherName;

    // 妈妈头像
    ImageView motherPortrait;

    // 妈妈昵称
    TextView motherName;

    View schoolLayout;

    View schoolLabel;

    TextView noJoinSchoolText;

    LinearLayout familyLayout;

    View fatherLayout;

    View motherLayout;

    View nameLayout;
    // 头像一行
    View portraitLayout;
    ImageView nameArrow;
    View sexLayout;
    ImageView sexArrow;
    View schoolInfo;
    RoundedImageView schoolLogo;
    TextView schoolName;
    TextView schoolAddress;
    TextView schoolChildNum;

    ScrollView scrollView;

    View joinSchoolLayout;
    Button joinSchoolButton;

    ImageView portraitEdit;
    //点击头像编辑
    TextView portraitEditDes;

    View infoLayout;

    ImageView ageArrow;
    /**
     * Read from the editAndSwitchEnable extra, default false. It decides which listeners
     * bindClickListeners attaches and whether the options menu is built.
     */
    boolean editable; // 修改孩子资料和切换孩子权限

    /**
     * Interests string copied from the loaded detail and sent back unchanged by every save. While
     * it is null, the interesting part is left out of the request.
     */
    String interesting;

    /**
     * Birthday in epoch milliseconds, set by loadChildDetail or the date picker and sent with
     * every save. It is 0 before the first load.
     */
    long birthday;
    /**
     * Cropped portrait encoded by ImageUtil.bitmapToBytes. Once set it is never cleared, so every
     * later save in this activity uploads the same image again.
     */
    private byte[] portraitBytes;

    /**
     * Launches the screen; the three extra keys must match the ones onCreate reads. Passing
     * isEditable false gives a read-only view with no options menu.
     */
    public static void start(Context contex, long childId, String childName, boolean isEditable) {
        Intent intent = new Intent(contex, ChildFamilyActivity.class);
        intent.putExtra("notification_dataId", childId);
        intent.putExtra("mChildName", childName);
        intent.putExtra("editAndSwitchEnable", isEditable);
        contex.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_family);
        scrollView = (ScrollView) findViewById(R.id.mScrollView);
        childPortrait = (ImageView) findViewById(R.id.mChildPortrait);
        portraitEdit = (ImageView) findViewById(R.id.child_portrait_edit);
        portraitEditDes = (TextView) findViewById(R.id.child_portrait_edit_des);
        nameText = (EmojiconTextView) findViewById(R.id.mChildName);
        sexText = (TextView) findViewById(R.id.mChildSex);
        ageText = (TextView) findViewById(R.id.mChildAge);
        chinaZodiacText = (TextView) findViewById(R.id.mChildChinaZodiac);
        zodiacText = (TextView) findViewById(R.id.mChildZodiac);
        
        infoLayout = findViewById(R.id.mChildInfoLayout);
        portraitLayout = findViewById(R.id.mChildPortraitLayout);
        nameLayout = findViewById(R.id.mChildNameLayout);
        sexLayout = findViewById(R.id.mChildSexLayout);
        ageLayout = findViewById(R.id.mChildAgeLayout);
        nameArrow = (ImageView) findViewById(R.id.child_name_arrow);
        ageArrow = (ImageView) findViewById(R.id.child_age_arrow);
        sexArrow = (ImageView) findViewById(R.id.child_sex_arrow);
        schoolLayout = findViewById(R.id.mChildSchool);
        schoolLabel = findViewById(R.id.mChildSchoolLabel);
        schoolInfo = findViewById(R.id.mSchoolInfo);
        schoolLogo = (RoundedImageView) findViewById(R.id.mSchoolLogo);
        schoolName = (TextView) findViewById(R.id.mSchoolName);
        schoolAddress = (TextView) findViewById(R.id.mSchoolAddress);
        schoolChildNum = (TextView) findViewById(R.id.mSchoolChildNum);
        noJoinSchoolText = (TextView) findViewById(R.id.child_no_joinSchool);
        joinSchoolLayout = findViewById(R.id.mJoinSchoolLayout);
        joinSchoolButton = (Button) findViewById(R.id.mJoinSchoolBtn);
        interestLayout = findViewById(R.id.mChildIntesLayout);
        interestArrow = findViewById(R.id.mChildIntesArrow);
        interestGrid = (GridView) findViewById(R.id.mInterestingGrid);
        interestText = findViewById(R.id.mChildIntestText);
        familyLayout = (LinearLayout) findViewById(R.id.mChildFamliyLay);
        fatherPortrait = (ImageView) findViewById(R.id.mChildFatherPortrait);
        fatherName = (TextView) findViewById(R.id.mChildFatherName);
        motherPortrait = (ImageView) findViewById(R.id.mChildMotherPortrait);
        motherName = (TextView) findViewById(R.id.mChildMotherName);
        fatherLayout = findViewById(R.id.mFatherLayout);
        motherLayout = findViewById(R.id.mMotherLayout);
        Intent intent = getIntent();
        childName = intent.getStringExtra("mChildName");
        // A missing notification_dataId yields id 0, and a missing editAndSwitchEnable yields the
        // read-only mode.
        childId = intent.getLongExtra("notification_dataId", 0);
        editable = intent.getBooleanExtra("editAndSwitchEnable", false);
        // The title starts as the passed-in name and is replaced by the server's name after each
        // successful save.
        setTitle(childName);
        // loadChildDetail feeds this adapter the interests string through setDataFromString.
        adapter = new ChildInterestingAdapter(this, false);
        interestGrid.setAdapter(adapter);
        // The logged-in user's profile is required, and without one the activity finishes.
        // finish() only requests closing, so the rest of onCreate still runs.
        userProfile = LoginResultDAO.getSqlManager().getUserProfile();
        if (userProfile == null) {
            finish();
        }
        joinSchoolButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The field is read once so both branches see the same detail. A child with
                // classId 0 or less, or with classChildStatus other than 2, goes to school search.
                // For example, classId 12 with status 2 opens that school's card, while classId 12
                // with status 1 goes to search.
                ChildDetailDTO childDetailCopy = ChildFamilyActivity.this.childDetail;
                if (childDetailCopy != null) {
                    if (childDetailCopy.classId <= 0
                            || childDetailCopy.classChildStatus != 2) {
                        SearchSchoolActivity.launch(ChildFamilyActivity.this, childDetailCopy.displayName, childId);
                    } else {
                        SchoolCardActivity.start(ChildFamilyActivity.this, childDetailCopy.schoolId, childId);
                    }
                }
            }
        });
        // Same routing as the join button, for the visible school card. The tap is reported as an
        // event even when no detail has loaded yet.
        schoolInfo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	if (childDetail != null) {
            		ChildDetailDTO childDetailCopy = ChildFamilyActivity.this.childDetail;
            		if (childDetailCopy.classId <= 0
            				|| childDetailCopy.classChildStatus != 2) {
            			SearchSchoolActivity.launch(ChildFamilyActivity.this, childDetailCopy.displayName, childId);
            		} else {
            			SchoolCardActivity.start(ChildFamilyActivity.this, childDetailCopy.schoolId, childId);
            		}
            	}
            	EventReport.trackKeyValueEvent(ChildFamilyActivity.this, "childinfo_detail_mineschool", "OK");
            }
        });
    }

    @Override
    protected final void setCapturedImagePath(String url) {
        super.setCapturedImagePath(url);
        CropUtils.startCrop(this, Uri.parse(url));
    }

    @Override
    protected final void setSelectedImagePath(String url) {
        super.setSelectedImagePath(url);
        // Same handling as setCapturedImagePath.
        CropUtils.startCrop(this, Uri.parse(url));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the portrait and name stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            // The cropped bitmap is read from the static ImageUtil.sharedBitmap, not from the result intent.
            if (requestCode == CROP_FROM_CAMERA) {
                Bitmap bmp = ImageUtil.sharedBitmap;
                // The bitmap is shown at once and encoded into portraitBytes, which saveChildInfo
                // uploads as the attachBytes part.
                childPortrait.setImageBitmap(bmp);
                portraitBytes = ImageUtil.bitmapToBytes(bmp);
                // uploadGender false leaves the request's gender field untouched, so the new
                // portrait is the only value this call changes.
                saveChildInfo(0, false);
                // The static reference is cleared after use so it no longer holds this bitmap once
                // it has been consumed.
                ImageUtil.sharedBitmap = null;
            } else if (requestCode == UPDATE_NAME) {
                // data is read without a null check, so ChangeChildNameActivity has to return an
                // intent holding childNewName whenever it reports RESULT_OK.
                String childNewName = data.getStringExtra("childNewName");
                // The name goes into the view first because saveChildInfo reads the display name
                // from nameText, not from a field.
                nameText.setText(childNewName);
                saveChildInfo(0, false);
            }
        }
    }

    /**
     * Uploads the child's whole editable state in one multipart POST: the name from nameText plus
     * the cached birthday, interests and portrait bytes. Gender is copied in only when
     * uploadGender is true, for example saveChildInfo(1, true) after the boy option is picked. A
     * successful reply is written into the local database as a ChildProfile and retitles the
     * screen. A failure shows nothing.
     */
    private void saveChildInfo(int gender, boolean uploadGender) {
        ChildBaseInfoFormRequest childBaseInfoFormRequest = new ChildBaseInfoFormRequest();
        childBaseInfoFormRequest.interesting = interesting;
        childBaseInfoFormRequest.displayName = nameText.getText().toString().trim();
        if (uploadGender) {
            childBaseInfoFormRequest.gender = gender;
        }
        childBaseInfoFormRequest.birthday = birthday;
        childBaseInfoFormRequest.attachBytes = portraitBytes;
        // The reply handler reads childId when it runs, not when the request starts. It stores the
        // server's returned values, not the local ones, in the ChildProfile.
        final HttpUIExecuter.ExecuteResultListener resultListener = new HttpUIExecuter.ExecuteResultListener() {

            @Override
            public void onHttpResult(boolean success, Object response) {
                ChildDTO result = (ChildDTO) response;
                if (success && result != null) {
                    // 若成功更新UI，更新数据库
                    ChildProfile cp = new ChildProfile();
                    cp.setPicture(result.picture);
                    cp.setBirthday(result.birthday);
                    cp.setDisplayName(result.displayName);
                    cp.setGender(result.gender);
                    cp.setId(childId);
                    cp.setClassId(result.classId);
                    LoginResultDAO.getSqlManager().saveChild(cp, false);
                    setTitle(cp.getDisplayName());
                    AlertUtil.showToast(R.string.update_child_succeed);
                }
            }
        };
        // The child id is substituted into the path and the session key goes in the query string;
        // for example, id 42 gives /user/child/update/v51/42.
        String path = "/user/child/update/v51/{childId}".replace("{childId}", String.valueOf(childId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Post httpRequest = new Post(Uris.buildRestURLForNewAPI(path, query));
        // Each multipart part is raw bytes. The optional parts (portrait, desp, displayName,
        // relation, interesting) are added only when non-null, while index, type, birthday and
        // gender are always sent. desp, relation, index and type are never assigned in this
        // method, so they go out with whatever the new request object holds.
        Map<String, byte[]> params = new HashMap<>();
        if (childBaseInfoFormRequest.attachBytes != null) {
            params.put("attachBytes", childBaseInfoFormRequest.attachBytes);
        }
        if (childBaseInfoFormRequest.desp != null) {
            params.put("desp", String.valueOf(childBaseInfoFormRequest.desp).getBytes());
        }
        params.put("index", String.valueOf(childBaseInfoFormRequest.index).getBytes());
        // type is the only part serialized as JSON rather than through String.valueOf.
        params.put("type", JsonUtil.toJson(childBaseInfoFormRequest.type).getBytes());
        if (childBaseInfoFormRequest.displayName != null) {
            params.put("displayName", String.valueOf(childBaseInfoFormRequest.displayName).getBytes());
        }
        // String.getBytes uses the platform default charset, which on Android is UTF-8. A birthday
        // of 0 goes out as the text 0.
        params.put("birthday", String.valueOf(childBaseInfoFormRequest.birthday).getBytes());
        params.put("gender", String.valueOf(childBaseInfoFormRequest.gender).getBytes());
        if (childBaseInfoFormRequest.relation != null) {
            params.put("relation", String.valueOf(childBaseInfoFormRequest.relation).getBytes());
        }
        if (childBaseInfoFormRequest.interesting != null) {
            params.put("interesting", String.valueOf(childBaseInfoFormRequest.interesting).getBytes());
        }
        // 将返回的JSON解析为孩子信息后回调
        HttpUIExecuter.multipartExecute(httpRequest, params, new HttpUIExecuter.HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean success, String response) {
                // Only a successful reply is parsed into a ChildDTO; a failure passes null, which
                // the handler above ignores.
                resultListener.onHttpResult(success,
                        success ? JsonUtil.toObject((String) response, ChildDTO.class) : null);
            }
        });
    }

    @Override
    protected final void onServiceReady(IServiceAIDL service) {
        super.onServiceReady(service);
        // Listener binding and the first detail load wait for the service connection. Until then,
        // taps on the rows do nothing and the views show only their layout defaults.
        bindClickListeners();
    }

    @Override
    protected final void onMenuItemSelected(SelectableSpinnerAdapter.SelectableMenuItem childItem) {
        ChildProfile cp = LoginResultDAO.getSqlManager().getChildProfile(childItem.id);
        if (cp != null) {
            childId = cp.getId();
            loadChildDetail(cp.getId());
        }
    }

    @Override
    public final void goBack() {
        super.goBack();
    }

    /**
     * Attaches editable or read-only handlers according to editable, then loads the detail. It
     * runs again on content-update messages, and since setOnClickListener replaces the earlier
     * handler, repeated calls do not stack listeners.
     */
    private void bindClickListeners() {
        // The id is copied before any handler is set, and the final load uses that copy.
        final long childIdCopy = childId;
        if (editable) {
            List<ChildProfile> childrenProfiles = LoginResultDAO.getSqlManager().getChildren();
            // An editable screen with no locally stored children closes without loading anything.
            if (CheckUtil.isEmpty(childrenProfiles)) {
                finish();
                return;
            }
            // 孩子兴趣
            interestLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Interests can be edited only after a load. Nothing is saved from this
                    // handler; the new selection shows up through the reload in onRestart or a
                    // profile-update message.
                    if (childDetail != null) {
                        EventReport.trackKeyValueEvent(v.getContext(), "childinfo_detail_updateinterest", "OK");
                        Intent intent = new Intent(ChildFamilyActivity.this, ChildInterestingActivity.class);
                        intent.putExtra("mSelected", childDetail.interesting);
                        intent.putExtra("mUpdatedChildId", childId);
                        startActivity(intent);
                    }
                }
            });
            // 孩子头像
            portraitLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String portrait;
                    // Order of preference for the image offered in the source dialog: a locally
                    // picked path in imagePath, then the server picture, else null.
                    if (CheckUtil.isEmpty(imagePath)) {
                        if (childDetail == null || CheckUtil.isEmpty(childDetail.picture)) {
                            portrait = null;
                        } else {
                            portrait = childDetail.picture;
                        }
                    } else {
                        portrait = imagePath;
                    }
                    showImageSourceDialogNoCustom(portrait);
                }
            });
            // 孩子性别
            sexLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each option carries its code after ::, 1 for boy and 0 for girl. The
                    // selection handler treats 1 as boy and any other value as girl.
                    String[] singlesToShow = {getResources().getString(R.string.prompt_gender_boy) + "::1",
                            getResources().getString(R.string.prompt_gender_girl) + "::0"};
                    new PopupUpSelect(ChildFamilyActivity.this, singlesToShow, new PopupUpSelect.PopupSelectListener() {
                        @Override
                        public void onSelect(int gender) {
                            sexText.setText(gender == 1 ? getString(R.string.prompt_gender_boy) : getString(R.string.prompt_gender_girl));
                            // This is the only save made with uploadGender true. The label changes
                            // before the request, so it shows the choice even if the save fails.
                            saveChildInfo(gender, true);
                        }
                    }, "请选择孩子性别");
                }
            });
            nameLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The currently displayed name is passed as the starting value, and the result
                    // comes back to onActivityResult under UPDATE_NAME.
                    String oldName = nameText.getText().toString().trim();
                    startActivityForResult(new Intent(ChildFamilyActivity.this, ChangeChildNameActivity.class).putExtra(
                            "childName", oldName), UPDATE_NAME);
                }
            });
            // 孩子出生日期
            ageLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    final Calendar calendar = Calendar.getInstance();
                    // The picker opens on the stored birthday. With birthday 0 (nothing loaded
                    // yet), that is the epoch instant as seen in the device time zone.
                    calendar.setTimeInMillis(birthday);
                    // 修改日期时带上之前的出生日期
                    DatePickerDialog dialog = new DatePickerDialog(ChildFamilyActivity.this,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                    // Only year, month and day are replaced, so the old birthday's
                                    // time of day carries over into the new value. The month is
                                    // zero-based, as DatePicker reports it.
                                    calendar.set(Calendar.YEAR, year);
                                    calendar.set(Calendar.MONTH, month);
                                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    // The cached birthday is updated before the age and zodiac
                                    // labels and before the save, which sends this field.
                                    birthday = calendar.getTimeInMillis();
                                    ageText.setText(DateUtil.getAgeText(birthday));
                                    showZodiac(birthday);
                                    saveChildInfo(0, false);
                                }
                            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    // Dates after the current moment cannot be picked in this dialog, so a
                    // birthday chosen here is never in the future.
                    dialog.getDatePicker().setMaxDate(new Date().getTime());
                    dialog.show();
                }
            });

        } else {
            // In read-only mode, only the child's portrait among the profile rows reacts, opening
            // the full image once a detail has loaded.
            childPortrait.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (childDetail != null) {
                        ImageActivity.start(ChildFamilyActivity.this,
                                ImageUtil.toDisplayUrl(childDetail.picture));// 图片点击事件
                    }
                }
            });
        }
        // Loading runs in both modes after the handlers exist, unless the editable branch returned
        // early.
        loadChildDetail(childIdCopy);
    }

    /**
     * Derives both signs from one epoch-millisecond birthday: the Chinese zodiac through
     * LunarCalendar and the Western constellation through DateUtil.
     */
    final void showZodiac(long birthday) {
        chinaZodiacText.setText(LunarCalendar.getChineseZodiac(birthday));
        zodiacText.setText(DateUtil.getConstellation(birthday));
    }

    /**
     * Fetches GET /user/child/{childId} and fills the screen from the parsed ChildDetailDTO. The
     * passed id is used only for the path, and the childId field is not changed here. A failed
     * request changes nothing, while a successful one with no parsed detail closes the activity.
     */
    private void loadChildDetail(long childId) {
        final HttpUIExecuter.ExecuteResultListener resultListener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object response) {
                final ChildDetailDTO result = (ChildDetailDTO) response;
                if (success) {
                    final ChildFamilyActivity activity = ChildFamilyActivity.this;
                    // The detail is stored before anything else so click handlers and later saves
                    // see it.
                    activity.childDetail = result;
                    if (activity.childDetail == null) {
                        activity.finish();
                    } else {
                        // A positive schoolId shows the school card and hides the join prompt. A
                        // schoolId of 0 or less shows the join prompt, worded with the name from
                        // the launching intent.
                        if (result.schoolId > 0) {
                            activity.schoolInfo.setVisibility(View.VISIBLE);
                            activity.joinSchoolLayout.setVisibility(View.GONE);
                        } else {
                            activity.schoolInfo.setVisibility(View.GONE);
                            activity.noJoinSchoolText.setText(activity.getString(R.string.child_school_format, activity.childName));
                            activity.joinSchoolLayout.setVisibility(View.VISIBLE);
                        }
                        // 加载孩子所在学校信息
                        final ChildDetailDTO tempChildDetailDTO = result;
                        long schoolId = tempChildDetailDTO.schoolId;
                        // The school homepage is requested with the detail's schoolId whatever its
                        // value. Its reply fills the card's count, logo, name and address only
                        // when it succeeds and is non-null.
                        MicroWebsiteResourceImpl.getInstance().getMicroWebsiteHomepage(schoolId, new HttpUIExecuter.ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean success, Object response) {
                                MicroWebsiteResponse microWebsiteResponse = (MicroWebsiteResponse) response;
                                if (success && microWebsiteResponse != null) {
                                    activity.schoolChildNum.setText(activity.getString(R.string.school_child_num, microWebsiteResponse.size));
                                    d.a().a(ImageUtil.toSquareQuarterUrl(microWebsiteResponse.logo), activity.schoolLogo);
                                    activity.schoolName.setText(microWebsiteResponse.name);
                                    // An empty address shows the empty_text string instead of a
                                    // blank line.
                                    activity.schoolAddress.setText(CheckUtil.isEmpty(microWebsiteResponse.address) ? activity.getString(R.string.empty_text) : microWebsiteResponse.address);
                                }
                            }
                        }, null);
                        CaptureImageLoader.displayImage(activity.childDetail.picture, activity.childPortrait);
                        activity.nameText.setText(tempChildDetailDTO.displayName);
                        // gender 1 shows the boy label, and any other value, including 0, shows
                        // the girl label.
                        activity.sexText.setText(activity.childDetail.gender == 1 ? R.string.prompt_gender_boy : R.string.prompt_gender_girl);
                        activity.ageText.setText(DateUtil.getAgeText(activity.childDetail.birthday));
                        // birthday and interesting are copied into fields because saveChildInfo
                        // sends them back with every later update.
                        activity.birthday = activity.childDetail.birthday;
                        activity.showZodiac(childDetail.birthday);
                        activity.interesting = activity.childDetail.interesting;
                        activity.adapter.setDataFromString(childDetail.interesting);

                        final SimpleUserDTO father = activity.childDetail.father;
                        // In the parent version, a known father makes the family section visible
                        // only on editable screens. Outside the parent version, or with no father,
                        // the section's visibility is left as it was.
                        if (VersionDefine.isParentVersion()) {
                            if (father != null) {
                                if (activity.editable == true) {
                                    activity.familyLayout.setVisibility(View.VISIBLE);
                                } else {
                                    activity.familyLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                        // With no father, an editable screen shows an invite placeholder that
                        // opens InviteFamilyMemberActivity, while a read-only screen hides the
                        // father row. A known father shows his picture and name and opens his user
                        // center on tap.
                        if (father == null) {
                            if (activity.editable == true) {
                                //显示邀请图片
                                activity.fatherPortrait.setImageResource(R.drawable.icon_child_invite_parent);
                                activity.fatherName.setText(R.string.father_label);
                                //进入邀请爸爸界面
                                activity.fatherPortrait.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        EventReport.trackKeyValueEvent(v.getContext(), "childinfo_detail_invite_famaily", "OK");
                                        activity.startActivity(new Intent(activity, InviteFamilyMemberActivity.class));
                                    }
                                });
                            } else {
                                activity.fatherLayout.setVisibility(View.GONE);
                            }
                        } else {
                            CaptureImageLoader.displayImageAlt(father.userPicture, activity.fatherPortrait);
                            activity.fatherName.setText(father.userName);
                            activity.fatherPortrait.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UserCenterActivity.start(ChildFamilyActivity.this, father.userId);
                                }
                            });
                        }

                        final SimpleUserDTO mother = activity.childDetail.mother;
                        // Same three cases as the father, using the mother's label and row.
                        if (mother == null) {
                            if (activity.editable == true) {
                                activity.motherPortrait.setImageResource(R.drawable.icon_child_invite_parent);
                                activity.motherName.setText(R.string.mother_label);
                                activity.motherPortrait.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        EventReport.trackKeyValueEvent(v.getContext(), "childinfo_detail_invite_famaily", "OK");
                                        activity.startActivity(new Intent(activity, InviteFamilyMemberActivity.class));
                                    }
                                });
                            } else {
                                activity.motherLayout.setVisibility(View.GONE);
                            }
                        } else {
                            CaptureImageLoader.displayImageAlt(mother.userPicture, activity.motherPortrait);
                            activity.motherName.setText(mother.userName);
                            activity.motherPortrait.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UserCenterActivity.start(ChildFamilyActivity.this, mother.userId);
                                }
                            });
                        }
                        // Posted to the view's queue so it runs after this callback, once the
                        // changes above are applied, leaving the page scrolled to the top.
                        activity.scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.scrollView.scrollTo(0, 0);
                            }
                        });
                    }
                }
            }
        };
        // Same path and session-key pattern as the update request, without the v51 segment.
        String path = "/user/child/{childId}".replace("{childId}", String.valueOf(childId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // 将返回的JSON解析为孩子详情后回调
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
                new HttpUIExecuter.HttpExecuteResult() {
                    @Override
                    public void onHttpResult(boolean success, String response) {
                        resultListener.onHttpResult(success,
                                success ? JsonUtil.toObject((String) response, ChildDetailDTO.class) : null);
                    }
                });
    }

    // 添加孩子,删除孩子
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The menu is rebuilt from scratch on each call. The More submenu with add and delete
        // entries appears only in the parent version on an editable screen.
        menu.clear();
        if (VersionDefine.isParentVersion() && editable) {
            SubMenu addAMenu = menu.addSubMenu(R.string.more);
            // Menu.FIRST (1) identifies add and the literal 2 identifies delete, and
            // onOptionsItemSelected matches these same ids.
            addAMenu.add(0, Menu.FIRST, 0, getString(R.string.add_child));
            addAMenu.add(0, 2, 0, getString(R.string.delete_child));
            MenuItem menuItem = addAMenu.getItem();
            menuItem.setIcon(R.drawable.action_item_more);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem clickedMenuItem) {
        if (clickedMenuItem.getItemId() == Menu.FIRST) {
            EventReport.trackKeyValueEvent(this, "childinfo_detail_addchild", "OK");
            startActivity(new Intent(this, CreateChildActivity.class));
        } else if (clickedMenuItem.getItemId() == 2) {
            // Delete needs a loaded detail, both for this guard and for the child's name in the
            // confirmation text.
            if (childDetail != null) {
                PromptDialog.showConfirm(getFragmentManager(),
                    new PromptDialog.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            // On success it reports the event, shows a toast, drops the child from
                            // the stored login result, notifies other activities through the
                            // service and closes. On failure, nothing happens besides dismissing
                            // the loading dialog.
                            final HttpUIExecuter.ExecuteResultListener resultListener = new HttpUIExecuter.ExecuteResultListener() {
                                @Override
                                public void onHttpResult(boolean success, Object result) {
                                    if (success) {
                                        EventReport.trackKeyValueEvent(ChildFamilyActivity.this, "childinfo_detail_deletechild", "OK");
                                        AlertUtil.showToast("删除孩子成功");
                                        LoginResultDAO accountManager = LoginResultDAO.getSqlManager();
                                        // childId is read when the reply arrives.
                                        long deletedChildId = childId;
                                        LoginResult loginResult = accountManager.getLoginResult();
                                        if (loginResult != null) {
                                            ArrayList<ChildProfile> children = accountManager.getChildren();
                                            if (children != null) {
                                                // 从本地孩子列表中移除已删除的孩子
                                                int index = -1;
                                                // Finds the first stored profile with the deleted
                                                // id. If none matches, the list is saved back
                                                // unchanged.
                                                for (ChildProfile profile : children) {
                                                    if (profile.getId() == deletedChildId) {
                                                        index = children.indexOf(profile);
                                                        break;
                                                    }
                                                }
                                                if (index != -1) {
                                                    children.remove(index);
                                                }
                                                // The shortened list is written back into the stored
                                                // login result, so other screens reading
                                                // LoginResultDAO no longer see the deleted child.
                                                loginResult.setChildren(children);
                                                accountManager.saveLoginResult(loginResult);
                                            }
                                        }
                                        // Other screens are told of the deletion only when the
                                        // service is bound. A RemoteException is ignored, and the
                                        // activity still closes.
                                        if (serviceAidl != null) {
                                            try {
                                                serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_CHILD_DELETE_SUCCESS);
                                            } catch (RemoteException e) {
                                            }
                                        }
                                        finish();
                                    }
                                }
                            };
                            // The inherited loading dialog is captured once and may be null. It is
                            // shown before the request and dismissed on any reply, success or
                            // failure.
                            final LoadingDialog dialog = loadingDialog;
                            String path = "/user/child/delete/v51/{childId}".replace("{childId}", String.valueOf(childId));
                            String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                            // Deletion is sent as a GET to the v51 delete path for the current
                            // childId.
                            Get httpRequest = new Get(Uris.buildRestURLForNewAPI(path, query));
                            if (dialog != null) {
                                dialog.showDialog();
                            }
                            HttpUIExecuter.execute(httpRequest, new HttpUIExecuter.HttpExecuteResult() {
                                @Override
                                public void onHttpResult(boolean success, String response) {
                                    if (dialog != null) {
                                        dialog.dismissDialog();
                                    }
                                    // The raw response string is passed on unparsed, and only the
                                    // success flag is checked.
                                    resultListener.onHttpResult(success, response);
                                }
                            });
                        }
                    }, null,
                    "您确定删除" + childDetail.displayName + "吗？删除操作不可恢复，请谨慎操作");
            }
        }
        // Both menu ids fall through to the base class after being handled.
        return super.onOptionsItemSelected(clickedMenuItem);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from another screen reloads the detail on editable screens, so edits made
        // elsewhere, such as interests, appear. The reload uses the loaded detail's own childId.
        if (childDetail != null && editable) {
            loadChildDetail(childDetail.childId);
        }
    }

    @Override
    public final void handleMessage(final Message msg) {
        int msgTag = msg.what;
        switch (msgTag) {
            case Msg.BL.BL_CHANGE_NAME_RESPONSE:
            case Msg.BL.BL_UPLOAD_PROFILE_PICTURE_RESPONSE:
                // When the logged-in user's name or picture changes, that user's picture and name
                // go into the father slot if isFather() is true and into the mother slot
                // otherwise, with no server round trip.
                UserProfile parent = LoginResultDAO.getSqlManager().getUserProfile();
                if (parent != null) {
                    CaptureImageLoader.displayImageAlt(parent.getPicture(), parent.isFather() ? fatherPortrait : motherPortrait);
                    if (parent.isFather()) {
                        fatherName.setText(parent.getDisplayName());
                    } else {
                        motherName.setText(parent.getDisplayName());
                    }
                }
                break;
            case Msg.BL.BL_CHILD_PROFILE_UPDATE:
            case Msg.BL.BL_JOIN_SCHOOL_CLASS_RESP:
            case Msg.BL.BL_BABYSHOW_DELETE_CONTENT:
                // Child, class or baby-show changes reload the detail, but only on editable
                // screens where a detail has already loaded.
                if (editable && childDetail != null) {
                    loadChildDetail(childDetail.childId);
                }
                break;
            case Msg.BL.BL_BABYSHOW_CONTENT_UPDATE: {
                // Content updates rebind the handlers, and because bindClickListeners ends with a
                // load, they also refresh the detail for the current childId.
                if (editable) {
                    bindClickListeners();
                }
                break;
            }
        }
    }
}
