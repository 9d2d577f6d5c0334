/*
 * Scroll listener that, on every scroll callback, tells the hosting BookDetailActivity whether the
 * list sits at its top. The host must be that activity, or the cast fails.
 */
package torvafen.android.activity.books;

import android.widget.AbsListView;

import torvafen.android.view.draglayout.AttachUtil;

final class ElectronicBookFragment$1 implements android.widget.AbsListView.OnScrollListener {

    // instance fields
    final ElectronicBookFragment fragment;

    ElectronicBookFragment$1(ElectronicBookFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ((BookDetailActivity)fragment.getHostActivity()).setContentAtTop(AttachUtil.isAtTop(view));
    }
}
