/*
 * Bottom-aligned list of options. The constructor stores the items and the listener and then calls
 * create. initContentView fills an ExpandListView through a SelectAdapter. A row tap reports the
 * position and its SelectModel, then dismisses. updateItems later swaps the adapter's contents.
 * SelectEnum gives numeric codes for action kinds, and nothing in this class reads them.
 */
package torvafen.android.libary.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import torvafen.android.libary.R;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.ExpandListView;
import torvafen.android.libary.view.SelectModel;

public class SelectDialog extends BaseActionsDialog {

    public enum SelectEnum {

        EDIT(0),// 编辑
        DELETE_TOPIC(1),// 删除 动态
        SHARE(2),// 分享
        REPORT(3),// 举报
        CANCEL(4),// 取消
        DELETE_COMMENT(5),// 删除评论
        COMMENT(6),// 回复
        PUBLIC_PRIVATE(7),// 公开为非私密
        REPORT_REPLY(8),// 举报回复
        ADMIN(9),// 管理
        EDIT_BABYSHOW(10);// 宝宝秀编辑

        SelectEnum(int code) {
            this.code = code;
        }

        /**
         * Each code equals the constant's position in the list, from EDIT at 0 to EDIT_BABYSHOW at
         * 10.
         */
        public int code;
    }

    private SelectAdapter adapter;
    /**
     * The list is raw, but getItemAt returns SelectModel, so its elements must be SelectModel.
     */
    private List items = null;
    private OnItemClickListener itemClickListener;

    public SelectDialog(Context context, List items, OnItemClickListener itemClickListener) {
        super(context);
        this.items = items;
        this.itemClickListener = itemClickListener;
        super.setDialogGravity(Gravity.BOTTOM);
        // the list exists once the dialog is made: callers fill it through updateItems before showing it
        create();
    }

    @Override
    protected final void initContentView() {
        LayoutInflater li = LayoutInflater.from(context);
        View lv = li.inflate(R.layout.layout_select, contentLayout, true);
        ExpandListView listView = (ExpandListView) lv.findViewById(R.id.mListView);
        // The adapter is made only while null, so one SelectAdapter is kept and updateItems writes
        // to it.
        if (null == adapter) {
            adapter = new SelectAdapter(context);
            listView.setAdapter(adapter);
        }
        adapter.setItems(items);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is told before dismiss. The position is used directly as the
                // adapter index.
                itemClickListener.onItemClick2(position, adapter.getItemAt(position));
                dismiss();
            }
        });
    }

    @Override
    protected final void initExtraViews() {

    }

    public interface OnItemClickListener {
        void onItemClick2(int position, SelectModel selectModel);
    }

    public final void updateItems(List<SelectModel> items) {
        // A null or empty list is ignored and the current items stay. adapter must already exist,
        // which holds only after initContentView has run.
        if (!CheckUtil.isEmpty(items)) {
            adapter.setItems(items);
        }
    }
}
