/*
 * Turns server error codes into user-facing messages and classifies exceptions as network
 * failures. handleError posts at most one HTTP_FALSE_ERROR_NOTICE to the given Messager. It
 * prefers the server's own text for codes above 7000 and the local table otherwise.
 */
package torvafen.android.libary.utils.http;

import android.util.SparseArray;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import torvafen.android.libary.types.Messager;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.RestMessage;

public class RestClientErrorHandler {

    /**
     * Maps server error codes to Chinese prompts about bad parameters, a missing device id,
     * account, password, phone number and verification codes. Codes absent from this table produce
     * no message.
     */
    public static final SparseArray<String> ERROR_MESSAGES;

    static {
        ERROR_MESSAGES = new SparseArray<String>();
        ERROR_MESSAGES.put(1011, "参数错误，请重试");
        ERROR_MESSAGES.put(2006, "登录失败，无法获取到您的设备识别码");
        ERROR_MESSAGES.put(2012, "帐号错误，请检查您的帐号");
        ERROR_MESSAGES.put(2013, "密码格式错误，请修改后重试");
        ERROR_MESSAGES.put(2030, "手机号码格式错误，请修改后重试");
        ERROR_MESSAGES.put(2031, "手机号码已存在，请修改后重试");
        ERROR_MESSAGES.put(2032, "你输入的手机号码已经是晨光用户");
        ERROR_MESSAGES.put(2033, "验证码错误，请修改后重试");
        ERROR_MESSAGES.put(2034, "验证码错误，请修改后重试");
        ERROR_MESSAGES.put(2035, "申请验证码太频繁，请稍后再申请");
    }

    /**
     * 根据服务器错误码向消息接收器发送错误提示
     *
     * @param restMessage 服务器响应消息
     * @param messager    消息接收器
     */

    public static final void handleError(RestMessage restMessage, Messager messager) {
        // Nothing is sent for a null message. Example: code 7005 with moreInfo set sends moreInfo,
        // while code 7005 with null moreInfo falls through to the table, finds no entry and sends
        // nothing. Code 2033 sends the verification code prompt.
        if (restMessage != null) {
            if (restMessage.getErrorCode() > 7000 && restMessage.getMoreInfo() != null) {
                messager.sendMessage(Msg.UI.HTTP_FALSE_ERROR_NOTICE, restMessage.getMoreInfo());
            } else if (ERROR_MESSAGES.indexOfKey(restMessage.getErrorCode()) >= 0) {
                messager.sendMessage(Msg.UI.HTTP_FALSE_ERROR_NOTICE, ERROR_MESSAGES.get(restMessage.getErrorCode()));
            }
        }
    }

    /**
     * Separates connection-level failures from other errors. Because instanceof also matches
     * subclasses, any subclass of the listed types returns true as well.
     */
    public static boolean isNetworkException(Exception exception) {
        return exception instanceof java.net.SocketException || exception instanceof java.net.UnknownHostException || exception instanceof java.io.InterruptedIOException || exception instanceof java.net.SocketTimeoutException || exception instanceof java.net.ProtocolException || exception instanceof java.net.ConnectException || exception instanceof java.io.EOFException;
    }

    public interface ErrorCallback {

    }
}
