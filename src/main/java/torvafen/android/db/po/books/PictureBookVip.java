package torvafen.android.db.po.books;

import com.torvafen.http.model.BorrowBookHistory;

import java.util.List;

/**
 * 孩子的绘本借阅会员信息
 */
public class PictureBookVip {
    public long childId;
    public String childName;
    public String childPicture;
    public boolean vipOpen;
    public boolean inviteed;
    public long expireTime;
    public String expireTimeString;
    public int borrowCount;
    public int maxBorrowCount;
    public List<BorrowBookHistory> borrowBookHistories;
}
