// Stand-in for a small load-more helper library's footer (not served): a line of text telling
// the load state; in ClickLoad and NetWorkError a tap runs the given listener.
package com.loadmore.recyclerview.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class LoadMoreFooter extends TextView {
    public enum State {
        Normal, TheEnd, Loading, NetWorkError, ClickLoad
    }

    private State state = State.Normal;

    public LoadMoreFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }

    public State getState() {
        return state;
    }

    public void setState(State state, View.OnClickListener listener) {
        this.state = state;
        switch (state) {
            case Loading:
                setText("加载中...");
                break;
            case TheEnd:
                setText("没有更多了");
                break;
            case NetWorkError:
                setText("网络不给力，点击重试");
                break;
            case ClickLoad:
                setText("点击加载更多");
                break;
            default:
                setText("");
                break;
        }
        boolean clickable = state == State.NetWorkError || state == State.ClickLoad;
        setOnClickListener(clickable ? listener : null);
        setVisibility(state == State.Normal ? GONE : VISIBLE);
    }
}
