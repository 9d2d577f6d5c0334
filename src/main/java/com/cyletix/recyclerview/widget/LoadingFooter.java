/*
 * Footer view that switches its message, progress bar and status icon between five load states.
 * The message text for each state is looked up in a map.
 */
package com.cyletix.recyclerview.widget;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

public class LoadingFooter extends RelativeLayout {

    private TextView messageText;
    private ProgressBar loadingBar;
    private View statusIcon;
    private Map<State, String> stateMessages;

    protected State state;

    public enum State {
        Normal/**正常*/,
        TheEnd/**已经全部加载完毕*/,
        Loading/**正在加载*/,
        NetWorkError/**加载网络错误*/,
        ClickLoad/**需要点击加载更多*/
    } ;

    public State getState() {
        return state;
    }

    public void setState(State status) {
        // Setting the current state again does nothing; state starts null, so the first call with
        // a non-null state applies.
        if (this.state != status) {
            this.state = status;
            // The text is set for every state, even Normal, where the text view is then hidden.
            this.messageText.setText(this.stateMessages.get(this.state));
            switch(status) {
                case Normal:
                    // Normal hides all three views and drops any click listener.
                    setOnClickListener(null);
                    statusIcon.setVisibility(GONE);
                    messageText.setVisibility(GONE);
                    loadingBar.setVisibility(GONE);
                    break;

                // TheEnd and Loading clear the click listener, while ClickLoad and NetWorkError
                // keep whatever listener the caller set, so taps still reach it in those two
                // states.
                case TheEnd:
                    setOnClickListener(null);
                    // 继续执行，与 ClickLoad 的显示相同，但 ClickLoad 保留点击监听
                case ClickLoad:
                    statusIcon.setVisibility(GONE);
                    messageText.setVisibility(VISIBLE);
                    loadingBar.setVisibility(GONE);
                    break;

                case Loading:
                    setOnClickListener(null);
                    statusIcon.setVisibility(GONE);
                    messageText.setVisibility(VISIBLE);
                    loadingBar.setVisibility(VISIBLE);
                    break;

                case NetWorkError:
                    statusIcon.setVisibility(VISIBLE);
                    messageText.setVisibility(VISIBLE);
                    loadingBar.setVisibility(GONE);
                    break;
            }
        }
    }

    protected LoadingFooter() {
        super(null);
    }
}
