package torvafen.android.db.po;

import java.io.Serializable;

/**
 * 宝宝秀详情翻页用的id
 */
public class ShowIDModel implements Serializable {
    public long id;
}
