package torvafen.android.db.po;

import java.util.List;

import torvafen.android.db.table.ChildRecord;
import torvafen.android.db.table.ChildRecordSumProfile;

/**
 * <P>父母在孩子成长档案界面，查看接口返回实体</P>
 */
public class ChildRecordDatas {	
	/**记录同步主键*/
    public long recordSyncTime;
    /**记录汇总信息同步主键*/
    public long recordSumSyncTime;
    /**记录*/
	public List<ChildRecord> childRecords;
	/**孩子记录汇总信息*/
	public ChildRecordSumProfile childRecordSum;
}
