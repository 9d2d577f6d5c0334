/*
 * Adds a vertical gap of spacing pixels above every RecyclerView item except the one at adapter
 * position 0, so items are separated without padding the top of the list.
 */
package torvafen.android.view.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // skip the first item.
        boolean isFirstRow = parent.getChildAdapterPosition(view) == 0;
        if (!isFirstRow) {
            outRect.top = spacing;
        }
    }
}
