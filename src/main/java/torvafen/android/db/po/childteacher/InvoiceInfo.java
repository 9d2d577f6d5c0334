package torvafen.android.db.po.childteacher;

import java.io.Serializable;

/** Invoice details of a training order: title, receiver, phone and address. */
public class InvoiceInfo implements Serializable {
    public String invoice;
    public String userName;
    public String cellphone;
    public String address;
}
