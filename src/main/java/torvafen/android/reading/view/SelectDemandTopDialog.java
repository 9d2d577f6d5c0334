/*
 * Dialog shown at the top of the screen for choosing demand tags. initContentView fills a list
 * through ReadDemandListAdapter from leafTags and the tags selected earlier, and enables the
 * submit button only while some tag is selected. On submit it hands the adapter's selection to
 * IReadingPlan.accept before closing; the close icon dismisses without reporting anything.
 */
package torvafen.android.reading.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.torvafen.hedone.model.LeafTags;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.dialog.BaseActionsDialog;
import torvafen.android.model.ReadPlanTagModel;
import torvafen.android.reading.ReadingImpl.IReadingPlan;
import torvafen.android.reading.adapter.ReadDemandListAdapter;

/**
 * 选择需求的Dialog
 * SelectDemandTopDialog.java
 */
public class SelectDemandTopDialog extends BaseActionsDialog {

    List<LeafTags> leafTags;
    private Context context;
    /**
     * The selection the dialog starts from; it is handed to the adapter together with leafTags.
     */
    private List<ReadPlanTagModel> selectedTags;   //已选择的tag列表

    public ReadDemandListAdapter adapter;
    IReadingPlan readingPlan;

    public SelectDemandTopDialog(Activity activity, List<LeafTags> leafTags, List<ReadPlanTagModel> selectTags,
                                 IReadingPlan readingPlan) {
        super(activity);
        this.context = activity;
        this.leafTags = leafTags;
        this.selectedTags = selectTags;
        this.readingPlan = readingPlan;
        // Anchors the dialog to the top through the base dialog's gravity setting.
        super.setDialogGravity(Gravity.TOP);
    }

    @Override
    protected final void initContentView() {
        // Inflates straight into the base dialog's contentLayout (attach is true), so the returned
        // view is that container and the lookups below search inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.view_read_topselect_window, contentLayout, true);
        ListView listView = (ListView) view.findViewById(R.id.mDemandListView);
        final Button button = (Button) view.findViewById(R.id.mReadPlanSubmit);
        ImageView close = (ImageView) view.findViewById(R.id.mReadPlanClose);
        adapter = new ReadDemandListAdapter(context, new ReadDemandListAdapter.OnSubmitButtonStateChange() {
            @Override
            public void onSelectionChanged(List<ReadPlanTagModel> allTags) {
                // Scans every tag; one selected tag is enough to enable submit, otherwise the
                // button is disabled and given the unclickable background.
                boolean hasChecked = false;
                for (ReadPlanTagModel model : allTags) {
                    if (model.isSelect) hasChecked = true;
                }
                if (!hasChecked) {
                    button.setBackgroundResource(R.drawable.shape_button_unclick_bg);
                    button.setEnabled(false);
                } else {
                    button.setEnabled(true);
                    button.setBackgroundResource(R.drawable.selector_red_solid);
                }

            }
        }, 2);

        listView.setAdapter(adapter);

        // With no leaf tags the adapter gets no data, so the list stays empty and this code does
        // not change the button's state.
        if (!CheckUtil.isEmpty(leafTags)) {
            adapter.updateData(leafTags, selectedTags);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports adapter.selectedTags, not the list given to the constructor, then
                // dismisses.
                readingPlan.accept(adapter.selectedTags);
                dismiss();

            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected final void initExtraViews() {

    }

}
