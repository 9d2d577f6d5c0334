/*
 * Base for screens that edit text together with up to 20 pictures. onCreate sets the layout and
 * builds the picture container and emoji helper. onPermissionChanged then places that container
 * and an add button on the screen. Tapping a picture offers preview or replace. Picked or captured
 * images are either appended, with the add button hidden at 20, or put in place of the tapped
 * picture. pendingIndex, pendingImage and replaceMode carry the tapped picture from the tap
 * handler to onExtraActivityResult and setCapturedImagePath.
 */
package torvafen.android.activity.discover.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.donkingliang.imageselector.utils.ImageSelectorUtils;
import com.rockerhieu.emojicon.emoji.EmojiconHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.SaveLocalPhotoSwapActivity;
import torvafen.android.activity.classgroup.notice.ImageAndTextContainer;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.util.SwichStringPopupUpSelect;

public abstract class BaseEditActivity extends BaseActivity {
    /**
     * edit image container
     */
    public ImageAndTextContainer imageContainer;

    /**
     * -1 means no picture has been tapped yet. A replacement is applied only when this holds a
     * real index, which the tap handler sets.
     */
    protected int pendingIndex = -1;
    protected ImageView pendingImage;
    protected ImageView addPicButton;
    /**
     * True between choosing replace and applying the replacement. While set, the gallery allows
     * one pick and results replace rather than append. It is cleared once a replacement is
     * applied, or on a cancelled or data-less result.
     */
    protected boolean replaceMode;
    protected LinearLayout mainContainer;

    public EmojiconHelper emojiconHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_sender);
        //初始化图片容器
        imageContainer = new ImageAndTextContainer(this);
        mainContainer = (LinearLayout) findViewById(R.id.mMainContainer);

        View emojiconButton = findViewById(R.id.mEmojiconBtn);
        emojiconHelper = new EmojiconHelper(getSupportFragmentManager(), findViewById(R.id.emojicons), emojiconButton, null, this);

        imageContainer.setOnImageClickListen(new ImageAndTextContainer.OnImageClickListen() {
            @Override
            public final void onImageClick(final int position, final List<String> list, ImageView imageView, String ignore) {
                // The position and view are saved before the popup opens, because the choice and
                // the picked image arrive later through callbacks.
                pendingIndex = position;
                pendingImage = imageView;
                if (!CheckUtil.isEmpty(list)) {
                    // An out-of-range position or empty list shows no popup, but the index and
                    // view above are already stored.
                    if (position >= 0 && position < list.size()) {
                        String[] types = getResources().getStringArray(R.array.notice_pic_edit_type);
                        ArrayList<String> source = new ArrayList<>();
                        Collections.addAll(source, types);
                        new SwichStringPopupUpSelect(R.string.please_input, BaseEditActivity.this, source, new SwichStringPopupUpSelect.PopupSelectListener() {
                            @Override
                            public final void onItemSelected(int index) {
                                // Option index 0 opens a preview of all pictures at the tapped
                                // position; any other index enters replace mode and goes to the
                                // gallery.
                                if (index == 0) {
                                    // The cast needs the list to be an ArrayList at runtime; any
                                    // other List type throws ClassCastException here.
                                    BasePhotoSwapActivity.startPreview(BaseEditActivity.this, SaveLocalPhotoSwapActivity.class, BasePhotoSwapActivity.toPreviewModels((ArrayList<String>) list), position);
                                } else {
                                    replaceMode = true;
                                    showPhotoSourceDialog();
                                }
                            }
                        });
                    }
                }
            }
        });
        imageContainer.setDeleteCallback(new ImageAndTextContainer.OnClickCallBack() {
            @Override
            public final void onDeleted() {
                // Keeps the add button in step with the count after a delete; for example,
                // deleting from 20 pictures leaves 19, so the button reappears.
                if (imageContainer.getCount() >= 20) {
                    addPicButton.setVisibility(View.GONE);
                } else {
                    addPicButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    protected void captureImage() {
        takePhoto();
    }

    @Override
    protected final void showPhotoSourceDialog() {
        pickImageFromGallery();
    }

    /**
     * Creates addPicButton, which the delete callback and both result handlers use, so it must run
     * before any of them. The button is a square one fifth of the screen width, for example 216 px
     * on a 1080 px wide screen, with a 20 px left margin, and it is added below the picture
     * container.
     */
    public final void onPermissionChanged() {
        //初始化内容容器
        mainContainer.addView(imageContainer);
        addPicButton = new ImageView(this);
        int size = DeviceUtil.getScreenSize(this).x / 5;
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(size, size);
        param.gravity = Gravity.LEFT;
        param.leftMargin = 20;
        addPicButton.setLayoutParams(param);
        addPicButton.setImageResource(R.drawable.icon_addpic_unfocused);
        mainContainer.addView(addPicButton);
        addPicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPhotoSourceDialog();
            }
        });
    }

    @Override
    protected void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        super.onExtraActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // 136 is the request code that pickImageFromGallery passes, so only results from that
            // pick are handled here.
            if (requestCode == 136) {
                if (!replaceMode) {
                    Bundle extras = data.getExtras();
                    // Picked paths come as a string list under "common.def.unique.key"; a missing
                    // key or an empty list changes nothing.
                    if (null != extras && extras.containsKey("common.def.unique.key")) {
                        ArrayList<String> result = extras.getStringArrayList("common.def.unique.key");
                        if (!CheckUtil.isEmpty(result)) {
                            imageContainer.addPictureUrls(result);
                            if (imageContainer.getCount() >= 20) {
                                addPicButton.setVisibility(View.GONE);
                            } else {
                                addPicButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    // In replace mode only the first returned path is used, for the stored index.
                    // If the list is empty, replaceMode stays set.
                    ArrayList<String> result = data.getExtras().getStringArrayList("common.def.unique.key");
                    if (!CheckUtil.isEmpty(result) && pendingIndex != -1) {
                        String firstItem = result.get(0);
                        imageContainer.updateImage(pendingIndex, firstItem, pendingImage);
                        replaceMode = false;
                    }
                }
            }
        } else {
            // A cancelled or empty result ends replace mode, so the next add is not limited to one
            // picture.
            replaceMode = false;
        }
    }

    @Override
    protected final void setCapturedImagePath(String capturedImagePath) {
        List<String> result = new ArrayList<>();
        // Outside replace mode the single captured path is appended like a gallery result; in
        // replace mode it replaces the tapped picture only if one was stored.
        if (!replaceMode) {
            result.add(capturedImagePath);
            if (!CheckUtil.isEmpty(result)) {
                imageContainer.addPictureUrls(result);
                if (imageContainer.getCount() >= 20) {
                    addPicButton.setVisibility(View.GONE);
                } else {
                    addPicButton.setVisibility(View.VISIBLE);
                }
            }
        } else if (pendingIndex != -1) {
            imageContainer.updateImage(pendingIndex, capturedImagePath, pendingImage);
            replaceMode = false;
        }
    }

    @Override
    protected void pickImageFromGallery() {
        // The gallery limit is what is left of 20, for example 3 when 17 pictures are present; in
        // replace mode it is 1.
        int canSelect = 20 - imageContainer.getCount();
        // Passes request code 136, which onExtraActivityResult matches, together with the limit.
        ImageSelectorUtils.a(this, 136, replaceMode ? 1 : canSelect);
    }
}
