package torvafen.android.reading;

import torvafen.android.view.layout.EmptyLayout;

/**
 * Retry from the error view: shows the loading view first, then reloads the first page.
 */
class ReadListFragment$5 implements EmptyLayout.OnReload {
    final ReadListFragment this$0;

    ReadListFragment$5(ReadListFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onReload() {
        this.this$0.emptyLayout.showLoading();
        this.this$0.onRefresh();
    }
}
