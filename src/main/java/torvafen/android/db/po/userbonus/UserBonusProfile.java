package torvafen.android.db.po.userbonus;

import com.torvafen.http.model.BonusActivity;

/**
 * 推荐有奖：推荐内容、统计与用户账户
 */
public class UserBonusProfile {
    public String recommendTitle;
    public String recommendContent;
    public String recommendUrl;
    public int recommendCount;
    public int successRecommendCount;
    public long stockBonus;
    public BonusActivity bonusActivity;
    public UserInfo userInfo;
}
