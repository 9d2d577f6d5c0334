/*
 * Turns a stored chat message into the request sent to the chat server, picking the endpoint and
 * any attachment bytes from the message's content type. build copies the message into a
 * ChatReqExtend, sets needMenu from the local menu table, and wraps the result in BuildResp
 * together with the URI and bytes. BuildResp hashes the attachment, and setRequestData then sends
 * multipart form fields when bytes exist and a JSON body otherwise.
 */
package torvafen.android.model;

import android.graphics.Bitmap;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.AttachFormRequest;
import com.torvafen.hedone.model.ChatReq;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import torvafen.android.db.dao.MsgMenuItemDAO;
import torvafen.android.db.table.ChatMessage;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.HttpRequest;

public class ChatReqExtend extends ChatReq {
    /** 消息的本地ID */
    private long localId;

    public ChatReqExtend() {
        super();
    }

    /**
     * For types 2 and 3 the message content is a local image or file source that build reads into
     * bytes, so it is not copied into the text content field and stays null here.
     */
    public ChatReqExtend(ChatMessage message) {
        msgType = message.getMsgType();
        menuId = message.getMenuId();

        localId = message.getLocalId();
        type = message.getContentType();
        duration = message.getContentDuration();
        mentionUsers = message.getMentionUsers();
        additional = message.getAdditional();

        // 附件类消息（类型2、3）的内容不放入文本字段
        if ((message.getContentType() != 2)
                && (message.getContentType() != 3)) {
            content = message.getContent();
        }
    }

    /**
     * Adds the needMenu flag on top of the message copy; build passes true here when no local menu
     * item exists.
     */
    public ChatReqExtend(ChatMessage message, boolean needMenu) {
        this(message);
        this.needMenu = needMenu;
    }

    /**
     * Picks the endpoint and bytes by content type: 3 reads the file named by the content, 2 loads
     * the image and encodes it, and 1, 4 and 5 use the text endpoint with no bytes. Any other type
     * leaves both uri and bytes null.
     */
    public static BuildResp build(ChatMessage message) {

        URI uri = null;
        byte[] bytes = null;

        switch (message.getContentType()) {
            case 3:
                bytes = ImageUtil.readFileBytes(message.getContent());
                uri = Uris.chatMsgSendForAttach();
                break;

            case 2:
                // If the image can't be loaded, bytes stays null, so setRequestData later sends a
                // JSON body even though the URI is the attach endpoint.
                final Bitmap bitmap = ImageHope.getInstance().loadBitmap(message.getContent());
                if (bitmap != null) {
                    bytes = ImageUtil.bitmapToBytes(bitmap);
                }
                uri = Uris.chatMsgSendForAttach();
                break;

            case 1:
            case 4:
            case 5:
                uri = Uris.chatMsgSendForText();
                break;
        }
        // needMenu is true only when the local menu table has no item for this msgType and menuId
        // pair.
        ChatReqExtend reqExtend = new ChatReqExtend(
                message,
                MsgMenuItemDAO.getSqlManager().getItem(message.getMsgType(),
                        message.getMenuId()) == null);
        return new BuildResp(reqExtend, uri, bytes);
    }

    /**
     * Carries one ready-to-send request; attach is created for every instance, but it holds an MD5
     * only when bytes were given.
     */
    public static class BuildResp {
        private ChatReqExtend reqExtend;
        public URI uri;
        private AttachFormRequest attach;

        public BuildResp(ChatReqExtend reqExtend, URI uri, byte[] attachBytes) {
            this.reqExtend = reqExtend;
            this.uri = uri;
            attach = new AttachFormRequest();
            attach.attachBytes = attachBytes;
            MD5Attacher.attach(attach);
        }

        /**
         * Encodes each field as text bytes in the platform default charset, e.g. localId 42
         * becomes the bytes of "42". The attachment and its MD5 go in only when bytes exist, and
         * content, mentionUsers and additional only when non-null.
         */
        public Map<String, byte[]> getMultipartData() {
            if (reqExtend == null) {
                return null;
            }
            Map<String, byte[]> map = new HashMap<String, byte[]>();
            if (attach != null && attach.attachBytes != null) {
                map.put("attachBytes", attach.attachBytes);
                if (attach.attachMD5 != null) {
                    map.put("attachMD5", attach.attachMD5.getBytes());
                }
            }

            map.put("localId", String.valueOf(reqExtend.localId).getBytes());
            map.put("msgType", String.valueOf(reqExtend.msgType).getBytes());
            map.put("menuId", String.valueOf(reqExtend.menuId).getBytes());
            map.put("contentType", String.valueOf(reqExtend.type).getBytes());
            map.put("duration", String.valueOf(reqExtend.duration).getBytes());
            map.put("needMenu", String.valueOf(reqExtend.needMenu).getBytes());

            if (reqExtend.content != null) {
                map.put("content", reqExtend.content.getBytes());
            }
            if (reqExtend.mentionUsers != null) {
                map.put("mentionUsers", reqExtend.mentionUsers.getBytes());
            }
            if (reqExtend.additional != null) {
                map.put("additional", reqExtend.additional.getBytes());
            }
            return map;
        }

        /**
         * Serializes the whole request object with JsonUtil; this is the body used when there is
         * no attachment.
         */
        public String getPostData() {
            return reqExtend == null ? null : JsonUtil.toJson(reqExtend);
        }

        /**
         * setAdditional and setContent change the wrapped request after build; they must run
         * before setRequestData, which reads the fields at call time.
         */
        public void setAdditional(String additional) {
            if (reqExtend != null) {
                reqExtend.additional = additional;
            }
        }

        public void setContent(String content) {
            if (reqExtend != null) {
                reqExtend.content = content;
            }
        }

        /**
         * Chooses the transport: multipart form data when attachment bytes exist, otherwise the
         * JSON body from getPostData.
         */
        public void setRequestData(HttpRequest request) {
            if (attach != null && attach.attachBytes != null) {
                request.multipartData = getMultipartData();
            } else {
                request.setBody(getPostData());
            }
        }
    }
}
