/*
 * Finishes the send of one chat message once its HTTP request returns, and repeats the logic of
 * the inline callback in BLModule.sendChatMessage. A 2xx response whose body parses as a
 * ChatMessage counts as success. The server copy then replaces the pending local row and
 * BL_SEND_MSG_RESULT is posted with 200. Any other outcome hands a parsed RestMessage to
 * RestClientErrorHandler and marks the pending message SEND_FAILURE. It then saves the message in
 * a batch through BLModule$12 and posts 500 with it. Both fields are fixed at construction, so
 * each instance serves exactly one message.
 */
package torvafen.android.modules;

import com.lantemex.FileCache;

import torvafen.android.db.dao.ChatMsgDAO;
import torvafen.android.db.dao.MsgMenuItemDAO;
import torvafen.android.db.table.ChatMessage;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.MsgState;
import torvafen.android.libary.types.RestMessage;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.RestClientErrorHandler;
import torvafen.android.libary.utils.http.response.HttpResponse;

class BLModule$11 implements HttpConnector.Callback {
    final BLModule module;
    final ChatMessage message;

    BLModule$11(BLModule module, ChatMessage message) {
        this.module = module;
        this.message = message;
    }

    /**
     * Network or request exception: the message is marked failed, saved inside a DAO batch, and
     * reported with 500 only when the batch returns true.
     */
    @Override
    public void onException(Exception exception) {
        this.message.setMsgState(MsgState.SEND_FAILURE);
        if ((Boolean) ChatMsgDAO.getSqlManager().runBatch(new BLModule$12(this.module, this.message))) {
            this.module.sendMessage(Msg.BL.BL_SEND_MSG_RESULT, 500, 0, this.message);
        }
    }

    @Override
    public void onDone(HttpResponse httpResponse) {
        // A non-2xx status or a body that does not parse leaves chatMessage null, which sends
        // control to the failure path below.
        ChatMessage chatMessage = CheckUtil.isHttpSuccess(httpResponse.statusCode)
                ? JsonUtil.toObject(httpResponse.body, ChatMessage.class) : null;
        if (chatMessage != null) {
            try {
                // Content type 3 is the value sendAudioMessage uses. Once the server holds the
                // message, the local file named by the content is deleted asynchronously.
                if (this.message.getContentType() == 3) {
                    FileCache.deleteAsync(this.message.getContent());
                } else if (this.message.getContentType() == 4) {
                    FileCache fileCache = FileCache.getInstance();
                    if (fileCache != null) {
                        fileCache.moveAsync(this.message.getLocalVideoPath(), chatMessage.getContent(), this
                                .message.getLocalImagePath());
                    }
                }
            } catch (Exception e) {
            }
            // A menu item in the server reply is upserted before the message row is replaced.
            if (chatMessage.getMenuItem() != null) {
                MsgMenuItemDAO.getSqlManager().upsert(chatMessage.getMenuItem());
            }
            // The server copy inherits the pending message's local id, menu id and message type,
            // and is forced to SEND_SUCCEED, so the stored row keeps its local identity.
            chatMessage.setLocalId(this.message.getLocalId());
            chatMessage.setMenuId(this.message.getMenuId());
            chatMessage.setMsgType(this.message.getMsgType());
            chatMessage.setMsgState(MsgState.SEND_SUCCEED);
            // The pending row is deleted before the server copy is saved. It was stored under a
            // negative id derived from its local id, for example local id 5000 gives id -5000, so
            // skipping the delete would leave two rows for one message.
            ChatMsgDAO.getSqlManager().deleteEntity(this.message);
            ChatMsgDAO.getSqlManager().saveMessage(chatMessage);
            this.module.sendMessage(Msg.BL.BL_SEND_MSG_RESULT, 200, 0, chatMessage);
            return;
        }
        // Failure path: an error body that parses as a RestMessage is passed to the shared error
        // handler with the module before the message is marked failed.
        if (httpResponse != null) {
            RestMessage restMessage = JsonUtil.toObject(httpResponse.body, RestMessage.class);
            if (restMessage != null) {
                RestClientErrorHandler.handleError(restMessage, this.module);
            }
        }
        this.message.setMsgState(MsgState.SEND_FAILURE);
        // BLModule$12 always returns true, so the 500 report depends only on what runBatch hands
        // back.
        if ((Boolean) ChatMsgDAO.getSqlManager().runBatch(new BLModule$12(this.module, this.message))) {
            this.module.sendMessage(Msg.BL.BL_SEND_MSG_RESULT, 500, 0, this.message);
        }
    }
}
