/*
 * Turns a RecyclerView into a horizontally paged grid of rowCount by columnCount cells per page,
 * with a dot indicator. PageAdapter remaps positions so data runs across rows while adapter
 * positions run down columns, pads the list with one page of invisible cells and sizes cells so
 * each page spans the display. onScrolled accumulates the scroll offset and the finger-drag
 * distance; when scrolling goes idle after a drag, onScrollStateChanged picks a page,
 * smooth-scrolls onto it and updates the indicator. setIndicator must be called before setAdapter,
 * which recounts pages and rebuilds the dots.
 */
package com.aliyun.quview.pagerecyclerview;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页RecyclerView
 */
public class PageRecyclerView extends RecyclerView{

    private int columnCount;
    private int rowCount;

    /**
     * Page count from the last setAdapter, ceil(items / cells per page).
     */
    private int pageCount;
    /**
     * Sum of every dx passed to onScrolled, i.e. the current horizontal scroll position in pixels.
     */
    private float scrollOffset;
    /**
     * dx summed only while dragging; nonzero at idle means a snap is pending.
     */
    private float dragOffset;
    /**
     * One third of the measured width; a drag shorter than this snaps back to the page it started
     * from.
     */
    private int itemWidth;

    /**
     * Data index left by the last getItemViewType call.
     */
    private int currentIndex;
    /**
     * 1-based page on screen; 0 until pages exist.
     */
    private int currentPage;
    private int pageMargin;

    /**
     * onScrolled only adds to dragOffset while this is DRAGGING.
     */
    private int scrollState;

    private PageIndicatorView indicator;
    private PageAdapter adapter;


    public void setPageMargin(int margin){
        this.pageMargin = margin;
    }

    public void setIndicator(PageIndicatorView indicator){
        this.indicator = indicator;
    }

    protected PageRecyclerView(){
        super(null);
    }


    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec,heightSpec);
        // Recomputed on every measure, so the snap threshold follows width changes.
        itemWidth = getMeasuredWidth() / 3;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // The cast needs a PageAdapter whose data list is already set.
        this.adapter = (PageAdapter) adapter;

        // Example: 10 items on 2 rows by 4 columns give ceil(10 / 8) = 2 pages; rowCount and
        // columnCount are expected to be positive.
        int newCount = (int) Math.ceil(((double) this.adapter.data.size() / ((double) (
                this.rowCount * this.columnCount))));

        // Dots and page position are rebuilt only when the page count changes.
        if (newCount != pageCount) {

            // indicator must be set beforehand; old dots leave both the list and the layout, so
            // none are duplicated.
            if (indicator.dots == null) {
                indicator.dots = new ArrayList<View>();
            } else {
                indicator.dots.clear();
                indicator.removeAllViews();
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(indicator.dotSize, indicator.dotSize);
            lp.setMargins(indicator.dotMargin, indicator.dotMargin, indicator.dotMargin, indicator.dotMargin);
            for (int i = 0; i < newCount; i++) {
                View dot = new View(indicator.context);
                dot.setBackgroundResource(indicator.normalDrawableRes);
                indicator.addView(dot, lp);

                indicator.dots.add(dot);
            }
            // Highlights the first dot; setSelectedPage below then moves the highlight to the
            // current page.
            if (indicator.dots.size() > 0) {
                indicator.dots.get(0).setBackgroundResource(indicator.selectedDrawableRes);
            }

            // If the last page was showing and pages were removed, step to the new last page and
            // scroll back one width.
            if (newCount < pageCount && currentPage == pageCount) {
                currentPage = newCount;
                this.smoothScrollBy(-this.getWidth(), 0);
            }

            // First data starts on page 1, since the dot index is currentPage - 1; with no pages
            // this passes -1 and no dot is highlighted.
            if (currentPage == 0 && newCount > 0) {
                currentPage = 1;
            }
            indicator.setSelectedPage(currentPage - 1);

            pageCount = newCount;
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        switch (state){
            case SCROLL_STATE_DRAGGING:
                scrollState = SCROLL_STATE_DRAGGING;
                break;
            case SCROLL_STATE_SETTLING:
                scrollState = SCROLL_STATE_SETTLING;
                break;
            case SCROLL_STATE_IDLE:
                // Only an idle that follows a finger drag snaps to a page.
                if(dragOffset != 0){
                    scrollState = SCROLL_STATE_IDLE;


                    // Drag toward earlier pages. Example with width 900 and itemWidth 300: offset
                    // 1500 gives page 2 (1800 - 1500 = 300, not under 300); offset 1700 also gives
                    // 2, but 100 < 300 bumps it to 3, snapping back.
                    if(dragOffset < 0){
                        currentPage = (int) Math.ceil(scrollOffset / getWidth());

                        if(currentPage * getWidth() - scrollOffset < itemWidth){
                            currentPage ++;
                        }

                    }else{
                        // Forward drag. Example from page 1: offset 200 gives page 2, but 200 - 0
                        // < 300 drops it back to 1; offset 400 stays on page 2. Past the last page
                        // it clamps to pageCount.
                        currentPage = (int) Math.ceil(scrollOffset / getWidth()) + 1;

                        if(currentPage <= pageCount){

                            if(scrollOffset - (currentPage-2) * getWidth()  < itemWidth){
                                currentPage --;
                            }

                        }else{
                            currentPage = pageCount;
                        }
                    }
                    // Scrolls by the gap between the page start, (currentPage - 1) * width, and
                    // the offset, e.g. 900 - 400 = 500.
                    this.smoothScrollBy((int)((currentPage -1)* getWidth() -scrollOffset), 0);
                    indicator.setSelectedPage(currentPage -1);

                    // Reset so the idle after the snap's own scroll, which never adds to
                    // dragOffset, does nothing.
                    dragOffset = 0;
                }
                break;
        }

        super.onScrollStateChanged(state);
    }

    @Override
    public void onScrolled(int dx, int dy) {

        // Counts every dx, including programmatic scrolls, so the offset tracks the real position.
        scrollOffset += dx;

        if(scrollState == SCROLL_STATE_DRAGGING){
            dragOffset += dx;
        }

        super.onScrolled(dx, dy);
    }

    /**
     * Adapter for the paged grid; owner, data and callBack are used without checks, so they must
     * be set before the list binds.
     */
    public class PageAdapter extends Adapter<ViewHolder>{
        private CallBack callBack;

        private List<?> data;
        private int itemCount;
        /**
         * Cell width for this adapter, computed once from the display; it is not the outer snap
         * threshold of the same name.
         */
        private int itemWidth;
        PageRecyclerView owner;

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            Point point = new Point();
            ((WindowManager) parent.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);

            // Computed on the first create only: display width minus both page margins, split over
            // columns, e.g. (1080 - 2 * 30) / 4 = 255.
            if(itemWidth <= 0){
                itemWidth = (point.x - owner.pageMargin * 2)/ owner.columnCount;
            }
            ViewHolder holder = callBack.createViewHolder();

            // Measuring with unspecified specs gives the view's natural height, which is then
            // fixed in its layout params; the holder's view must already have layout params.
            holder.itemView.measure(0,0);
            holder.itemView.getLayoutParams().width = itemWidth;
            holder.itemView.getLayoutParams().height = holder.itemView.getMeasuredHeight();

            return holder;
        }

        @Override
        public int getItemViewType(int position) {

            // remap the position inside its page to the data index
            int totalCount = owner.rowCount * owner.columnCount;
            // Example with 2 rows by 4 columns: position 9 gives pos 1, offset 1, newPos 0 + 4 = 4
            // and page start 8, so the data index is 12.
            int pos = position % totalCount;
            int offset = pos % owner.rowCount;
            int newPos = (pos / owner.rowCount) + (owner.columnCount * offset);

            int prePageOffset =  position - pos;

            // onBindViewHolder reads this value after calling this method for the same position.
            owner.currentIndex =  prePageOffset + newPos;

            // Cells past the data, from the padding page, get type 1; real items get type 2.
            return owner.currentIndex >= data.size() ? 1 : 2;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            // A single column takes both margins as padding, so the cell spans the display.
            if(owner.columnCount == 1){
                holder.itemView.getLayoutParams().width = itemWidth + owner.pageMargin * 2;
                holder.itemView.setPadding(owner.pageMargin,0,owner.pageMargin,0);
            }else {

                int totalCount = owner.rowCount * owner.columnCount;
                int pos = position % totalCount;
                // The first rowCount positions form the page's first column, which takes the left
                // margin; the last rowCount form the last column, which takes the right one.
                // Example: 285 + 255 + 255 + 285 = 1080 across four columns.
                if (pos < owner.rowCount) {
                    holder.itemView.getLayoutParams().width = itemWidth + owner.pageMargin;
                    holder.itemView.setPadding(owner.pageMargin, 0, 0, 0);
                } else if (pos >= totalCount - owner.rowCount) {
                    holder.itemView.getLayoutParams().width = itemWidth + owner.pageMargin;
                    holder.itemView.setPadding(0, 0, owner.pageMargin, 0);
                } else {
                    holder.itemView.getLayoutParams().width = itemWidth;
                    holder.itemView.setPadding(0, 0, 0, 0);
                }
            }

            // The return value is dropped; the call sets owner.currentIndex, which is tagged on
            // the view below.
            getItemViewType(position);
            holder.itemView.setTag(owner.currentIndex);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    int index = (int) v.getTag();
                    return true;
                }
            });

            // Padding cells are INVISIBLE, not GONE, so they still hold their grid slot.
            if (owner.currentIndex < data.size()) {
                holder.itemView.setVisibility(View.VISIBLE);
            } else {
                holder.itemView.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public int getItemCount() {

            // Adds one page of cells beyond the data, e.g. 10 items with 8 cells a page give 18
            // positions; the extras bind as invisible cells.
            itemCount = data.size() + owner.rowCount * owner.columnCount;

            return itemCount;
        }
    }
    /**
     * Supplies a new holder for every cell the adapter creates.
     */
    public static interface CallBack<T extends ViewHolder>
    {
        ViewHolder createViewHolder();
    }
    class EmptyViewHolder extends ViewHolder {

        protected EmptyViewHolder(){
            super(null);
        }
    }
}
