/*
 * Dialog fragment that offers five week rows and reports the tapped row as an index from 0 to 4.
 * show() removes any dialog tagged select_time, stores the current index under isLastWeek in the
 * arguments, and attaches the callback. The overridden setArguments copies that index into
 * lastWeek, and onCreateDialog uses it to mark one row with its icon before wiring each row's
 * click.
 */
package torvafen.android.activity.weeksumy;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import torvafen.android.activity.R;

public class SelectWeekTimeDialog extends DialogFragment {

    private SelectCallback callback;
    /**
     * Index of the marked row: 0 is the this-week row and 1 to 4 are the rows after it in order; 5
     * marks none.
     */
    int lastWeek = 0;

    public interface SelectCallback {
        void onWeekSelected(int id);
    }

    /**
     * lastWeek is the index whose row gets the check icon. Example: passing 3 marks
     * mLastWeekThreeIcon. The callback is attached after show() commits, before any row can be
     * tapped.
     */
    public static DialogFragment show(FragmentManager fm, SelectCallback cb, int lastWeek) {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("select_time");
        if (prev != null) {
            ft.remove(prev);
        }
        SelectWeekTimeDialog dialog = new SelectWeekTimeDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("isLastWeek", lastWeek);
        dialog.setArguments(bundle);
        dialog.show(ft, "select_time");
        dialog.callback = cb;
        return dialog;
    }

    /**
     * Reads the index back as soon as arguments are set, so lastWeek already matches the bundle
     * before onCreateDialog runs.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        Bundle bundle = this.getArguments();
        lastWeek = bundle.getInt("isLastWeek");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity act = getActivity();

        if (act == null) {
            return null;
        }

        final Dialog weektimeDialog = new Dialog(act);

        LayoutInflater inflater = LayoutInflater.from(act);
        View dlgview = inflater.inflate(R.layout.view_select_weektime_dialog, null);

        weektimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        weektimeDialog.setContentView(dlgview);
        LinearLayout mThisWeekLay = (LinearLayout) dlgview.findViewById(R.id.mThisWeekLay);
        LinearLayout mLastWeekLay = (LinearLayout) dlgview.findViewById(R.id.mLastWeekLay);
        LinearLayout mLastWeekTwoLay = (LinearLayout) dlgview.findViewById(R.id.mLastWeekTwoLay);
        LinearLayout mLastWeekThreeLay = (LinearLayout) dlgview.findViewById(R.id.mLastWeekThreeLay);
        LinearLayout mLastWeekFourLay = (LinearLayout) dlgview.findViewById(R.id.mLastWeekFourLay);
        ImageView mThisWeekIcon = (ImageView) dlgview.findViewById(R.id.mThisWeekIcon);
        ImageView mLastWeekIcon = (ImageView) dlgview.findViewById(R.id.mLastWeekIcon);
        ImageView mLastWeekTwoIcon = (ImageView) dlgview.findViewById(R.id.mLastWeekTwoIcon);
        ImageView mLastWeekThreeIcon = (ImageView) dlgview.findViewById(R.id.mLastWeekThreeIcon);
        ImageView mLastWeekFourIcon = (ImageView) dlgview.findViewById(R.id.mLastWeekFourIcon);
        
        // Exactly one icon is visible for 0 to 4. Example: lastWeek 2 shows mLastWeekTwoIcon and
        // hides the other four.
        switch (lastWeek) {
        case 0:
            mThisWeekIcon.setVisibility(View.VISIBLE);
            mLastWeekIcon.setVisibility(View.INVISIBLE);
            mLastWeekTwoIcon.setVisibility(View.INVISIBLE);
            mLastWeekThreeIcon.setVisibility(View.INVISIBLE);
            mLastWeekFourIcon.setVisibility(View.INVISIBLE);
            break;
        case 1:
            mThisWeekIcon.setVisibility(View.INVISIBLE);
            mLastWeekIcon.setVisibility(View.VISIBLE);
            mLastWeekTwoIcon.setVisibility(View.INVISIBLE);
            mLastWeekThreeIcon.setVisibility(View.INVISIBLE);
            mLastWeekFourIcon.setVisibility(View.INVISIBLE);
            break;
        case 2:
            mThisWeekIcon.setVisibility(View.INVISIBLE);
            mLastWeekIcon.setVisibility(View.INVISIBLE);
            mLastWeekTwoIcon.setVisibility(View.VISIBLE);
            mLastWeekThreeIcon.setVisibility(View.INVISIBLE);
            mLastWeekFourIcon.setVisibility(View.INVISIBLE);
            break;
        case 3:
            mThisWeekIcon.setVisibility(View.INVISIBLE);
            mLastWeekIcon.setVisibility(View.INVISIBLE);
            mLastWeekTwoIcon.setVisibility(View.INVISIBLE);
            mLastWeekThreeIcon.setVisibility(View.VISIBLE);
            mLastWeekFourIcon.setVisibility(View.INVISIBLE);
            break;
        case 4:
            mThisWeekIcon.setVisibility(View.INVISIBLE);
            mLastWeekIcon.setVisibility(View.INVISIBLE);
            mLastWeekTwoIcon.setVisibility(View.INVISIBLE);
            mLastWeekThreeIcon.setVisibility(View.INVISIBLE);
            mLastWeekFourIcon.setVisibility(View.VISIBLE);
            break;
        // 5 hides every icon, so no row looks selected.
        case 5:
            mThisWeekIcon.setVisibility(View.INVISIBLE);
            mLastWeekIcon.setVisibility(View.INVISIBLE);
            mLastWeekTwoIcon.setVisibility(View.INVISIBLE);
            mLastWeekThreeIcon.setVisibility(View.INVISIBLE);
            mLastWeekFourIcon.setVisibility(View.INVISIBLE);
            break;

        // Any other value changes no icon, leaving the visibility the layout defines.
        default:
            break;
        }
        mThisWeekLay.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // lastWeek is updated and reported only when a callback exists; the dialog closes
                // either way.
                if (callback != null) {
                    lastWeek = 0;
                    callback.onWeekSelected(lastWeek);
                }
                weektimeDialog.dismiss();
            }
        });
        
        // The remaining rows follow the same pattern, each reporting its own fixed index from 1 to
        // 4.
        mLastWeekLay.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    lastWeek = 1;
                    callback.onWeekSelected(lastWeek);
                }
                weektimeDialog.dismiss();
            }
        });
        mLastWeekTwoLay.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    lastWeek = 2;
                    callback.onWeekSelected(lastWeek);
                }
                weektimeDialog.dismiss();
            }
        });
        mLastWeekThreeLay.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    lastWeek = 3;
                    callback.onWeekSelected(lastWeek);
                }
                weektimeDialog.dismiss();
            }
        });
        mLastWeekFourLay.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    lastWeek = 4;
                    callback.onWeekSelected(lastWeek);
                }
                weektimeDialog.dismiss();
            }
        });
        // Back presses do not cancel the dialog; a touch outside it does.
        weektimeDialog.setCancelable(false);
        weektimeDialog.setCanceledOnTouchOutside(true);
        return weektimeDialog;
    }
}
