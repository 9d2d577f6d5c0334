/*
 * Bottom-anchored dialog that fetches a list of categories over HTTP, shows them in a grid with
 * one cell checked, and reports the chosen id when the confirm button is tapped. The adapter
 * tracks the checked cell and tells the dialog about each tap. The dialog keeps its own copy of
 * the selection for the confirm button. initContentView builds the views, wires retry to the
 * loading manager and starts the first load. onRelease drops the adapter, loading manager and
 * listener, so a late HTTP callback or tap finds nulls and does nothing.
 */
package torvafen.android.reading.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.torvafen.hedone.api.ReadResourceImpl;
import com.torvafen.http.model.KeyValueDTO;

import java.util.List;
import java.util.Locale;

import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.R;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.dialog.BaseActionsDialog;
import torvafen.android.libary.view.loading.LoadingAndRetryManager;
import torvafen.android.libary.view.loading.OnLoadingAndRetryListener;

/**
 * 分类选择器
 */
public class AudioCategorySelectDialog extends BaseActionsDialog {

    private GridView gridView;
    private View buttonSure;
    private ViewGroup pageContainer;

    private LoadingAndRetryManager loadingManager;
    private AudioCategoryAdapter adapter;

    /**
     * Last category tapped; it starts as the id passed in and is the value the confirm button
     * reports.
     */
    private long selectedId;
    private OnClickListener listener;

    public AudioCategorySelectDialog(Context context, long selectedId, OnClickListener listener) {
        super(context);
        this.selectedId = selectedId;
        this.listener = listener;
        this.adapter = new AudioCategoryAdapter(this.context, selectedId, new OnClickListener() {
            @Override
            public void onSelected(long categoryId) {
                // Confirm is shown only when the tap changes the dialog's current selection.
                // Example: opened with 5, tap 7 gives 5 != 7, so it is shown and the selection
                // becomes 7; tap 7 again gives 7 != 7, which is false, so it hides.
                ViewUtil.setVisible(buttonSure, AudioCategorySelectDialog.this.selectedId != categoryId);
                AudioCategorySelectDialog.this.selectedId = categoryId;
            }
        });
        super.setDialogGravity(Gravity.BOTTOM);
    }

    @Override
    protected final void initContentView() {
        // Inflates into the base dialog's contentLayout and attaches it there, so the findViewById
        // calls below search that container.
        LayoutInflater.from(context).inflate(R.layout.dialog_audio_category, contentLayout, true);
        this.gridView = (GridView) contentLayout.findViewById(R.id.mGridView);
        this.buttonSure = contentLayout.findViewById(R.id.mButtonSure);
        this.pageContainer = (ViewGroup) contentLayout.findViewById(R.id.mPageContainer);
        buttonSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, either as passed in or after onRelease clears it; the
                // dialog still closes.
                if (listener != null) {
                    listener.onSelected(selectedId);
                }
                dismiss();
            }
        });
        loadingManager = LoadingAndRetryManager.generate(pageContainer, new OnLoadingAndRetryListener() {
            @Override
            public void onRetry() {
                loadData();
            }
        });
        // The adapter and loading manager must exist before loadData, which returns at once while
        // the manager is null.
        gridView.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        if (loadingManager == null) return;
        loadingManager.showLoading();
        ReadResourceImpl resource = ReadResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener<List<KeyValueDTO>> resultListener = new HttpUIExecuter.ExecuteResultListener<List<KeyValueDTO>>() {
            @Override
            public void onHttpResult(boolean isOk, List<KeyValueDTO> result) {
                // An empty list is treated like a failed request and offers retry.
                if (isOk && !CheckUtil.isEmpty(result)) {
                    // Items are applied only while the dialog is still showing and not yet
                    // released; the loading state still switches to content either way.
                    if (adapter != null && isShowing()) {
                        adapter.setItems(result);
                    }
                    if (loadingManager != null) {
                        loadingManager.showContent();
                    }
                } else {
                    if (loadingManager != null) {
                        loadingManager.showRetry();
                    }
                }
            }
        };
        // The session key is the only query parameter; ScenarioPrefersResult is given the resource
        // and the listener above, which receives the outcome as a list of key/value items.
        String params = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/read/item/scenario/prefers", params)),
                new ReadResourceImpl.ScenarioPrefersResult(resource, resultListener));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected final void onRelease() {
        // With these nulled, loadData's callback and the confirm button skip their work if they
        // fire after release.
        adapter = null;
        loadingManager = null;
        listener = null;
    }

    public interface OnClickListener {
        void onSelected(long categoryId);
    }

    /**
     * Grid adapter that draws each category with a checked or unchecked top icon and keeps its own
     * selected id, separate from the dialog's copy.
     */
    static class AudioCategoryAdapter extends ExtendBaseAdapter<KeyValueDTO> {

        private long selectedId;
        private OnClickListener listener;
        private Drawable checkedIcon;
        private Drawable uncheckedIcon;

        public AudioCategoryAdapter(Context context, long selectedId, OnClickListener listener) {
            super(context);
            this.selectedId = selectedId;
            this.listener = listener;

            checkedIcon = context.getResources().getDrawable(torvafen.android.activity.R.drawable.icon_audio_category_check);
            uncheckedIcon = context.getResources().getDrawable(torvafen.android.activity.R.drawable.icon_audio_category_uncheck);

            // setCompoundDrawables draws a drawable at its current bounds, so each icon is given
            // its minimum size once here; without bounds it would not appear.
            checkedIcon.setBounds(0, 0, checkedIcon.getMinimumWidth(), checkedIcon.getMinimumHeight());
            uncheckedIcon.setBounds(0, 0, uncheckedIcon.getMinimumWidth(), uncheckedIcon.getMinimumHeight());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_dialog_audio_category, parent, false);
            }
            final KeyValueDTO item = items.get(position);
            TextView textName = (TextView) GlobalHolder.get(convertView, R.id.mTextName);
            textName.setText(item.name);
            // Only a cell whose id equals selectedId gets the checked icon; if ids repeat, every
            // matching cell shows checked.
            textName.setCompoundDrawables(null, item.id == selectedId ? checkedIcon : uncheckedIcon, null, null);
            textName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Updating the id and then redrawing every cell moves the check mark. After
                    // that the dialog is told, so it can toggle its confirm button.
                    selectedId = item.id;
                    notifyDataSetChanged();
                    listener.onSelected(item.id);
                }
            });
            return convertView;
        }
    }
}
