/*
 * Builds a request for the given URI with the method set to POST.
 */
package torvafen.android.libary.utils.http.request;

import java.net.URI;

public class Post extends HttpRequest {
    public Post(URI uri) {
        this.method = "POST";
        this.uri = uri;
    }
}
