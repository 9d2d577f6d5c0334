/*
 * Serializable account data for a user's bonus, referral code and bank binding. It has one helper
 * that tells whether a bank is bound and one that shortens the card number for display.
 */
package torvafen.android.db.po.userbonus;

import java.io.Serializable;

import torvafen.android.libary.utils.CheckUtil;

public class UserInfo implements Serializable{
    private static final long serialVersionUID = 4812393664659030301L;

    public int bonus;                //未处理的金额数
    public String recommendCode;     //推荐码
    public String bankName;          //银行名称
    public String bankCard;          //卡号
    public long userId;              //用户ID
    public String reallyName;        //真实姓名
    public String verificationCode;

    public boolean isBankBinded() {
        return !CheckUtil.isEmpty(bankCard) && !CheckUtil.isEmpty(bankName);
    }

    /**
     * Returns the last four characters, for example "6222001234" becomes "1234". A card of four
     * characters or fewer is returned whole. A null bankCard throws, so check isBankBinded first.
     */
    public String getBankCardShort() {
        return bankCard.length() > 4 ? bankCard.substring(bankCard.length() - 4) : bankCard;
    }
}
