package torvafen.android.db.po;

import java.io.Serializable;

/**
 * 聊天卡片点击后的应用内调用
 */
public class ChatCardAction implements Serializable {
    public NativeAppUrl.AppCallType aciton;
    public String content;
}
