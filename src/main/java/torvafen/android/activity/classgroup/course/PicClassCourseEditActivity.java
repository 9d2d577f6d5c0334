/*
 * Edits the picture-based weekly course schedule of a class. The current image from "mTopImageUrl"
 * is shown, and tapping it offers camera, gallery or full-size preview. A captured or picked path
 * arrives through the BaseActivity hooks, replaces topImageUrl and sets imageChanged. The publish
 * menu item loads the image as a bitmap inside the runnable passed to
 * HttpConnector.executeRunnable, converts it to bytes, and sends updateCourse with a schedule of
 * type 2. On success it returns RESULT_OK and finishes.
 */
package torvafen.android.activity.classgroup.course;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.api.ClassCourseResourceImpl;
import com.torvafen.hedone.model.ClassCourseDTO;
import com.torvafen.hedone.model.ClassCourseScheduleDTO;
import com.torvafen.hedone.model.ClassCourseScheduleFormRequest;

import java.util.ArrayList;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.SaveLocalPhotoSwapActivity;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.view.PopupUpSelect;

/**
 * 图片课程表编辑
 */
public class PicClassCourseEditActivity extends BaseActivity {

    /**
     * 提交的周信息
     */
    String commitWeekTime;

    TextView weekTimeView;

    ImageView courseImageView;

    /**
     * 课程表图片地址
     */
    String topImageUrl;

    /**
     * 选择上传课程表自动设置为true
     */
    private boolean imageChanged;

    /**
     * 班级Id
     */
    private long classId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_course_edit);
        weekTimeView = (TextView) findViewById(R.id.mWeekTime);
        this.courseImageView = (ImageView) findViewById(R.id.mCourseImage);

        // classId falls back to Uris.getCurrentClass() when the caller passes no "mClassId".
        commitWeekTime = getIntent().getStringExtra("mCommitWeekTime");
        topImageUrl = getIntent().getStringExtra("mTopImageUrl");
        classId = getIntent().getLongExtra("mClassId", Uris.getCurrentClass());

        weekTimeView.setText("本周" + "(" + commitWeekTime + ")");
        // With no URL, the view keeps whatever its layout shows by default.
        if (!CheckUtil.isEmpty((CharSequence) topImageUrl)) {
            ImageHope.getInstance().display(ImageUtil.to16x9Url(topImageUrl),
                    this.courseImageView);
        }
        this.courseImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each label carries a "::1" to "::3" suffix, matching the 1 to 3 position values
                // tested in onSelect.
                String[] options = new String[] {
                        getResources().getString(R.string.from_camera) + "::1",
                        getResources().getString(R.string.from_local_gallery) + "::2",
                        "放大浏览" + "::3"
                };

                new PopupUpSelect(PicClassCourseEditActivity.this, options,
                        new PopupUpSelect.PopupSelectListener() {
                            public void onSelect(int position) {
                                if (position == 1) {
                                    takePhoto();
                                } else if (position == 2) {
                                    pickImageFromGallery();
                                } else if (position == 3) {
                                    // After a new image is picked, topImageUrl holds its local
                                    // path, so the preview shows that image rather than the
                                    // uploaded one.
                                    if (CheckUtil.isEmpty((CharSequence) topImageUrl)) {
                                        AlertUtil.showToast("本周还未上传课程表图片");
                                    } else {
                                        BasePhotoSwapActivity.startPreview(PicClassCourseEditActivity.this, SaveLocalPhotoSwapActivity.class, BasePhotoSwapActivity.fromUrl(topImageUrl), 0);
                                    }
                                }
                            }
                        }, "请选择");
            }
        });
    }

    /**
     * 展示照片
     */
    private void showCourseImage(String imagePath) {
        // Setting the flag here is the only way to enable publishing; an unchanged server image is
        // never resent.
        imageChanged = true;
        this.topImageUrl = imagePath;
        ImageHope.getInstance().displayWithPlaceholderOptions(ImageUtil.to16x9Url(this.topImageUrl),
                this.courseImageView, R.drawable.course_default_edit);
    }

    @Override
    protected final void setCapturedImagePath(String path) {
        super.setCapturedImagePath(path);
        // Camera and gallery both end in showCourseImage, so they update state the same way.
        showCourseImage(path);
    }

    @Override
    protected final void setSelectedImagePath(String path) {
        super.setSelectedImagePath(path);
        showCourseImage(path);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the publish action handled below.
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.button_text_publish)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                        | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            // Both a non-empty URL and a newly chosen image are required; otherwise the user is
            // told to edit first.
            if (!CheckUtil.isEmpty((CharSequence) topImageUrl) && imageChanged) {
                final String url = topImageUrl;
                loadingDialog.showDefaultLoading();
                final ArrayList<ClassCourseDTO> classCourses = new ArrayList<ClassCourseDTO>();
                final ClassCourseScheduleDTO classCourseSchedule = new ClassCourseScheduleDTO();
                classCourseSchedule.classId = classId;
                // Type 2 marks a picture schedule, so the weekly course list is sent empty and the
                // image bytes carry the content.
                classCourseSchedule.type = 2;
                classCourseSchedule.classWeekCourse = classCourses;
                final ClassCourseScheduleFormRequest classCourseScheduleFormRequest = new ClassCourseScheduleFormRequest();

                HttpConnector.executeRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The array stays empty only if url is null, which the check above rules
                        // out.
                        byte[] bytes = new byte[0];
                        if (url != null) {
                            // 这边把Bitmap转为Byte[]
                            Bitmap bitmap = ImageHope.getInstance().loadBitmap(url);
                            // If the bitmap can't be loaded, the user sees a toast, the dialog is
                            // closed and no request is sent.
                            if (bitmap == null) {
                                AlertUtil.showToast("获取图片失败");
                                loadingDialog.dismissLoading();
                                return;
                            }
                            bytes = ImageUtil.bitmapToBytes(bitmap);
                        }
                        classCourseScheduleFormRequest.attachBytes = bytes;
                        classCourseScheduleFormRequest.classCourseRequest = classCourseSchedule;

                        // 班级课程发布(图片)
                        ClassCourseResourceImpl.getInstance().updateCourse(classCourseScheduleFormRequest, new HttpUIExecuter.ExecuteResultListener() {
                                    @Override
                                    public void onHttpResult(boolean success, Object o) {
                                        // The dialog closes on every result, but only success
                                        // finishes the screen; on failure the user stays here and
                                        // can publish again.
                                        loadingDialog.dismissLoading();
                                        if (success) {
                                            setResult(RESULT_OK);
                                            AlertUtil.showToast("课程表发布成功");
                                            PicClassCourseEditActivity.this.finish();
                                        }
                                    }
                                }, null);
                    }
                });
            } else {
                AlertUtil.showToast("请编辑后再提交");
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
