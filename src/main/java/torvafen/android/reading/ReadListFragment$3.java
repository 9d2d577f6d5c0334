package torvafen.android.reading;

import torvafen.android.reading.adapter.ReadingHomepagerAdapter;
import torvafen.android.util.NativeUrlParser;

/**
 * Opens a portal item by passing its route to NativeUrlParser, using the host activity.
 */
class ReadListFragment$3 implements ReadingHomepagerAdapter.ReadOpenDetailListen {
    final ReadListFragment this$0;

    ReadListFragment$3(ReadListFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onOpenDetail(String route) {
        NativeUrlParser.handleUrl(this.this$0.getHostActivity(), route, null);
    }
}
