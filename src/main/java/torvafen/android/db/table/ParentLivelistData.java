package torvafen.android.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torvafen.http.model.ParentLiveCastMenuDTO;

/**
 * 家长端班级直播菜单
 */
@DatabaseTable
public class ParentLivelistData extends BaseTable {
    @DatabaseField(id = true)
    private long id;
    @DatabaseField
    private long liveCastId;
    @DatabaseField
    private long classId;
    @DatabaseField
    private String title;
    @DatabaseField
    private String subTitle;
    @DatabaseField
    private String picture;
    @DatabaseField
    private int watchCount;
    @DatabaseField
    private int status;
    @DatabaseField
    private String fromTime;

    public static ParentLivelistData convert(ParentLiveCastMenuDTO dto) {
        ParentLivelistData data = new ParentLivelistData();
        data.id = dto.liveCastId;
        data.liveCastId = dto.liveCastId;
        data.classId = dto.classId;
        data.title = dto.title;
        data.subTitle = dto.subtitle;
        data.picture = dto.picture;
        data.watchCount = dto.watchCount;
        data.status = dto.status;
        data.fromTime = dto.fromTime;
        return data;
    }

    public long getId() {
        return id;
    }

    public long getLiveCastId() {
        return liveCastId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getPicture() {
        return picture;
    }

    public int getWatchCount() {
        return watchCount;
    }

    public int getStatus() {
        return status;
    }

    public String getFromTime() {
        return fromTime;
    }
}
