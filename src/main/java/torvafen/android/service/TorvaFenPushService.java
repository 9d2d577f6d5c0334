package torvafen.android.service;

import com.igexin.sdk.PushService;

/**
 * The app's own push service, named to the push SDK when AppService starts push.
 */
public class TorvaFenPushService extends PushService {
}
