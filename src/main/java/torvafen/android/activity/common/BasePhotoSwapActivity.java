/*
 * Full-screen image browser base. Static start helpers pack a PreviewModel list and a start
 * position into an intent, and onCreate reads them back and finishes at once when the list is
 * absent. A ViewPager then pages through one ImageContainer per image. When a listener was passed
 * through startPreviewWithAlbum and VersionDefine.isParentVersion() holds, a sentinel entry
 * appends an extra ImageLookLastView page, which hides the action area when reached. Page changes
 * keep currentPosition and the counter text in step, and saveCurrentImage reloads the current
 * image into this activity as a Picasso Target whose bitmap is written to the gallery.
 */
package torvafen.android.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.torvafen.hedone.model.ClassAlbumDetailResponse;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.album.ImageLookLastView;
import torvafen.android.aidl.PreviewModel;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.intent.IntentBridge;
import torvafen.android.libary.view.imagepreview.ImageContainer;
import torvafen.android.util.LocalGalleryWriter;

/**
 * 图片缩放,图片浏览活动基类
 */
public abstract class BasePhotoSwapActivity extends BaseActivity implements Target {

    /**
     * 图片数据
     */
    public ArrayList<PreviewModel> previews = new ArrayList<PreviewModel>();
    /**
     * 当前显示图片位置
     */
    public int currentPosition;

    /**
     * Assigned in onCreate before setupViewPager, which needs it to set the adapter.
     */
    protected ViewPager viewPager;

    //最后一张图片 参数
    private static ImageLookLastView.ClassAblumDetailLastListen lastListener;
    /**
     * Album detail from the class_album_detail extra; it is null when the activity was started
     * without it, and it is passed to the last page view.
     */
    ClassAlbumDetailResponse albumDetail;
    /**
     * Page total including any appended last page, recorded by setupViewPager; pageListener
     * compares against count - 1 to detect the last page.
     */
    private int count;
    private PreviewAlbumAdapter pagerAdapter;
    private View actionContainer;
    private TextView countView;

    /**
     * The keys extra_images and default_position must match what onCreate reads.
     */
    public static <T extends BasePhotoSwapActivity> void startPreview(Context context,
                                                                      Class<T> cls, ArrayList<PreviewModel> images, int position) {
        Intent intent = new Intent(context, (Class<?>) cls);
        intent.putExtra("extra_images", images);
        intent.putExtra("default_position", position);
        IntentBridge.startActivityWithBridge(context, intent);
    }

    /**
     * 最后页的预览大图展示
     *
     * @param images           图片路径
     */
    public static <T extends BasePhotoSwapActivity> void startPreviewWithAlbum(Context context,
                                                                               Class<T> cls, ArrayList<PreviewModel> images, int position, ImageLookLastView.ClassAblumDetailLastListen listener, ClassAlbumDetailResponse albumDetailModel) {
        Intent intent = new Intent(context, (Class<?>) cls);
        intent.putExtra("extra_images", images);
        intent.putExtra("default_position", position);
        // The cast picks the Parcelable overload of putExtra, so onCreate can read the value back
        // with getParcelableExtra.
        intent.putExtra("class_album_detail", (Parcelable) albumDetailModel);
        // The listener goes into a static field rather than the intent; the activity created next
        // reads it, and onDestroy clears it.
        lastListener = listener;
        IntentBridge.startActivityWithBridge(context, intent);
    }

    /**
     * Same extras as startPreview, launched through the bridge's for-result path with requestCode.
     */
    public static <T extends BasePhotoSwapActivity> void startPreviewForResult(Activity context,
                                                                               Class<T> cls, ArrayList<PreviewModel> images, int position, int requestCode) {
        Intent intent = new Intent(context, (Class<?>) cls);
        intent.putExtra("extra_images", images);
        intent.putExtra("default_position", position);
        IntentBridge.startActivityForResultWithBridge(context, intent, requestCode);
    }

    /**
     * Always returns a new list, one model per URL in order; it stays empty when CheckUtil.isEmpty
     * reports the input empty.
     */
    public static ArrayList<PreviewModel> toPreviewModels(List<String> images){
        ArrayList<PreviewModel> previewModels = new ArrayList<>();
        if(!CheckUtil.isEmpty(images)){
            for(String url : images){
                previewModels.add(new PreviewModel(url));
            }
        }
        return previewModels;
    }

    /**
     * Wraps a single URL as a one-element list for the start helpers.
     */
    public static ArrayList<PreviewModel> fromUrl(String url){
        ArrayList<PreviewModel> previewModels = new ArrayList<>();
        previewModels.add(new PreviewModel(url));
        return previewModels;
    }

    /**
     * Inverse of toPreviewModels, giving one data URL per model in order and an empty list for
     * empty input.
     */
    public static ArrayList<String> toUrls(ArrayList<PreviewModel> models){
        ArrayList<String> urls = new ArrayList<>();
        if(!CheckUtil.isEmpty(models)){
            for(PreviewModel model : models){
                urls.add(model.getDataUrl());
            }
        }
        return urls;
    }

    /**
     * 设置操作按钮
     */
    abstract public void setActionButton(ImageView photo);

    /**
     * Called by loadListener each time a preview's loaded flag is updated.
     */
    protected static void notifyImageLoaded(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(R.layout.activity_preview_photo);

        galleryWriter = new LocalGalleryWriter();

        // getParcelableArrayListExtra returns null when the extra was never put, and the check
        // below turns that into an immediate finish.
        previews = getIntent().getParcelableArrayListExtra("extra_images");
        // Defaults to the first page; out-of-range values are clamped in setupViewPager.
        currentPosition = getIntent().getIntExtra("default_position", 0);
        albumDetail = getIntent().getParcelableExtra("class_album_detail");

        if (previews == null) {
            finish();
            return;
        }
        // The subclass hook receives the layout's action button before the pager is built.
        setActionButton((ImageView) findViewById(R.id.photo_btn_action));
        findViewById(R.id.photo_btn_back);
        actionContainer = findViewById(R.id.action_container);
        countView = (TextView) findViewById(R.id.photo_text);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(pageListener);

        setupViewPager();
    }

    public final void setupViewPager() {

        // Appends the sentinel entry that instantiateItem turns into the last page; pageListener
        // repeats this same condition.
        if (lastListener != null && VersionDefine.isParentVersion()) {//添加最后一页
            previews.add(new PreviewModel("class_album_detail_picture_last"));
        }
        count = previews.size();

        // For example, 3 previews with position 5 give position 2, and an empty list gives 0.
        if (currentPosition >= previews.size()) {//当前页边界检查
            if (previews.size() > 0) {
                currentPosition = previews.size() - 1;
            } else {
                currentPosition = 0;
            }
        }

        // onPermissionChanged supplies the Activity that the last page is constructed with.
        pagerAdapter = new PreviewAlbumAdapter(previews, onPermissionChanged());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);

        updateCountText();
    }

    private void updateCountText() {
        // 设置照片计数
        int position = currentPosition;
        // This local shadows the field and is read from the list each time, sentinel page
        // included.
        int count = previews.size();
        // The shown position is 1-based: position 0 of 4 passes 1 and 4 to preview_count.
        countView.setText(getString(R.string.preview_count, position+1, count));
    }

    /**
     * Matches the loaded URL to a preview by substring, so a loaded URL that contains a preview's
     * URL marks that preview; only the first match is updated.
     */
    private ImageContainer.ImageLoadResult loadListener = new ImageContainer.ImageLoadResult() {
        @Override
        public void onLoadResult(String url, boolean success) {
           for(PreviewModel preview : previews){
               if(url != null && url.contains(preview.getDataUrl())){
                   preview.setDataLoaded(success);
                   notifyImageLoaded();
                   break;
               }
           }
        }
    };
    private LocalGalleryWriter galleryWriter;

    /**
     * Each page view serves as its own key object, which isViewFromObject checks by identity.
     */
    class PreviewAlbumAdapter extends PagerAdapter {
        private Activity hostActivity;
        private ArrayList<PreviewModel> previewList;

        public PreviewAlbumAdapter(ArrayList<PreviewModel> list, Activity act) {
            previewList = list;
            hostActivity = act;
        }

        @Override
        public final int getCount() {
            return previewList.size();
        }

        @Override
        public final boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            // The sentinel URL marks the last page; both its close callback and a tap finish the
            // activity.
            if ("class_album_detail_picture_last".equals(previewList.get(position).getDataUrl())) {//最后一页
                view = new ImageLookLastView(hostActivity, lastListener, new ImageLookLastView.ClosedListen() {

                    @Override
                    public void onClosed() {
                        finish();
                    }
                }, albumDetail);
                enableFullScreen();
                // The -1 width and height are MATCH_PARENT, so each page fills the pager.
                container.addView(view, -1, -1);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            } else {
                String url =  previewList.get(position).getDataUrl();
                // loadListener reports the outcome back, and saveCurrentImage uses it to know
                // whether this image loaded.
                view = new ImageContainer(container.getContext(), url, loadListener);
                enableFullScreen();
                container.addView(view, -1, -1);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }

            return view;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // The last page's bannerView is destroyed before removal; other pages are only
            // removed.
            if (object != null) {
                if (object instanceof ImageLookLastView) {
                    ImageLookLastView last = (ImageLookLastView) object;
                    if (last.bannerView != null) {
                        last.bannerView.destroy();
                    }
                }
                container.removeView((View) object);
            }
        }
    }

    public abstract Activity onPermissionChanged();

    public final void saveCurrentImage() {
        // An image that has not finished loading produces a toast and no save.
        if(!previews.get(currentPosition).isDataLoaded()){
            AlertUtil.showToast(R.string.toast_image_not_loaded);
            return;
        }
        final PreviewModel preview = previews.get(currentPosition);
        if (!preview.isDataLoaded()) {
            return;
        }
        final String targetUrl = preview.getDataUrl();
        // Loading is asynchronous; the result arrives through the Target callbacks below, with
        // this activity as the target.
        ImageHope.getInstance().loadInto(targetUrl, this);

    }

    /**
     * A failed load ends the save with no message.
     */
    @Override
    public void onBitmapFailed(Drawable errorDrawable) {

    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        if(bitmap != null){
            // Writes through the writer created in onCreate; a null bitmap saves nothing.
            galleryWriter.savePhotoToSDCard(bitmap, this);
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {
            currentPosition = arg0;
            // Uses the same condition as setupViewPager, so the action area is only toggled when
            // the last page exists.
            if (lastListener != null && VersionDefine.isParentVersion()) {
                if (currentPosition == count - 1)//最后一页时隐藏操作栏
                {
                    actionContainer.setVisibility(View.GONE);
                } else {
                    actionContainer.setVisibility(View.VISIBLE);
                }
            }

            updateCountText();
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    @Override
    public void finish() {
        super.finish();
        // Applies the fade transition on closing as well as on opening in onCreate.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared static listener, so a later preview started without an album gets no
        // last page.
        lastListener = null;
    }
}
