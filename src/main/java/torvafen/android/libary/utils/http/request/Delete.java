/*
 * Builds a request for the given URI with the method set to DELETE.
 */
package torvafen.android.libary.utils.http.request;

import java.net.URI;

public class Delete extends HttpRequest {
    public Delete(URI uri) {
        this.method = "DELETE";
        this.uri = uri;
    }
}
