// Stand-in for Getui push's own service (the SDK is not served): the app names a subclass of it
// when it starts push; it does no work itself.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
