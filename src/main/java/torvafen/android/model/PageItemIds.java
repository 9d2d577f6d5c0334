/*
 * Builds a PageItem subclass that carries an extra numeric id. The constructor copies the listed
 * display and layout fields from an existing PageItem, so the result can stand in wherever a
 * PageItem is used.
 */
package torvafen.android.model;

import com.torvafen.hedone.model.PageItem;

public class PageItemIds extends PageItem {
    public long id;

    public PageItemIds(long id, PageItem pageItem) {
        this.id = id;
        this.icon = pageItem.icon;
        this.name = pageItem.name;
        this.title = pageItem.title;
        this.moreRoute = pageItem.moreRoute;
        this.moreStr = pageItem.moreStr;
        this.tagName = pageItem.tagName;
        this.tagColor = pageItem.tagColor;
        this.hideHead = pageItem.hideHead;
        this.units = pageItem.units;
        this.layout = pageItem.layout;
        this.offset = pageItem.offset;
    }
}
