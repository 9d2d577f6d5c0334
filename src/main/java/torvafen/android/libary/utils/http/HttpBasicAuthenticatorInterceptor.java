package torvafen.android.libary.utils.http;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.support.HttpRequestWrapper;

import java.io.IOException;
import java.net.URI;

import torvafen.android.libary.types.Uris;

/**
 * REST 客户端的请求拦截：相对路径（如 "v3/school/..."）发往 API 服务器的 /api/rest/ 下，
 * 带上 sessionKey、签名和 HttpConnector 所发的请求头
 */
public class HttpBasicAuthenticatorInterceptor implements ClientHttpRequestInterceptor {

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        URI uri = request.getURI();
        if (!uri.isAbsolute()) {
            String query = uri.getRawQuery() == null ? Uris.getSessionKeyQuery() : uri.getRawQuery() + "&" + Uris.getSessionKeyQuery();
            uri = Uris.httpAPIUri("/api/rest/" + uri.getRawPath(), query);
        }
        final URI signed = HttpConnector.signUri(uri, body != null && body.length > 0 ? body : null);
        HttpRequest wrapped = new HttpRequestWrapper(request) {
            @Override
            public URI getURI() {
                return signed;
            }
        };
        wrapped.getHeaders().set("platform", HttpConnector.platform);
        wrapped.getHeaders().set("deviceUUID", HttpConnector.deviceId);
        wrapped.getHeaders().set("version", HttpConnector.appVersion);
        return execution.execute(wrapped, body);
    }
}
