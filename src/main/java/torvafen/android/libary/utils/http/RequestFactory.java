package torvafen.android.libary.utils.http;

import android.content.Context;

/** Gives a screen its client of the old API. */
public final class RequestFactory {
    private RequestFactory() {
    }

    public static ApiClient getInstance(Context context) {
        return new ApiClient();
    }
}
