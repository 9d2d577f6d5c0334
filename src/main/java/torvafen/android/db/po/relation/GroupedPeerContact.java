package torvafen.android.db.po.relation;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组单聊联系人：组名与其成员
 */
public class GroupedPeerContact {
    public String groupName;
    public List<ChatContactsUserModel> datas = new ArrayList<ChatContactsUserModel>();
}
