/*
 * Shows a vertical list of picture rows, each with a thumbnail, an editable description and a
 * delete control, and keeps the list `models` in step with the rows. Each model gets an id from
 * `nextId`, and that id is also set as the view id of its row's description EditText. `copyModels`
 * and `getModelsWithoutCopy` use that id to find the field with `findViewById` and copy the typed
 * text back into the model. The add methods append models and rows and then call `notifyChanged`,
 * which forwards to the DataChangedWatcher; every text edit does the same. Tapping a thumbnail
 * finds the model's current position by id and passes it to OnImageClickListen, and delete drops
 * the model at once and the row after its animation.
 */
package torvafen.android.activity.classgroup.notice;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.AttachDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.db.po.ClassMomentPicture;
import torvafen.android.db.po.ImageTextPO;
import torvafen.android.db.po.topic.TopicPostPictureModel;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;

/**
 * 图文映射容器
 */
public class ImageAndTextContainer extends LinearLayout {

    /**
     * Picture paths collected by addAttachments, addTopicPictures and addPictureUrls;
     * addMomentPictures does not add to it, and a row's delete removes one matching entry.
     */
    private List<String> pictureUrls;
    /**
     * Running id source, incremented once per added model, so the first three pictures get 1000,
     * 1001 and 1002. Because the same value becomes the description EditText's view id, it must
     * stay unique inside this container for the findViewById lookups to hit the right field.
     */
    private int nextId = 1000;

    /**
     * Loaded once in init and reused for every row that is deleted.
     */
    private Animation deleteAnimation;

    /**
     * Null until the first add or update call creates it; its order matches the order rows were
     * added with addView.
     */
    public List<ImageTextPO> models;
    private OnImageClickListen onImageClickListen;

    private DataChangedWatcher dataChangedWatcher;

    public void setDataChangedWatcher(DataChangedWatcher dataChangedWatcher) {
        this.dataChangedWatcher = dataChangedWatcher;
    }

    public ImageAndTextContainer(Context context) {
        super(context);
        pictureUrls = new ArrayList<String>();
        init();
    }

    /**
     * The listener is assigned after init, so init itself never sees it.
     */
    public ImageAndTextContainer(Context context, OnImageClickListen onImageClickListen) {
        super(context);
        pictureUrls = new ArrayList<String>();
        init();
        this.onImageClickListen = onImageClickListen;
    }

    /**
     * Fixes the container to full width and content height, and loads the delete animation shared
     * by all rows.
     */
    private void init() {
        setBackgroundColor(getResources().getColor(R.color.white));
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        deleteAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.left_move_fade_300);
    }

    /**
     * Works in two passes: first it writes each row's current EditText text into the live model,
     * so the originals change too, then it returns copies stamped with the given submitType and a
     * 1-based pictureIndex. For three models that gives indexes 1, 2 and 3. A null or empty
     * `models` yields a new empty list.
     */
    public final ArrayList<ImageTextPO> copyModels(ImageTextPO.SubmitType submitType) {
        ArrayList<ImageTextPO> pictureDetails;
        if (CheckUtil.isEmpty(models)) {
            pictureDetails = new ArrayList<>();
        } else {
            for (ImageTextPO model : models) {
                // The long id is narrowed to int for the view lookup; ids come from nextId, which
                // is an int.
                View view = findViewById((int) model.id);
                if (view != null && view instanceof EditText) {
                    model.description = ((EditText) view).getText().toString();
                }
            }
            pictureDetails = new ArrayList<>();
            int index = 1;
            for (ImageTextPO model : models) {
                ImageTextPO newModel = ImageTextPO.copy(model);
                newModel.submitType = submitType;
                newModel.pictureIndex = index;
                pictureDetails.add(newModel);
                index = index + 1;
            }
        }
        return pictureDetails;
    }

    /**
     * Syncs descriptions the same way as copyModels but returns the live list itself, so a
     * caller's changes reach this container directly.
     */
    public List<ImageTextPO> getModelsWithoutCopy() {
        List<ImageTextPO> pictureDetails;
        if (CheckUtil.isEmpty(models)) {
            pictureDetails = new ArrayList<>();
        } else {
            for (ImageTextPO model : models) {
                View view = findViewById((int) model.id);
                if (view != null && view instanceof EditText) {
                    model.description = ((EditText) view).getText().toString();
                }
            }
            pictureDetails = models;
        }
        return pictureDetails;
    }

    public int getCount() {
        return models == null ? 0 : models.size();
    }

    /**
     * Keeps the source id in dataId. Even an empty, non-null list triggers one notifyChanged; a
     * null list changes nothing beyond creating `models`.
     */
    public final void addMomentPictures(List<ClassMomentPicture> pictures) {
        if (models == null) {
            models = new ArrayList<>();
        }
        if (pictures != null) {
            for (ClassMomentPicture picture : pictures) {
                ImageTextPO model = new ImageTextPO();
                model.picture = picture.picture;
                model.description = picture.description;
                model.dataId = picture.id;
                model.id = nextId++;
                models.add(model);
                addItemView(model);
            }
            notifyChanged();
        }
    }

    public final void notifyChanged() {
        if (dataChangedWatcher != null) {
            dataChangedWatcher.onDataChanged();
        }
    }

    /**
     * Maps addr and desp onto picture and description, and also records each addr in pictureUrls.
     */
    public final void addAttachments(List<AttachDTO> attachDTOs) {
        if (models == null) {
            models = new ArrayList<>();
        }
        if (attachDTOs != null) {
            for (AttachDTO dto : attachDTOs) {
                ImageTextPO model = new ImageTextPO();
                model.picture = dto.addr;
                model.description = dto.desp;
                model.dataId = dto.id;
                model.id = nextId++;
                pictureUrls.add(dto.addr);
                models.add(model);
                addItemView(model);
            }
            notifyChanged();
        }
    }

    public final void addTopicPictures(List<TopicPostPictureModel> pictures) {
        if (models == null) {
            models = new ArrayList<>();
        }
        if (pictures != null) {
            for (TopicPostPictureModel dto : pictures) {
                ImageTextPO model = new ImageTextPO();
                model.picture = dto.picture;
                model.description = dto.description;
                model.dataId = dto.id;
                model.id = nextId++;
                pictureUrls.add(dto.picture);
                models.add(model);
                addItemView(model);
            }
            notifyChanged();
        }
    }

    /**
     * Models added here carry no dataId. The watcher is notified only for a non-empty list, once
     * per batch rather than once per picture.
     */
    public final void addPictureUrls(List<String> pictureUrls) {
        if (!CheckUtil.isEmpty(pictureUrls)) {
            if (models == null) {
                models = new ArrayList<>();
            }
            for (String pictureUrl : pictureUrls) {
                ImageTextPO model = new ImageTextPO();
                model.picture = pictureUrl;
                model.id = nextId++;
                models.add(model);
                this.pictureUrls.add(pictureUrl);
                addItemView(model);
            }
            notifyChanged();
        }
    }

    /**
     * Replaces the model at index with a new one that reuses the old id, so the row's EditText
     * stays linked to it. The row views are not redrawn. An empty picture makes the call a no-op,
     * and an index outside the list makes models.get throw.
     */
    public final void updateItem(int index, String picture, String description) {
        if (!CheckUtil.isEmpty(picture)) {
            if (models == null) {
                models = new ArrayList<>();
            }
            ImageTextPO newModel = new ImageTextPO();
            ImageTextPO oldModel = models.get(index);
            newModel.picture = picture;
            newModel.id = oldModel.id;
            newModel.description = description;
            models.set(index, newModel);
            notifyChanged();
        }
    }

    /**
     * Loads the new picture into the given ImageView first, then swaps in a model that keeps the
     * old id and description.
     */
    public final void updateImage(int index, String picture, ImageView imageView) {
        ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(picture),imageView);
        ImageTextPO newModel = new ImageTextPO();
        ImageTextPO oldModel = models.get(index);
        newModel.picture = picture;
        newModel.id = oldModel.id;
        newModel.description = oldModel.description;
        models.set(index, newModel);
        notifyChanged();
    }

    public final void addItemView(final ImageTextPO model) {
        // Inflated with attachToRoot false so the layout params come from this container; the row
        // is attached at the end with addView.
        final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_image_and_text, this, false);
        final ImageView imageView = (ImageView) itemView.findViewById(R.id.content_image);
        EditText description = (EditText) itemView.findViewById(R.id.content_text);
        View delete = itemView.findViewById(R.id.content_delete);

        // This id link is what copyModels, getModelsWithoutCopy and the image click use to read
        // the description back.
        description.setId((int) model.id);
        description.setText(model.description);
        ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(model.picture), imageView);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives a snapshot of every picture path in the current order, not
                // just this row's path.
                List<String> wps;
                if (CheckUtil.isEmpty(models)) {
                    wps = Collections.emptyList();
                } else {
                    wps = new ArrayList<String>();
                    for (ImageTextPO iModel : models) {
                        wps.add(iModel.picture);
                    }
                }
                // The position is looked up by id at click time because deletions shift later
                // rows. It stays -1 when the model is gone, and then no callback fires.
                int index = -1;
                if (!CheckUtil.isEmpty(models) && model.id != 0) {
                    for (int i = 0; i < models.size(); i++) {
                        if (models.get(i).id == model.id) {
                            index = i;
                            break;
                        }
                    }
                }
                if (onImageClickListen != null && index >= 0) {
                    onImageClickListen.onImageClick(index, wps, imageView,
                            ((EditText) itemView.findViewById((int) model.id)).getText().toString());
                }
            }
        });
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is resolved by id, as in the click handler, so it stays correct after
                // earlier rows have been removed.
                int deleteIndex = -1;
                if (!CheckUtil.isEmpty(models) && model.id != 0) {
                    for (int i = 0; i < models.size(); i++) {
                        if (models.get(i).id == model.id) {
                            deleteIndex = i;
                            break;
                        }
                    }
                }
                // List.remove(Object) drops only the first equal path, so one of two identical
                // paths survives.
                pictureUrls.remove(model.picture);
                if (deleteIndex >= 0) {
                    models.remove(deleteIndex);
                }
                // The model is already gone at this point; the view stays for the 300 ms animation
                // and is removed afterwards, and this delay matches the animation resource's name.
                itemView.startAnimation(deleteAnimation);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeView(itemView);
                    }
                }, 300);
                // Runs immediately, before the row view is removed. Deletion reports through this
                // callback, not through notifyChanged.
                if (deleteCallback != null) {
                    deleteCallback.onDeleted();
                }
            }
        });
        description.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                notifyChanged();
            }
        });
        addView(itemView);
    }

    public interface OnClickCallBack {
        void onDeleted();
    }

    /**
     * Receives onDeleted after each row deletion; it is set through setDeleteCallback or assigned
     * directly.
     */
    public OnClickCallBack deleteCallback;

    public void setOnImageClickListen(OnImageClickListen onImageClickListen) {
        this.onImageClickListen = onImageClickListen;
    }

    public void setDeleteCallback(OnClickCallBack deleteCallback) {
        this.deleteCallback = deleteCallback;
    }

    public static interface OnImageClickListen {
        /**
         * selectIndex is the tapped row's position in pictureUrls, and content is that row's
         * current description.
         */
        public void onImageClick(int selectIndex, List<String> pictureUrls, ImageView view, String content);
    }

    public interface DataChangedWatcher {
        void onDataChanged();
    }

}
