package torvafen.android.db.po;

/**
 * 用户娃娃币变动推送
 */
public class UserCurrencyPO {
    public String tip;
}
