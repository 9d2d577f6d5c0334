/*
 * Shows one of two dialogs, chosen by constructor. The list constructor builds a class list with a
 * title header and an optional footer. Tapping a row reports that class id to PopupSelectListener,
 * and tapping the footer calls MsgAllReadListener; either tap then dismisses the shared dialog
 * field. The Activity constructor inflates a comment-and-praise dialog and forwards the trimmed
 * text on confirm and each checkbox change to DialogCallBack. Both constructors show their dialog
 * at once, so the caller needs no further call.
 */
package torvafen.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.relation.SimpleClassModel;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ViewUtil;

/**
 * 切换班级的popup
 * 
 */
public class SwitchClassPopupUpSelect {
    /**
     * Shared between the constructors and the adapter's row click handler, which dismisses it
     * after a selection.
     */
    private Dialog dialog;
    private Context context;
    /** 选择班级的监听 */
    private PopupSelectListener popupListener;
    /** 设置所有班级群组已读的监听 */
    private MsgAllReadListener readAllListener;
    private List<SimpleClassModel> classes;
    private ClassLineAdapter adapter;
    private int titleResId;
    /**
     * The list is read for unread counts and handed to the adapter before the dialog is shown.
     */
    public SwitchClassPopupUpSelect(int titleResId, Context context, List<SimpleClassModel> classes,
            PopupSelectListener popupListener, MsgAllReadListener readAllListener) {
        super();
        this.titleResId = titleResId;
        this.context = context;
        this.popupListener = popupListener;
        this.classes = classes;
        // A null list becomes empty, so the unread scan and the adapter see zero rows instead of
        // failing.
        if (this.classes == null) {
            this.classes = new ArrayList<SimpleClassModel>();
        }
        this.readAllListener = readAllListener;
        dialog = createDialog();
        dialog.show();
    }

    private Dialog createDialog() {
        ListView listView = new ListView(context);
        // Density is cast to int before multiplying, so on a 1.5 density screen this gives 1 * 10
        // = 10 pixels, not 15.
        final int padding = (int) context.getResources().getDisplayMetrics().density * 10;
        TextView title = new TextView(context);
        title.setTextSize(16);
        title.setText(titleResId);
        title.setPadding(padding, padding * 2, padding, padding * 2);
        title.setTextColor(context.getResources().getColor(R.color.main_color));
        // The header is added as not selectable, so tapping the title neither selects nor
        // dismisses anything.
        listView.addHeaderView(title, null, false);
        // Footers appear only when a read-all listener was passed, and which footer is shown
        // depends on the app version.
        if (readAllListener != null) {
            if (VersionDefine.isTeacherVersion()) {
                // Stops at the first class with a positive message count; the footer is added only
                // if at least one class has unread messages.
                boolean hasMsg = false;
                for (SimpleClassModel line : classes) {
                    if (line.getMsgCount() > 0) {
                        hasMsg = true;
                        break;
                    }
                }
                if (hasMsg) {
                    TextView markAllRead = new TextView(context);
                    markAllRead.setTextSize(16);
                    markAllRead.setText(R.string.notif_all_read);
                    markAllRead.setPadding(padding, padding * 2, padding, padding * 2);
                    markAllRead.setTextColor(context.getResources().getColor(R.color.link_normal));
                    markAllRead.setBackgroundResource(R.drawable.bg_layout_clickable);
                    // Added as selectable so the clickable background and the click listener
                    // respond.
                    listView.addFooterView(markAllRead, null, true);
                    markAllRead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports first, then closes the popup.
                            readAllListener.onAllRead();
                            dialog.dismiss();
                        }
                    });
                }
            }else if(VersionDefine.isParentVersion()){
                // In the parent version the footer text comes from the stored login data and is
                // formatted into the string resource; an empty value adds no footer.
                String schoolText = LoginResultDAO.getSqlManager().getNamesOutsideClass();
                if (!CheckUtil.isEmpty(schoolText)) {
                    TextView searchSchool = new TextView(context);
                    searchSchool.setTextSize(16);
                    searchSchool.setText(context.getResources().getString(R.string.notif_search_school,schoolText));
                    searchSchool.setPadding(padding, padding * 2, padding, padding * 2);
                    searchSchool.setTextColor(context.getResources().getColor(R.color.link_normal));
                    searchSchool.setBackgroundResource(R.drawable.bg_layout_clickable);
                    listView.addFooterView(searchSchool, null, true);
                    searchSchool.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The parent footer reports through the same onAllRead callback as the
                            // teacher footer, then closes the dialog.
                            readAllListener.onAllRead();
                            dialog.dismiss();
                        }
                    });
                }
            }
        }
        // The adapter keeps a reference to this popup so its rows can reach popupListener and
        // dialog.
        adapter = new ClassLineAdapter(context, this);
        listView.setAdapter(adapter);
        listView.setPadding(padding, 0, padding, 0);
        adapter.setItems(classes);
        // The AlertDialog only hosts the list view; it has no buttons, so rows and the footer are
        // the only ways to act.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setView(listView);
        return dialogBuilder.create();
    }

    /** 确定回调 */
    public static interface DialogCallBack {
        /**文字提交*/
        public void onTextSubmitted(String context);
        /**点赞勾选*/
        public void onPraiseChecked(boolean isChecked);
    }

    public static interface PopupSelectClassListener {
    }

   public static interface PopupSelectListener {
        /**
         * Receives the class id of the tapped row.
         */
        void onClassSelected(long classId);
    }

    /** 监听 */
    private DialogCallBack callback;
    /** 设置所有班级都已读的监听 */
    public static interface MsgAllReadListener {
        void onAllRead();
    }

    /**
     * With a null Activity nothing is built and the dialog field stays null. The dialog width is
     * 90% of the display width: on a 1080-pixel display, (int) (0.9 * 1080) = 972.
     */
    public SwitchClassPopupUpSelect(final Activity context, DialogCallBack callback) {
        this.callback = callback;
        if (null != context) {
            int width = context.getWindowManager().getDefaultDisplay().getWidth();
            final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            // Shown before setLayout and setContentView, so the window settings and content layout
            // below apply to the dialog's live window.
            alertDialog.show();
            alertDialog.getWindow().setGravity(Gravity.CENTER);
            alertDialog.getWindow().setLayout((int) (0.9 * width),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
             // Clearing this flag lets the soft keyboard appear for the edit text inside the
             // AlertDialog.
             alertDialog.getWindow().clearFlags(
                     WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            alertDialog.getWindow().setContentView(R.layout.layout_praise_comment);
            final EmojiconEditText text = (EmojiconEditText) alertDialog
                    .findViewById(R.id.textCommentContent);
            alertDialog.findViewById(R.id.mCancelButton).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            });
            alertDialog.findViewById(R.id.mConfirmButton).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Trimmed text is used, so input made only of spaces counts as empty and gets
                    // the toast instead.
                    String content = text.getText().toString().trim();
                    if (!CheckUtil.isEmpty(content)) {
                        // With no callback, confirming leaves the dialog open.
                        if (null != SwitchClassPopupUpSelect.this.callback) {
                            SwitchClassPopupUpSelect.this.callback.onTextSubmitted(content);
                            alertDialog.cancel();
                        }
                    } else {
                        AlertUtil.showToast("说点什么吧");
                        return;
                    }
                }
            });
            CheckBox praiseCheckbox = (CheckBox) alertDialog.findViewById(R.id.mPraiseCheckbox);
            // Each checkbox change is reported at once, independent of the confirm button.
            praiseCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (null != SwitchClassPopupUpSelect.this.callback) {
                        SwitchClassPopupUpSelect.this.callback.onPraiseChecked(isChecked);
                    }
                }
            });

            // Stored in the shared field; this second show is wrapped so any exception from it is
            // only printed.
            dialog = alertDialog;
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Static, so it reaches the listener and dialog only through parentPopup.
     */
    private static class ClassLineAdapter extends ExtendBaseAdapter<SimpleClassModel> {
        SwitchClassPopupUpSelect parentPopup;
        /** 字体颜色,当前班级和其他班级的颜色 */
        int activeColor,inactiveColor;

        /** 构造函数 */
        public ClassLineAdapter(Context context, SwitchClassPopupUpSelect popup) {
            super(context);
            this.parentPopup = popup;
            // Colour for the active class row versus all other rows.
            activeColor = context.getResources().getColor(R.color.main_color);
            inactiveColor = context.getResources().getColor(R.color.black_80);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A holder is created only when a row is inflated and then kept in the view tag, so
            // recycled rows skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.adapter_fragment_group, parent, false);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.text_title);
                viewHolder.msgTipView = (TextView) convertView.findViewById(R.id.text_msg_tip);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Same int-cast density rule as in createDialog: at density 1 this is 10, giving a
            // left padding of 10 / 5 = 2.
            int padding = (int) context.getResources().getDisplayMetrics().density * 10;
            convertView.setPadding(padding / 5, padding, 0, padding);
            convertView.setBackgroundResource(R.drawable.bg_layout_clickable);

            // Items come from the list passed to setItems in createDialog.
            final SimpleClassModel classModel = items.get(position);
            // 班级名称
            viewHolder.titleView.setText(classModel.getClassName());
            viewHolder.titleView.setTextColor(classModel.isActive() ? activeColor: inactiveColor);
            // A count of 0 gives null, so setTextOrHide hides the badge; a count of 3 shows "3".
            String msgTipText = classModel.getMsgCount() > 0 ? String.valueOf(classModel
                    .getMsgCount()) : null;
            ViewUtil.setTextOrHide(viewHolder.msgTipView, msgTipText);
            final View result = convertView;
            // The listener is set again on every bind, so a recycled row reports the class it now
            // shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (parentPopup.popupListener != null) {
                        parentPopup.popupListener.onClassSelected(classModel.getClassId());
                    }
                    // Dismisses even when no select listener was given.
                    parentPopup.dialog.dismiss();
                }
            });
            return result;
        }

        private class ViewHolder {
            TextView titleView;
            TextView msgTipView;
        }
    }
}
