package torvafen.android.libary.utils.http.response;

/**
 * HTTP应答：状态码与应答正文
 */
public class HttpResponse {
    public int statusCode;
    public String body;
}
