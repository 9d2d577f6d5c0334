/*
 * Shows a school picture book read-only, with its description, a gate image and a column of scene
 * pictures, all loaded by the dataId from the intent. A load that succeeds but returns no data
 * closes the screen. School masters get a menu entry that opens SchoolPicbookActivity for this
 * book with request code 5. When that returns RESULT_OK, the detail is loaded again and RESULT_OK
 * is passed on to this screen's caller.
 */
package torvafen.android.activity.school;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.api.MicroWebsiteResourceImpl;
import com.torvafen.hedone.model.AttachDTO;
import com.torvafen.hedone.model.BookLibraryDTO;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.SaveLocalPhotoSwapActivity;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.aidl.PreviewModel;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.text.LinkEnableTextView;
import torvafen.android.util.ThumbnailZoomImageUtil;

/**
 * 绘本资源详情
 */
public class SchoolPicbookShowActivity extends BaseActivity {
    ImageView gateImage;
    TextView descText;
    long schoolId;
    /**
     * Set from the isSchoolMaster extra, it decides whether the edit entry is built.
     */
    boolean isMaster;
    long dataId;
    // 绘本资源详情
    BookLibraryDTO bookLibrary;

    LinearLayout picturesContainer;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_school_picbooks);
        schoolId = getIntent().getLongExtra("mSchoolId", 0L);
        isMaster = getIntent().getBooleanExtra("isSchoolMaster", false);
        dataId = getIntent().getLongExtra("dataId", 0L);
        descText = (TextView) findViewById(R.id.mSchoolPicContent);
        gateImage = (ImageView) findViewById(R.id.mSchoolPicShowImg);
        picturesContainer = (LinearLayout) findViewById(R.id.mPicturesContainer);

        // The click listener reads bookLibrary at tap time, so a tap before loading finishes
        // previews an empty list.
        onPermissionChanged();
        gateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<PreviewModel> previewModels = new ArrayList<PreviewModel>();
                // previewModels holds at most the gate address, and only when that address is
                // non-empty.
                if (bookLibrary != null && bookLibrary.gateAttach != null) {
                    if (!CheckUtil.isEmpty(bookLibrary.gateAttach.addr))
                        previewModels.add(new PreviewModel(bookLibrary.gateAttach.addr));
                }

                BasePhotoSwapActivity.startPreview(SchoolPicbookShowActivity.this, SaveLocalPhotoSwapActivity.class, previewModels, 1);
            }
        });
    }

    private void onPermissionChanged() {
        // 加载绘本详情数据
        MicroWebsiteResourceImpl.getInstance().loadBookLibraryDetail(dataId, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean result, Object data) {
                BookLibraryDTO bookLibraryDTO = (BookLibraryDTO) data;
                if (result) {
                    // A successful load with no data leaves nothing to show, so the screen closes;
                    // a failed load leaves the screen as it is.
                    if (bookLibraryDTO==null){
                        finish();
                    }else {
                        bookLibrary = bookLibraryDTO;
                        descText.setText(bookLibraryDTO.desp);
                        // 校门
                        String url = bookLibraryDTO.gateAttach != null ? bookLibraryDTO.gateAttach.addr : null;
                        // The gate view is hidden when there is no address, so the layout keeps no
                        // empty image.
                        if (!CheckUtil.isEmpty(url)) {
                            gateImage.setVisibility(View.VISIBLE);
                            ImageHope.getInstance().displayDefault(url, gateImage);
                        } else {
                            gateImage.setVisibility(View.GONE);
                        }
                        showScenePictures(bookLibraryDTO.sceneAttachs);
                    }
                }
            }
        }, loadingDialog);
    }

    private void showScenePictures(final List<AttachDTO> attachs) {
        if (attachs != null) {
            // Old rows are cleared first so the reload callback below can rebuild the column
            // without duplicates.
            picturesContainer.removeAllViews();
            final ThumbnailZoomImageUtil<AttachDTO> thumbnailUtil = new ThumbnailZoomImageUtil(getFragmentManager(), attachs, this, new ThumbnailZoomImageUtil.ReloadImagesListener() {
                @Override
                public void onReload() {
                    // On reload the same attachment list is rendered again from scratch.
                    showScenePictures(attachs);
                }
            });
            for (AttachDTO attachDTO : attachs) {
                // One row per attachment, in list order, with the thumbnail helper filling its
                // image, loading view and large-picture label.
                View view = LayoutInflater.from(this).inflate(R.layout.adapter_class_notice_detail, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.list_item_iv);
                LinkEnableTextView textView = (LinkEnableTextView) view.findViewById(R.id.list_item_tv);
                TextView clickShowLargePicture = (TextView) view.findViewById(R.id.click_show_large_picture);
                loadingView = view.findViewById(R.id.mNoDataLoaing);
                String url = attachDTO.addr;
                ViewUtil.setTextOrHide(textView, attachDTO.desp);
                thumbnailUtil.displayImage(loadingView, imageView, clickShowLargePicture, url);

                // -2 is WRAP_CONTENT, so each row is full width, as tall as its content, with a 10
                // dp gap above.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, -2);
                lp.setMargins(0, DeviceUtil.dpToPx(this, 10), 0, 0);
                picturesContainer.addView(view, lp);
            }
        }
    }

    /**
     * 更多 编辑
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared and rebuilt so that only masters see the edit entry.
        menu.clear();
        if (isMaster) {
            SubMenu subMenu = menu.addSubMenu(R.string.more);
            // Item id 2 matches the case in onOptionsItemSelected.
            subMenu.add(Menu.NONE, 2, Menu.NONE, "编辑内容");
            MenuItem subMenuItem = subMenu.getItem();
            subMenuItem.setIcon(R.drawable.action_item_more);
            subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {
            case 2:
                //编辑校园绘本
                if (bookLibrary == null) {
                    break;
                }
                Intent intent = new Intent(this, SchoolPicbookActivity.class);
                intent.putExtra("mSchoolId", schoolId);
                // The editor gets the loaded bookLibraryId as its dataId, not this screen's own
                // dataId.
                intent.putExtra("dataId", bookLibrary.bookLibraryId);
                startActivityForResult(intent, 5);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads to show the edits and sets RESULT_OK so this screen's caller can refresh as
        // well.
        if (resultCode == Activity.RESULT_OK && requestCode == 5) {
            onPermissionChanged();
            setResult(Activity.RESULT_OK);
        }
    }
}
