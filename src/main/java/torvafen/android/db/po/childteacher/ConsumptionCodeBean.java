package torvafen.android.db.po.childteacher;

import java.io.Serializable;

/** One attendance code of a paid training order; status 1 unused, 2 used. */
public class ConsumptionCodeBean implements Serializable {
    public String code;
    public int status;
}
