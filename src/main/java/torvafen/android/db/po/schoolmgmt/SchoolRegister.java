package torvafen.android.db.po.schoolmgmt;

/**
 * 开通幼儿园的申请: the school, its principal and the code sent to the principal's phone.
 */
public class SchoolRegister {
    public String fullName;
    public String city;
    public String address;
    public String contact;
    public String cellphone;
    public String verificationCode;
    public String referralCode;
    public String deviceSn;
    public String moreinfo;
}
