/*
 * Shows one school description, such as the scenery or teacher entry of a school profile, with its
 * text, update time and pictures. onCreate reads the profile, type and edit flag from the intent,
 * picks the description id from the matching attachment, and fetches the description. Its listener
 * fills the views, keeps the response and hands the pictures to showPictures. A subclass
 * implementing HasViews skips that setup and uses the notice views, mainScrollView, ScrollToTop
 * and DescriptionListener instead. When editable, the menu opens PublishSchoolInfoActivity with
 * the kept response, and a successful edit closes this screen with RESULT_OK.
 */
package torvafen.android.activity.school;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvafen.hedone.api.SchoolDescriptionResourceImpl;
import com.torvafen.hedone.api.SchoolDescriptionResponseResult;
import com.torvafen.hedone.model.DescriptionAttachDTO;
import com.torvafen.hedone.model.MicroWebsiteResponse;
import com.torvafen.hedone.model.SchoolDescriptionDTO;
import com.torvafen.hedone.model.SchoolDescriptionResponse;

import java.util.List;
import java.util.Locale;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.SchoolDescriptionType;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.util.ThumbnailZoomImageUtil;

/**
 * 描述信息的详情页
 */
public class SchoolInfoDetailActivity extends BaseActivity {

    LinearLayout picturesContainer;
    TextView contentView;
    TextView titleView;
    TextView timeView;
    ScrollView scrollView;
    /**
     * Chooses both the title text and which profile attachment supplies descriptionId.
     */
    SchoolDescriptionType type;
    /**
     * Stays 0 for any type other than scenery and teacher, and 0 is then sent in the request path.
     */
    long descriptionId;
    MicroWebsiteResponse profile;
    boolean editable;
    /**
     * Last successfully loaded description; null until a load succeeds, and passed as is to the
     * edit screen.
     */
    SchoolDescriptionResponse response;
    /**
     * Title text in this class's own form; the launch class's listener sets it from subtitleName,
     * and the edit action sends it as "subtitleName".
     */
    private String subtitle;
    /**
     * Reassigned for every picture row, so after showPictures it refers to the last row's loading
     * view.
     */
    View loadingView;
    // The launch class's form: it is handed the description itself ("mSchoolDesp") and binds these.
    TextView noticeTitleView;
    TextView noticeTimeView;
    TextView noticeContentView;
    ScrollView mainScrollView;
    SchoolDescriptionDTO schoolDescription;
    String schoolName;
    String subtitleName;

    /** Scrolls the launch class's page back to its top. */
    static final class ScrollToTop implements Runnable {
        private final SchoolInfoDetailActivity activity;

        ScrollToTop(SchoolInfoDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Reads mainScrollView when it runs, so that view must be bound by then.
            activity.mainScrollView.scrollTo(0, 0);
        }
    }

    /** Shows the loaded description on the launch class's views and keeps it for the edit action. */
    static final class DescriptionListener implements HttpUIExecuter.ExecuteResultListener {
        private final SchoolInfoDetailActivity activity;

        DescriptionListener(SchoolInfoDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onHttpResult(boolean success, Object result) {
            SchoolDescriptionResponse response = (SchoolDescriptionResponse) result;
            if (success && response != null) {
                // Same steps as the listener in onCreate, but on the notice views, and it also
                // sets subtitle from subtitleName.
                ViewUtil.setTextOrHide(activity.noticeContentView, response.content);
                activity.response = response;
                activity.subtitle = activity.subtitleName;
                activity.noticeTimeView.setText(DateUtil.formatTime(response.updateTime));
                // An empty or missing picture list skips showPictures, so any earlier picture rows
                // stay in place.
                if (!CheckUtil.isEmpty(response.pictures)) {
                    activity.showPictures(response.pictures);
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check comes after super.onCreate, so the base setup still runs for the subclass.
        if (this instanceof HasViews) return; // its launch class sets the screen up
        setContentView(R.layout.activity_school_info_detail);
        this.profile = this.getIntent().getParcelableExtra("mCurrentSchoolProfile");
        this.editable = this.getIntent().getBooleanExtra("mEditable", false);
        this.type = (SchoolDescriptionType) this.getIntent().getSerializableExtra("type");
        this.titleView = (TextView) this.findViewById(R.id.mNoticeTitle);
        this.timeView = (TextView) this.findViewById(R.id.mNoticeTime);
        this.contentView = (TextView) this.findViewById(R.id.mNoticeContent);
        this.scrollView = (ScrollView) this.findViewById(R.id.mMainScrollView);
        this.picturesContainer = (LinearLayout) this.findViewById(R.id.mPicturesContainer);
        // getTypeString(type) gives both the action bar title and the heading text.
        this.subtitle = SchoolDescriptionType.getTypeString(type);
        this.setTitle(subtitle);
        this.titleView.setText(subtitle);

        if (this.type == SchoolDescriptionType.SCHOOL_SCENERY) {
            descriptionId = this.profile.scenAttachs.dataId;
        } else if (this.type == SchoolDescriptionType.SCHOOL_TRACHER) {
            descriptionId = this.profile.teacherAttachs.dataId;
        }
        // The post runs after onCreate returns, 100 ms later, rather than during setup.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        }, 100);

        SchoolDescriptionResourceImpl impl = SchoolDescriptionResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean success, Object result) {
                        SchoolDescriptionResponse response = (SchoolDescriptionResponse) result;
                        if (success && response != null) {
                            ViewUtil.setTextOrHide(contentView, response.content);
                            SchoolInfoDetailActivity.this.response = response;
                            SchoolInfoDetailActivity.this.timeView.setText(DateUtil.formatTime(response.updateTime));
                            if (!CheckUtil.isEmpty(response.pictures)) {
                                SchoolInfoDetailActivity.this.showPictures(response.pictures);
                            }
                        }

                    }
                };
        LoadingDialog dialog = loadingDialog;
        // For a type value of 2 and descriptionId 7 the path becomes
        // /school/description/get/v42/2/7.
        String path = "/school/description/get/v42/{desType}/{desciptionId}".replace("{desType}", String.valueOf(type.value))
                .replace("{desciptionId}", String.valueOf(descriptionId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Get get = new Get(Uris.buildRestURLForNewAPI(path, query));
        // The dialog is only shown when the base class provides one; the same reference, possibly
        // null, is passed to the result handler.
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(get, new SchoolDescriptionResponseResult(impl, dialog, listener));
    }

    /**
     * Rebuilds the picture rows from scratch: the container is cleared first, so a repeat call for
     * the same list does not duplicate rows.
     */
    private void showPictures(final List pictures) {
        if (!CheckUtil.isEmpty(pictures)) {
            this.picturesContainer.removeAllViews();
            // One zoom helper serves the whole list; its reload callback calls showPictures again
            // with the same list, rebuilding every row.
            final ThumbnailZoomImageUtil<DescriptionAttachDTO> fullScreenImageUtil = new ThumbnailZoomImageUtil<DescriptionAttachDTO>(this.getFragmentManager(), pictures, this, new ThumbnailZoomImageUtil.ReloadImagesListener() {
                @Override
                public void onReload() {
                    showPictures(pictures);
                }
            });
            // The raw list is cast per element, so each entry must be a DescriptionAttachDTO.
            for (DescriptionAttachDTO attachId : (List<DescriptionAttachDTO>) pictures) {
                View noticePictureView = LayoutInflater.from(this).inflate(R.layout.adapter_class_notice_detail, null);
                ImageView imageView = (ImageView) noticePictureView.findViewById(R.id.list_item_iv);
                TextView descView = (TextView) noticePictureView.findViewById(R.id.list_item_tv);
                TextView reloadIcon = (TextView) noticePictureView.findViewById(R.id.click_show_large_picture);
                this.loadingView = noticePictureView.findViewById(R.id.mNoDataLoaing);
                String imageUrl = attachId.addr;
                ViewUtil.setTextOrHide(descView, attachId.description);
                fullScreenImageUtil.displayImage(this.loadingView, imageView, reloadIcon, imageUrl);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each row gets a 10 dp top margin, converted to pixels for this device.
                layoutParams.setMargins(0, DeviceUtil.dpToPx(SchoolInfoDetailActivity.this, 10), 0, 0);
                picturesContainer.addView(noticePictureView, layoutParams);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only editable pages get the menu: a "more" submenu always shown as an action, holding
        // one item with id 2.
        if (this.editable) {
            SubMenu subMenu = menu.addSubMenu(R.string.more);
            subMenu.add(0, 2, 0, "编辑内容");
            MenuItem item = subMenu.getItem();
            item.setIcon(R.drawable.action_item_more);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == 2) {
            // 编辑内容
            Intent intent = new Intent(this, PublishSchoolInfoActivity.class);
            intent.putExtra("mSchoolResponse", (Parcelable) response);
            intent.putExtra("subtitleName", subtitle);
            // Request code 98 is the one onExtraActivityResult checks.
            startActivityForResult(intent, 98);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode,
                                               Intent data) {
        // Any other result, such as a cancelled edit, leaves this screen open with its current
        // content.
        if (resultCode == RESULT_OK && requestCode == 98) {
            this.setResult(RESULT_OK);
            this.finish();
        }
    }
}
