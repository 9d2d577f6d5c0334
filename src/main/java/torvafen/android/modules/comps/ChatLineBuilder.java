/*
 * Turns stored chat messages into ChatLine display rows, attaching the sender's id, picture and
 * name. The sender is the logged-in user when the message's sender id matches the login profile.
 * Otherwise the sender comes from the message itself or from the simple-user table by id. Messages
 * whose sender cannot be resolved are dropped, except those of content type 6.
 */
package torvafen.android.modules.comps;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.aidl.ChatLine;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.dao.SimpleUserDAO;
import torvafen.android.db.po.login.LoginResult;
import torvafen.android.db.table.ChatMessage;
import torvafen.android.db.table.SimpleUserModel;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.utils.DateUtil;

public class ChatLineBuilder
{
    public static List<ChatLine> buildLines(List<ChatMessage> serverMessages)
    {
        List<ChatLine> chatLines = null;
        // Null or empty input returns null, not an empty list, while non-empty input whose lines
        // are all dropped returns an empty list.
        if (serverMessages!=null && serverMessages.size()>0)
        {
            chatLines = new ArrayList<ChatLine>();
            for (ChatMessage msg : serverMessages)
            {
               ChatLine line =  buildLine(msg);
               if (line!=null)
                {
                    chatLines.add(line);
                }
            }
        }
        return chatLines;
    }

    public static ChatLine buildLine(ChatMessage msg)
    {
        ChatLine line = null;
        if (isSelf(msg.getSenderId()))
        {
            // send from me.
            LoginResult result = LoginResultDAO.getSqlManager().getLoginResult();
            UserProfile profile = result.getUserProfile();
            if (profile != null)
            {
                // isSelf is true on this branch, so the line is marked as sent by the current
                // user.
                line = new ChatLine(profile.getId(), isSelf(msg.getSenderId()), profile.getPicture(), profile.getDisplayName(), msg);
                line.setChatTime(DateUtil.formatTime(msg.getSendTime()));
            }
        }
        else
        {
            SimpleUserModel sender = msg.getSender();
            if (sender == null)
            {
                sender = (SimpleUserModel) SimpleUserDAO.getSqlManager().getById(msg.getSenderId());
                // The looked-up sender is stored on the message, so later builds of the same
                // object skip the database query.
                msg.setSender(sender);
            }
            if (sender != null)
            {
                line = new ChatLine(sender.getUserId(), isSelf(msg.getSenderId()), sender.getUserPicture(), sender.getUserName(), msg);
                line.setChatTime(DateUtil.formatTime(msg.getSendTime()));
            }
            // 没有sender时，内容类型为6的消息仍生成一行
            else if (msg.getContentType() == 6)
            {
                // Placeholder row with sender id 0, not self, and no picture or name.
                line = new ChatLine(0, false, null, null, msg);
                line.setChatTime(DateUtil.formatTime(msg.getSendTime()));
            }
        }
        return line;
    }
    
    private static boolean isSelf(long senderId)
    {
        LoginResult result = LoginResultDAO.getSqlManager().getLoginResult();
        // Returns false when nobody is logged in or the login has no profile, so such messages
        // take the other-sender branch.
        return result != null && result.getUserProfile() != null && result.getUserProfile().getId() == senderId;
    }
}
