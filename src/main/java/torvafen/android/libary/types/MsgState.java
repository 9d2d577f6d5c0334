package torvafen.android.libary.types;

/**
 * 消息发送状态
 */
public enum MsgState {
    SENDING, SEND_SUCCEED, SEND_FAILURE
}
