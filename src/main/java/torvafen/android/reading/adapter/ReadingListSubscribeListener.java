/*
 * Receives the result of a live-cast subscribe request started from ReadingListAdapter. When the
 * request succeeded, or the result string is "ok", it marks the item subscribed with status 8 and
 * relabels the button; on failure both stay unchanged.
 */
package torvafen.android.reading.adapter;

import android.widget.TextView;

import com.torvafen.hedone.model.ReadLiveCastItem;

import torvafen.android.libary.types.HttpUIExecuter;

final class ReadingListSubscribeListener implements HttpUIExecuter.ExecuteResultListener {
    final ReadingListAdapter adapter;
    final ReadLiveCastItem item;
    final TextView view;

    ReadingListSubscribeListener(ReadingListAdapter adapter, ReadLiveCastItem item, TextView view) {
        this.adapter = adapter;
        this.item = item;
        this.view = view;
    }

    @Override
    public void onHttpResult(boolean successful, Object result) {
        // result must be a String or null for this cast to succeed.
        String reulst = (String) result;
        if (successful || "ok".equals(reulst)) { // 成功
            item.status = 8;
            view.setText("已预约");
        }

    }
}
