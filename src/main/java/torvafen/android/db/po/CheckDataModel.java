/*
 * Plain data holder pairing per-class cached list data with a version string and six long-valued
 * fields, each named after an app area.
 */
package torvafen.android.db.po;

import java.util.List;

public class CheckDataModel {
    public List<CachedListDataModel> classesData;
    public String version;
    public long appPermission;
    public long schoolActivity;
    public long chatMessage;
    public long userAttention;
    public long chatNotifConfig;
    public long userMessage;
}
