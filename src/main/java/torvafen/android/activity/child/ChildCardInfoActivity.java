/*
 * Shows and edits one child's profile card. onCreate binds the views, reads the child id from the
 * launch intent and, when a stored user profile exists, requests the child's homepage over HTTP.
 * loadChildDetail fills the views from the returned detail, derives canEdit and canManageFamily
 * from the child's familyRight, rebuilds the options menu and then calls onPermissionChanged,
 * which attaches or removes the click handlers that match those flags. Name, gender, birthday and
 * portrait edits all end in saveChildInfo, which posts the whole form as multipart and mirrors the
 * reply into the local database. The pickTarget field carries which image, portrait or cover, a
 * pick is for across the picker, crop and result callbacks.
 */
package torvafen.android.activity.child;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.torvafen.hedone.api.ChildRecordResourceImpl;
import com.torvafen.hedone.api.StringResultHandler4;
import com.torvafen.hedone.api.ChildResourceImpl;
import com.torvafen.hedone.api.FamilySquareResourceImpl;
import com.torvafen.hedone.api.StringWithDialogResult;
import com.torvafen.hedone.model.AttachFormRequest;
import com.torvafen.hedone.model.ChildBaseInfoFormRequest;
import com.torvafen.hedone.model.ChildDTO;
import com.torvafen.hedone.model.ChildDetailDTO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.common.ImageActivity;
import torvafen.android.activity.me.SearchSchoolActivity;
import torvafen.android.activity.school.SchoolCardActivity;
import torvafen.android.adapter.SelectableSpinnerAdapter;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.login.LoginResult;
import torvafen.android.db.table.ChildProfile;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.LunarCalendar;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.imagecache.ImageLoaderOptions;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.model.MD5Attacher;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.CropUtils;

public class ChildCardInfoActivity extends BaseActivity {

    ScrollView scrollView;
    ImageView portraitView;
    // 头像编辑区
    TextView portraitTimeView;
    ImageView portraitEditView;
    TextView portraitEditDesView;
    // 修改区
    EmojiconTextView nameView;
    TextView sexView;
    TextView ageView;
    TextView chineseZodiacView;
    TextView zodiacView;
    // 孩子基本信息栏
    View infoLayout;
    // 头像区
    View portraitLayout;
    // 名字区
    View nameLayout;
    // 性别区
    View sexLayout;
    // 年龄区
    View ageLayout;
    ImageView nameArrow;
    ImageView ageArrow;
    ImageView sexArrow;
    ImageView schoolArrow;
    ImageView familyUserArrow;
    ImageView interestArrow;
    ImageView invitedArrow;
    ImageView infoBgView;
    // 学校
    View schoolLayout;

    TextView schoolNameView;
    // 兴趣爱好
    View interestLayout;
    TextView interestView;
    // 邀请家人
    LinearLayout invitedLayout;
    TextView inviteCodeView;
    // 家庭成员
    LinearLayout familyLayout;
    TextView familyCountView;

    /**
     * Id of the child on screen: set from the launch extra, replaced when another child is chosen
     * from the spinner, and substituted into every request path in this class.
     */
    long childId;
    /**
     * Last detail returned by the homepage request. It stays null until the first successful load,
     * so the handlers that read it check for null before using it.
     */
    ChildDetailDTO childDetail;
    UserProfile userProfile;
    String title;
    // 兴趣爱好
    String interesting;
    /**
     * Birthday in epoch milliseconds. It is seeded from the loaded detail and overwritten by the
     * date picker, and saveChildInfo sends it on every save.
     */
    long birthday;

    /**
     * Starts true and is recomputed on each load. Before the first load onPrepareOptionsMenu can
     * therefore already offer the add and delete items in the parent build.
     */
    boolean canEdit = true;
    /**
     * Set only in loadChildDetail. It gates the school row, the invite row and the family-member
     * row.
     */
    boolean canManageFamily;
    /**
     * 0 before any pick, 1 after the portrait row is tapped and 2 after the cover image is tapped.
     * The capture, selection and crop-result callbacks read it to choose the crop mode and the
     * upload path.
     */
    int pickTarget = 0;
    /**
     * Bytes of the last cropped portrait. Once set they are never cleared here, so every later
     * saveChildInfo call, for example a birthday change, uploads them again.
     */
    private byte[] pictureBytes;


    // 启动
    public static void start(Context context, long childId) {
        // Only the child id travels in the intent; everything else on the card comes from the
        // homepage request.
        Intent intent = new Intent(context, ChildCardInfoActivity.class);
        intent.putExtra("childId", childId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_family);

        // A missing extra yields 0, and that 0 is then used in the request path.
        childId = getIntent().getLongExtra("childId", 0L);
        scrollView = (ScrollView) findViewById(R.id.mScrollView);
        portraitView = (ImageView) findViewById(R.id.mChildPortrait);
        portraitTimeView = (TextView) findViewById(R.id.child_portrait_time);
        portraitEditView = (ImageView) findViewById(R.id.child_portrait_edit);
        portraitEditDesView = (TextView) findViewById(R.id.child_portrait_edit_des);

        nameView = (EmojiconTextView) findViewById(R.id.mChildName);
        sexView = (TextView) findViewById(R.id.mChildSex);
        ageView = (TextView) findViewById(R.id.mChildAge);
        chineseZodiacView = (TextView) findViewById(R.id.mChildChinaZodiac);
        zodiacView = (TextView) findViewById(R.id.mChildZodiac);
        infoLayout = findViewById(R.id.mChildInfoLayout);
        infoBgView = (ImageView) findViewById(R.id.mChildInfoBgImg);
        portraitLayout = findViewById(R.id.mChildPortraitLayout);

        nameLayout = findViewById(R.id.mChildNameLayout);
        sexLayout = findViewById(R.id.mChildSexLayout);
        ageLayout = findViewById(R.id.mChildAgeLayout);

        nameArrow = (ImageView) findViewById(R.id.child_name_arrow);
        ageArrow = (ImageView) findViewById(R.id.child_age_arrow);
        sexArrow = (ImageView) findViewById(R.id.child_sex_arrow);

        schoolLayout = findViewById(R.id.mChildSchool);
        schoolNameView = (TextView) findViewById(R.id.mSchoolName);
        schoolArrow = (ImageView) findViewById(R.id.mChildSchoolArrow);

        interestLayout = findViewById(R.id.mChildIntesLayout);
        interestView = (TextView) findViewById(R.id.mChildIntesTV);
        interestArrow = (ImageView) findViewById(R.id.mFamliyIntesArrow);

        familyLayout = (LinearLayout) findViewById(R.id.mChildFamliyLay);
        familyCountView = (TextView) findViewById(R.id.mFamliyUserCount);
        familyUserArrow = (ImageView) findViewById(R.id.mFamliyUserArrow);

        invitedLayout = (LinearLayout) findViewById(R.id.mChildInvitedLayout);
        inviteCodeView = (TextView) findViewById(R.id.mChildInvitedCode);
        invitedArrow = (ImageView) findViewById(R.id.mChildInvitedArrow);
        setTitle(title);
        userProfile = LoginResultDAO.getSqlManager().getUserProfile();
        // With no stored user profile the activity finishes instead of loading. The listeners
        // below are still attached in that case.
        if (userProfile == null) {
            finish();
        } else {
            loadChildDetail(childId);
        }

        // Acts only for users who can manage the family and only after a detail has loaded. A
        // placed child opens the school card; otherwise school search opens with the child's
        // display name.
        schoolLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canManageFamily) {
                    //必须在班级中，并且已经通过
                    if (childDetail != null) {
                        // For example, classId 15 with classChildStatus 1 fails this test and goes
                        // to the search screen.
                        if (childDetail.classId > 0 && childDetail.classChildStatus == 2) {
                            SchoolCardActivity.start(ChildCardInfoActivity.this, childDetail.schoolId, childId);

                        } else {
                            SearchSchoolActivity.launch(ChildCardInfoActivity.this, childDetail.displayName, childId);
                        }
                    }

                }
            }
        });

        // 更换封面
        infoBgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the pick as a cover so the crop and result callbacks take the cover path.
                pickTarget = 2;
                // Unlike the portrait dialog, no current image is passed for the cover.
                showImageSourceDialog(null, "选择封面");
            }
        });
    }

    /**
     * Receives the path of a captured image and starts a crop chosen by pickTarget: the plain crop
     * for the portrait, the sized crop for the cover. With pickTarget 0 no crop starts.
     */
    @Override
    protected final void setCapturedImagePath(String path) {
        super.setCapturedImagePath(path);
        if (pickTarget == 1) {
            CropUtils.startCrop(this, Uri.parse(path));
        }else if(pickTarget == 2) {
            CropUtils.startCropWithSize(this, Uri.parse(path));
        }
    }

    /**
     * Same branching as setCapturedImagePath, but for a selected image, so both image sources
     * reach the same crop and result handling.
     */
    @Override
    protected final void setSelectedImagePath(String path) {
        super.setSelectedImagePath(path);
        if (pickTarget == 1) {
            CropUtils.startCrop(this, Uri.parse(path));
        }else if(pickTarget == 2) {
            CropUtils.startCropWithSize(this, Uri.parse(path));
        }
    }

    /**
     * Anything not RESULT_OK is dropped. Request 203 carries a bitmap through
     * ImageUtil.sharedBitmap. Request 0 is the rename screen started from the name row.
     */
    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 203) {
            // The bitmap arrives through a static field rather than the intent. It is read once
            // here and the field is cleared after either branch.
            final Bitmap bitmap = ImageUtil.sharedBitmap;
            if (pickTarget == 1) {
                // The portrait is shown at once and its bytes go into pictureBytes, which
                // saveChildInfo uploads with the rest of the form. The arguments 0 and false keep
                // the loaded gender.
                portraitView.setImageBitmap(bitmap);
                pictureBytes = ImageUtil.bitmapToBytes(bitmap);
                saveChildInfo(0, false);
            } else if(pickTarget == 2) {
                // The cover upload builds its own multipart body from an AttachFormRequest with
                // type 0. That type is JSON-encoded, while the other fields are sent as plain
                // string bytes.
                AttachFormRequest request = new AttachFormRequest();
                request.attachBytes = ImageUtil.bitmapToBytes(bitmap);
                request.type = 0;
                MD5Attacher.attach(request);
                // The listener dismisses this dialog whether or not the upload succeeds.
                loadingDialog.showLoading();
                ChildRecordResourceImpl resource = ChildRecordResourceImpl.getInstance();
                HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean success, Object result) {
                        loadingDialog.dismissLoading();
                        if (success) {
                            AlertUtil.showToast("修改封面成功");
                            // The result is treated as the uploaded cover URL. The view shows its
                            // 16:9 variant, while the local record is updated with the unconverted
                            // result string.
                            String url = (String) result;
                            if (url != null) {
                                url = ImageUtil.to16x9Url(url);
                                String activityHeaderUrl = url;
                                ImageHope.getInstance().display(activityHeaderUrl, infoBgView, ImageLoaderOptions.childFamilyHeaderOptions);
                                LoginResultDAO.getSqlManager().updateRecordCover(childId, (String) result);
                            }
                        }
                    }
                };
                // The child id is substituted into the path template and the session key goes in
                // the query. The other requests in this class build their URLs the same way.
                String path = "/wwshow/child/change/cover/v51/{childId}".replace("{childId}", String.valueOf(childId));
                String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                Post post = new Post(Uris.buildRestURLForNewAPI(path, query));
                Map map = new HashMap<>();
                // Null optional fields are left out of the map, while index and type are always
                // sent.
                if (request.attachBytes != null) {
                    map.put("attachBytes", request.attachBytes);
                }
                if (request.attachMD5 != null) {
                    map.put("attachMD5", String.valueOf(request.attachMD5).getBytes());
                }
                if (request.desp != null) {
                    map.put("desp", String.valueOf(request.desp).getBytes());
                }
                map.put("index", String.valueOf(request.index).getBytes());
                map.put("type", JsonUtil.toJson(Integer.valueOf(request.type)).getBytes());
                HttpUIExecuter.multipartExecute(post, map, new StringResultHandler4(resource, listener));
            }

            // Runs after either branch, including when pickTarget is 0 and the bitmap went unused.
            ImageUtil.sharedBitmap = null; // Free memory
        } else if (requestCode == 0) {// 修改名字
            // The new name is written to nameView first, because saveChildInfo reads the display
            // name from that view rather than from a field.
            String newName = data.getStringExtra("childNewName");
            nameView.setText(newName);
            saveChildInfo(0, false);
        }
    }

    /**
     * 修改孩子信息，为null的不修改
     *
     * @param genderChanged 为false时保存原性别
     */
    private void saveChildInfo(int gender, boolean genderChanged) {
        ChildBaseInfoFormRequest request = new ChildBaseInfoFormRequest();
        request.interesting = interesting;
        request.displayName = nameView.getText().toString().trim();
        // Callers that do not change gender pass (0, false), and then the loaded gender is reused,
        // or 0 if nothing has loaded. Example: with a loaded gender of 1, a birthday edit calls
        // saveChildInfo(0, false) and gender 1 is sent.
        request.gender = genderChanged ? gender : (childDetail == null ? 0 : childDetail.gender);
        request.birthday = birthday;
        request.attachBytes = pictureBytes;
        MD5Attacher.attach(request);
        ChildResourceImpl resource = ChildResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object result) {
                ChildDTO returnValue = (ChildDTO) result;
                // On success the reply is written to the local child table under the current
                // childId, so the stored picture, name and class follow the server. The title then
                // shows the returned name.
                if (success && returnValue != null) {
                    //修改自己的时候同步更新本地的头像，名字
                    ChildProfile childProfile = new ChildProfile();
                    childProfile.setPicture(returnValue.picture);
                    childProfile.setDisplayName(returnValue.displayName);
                    childProfile.setId(childId);// 原始ID
                    childProfile.setClassId(returnValue.classId);
                    LoginResultDAO.getSqlManager().saveChild(childProfile, false);
                    // 名字
                    setTitle(childProfile.getDisplayName());
                    AlertUtil.showToast(R.string.update_child_succeed);
                }
            }
        };
        String path = "/user/child/update/v51/{childId}".replace("{childId}", String.valueOf(childId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Post post = new Post(Uris.buildRestURLForNewAPI(path, query));
        Map map = new HashMap<>();
        // Fields that are null are skipped. Birthday, gender and index are always sent as decimal
        // strings, and type always goes through JSON encoding.
        if (request.attachBytes != null) {
            map.put("attachBytes", request.attachBytes);
        }
        if (request.attachMD5 != null) {
            map.put("attachMD5", String.valueOf(request.attachMD5).getBytes());
        }
        if (request.desp != null) {
            map.put("desp", String.valueOf(request.desp).getBytes());
        }
        map.put("index", String.valueOf(request.index).getBytes());
        map.put("type", JsonUtil.toJson(Integer.valueOf(request.type)).getBytes());
        if (request.displayName != null) {
            map.put("displayName", String.valueOf(request.displayName).getBytes());
        }
        map.put("birthday", String.valueOf(request.birthday).getBytes());
        map.put("gender", String.valueOf(request.gender).getBytes());
        if (request.relation != null) {
            map.put("relation", String.valueOf(request.relation).getBytes());
        }
        if (request.interesting != null) {
            map.put("interesting", String.valueOf(request.interesting).getBytes());
        }
        // The listener casts the result to ChildDTO, so this result handler must deliver that
        // type.
        HttpUIExecuter.multipartExecute(post, map, new ChildResourceImpl.ChildUpdateResult(resource, listener));
    }

    /**
     * Switches the card to another child chosen from the spinner. An id missing from the local
     * database is ignored; otherwise the reload rebuilds the views, permissions and handlers.
     */
    @Override
    protected final void onMenuItemSelected(SelectableSpinnerAdapter.SelectableMenuItem item) {
        ChildProfile child = LoginResultDAO.getSqlManager().getChildProfile(item.id);
        if (child != null) {
            childId = child.getId();
            loadChildDetail(child.getId());
        }
    }

    @Override
    public final void goBack() {
        super.goBack();
    }

    /**
     * Rewires click handlers from canEdit and canManageFamily. It runs after each load and again
     * on content updates, and each setOnClickListener replaces the earlier listener rather than
     * adding one.
     */
    final void onPermissionChanged() {
        if (canEdit) {// 管理者
            // An editor with no children left in the local database has nothing to show here, so
            // the screen closes.
            if (CheckUtil.isEmpty(LoginResultDAO.getSqlManager().getChildren())) {
                finish();
                return;
            }

            // 兴趣爱好
            interestLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing until a detail has loaded.
                    if (childDetail == null || !canEdit) {
                        return;
                    }

                    EventReport.trackKeyValueEvent(v.getContext(), "childinfo_detail_updateinterest", "OK");

                    Intent intent = new Intent(ChildCardInfoActivity.this, ChildInterestingActivity.class);
                    // The current interests and the child id go to the interest screen. It is
                    // started without a result request, so this class never reads what it returns.
                    intent.putExtra("mSelected", childDetail.interesting);
                    intent.putExtra("mUpdatedChildId", childId);
                    ChildCardInfoActivity.this.startActivity(intent);
                }
            });

            // 选择头像
            portraitLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickTarget = 1;
                    String portruitMsg = childDetail == null ? null : childDetail.picture;
                    if (CheckUtil.isEmpty(portruitMsg)) {
                        portruitMsg = childDetail == null || CheckUtil.isEmpty(childDetail.picture) ? null : childDetail.picture;
                    }
                    // The current picture URL, or null, is passed to the source dialog together
                    // with its title.
                    showImageSourceDialog(portruitMsg, "选择头像");
                }
            });

            // 选择性别
            sexLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = "请选择孩子性别";
                    // The chosen entry comes back as selectID. A value of 1 shows the boy label
                    // and any other value the girl label, and the id itself is saved as the gender
                    // with genderChanged set to true.
                    String[] data = new String[]{
                            getResources().getString(R.string.prompt_gender_boy) + "::1",
                            getResources().getString(R.string.prompt_gender_girl) + "::0"};
                    new PopupUpSelect(ChildCardInfoActivity.this, data, new PopupUpSelect.PopupSelectListener() {
                        @Override
                        public final void onSelect(int selectID) {
                            sexView.setText(selectID == 1 ? getString(R.string.prompt_gender_boy) : getString(R.string.prompt_gender_girl));
                            saveChildInfo(selectID, true);
                        }
                    }, title);
                }
            });
            // 修改名字
            nameLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 名字
                    String name = nameView.getText().toString().trim();
                    // Request code 0 routes the returned name to the matching branch of
                    // onExtraActivityResult.
                    startActivityForResult(new Intent(ChildCardInfoActivity.this, ChangeChildNameActivity.class)
                            .putExtra("childName", name), 0);
                }

            });

            // 选择生日
            ageLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens on the stored birthday.
                    final Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(ChildCardInfoActivity.this.birthday);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(ChildCardInfoActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            // Only year, month and day are replaced, and DatePicker's zero-based
                            // month matches Calendar.MONTH. The old time of day stays in the
                            // calendar, so the saved millis keep it.
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, month);
                            calendar.set(Calendar.DAY_OF_MONTH, day);
                            // The field is updated before saveChildInfo runs, because
                            // saveChildInfo reads this.birthday.
                            ChildCardInfoActivity.this.birthday = calendar.getTimeInMillis();
                            ageView.setText(DateUtil.formatDate(ChildCardInfoActivity.this.birthday));
                            //更新星座、生肖
                            ChildCardInfoActivity.this.refreshBirthday(ChildCardInfoActivity.this.birthday);
                            saveChildInfo(0, false);
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    DatePicker datePicker = datePickerDialog.getDatePicker();
                    // Capping the picker at the current time blocks future birthdays.
                    datePicker.setMaxDate((new Date()).getTime());
                    datePickerDialog.show();
                }
            });
        } else {
            // For non-editors the five edit rows lose their handlers, and tapping the portrait
            // opens the full picture instead.
            interestLayout.setOnClickListener(null);
            portraitLayout.setOnClickListener(null);
            sexLayout.setOnClickListener(null);
            nameLayout.setOnClickListener(null);
            ageLayout.setOnClickListener(null);
            // 查看头像
            portraitView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (childDetail == null) {
                        return;
                    }
                    ImageActivity.start(ChildCardInfoActivity.this, childDetail.picture);
                }
            });
        }
        // 邀请二维码
        invitedLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canManageFamily) {
                    return;
                }
                InvitedFamilyActivity.start(ChildCardInfoActivity.this, childId);
            }
        });

        // 家庭成员
        familyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canManageFamily) {
                    return;
                }
                FamilyUsersActivity.start(ChildCardInfoActivity.this, childId);
            }
        });
    }

    /**
     * Recomputes both zodiac labels from epoch milliseconds. It is called after each load and
     * after each picker change, so the labels follow the birthday field.
     */
    final void refreshBirthday(long birthday) {
        this.chineseZodiacView.setText(LunarCalendar.getChineseZodiac(birthday));
        this.zodiacView.setText(DateUtil.getConstellation(birthday));
    }

    /**
     * Rebuilt on each invalidation. In the parent build an editor gets add (id 1) and delete (id
     * 2). Otherwise, when a child is loaded with the MEMBER familyRight, an unfollow item (id 3)
     * is offered, and any other case adds no items.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        if (VersionDefine.isParentVersion() && canEdit) {
            // 更多项
            SubMenu subMenu = menu.addSubMenu(R.string.more);
            subMenu.add(0, 1, 0, getString(R.string.add_child));
            subMenu.add(0, 2, 0, getString(R.string.delete_child));
            MenuItem subItem = subMenu.getItem();
            subItem.setIcon(R.drawable.action_item_more);
            subItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else if (childDetail != null && childDetail.familyRight == Integer.valueOf(FamilyMemberType.MEMBER.code)) {
            // 更多项
            SubMenu subMenu = menu.addSubMenu(R.string.more);
            subMenu.add(0, 3, 0, "移除关注");
            MenuItem subItem = subMenu.getItem();
            subItem.setIcon(R.drawable.action_item_more);
            subItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Item ids match those added in onPrepareOptionsMenu. Delete and unfollow ask for confirmation
     * first, and both do nothing while childDetail is null.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {// 添加
            EventReport.trackKeyValueEvent(this, "childinfo_detail_addchild", "OK");
            startActivity(new Intent(this, CreateChildActivity.class));
        } else if (item.getItemId() == 2) {// 删除
            if (childDetail == null) {
                return super.onOptionsItemSelected(item);
            }
            PromptDialog.showConfirm(getFragmentManager(), new PromptDialog.DialogCallback() {
                @Override
                public final void onConfirm() {
                    // After the server accepts the delete, the child is removed from the stored
                    // login result, other screens get BL_CHILD_DELETE_SUCCESS through the service
                    // when it is bound, and this screen closes. A failed request changes nothing.
                    ChildResourceImpl resource = ChildResourceImpl.getInstance();
                    HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean success, Object result) {
                            if (!success) {
                                return;
                            }
                            AlertUtil.showToast("删除孩子成功");
                            removeChildFromLoginResult(childId);
                            // 删除孩子
                            if (ChildCardInfoActivity.this.serviceAidl != null) {
                                try {
                                    ChildCardInfoActivity.this.serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_CHILD_DELETE_SUCCESS);
                                } catch (Exception e) {
                                    Log.e("UI", "exception occur", e);
                                }
                            }
                            ChildCardInfoActivity.this.finish();
                        }
                    };
                    // The dialog is shown only if it exists and is handed to the result handler
                    // together with the listener.
                    LoadingDialog dialog = loadingDialog;
                    String path = "/user/child/delete/v51/{childId}".replace("{childId}", String.valueOf(childId));
                    String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                    Get get = new Get(Uris.buildRestURLForNewAPI(path, query));
                    if (dialog != null) {
                        dialog.showLoading();
                    }
                    HttpUIExecuter.execute(get, new ChildResourceImpl.ChildDeleteResult(resource, dialog, listener));
                }
            }, null, "您确定删除" + childDetail.displayName + "吗？删除操作不可恢复，请谨慎操作");
        } else if (item.getItemId() == 3){

            if (childDetail == null) {
                return super.onOptionsItemSelected(item);
            }
            PromptDialog.showConfirm(getFragmentManager(), new PromptDialog.DialogCallback() {
                @Override
                public final void onConfirm() {
                    // Unfollow calls a different resource but applies the same local removal and
                    // the same broadcast as delete, so other screens see the child leave the list.
                    FamilySquareResourceImpl resource = FamilySquareResourceImpl.getInstance();
                    HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean success, Object result) {
                            if (!success) {
                                return;
                            }
                            AlertUtil.showToast("取消关注成功");
                            removeChildFromLoginResult(childId);
                            // 删除孩子
                            if (ChildCardInfoActivity.this.serviceAidl != null) {
                                try {
                                    ChildCardInfoActivity.this.serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_CHILD_DELETE_SUCCESS);
                                } catch (Exception e) {
                                    Log.e("UI", "exception occur", e);
                                }
                            }
                            ChildCardInfoActivity.this.finish();
                            ChildCardInfoActivity.this.finish();
                        }
                    };
                    LoadingDialog dialog = loadingDialog;
                    String path = "/classsquare/family/cancle/attention/{childId}".replace("{childId}", String.valueOf(childId));
                    String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                    Get get = new Get(Uris.buildRestURLForNewAPI(path, query));
                    if (dialog != null) {
                        dialog.showLoading();
                    }
                    HttpUIExecuter.execute(get, new StringWithDialogResult(resource, dialog, listener));
                }
            }, null, "您确定取消对" + childDetail.displayName + "的关注吗");
        }
        return super.onOptionsItemSelected(item);
    }

    // 从本地登录信息中移除该孩子
    private void removeChildFromLoginResult(long childId) {
        // Removes the first child whose id matches and saves the whole login result back. With no
        // match the list is saved unchanged, and a null login result or child list skips the save
        // entirely.
        LoginResultDAO dao = LoginResultDAO.getSqlManager();
        LoginResult loginResult = dao.getLoginResult();
        if (loginResult != null) {
            ArrayList<ChildProfile> children = dao.getChildren();
            if (children != null) {
                // -1 means no child matched, and then nothing is removed.
                int index = -1;
                for (ChildProfile child : children) {
                    if (child.getId() == childId) {
                        index = children.indexOf(child);
                        break;
                    }
                }
                if (index != -1) {
                    children.remove(index);
                }
                loginResult.setChildren(children);
                dao.saveLoginResult(loginResult);
            }
        }
    }

    /**
     * Name and picture responses reload whenever a user profile exists. Profile, class-join and
     * content-delete messages reload only for an editor with a loaded detail. A content update
     * only rewires the handlers.
     */
    @Override
    public final void onMessageReceived(Message msg) {
        switch (msg.what) {
            case Msg.BL.BL_CHANGE_NAME_RESPONSE:
            case Msg.BL.BL_UPLOAD_PROFILE_PICTURE_RESPONSE:
                if (LoginResultDAO.getSqlManager().getUserProfile() != null) {
                    loadChildDetail(childId);
                }
                break;
            case Msg.BL.BL_CHILD_PROFILE_UPDATE:
            case Msg.BL.BL_JOIN_SCHOOL_CLASS_RESP:
            case Msg.BL.BL_BABYSHOW_DELETE_CONTENT:
                if (canEdit && childDetail != null) {
                    // Reloads using the id stored in the loaded detail rather than the childId
                    // field.
                    loadChildDetail(childDetail.childId);
                }
                break;
            case Msg.BL.BL_BABYSHOW_CONTENT_UPDATE:
                if (canEdit) {
                    onPermissionChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requests the homepage for the given id. On success it fills every view, copies birthday and
     * interests into fields, derives both permission flags, rebuilds the menu, scrolls to the top
     * and rewires handlers; a failed request leaves the screen as it was.
     */
    private void loadChildDetail(long childId) {
        ChildResourceImpl resource = ChildResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success,Object result) {
                ChildDetailDTO returnValue = (ChildDetailDTO) result;
                if(!success){
                    return;
                }
                childDetail = returnValue;
                // A successful reply without a body leaves nothing to show, so the screen closes.
                if (childDetail == null) {
                    finish();
                    return;
                }

                inviteCodeView.setText(childDetail.inviteCode);
                CaptureImageLoader.displayImage(childDetail.picture, portraitView);
                nameView.setText(returnValue.displayName);
                portraitTimeView.setText(returnValue.birthdayString);
                // 封面
                String headerUrl = ImageUtil.to16x9Url(childDetail.recordCover);
                // The cover is shown in its 16:9 variant, matching what the cover upload displays.
                ImageHope.getInstance().display(headerUrl, infoBgView, ImageLoaderOptions.childFamilyHeaderOptions);
                setTitle(childDetail.displayName);
                // Gender 1 shows the boy label; every other value, including 0, shows the girl
                // label.
                sexView.setText(childDetail.gender == 1 ? R.string.prompt_gender_boy : R.string.prompt_gender_girl);
                ageView.setText(DateUtil.formatDate(childDetail.birthday));
                // Birthday and interests are kept in fields because saveChildInfo sends them with
                // every save.
                ChildCardInfoActivity.this.birthday = childDetail.birthday;
                refreshBirthday(childDetail.birthday);
                interesting = childDetail.interesting;
                interestView.setText(interesting);
                schoolNameView.setText(childDetail.schoolName);

                // For example, a memberCount of 3 is shown as "3位家人".
                familyCountView.setText(childDetail.memberCount + "位家人");

                // Editing is allowed for every familyRight except MEMBER. ADMIN shows the five
                // edit arrows and sets canEdit, while MEMBER hides them and clears it.
                if (Integer.valueOf(FamilyMemberType.MEMBER.code) != childDetail.familyRight) {
                    nameArrow.setVisibility(View.VISIBLE);
                    ageArrow.setVisibility(View.VISIBLE);
                    sexArrow.setVisibility(View.VISIBLE);
                    schoolArrow.setVisibility(View.VISIBLE);
                    interestArrow.setVisibility(View.VISIBLE);
                    canEdit = true;
                } else {
                    canEdit = false;
                    nameArrow.setVisibility(View.GONE);
                    ageArrow.setVisibility(View.GONE);
                    sexArrow.setVisibility(View.GONE);
                    schoolArrow.setVisibility(View.GONE);
                    interestArrow.setVisibility(View.GONE);
                }
                // Family management needs MEMBER, ADMIN or CREATOR. So a MEMBER can manage the
                // family but not edit, and any other familyRight value can edit but not manage the
                // family.
                if (Integer.valueOf(FamilyMemberType.MEMBER.code) == childDetail.familyRight
                        || Integer.valueOf(FamilyMemberType.ADMIN.code) == childDetail.familyRight
                        || Integer.valueOf(FamilyMemberType.CREATOR.code) == childDetail.familyRight
                        ) {
                    canManageFamily = true;
                    invitedArrow.setVisibility(View.VISIBLE);
                    familyUserArrow.setVisibility(View.VISIBLE);
                } else {
                    canManageFamily = false;
                    invitedArrow.setVisibility(View.GONE);
                    familyUserArrow.setVisibility(View.GONE);
                }
                // The menu depends on canEdit and familyRight, so it is rebuilt only after both
                // flags are set.
                invalidateOptionsMenu();

                // Posted so the scroll runs after the newly filled content has been handled by the
                // view.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, 0);
                    }
                });
                // Called last so the handlers are attached using the flags just computed.
                onPermissionChanged();
            }

        };
        String path = "/user/child/homepage/{childId}".replace("{childId}", String.valueOf(childId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)), new ChildResourceImpl.ChildHomepageResult(resource, listener));
    }
}
