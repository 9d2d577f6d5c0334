package torvafen.android.libary.utils.http;

import android.content.Context;

/**
 * The bean the REST clients take the interceptor from.
 */
public final class HttpBasicAuthenticatorInterceptor_ extends HttpBasicAuthenticatorInterceptor {

    private HttpBasicAuthenticatorInterceptor_(Context context) {
    }

    public static HttpBasicAuthenticatorInterceptor_ getInstance_(Context context) {
        return new HttpBasicAuthenticatorInterceptor_(context);
    }
}
