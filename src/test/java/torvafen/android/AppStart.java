package torvafen.android;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import torvafen.android.activity.LauncherActivity;

/** The README's start: the app from its launcher, against the stand-in server; prints the screen it reached. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        Activity launcher = host.start(new Intent(host.app, LauncherActivity.class).setAction(Intent.ACTION_MAIN));
        Activity screen = host.follow(launcher, 3);
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println(AppHost.texts(screen));
        host.stop();
    }
}
