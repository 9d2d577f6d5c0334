package torvafen.android.db.po.childteacher;

import java.util.List;

/**
 * 网页中点击的图片及页面全部图片
 */
public class WebPic {
    public String currentPic;
    public List<String> srcList;
}
