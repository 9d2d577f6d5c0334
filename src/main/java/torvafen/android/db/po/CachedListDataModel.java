package torvafen.android.db.po;

/**
 * 数据检查请求中某个班级的缓存时间
 */
public class CachedListDataModel {
    public long classId;
    public long cachedTime;

    public CachedListDataModel(long classId, long cachedTime) {
        this.classId = classId;
        this.cachedTime = cachedTime;
    }
}
