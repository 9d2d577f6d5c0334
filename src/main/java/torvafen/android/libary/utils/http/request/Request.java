package torvafen.android.libary.utils.http.request;

/**
 * 请求
 */
public interface Request {

}
