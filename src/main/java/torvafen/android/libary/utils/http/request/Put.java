/*
 * Builds a request for the given URI with the method set to PUT.
 */
package torvafen.android.libary.utils.http.request;

import java.net.URI;

public class Put extends HttpRequest {
    public Put(URI uri) {
        this.method = "PUT";
        this.uri = uri;
    }
}
