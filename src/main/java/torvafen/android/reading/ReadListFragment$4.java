package torvafen.android.reading;

import torvafen.android.reading.adapter.ReadingListAdapter;
import torvafen.android.util.NativeUrlParser;

/**
 * Opens a list item by passing its route to NativeUrlParser, using the host activity.
 */
class ReadListFragment$4 implements ReadingListAdapter.OpenReadListDetailListen {
    final ReadListFragment this$0;

    ReadListFragment$4(ReadListFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onReadListDetailOpen(String route) {
        NativeUrlParser.handleUrl(this.this$0.getHostActivity(), route, null);
    }
}
