package torvafen.android.db.po.relation;

import com.torvafen.http.model.ChatGroupUserModel;

import java.io.Serializable;
import java.util.List;

/**
 * 群聊成员列表（班级群或老师群），可被@的成员
 */
public class ChatMemberResponse implements Serializable {
    public List<ChatGroupUserModel> members;
}
