/*
 * Builds a request for the given URI with the method set to GET.
 */
package torvafen.android.libary.utils.http.request;

import java.net.URI;

public class Get extends HttpRequest {
    public Get(URI uri) {
        this.method = "GET";
        this.uri = uri;
    }
}
