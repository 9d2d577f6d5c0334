package torvafen.android.libary.utils.http.request;

import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * HTTP请求：方法、地址、JSON请求体，或 multipart 表单数据
 */
public class HttpRequest implements Request {
    public String method;
    public URI uri;
    public ByteBuffer body;
    public Map<String, byte[]> multipartData;

    public HttpRequest() {
    }

    /** Without a method the request is a POST. */
    public HttpRequest(URI uri) {
        this.method = "POST";
        this.uri = uri;
    }

    public void setBody(String body) {
        this.body = body == null ? null : ByteBuffer.wrap(body.getBytes(Charset.forName("UTF-8")));
    }

    public static boolean isPut(String method) {
        return "PUT".equalsIgnoreCase(method);
    }

    public static boolean isPost(String method) {
        return "POST".equalsIgnoreCase(method);
    }

    public static boolean isDelete(String method) {
        return "DELETE".equalsIgnoreCase(method);
    }

    @Override
    public String toString() {
        return method + " " + uri;
    }
}
