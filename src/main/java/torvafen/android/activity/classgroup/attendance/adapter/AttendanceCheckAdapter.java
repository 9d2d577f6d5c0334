/*
 * Binds each child of a class to an attendance row, keeping present or absent in
 * WrapChildProfile.isYes and the absence reason in content. A tap on the row flips isYes, clears
 * the reason and notifies changeListener. A tap on the "no" box flips isYes, notifies, and when
 * the box ends up checked opens a reason picker; the reason prompt opens the same picker without
 * flipping. Picker entries 0 and 1 copy a fixed reason from the string array, and entry 2 opens a
 * free-text dialog; reason changes refresh the list but do not call changeListener. The
 * SectionIndexer methods show a sort-letter heading on the first row of each letter.
 */
package torvafen.android.activity.classgroup.attendance.adapter;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.attendance.po.WrapChildProfile;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.InputDialog;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.SwichStringPopupUpSelect;

public class AttendanceCheckAdapter extends
        ExtendBaseAdapter<WrapChildProfile> implements SectionIndexer {

    /**
     * fragmentManager is needed only to show the free-text reason dialog.
     */
    public AttendanceCheckAdapter(Context context, FragmentManager fragmentManager) {
        super(context);
        this.fragmentManager = fragmentManager;
    }

    public interface AttendanceCheckChangedListener {
        void onAttendanceChanged(WrapChildProfile childProfile);
    }

    /**
     * May stay null; every call site checks it before calling.
     */
    public AttendanceCheckChangedListener changeListener;

    /**
     * Holds the last input dialog shown so its callback can dismiss it; one field is shared by all
     * rows.
     */
    DialogFragment dialog;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their layout, but each view is looked up again and every listener is
        // replaced on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.adapter_attendance_check, parent, false);
        }
        // logo
        ImageView picture = (ImageView) convertView
                .findViewById(R.id.check_capture);
        TextView tvName = (TextView) convertView.findViewById(R.id.check_name);
        TextView textReason = (TextView) convertView.findViewById(R.id.text_reason);
        TextView textInputReason = (TextView) convertView.findViewById(R.id.text_input_reason);
        CheckBox cbY = (CheckBox) convertView.findViewById(R.id.cb_yes);
        final CheckBox cbN = (CheckBox) convertView.findViewById(R.id.cb_no);

        TextView tvLetter= GlobalHolder.get(convertView, R.id.mSortLetter);

        final WrapChildProfile u = items.get(position);

        CaptureImageLoader.displayImage(u.childModel.picture, picture);
        tvName.setText(u.childModel.displayName);
        // The reason text is set even when it is hidden; the visibility branch below decides
        // whether it shows.
        textReason.setText("缺勤原因 ：" + u.content);

        // Three states: present hides both reason views; absent without a reason shows the input
        // prompt; absent with a reason shows it.
        if (u.isYes) {
            textReason.setVisibility(View.GONE);
            textInputReason.setVisibility(View.GONE);
        } else if (CheckUtil.isEmpty(u.content)) {
            textInputReason.setVisibility(View.VISIBLE);
            textReason.setVisibility(View.GONE);
        } else  {
            textReason.setVisibility(View.VISIBLE);
            textInputReason.setVisibility(View.GONE);
        }

        // The section is the character code of the row's first sort letter, for example 'A' gives
        // 65.
        final int section = getSectionForPosition(position);

        // The two boxes always show opposite states, both taken from isYes.
        cbY.setChecked(u.isYes);
        cbN.setChecked(!u.isYes);

        // Captures this bind's u, so a recycled view acts on the child it currently shows.
        cbN.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                u.isYes = !u.isYes;
                notifyDataSetChanged();
                if (changeListener != null) {
                    changeListener.onAttendanceChanged(u);
                }

                // Reads the box state after the click, so the picker opens only when the tap
                // leaves "no" checked.
                if (cbN.isChecked()) {
                    final String[]      seasons      = context.getResources().getStringArray(R.array.attendance_season_array);
                    final ArrayList<String> seasonsData = new ArrayList<String>();
                    Collections.addAll(seasonsData, seasons);

                    new SwichStringPopupUpSelect(R.string.noattendance_season, context, seasonsData, new SwichStringPopupUpSelect.PopupSelectListener() {
                        @Override
                        public void onItemSelected(int id) {
                            // Positions 0 and 1 copy the matching array entry; position 2 opens a
                            // text dialog pre-filled with the current reason.
                            if (id == 0) {
                                u.content = seasons[0];
                                notifyDataSetChanged();
                            } else if (id == 1) {
                                u.content = seasons[1];
                                notifyDataSetChanged();
                            } else if (id == 2) {
                                dialog = InputDialog.showInputDialog(fragmentManager,
                                        new InputDialog.InputCallback() {
                                            @Override
                                            public void onInputEntered(String text) {
                                                dialog.dismiss();
                                                u.content = text;
                                                notifyDataSetChanged();
                                            }
                                        },
                                        u.content,
                                        R.string.prompt_for_attendance_title,
                                        R.string.prompt_for_attendance_content);
                            }

                        }
                    });
                }
            }
        });
        // Lets an absent child with no reason get one without changing attendance; the same three
        // picker choices apply.
        textInputReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[]      seasons      = context.getResources().getStringArray(R.array.attendance_season_array);
                final ArrayList<String> seasonsData = new ArrayList<String>();
                Collections.addAll(seasonsData, seasons);

                new SwichStringPopupUpSelect(R.string.noattendance_season, context, seasonsData, new SwichStringPopupUpSelect.PopupSelectListener() {
                    @Override
                    public void onItemSelected(int id) {
                        if (id == 0) {
                            u.content = seasons[0];
                            notifyDataSetChanged();
                        } else if (id == 1) {
                            u.content = seasons[1];
                            notifyDataSetChanged();
                        } else if (id == 2) {
                            dialog = InputDialog.showInputDialog(fragmentManager,
                                    new InputDialog.InputCallback() {
                                        @Override
                                        public void onInputEntered(String text) {
                                            dialog.dismiss();
                                            u.content = text;
                                            notifyDataSetChanged();
                                        }
                                    },
                                    u.content,
                                    R.string.prompt_for_attendance_title,
                                    R.string.prompt_for_attendance_content);
                        }

                    }
                });
            }
        });

        // Only the first row whose uppercased sort letter matches shows the heading; for rows
        // "Amy", "Ann", "Ben", rows 0 and 2 show A and B.
        if (position == getPositionForSection(section)) {
            tvLetter.setVisibility(View.VISIBLE);
            tvLetter.setText(u.getSortLetters());
        } else {
            tvLetter.setVisibility(View.GONE);
        }

        // Clearing content means a child switched back to absent starts with no reason and shows
        // the input prompt.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                u.isYes = !u.isYes;
                u.content = null;
                notifyDataSetChanged();
                if (changeListener != null) {
                    changeListener.onAttendanceChanged(u);
                }
            }

        });

        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the first sort character as an int, matching the character comparison in
        // getPositionForSection.
        return items.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan over all rows; returns -1 when no row's uppercased first letter equals
        // sectionIndex.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = items.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    FragmentManager fragmentManager;

}
