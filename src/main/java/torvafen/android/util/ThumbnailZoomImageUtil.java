/*
 * Displays a list item's image in one of two ways. It either loads the full image directly, or
 * first shows a small square version that loads the full one when tapped. The small-first path is
 * used only when intelligent display is off, the device is not on Wi-Fi and the URL is not yet
 * recorded. After a tapped full image loads, its URL is recorded in the "cached_image_urls"
 * preferences, so later displays of it go straight to the full image. Tapping a directly shown
 * image opens a swipe preview built from every item's picture URL, starting at the tapped one.
 */
package torvafen.android.util;

import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyletix.recyclerview.util.NetworkUtils;
import com.lantemex.ImageHope;
import com.squareup.picasso.Callback;
import com.torvafen.hedone.model.AttachDTO;
import com.torvafen.hedone.model.DescriptionAttachDTO;
import com.torvafen.hedone.model.TopicPostPictureDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torvafen.android.activity.classgroup.SaveLocalPhotoSwapActivity;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.aidl.PreviewModel;
import torvafen.android.db.GlobalSettings;
import torvafen.android.libary.R;
import torvafen.android.libary.utils.AppGlobalSetting;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.imagecache.ImageLoaderOptions;
import torvafen.android.libary.view.PromptDialog;

public class ThumbnailZoomImageUtil<T> {
	private boolean cacheEnabled;
	Context context;
	/**
	 * With the false value the constructor leaves, every full-image URL goes through
	 * toWidthMatchHeightUrl rather than addWatermarkUrl.
	 */
	boolean useThumbnail = false;
	String thumbnailSuffix = null;

    SharedPreferences cachePrefs;
    private List<T> items;

    FragmentManager fm;

    AppGlobalSetting globalSetting;

    ReloadImagesListener mReloadListener;

    public ThumbnailZoomImageUtil(FragmentManager fm,List<T> items, Context context,ReloadImagesListener l) {
        this.fm = fm;
        this.items = items;
		this.context = context;
		// 是否先显示小图
        cacheEnabled = !GlobalSettings.isIntelligentDisplayPicture(); 
        cachePrefs = context.getSharedPreferences("cached_image_urls",
				Context.MODE_PRIVATE);
        globalSetting = new AppGlobalSetting(context);
		mReloadListener = l;
        this.thumbnailSuffix = null;
        this.useThumbnail = false;
	}

    /**
     * 开启小图显示且图片未加载过时先显示小图, 点击后加载大图
     */
	public final void displayImage(final View loadingView,
			final ImageView imageView, final TextView noticeText,
			final String url) {
		if (cacheEnabled) {
			noticeText.setVisibility(View.VISIBLE);
			// A URL already recorded as loaded goes straight to the full image.
			if (cachePrefs.getBoolean(url, false)) {
				loadImageDirect(imageView, noticeText, url);
                return;
			}
			// The thumbnail path is taken only off Wi-Fi.
			if (!NetworkUtils.isWifi(context) 
                    && CheckUtil.isEmpty((CharSequence) null)) {
				// Shows the quarter-size square version; the full image is fetched only after a
				// tap.
				ImageHope.getInstance().display(
                        ImageUtil.toSquareQuarterUrl(url), imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tip counter cycles 0 to 1 to 2. The tap that finds 2 resets it to 0
						// and shows the prompt, so the prompt appears on every third tap.
						int c = globalSetting.context.getSharedPreferences(
								"AppGlobalSetting", 0).getInt(
                                "cached_image_tip_counter", 0);
						if (c < 2) {
                            globalSetting.putInt("cached_image_tip_counter", ++c);
						} else {
							globalSetting.putInt("cached_image_tip_counter",0);
							PromptDialog.showConfirm(fm,new PromptDialog.DialogCallback() {
								
								@Override
								public void onConfirm() {
									// Confirming turns intelligent display on and asks the owner
									// to reload, so rebuilt instances load full images directly.
									GlobalSettings.setIntelligentDisplayPicture(true);
									if(null != mReloadListener){
										mReloadListener.onReload();
									}
								}
							},"提示","需要在3G/4G网络下总是显示大图吗？");
						}
						// The full image load goes ahead on every tap, whether or not the prompt
						// was shown.
						noticeText.setVisibility(View.GONE);
						loadingView.setVisibility(View.VISIBLE);
						String imgUrl = useThumbnail ? ImageUtil.addWatermarkUrl(
                                url, thumbnailSuffix) : ImageUtil
								.toWidthMatchHeightUrl(url);
						ImageHope.getInstance().displayUrl(imgUrl, imageView, new Callback() {
							@Override
							public void onSuccess() {
                                // Recording on success only means a failed load keeps showing the
                                // small version next time.
                                markPictureLoaded(url);
								loadingView.setVisibility(View.GONE);
								imageView.startAnimation(AnimationUtils
                                        .loadAnimation(context, R.anim.image_scale_to_large));
								// After loading, the image spans the parent's width with height
								// wrapping the content.
								FrameLayout.LayoutParams mImageParam = new FrameLayout.LayoutParams(
										FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.WRAP_CONTENT);
								imageView.setLayoutParams(mImageParam);
							}

							@Override
							public void onError() {
								// On failure the notice returns, and the click listener stays, so
								// the user can tap to retry.
								noticeText.setVisibility(View.VISIBLE);
								loadingView.setVisibility(View.GONE);
							}
						}, null, ImageLoaderOptions.defaultOptions);
					}
				});
				return;
			}
		}
        // Reached when intelligent display is on, or when the device is on Wi-Fi.
        loadImageDirect(imageView, noticeText, url);
	}

    /**
     * 记录已加载过的图片, 超过200条时先移除一条
     */
    private void markPictureLoaded(String url) {
        try {
            SharedPreferences.Editor editor = cachePrefs.edit();
            Map<String, ?> all = cachePrefs.getAll();
            if (all == null) {
                all = new HashMap<String, Object>();
            }
            // Caps the store: at 200 entries nothing is removed and the new one makes 201; at 201,
            // one entry in getAll iteration order is dropped before adding, so the count stays at
            // 201 for new URLs.
            if (all.size() > 200) {
                editor.remove(all.entrySet().iterator().next().getKey());
            }
            editor.putBoolean(url, true);
            // commit writes synchronously; any failure here is logged and the URL stays
            // unrecorded.
            editor.commit();
        } catch (Exception e) {
            Log.e("UI", "error occur while markPictureLoaded", e);
        }
    }

    /**
     * 直接显示大图
     *
     * @param imageView
     * @param noticeText
     * @param url
     */
	private void loadImageDirect(ImageView imageView, TextView noticeText,
                                 final String url) {
		String imgUrl = useThumbnail ? ImageUtil.addWatermarkUrl(url,
                thumbnailSuffix) : ImageUtil.toWidthMatchHeightUrl(url);
		ImageHope.getInstance().displayDefault(imgUrl, imageView);
		FrameLayout.LayoutParams mImageParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(mImageParam);
		noticeText.setVisibility(View.GONE);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-empty URL opens the preview; an empty one is passed to NativeUrlParser as
				// a link.
				if(!CheckUtil.isEmpty(url)){
					ArrayList<PreviewModel> streams = new ArrayList<PreviewModel>();
                    int currentItem = 0;
                    // Builds the preview list from all items. An item's URL is addr, or cover when
                    // attachType is 1, or picture otherwise. Items without a URL are skipped, so
                    // currentItem indexes the built list. For example, items [no URL, B, tapped]
                    // give two entries and currentItem 1; if no item matches, the preview starts
                    // at 0.
                    for (T item : items) {
                        String position = null;
                        if (item instanceof AttachDTO) {
                            position = ((AttachDTO) item).addr;
                        }
                        if (item instanceof TopicPostPictureDTO) {
                            TopicPostPictureDTO temp = (TopicPostPictureDTO) item;
                            if (temp.attachType == 1) {
                                position = temp.cover;
                            } else {
                                position = temp.picture;
                            }
                        }
                        if (item instanceof DescriptionAttachDTO) {
                            position = ((DescriptionAttachDTO) item).addr;
                        }
                        if (CheckUtil.isEmpty(position)) {
                            continue;
                        }
                        if (position.equals(url)) {
                            currentItem = streams.size();
                        }
                        String imgUrl = useThumbnail ? ImageUtil.addWatermarkUrl(position, thumbnailSuffix) : ImageUtil.toWidthMatchHeightUrl(position);
                        streams.add(new PreviewModel(imgUrl));
                    }
					// Opens the preview with the full-size URLs and the index of the tapped image.
					BasePhotoSwapActivity.startPreview(context, SaveLocalPhotoSwapActivity.class,streams,currentItem);
				}else {
					// 按链接处理
					NativeUrlParser.handleUrl(context, url, (NativeUrlParser.CallbackHandler) null);
				}
				
			} 
		});
	}

    public interface ReloadImagesListener{
		void onReload();
	}
}
