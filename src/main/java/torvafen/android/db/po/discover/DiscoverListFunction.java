package torvafen.android.db.po.discover;

import java.io.Serializable;
import java.util.List;

/**
 * 发现列表的一项：标题、图标、链接和其下的功能项
 */
public class DiscoverListFunction implements Serializable {
    public String title;
    public String icon;
    public String location;
    public List<DiscoverListFunction> functionItems;
}
