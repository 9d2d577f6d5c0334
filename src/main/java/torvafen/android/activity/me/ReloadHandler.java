/*
 * When the empty layout asks for a reload, shows the loading state again and requests the first
 * page with offset 0.
 */
package torvafen.android.activity.me;

import torvafen.android.view.layout.EmptyLayout;

class ReloadHandler implements EmptyLayout.OnReload {
    final MyCollectionActivity activity;

    ReloadHandler(MyCollectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReload() {
        activity.emptyLayout.showLoading();
        activity.loadFavourites(0);
    }
}
