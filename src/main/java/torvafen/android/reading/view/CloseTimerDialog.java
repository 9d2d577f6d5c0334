/*
 * Bottom-anchored dialog listing the predefined TimerDefine entries; tapping one closes the dialog
 * and passes that entry to the caller's listener. When a current timer is given, a TimerCount
 * counts down from its remaining time and feeds each tick to the adapter. The adapter then marks
 * the row of the same type and shows the countdown beside it. onRelease cancels the countdown so
 * ticks stop once the dialog is released.
 */
package torvafen.android.reading.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.R;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.TimerCount;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.dialog.BaseActionsDialog;
import torvafen.android.modules.media.TimerDefine;

/**
 * 计时器选择器
 */
public class CloseTimerDialog extends BaseActionsDialog {

    private ListView listView;

    /**
     * Created in the constructor, so it exists before initContentView attaches it to the list.
     */
    TimerListAdapter adapter;
    /**
     * Set only in initContentView and only when a current timer exists; cancelled and nulled on
     * permission change or release.
     */
    TimerCount timer;
    private TimerDefine timerDefine;

    public CloseTimerDialog(Context context, TimerDefine timer, final OnTimerClickListener listener) {
        super(context);
        this.timerDefine = timer;
        // The wrapper closes the dialog first and then forwards the chosen entry to the caller's
        // listener.
        this.adapter = new TimerListAdapter(this.context, timer, new OnTimerClickListener() {
            @Override
            public void onTimerSelected(TimerDefine timer) {
                dismiss();
                listener.onTimerSelected(timer);
            }
        });
        super.setDialogGravity(Gravity.BOTTOM);
    }

    @Override
    protected final void initContentView() {
        LayoutInflater.from(context).inflate(R.layout.dialog_closetimer, contentLayout, true);
        this.listView = (ListView) contentLayout.findViewById(R.id.mListView);
        listView.setAdapter(adapter);
        // Without a current timer no countdown runs, remainingMillis stays 0 and no row is marked.
        if (timerDefine == null) return;
        // Counts down from the current timer's remaining time. Each tick pushes the remaining time to
        // the adapter, which redraws the whole list.
        timer = new TimerCount(timerDefine.remainTime, new TimerCount.OnTimeCountListener() {
            @Override
            public void onTime(long remainingTime) {
                adapter.setRemainingTime(remainingTime);
            }

            @Override
            public void onPermissionChanged() {
                // Zero hides the countdown and clears every row's check, because rows show them
                // only while the remaining time is above zero.
                adapter.setRemainingTime(0L);
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
        });
        // Started after assignment, so the permission callback can find and cancel this instance
        // through the field.
        timer.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected final void onRelease() {
        // Stops ticks that would otherwise keep redrawing the adapter after release.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerDefine != null) {
            timerDefine = null;
        }
    }

    public interface OnTimerClickListener {
        void onTimerSelected(TimerDefine timer);
    }

    /**
     * Adapter over the static TimerDefine.timers list; it compares each row with the timer passed
     * in at creation.
     */
    static class TimerListAdapter extends ExtendBaseAdapter<TimerDefine> {

        private OnTimerClickListener listener;

        private TimerDefine selectedTimer;
        /**
         * Latest tick value in milliseconds; zero until the first tick arrives, so no row is
         * marked before then.
         */
        private long remainingMillis;

        public TimerListAdapter(Context context, TimerDefine selectedTimer, OnTimerClickListener listener) {
            super(context);
            this.listener = listener;
            this.selectedTimer = selectedTimer;
            setItems(TimerDefine.timers);
        }

        public final void setRemainingTime(long time) {
            this.remainingMillis = time;
            // Every tick redraws all rows, not just the marked one.
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_dialog_closetimer, parent, false);
            }
            final TimerDefine timer = items.get(position);
            TextView mTimerTitle = (TextView) GlobalHolder.get(convertView, R.id.mTimerTitle);
            TextView mTimerDisplay = (TextView) GlobalHolder.get(convertView, R.id.mTimerDisplay);
            ImageView mTimerDisplayIcon = (ImageView) GlobalHolder.get(convertView, R.id.mTimerDisplayIcon);
            mTimerTitle.setText(timer.title);
            // Rows match by type, not by object. Example: the selected type equals this row's type
            // and 90000 ms remain, so the text becomes 倒计时 plus the formatted 90000 and the check
            // is shown; at 0 ms the same row shows neither.
            if (selectedTimer != null && selectedTimer.type == timer.type && remainingMillis > 0L) {
                mTimerDisplay.setText("倒计时 " + DateUtil.formatDuration(remainingMillis));
                ViewUtil.setVisible(mTimerDisplay, true);
                updateCheckIcon(mTimerDisplayIcon, true);
            } else {
                ViewUtil.setVisible(mTimerDisplay, false);
                updateCheckIcon(mTimerDisplayIcon, false);
            }
            // The whole row is clickable, and every row, including the marked one, reports its own
            // entry.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTimerSelected(timer);
                }
            });
            return convertView;
        }

        private static void updateCheckIcon(ImageView mTimerDisplayIcon, boolean isChecked) {
            if (isChecked) {
                mTimerDisplayIcon.setImageResource(R.drawable.ic_check_box_light_selected);
            } else {
                mTimerDisplayIcon.setImageResource(R.drawable.ic_check_box_grey);
            }
        }
    }
}
