package torvafen.android.reading;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Shadows;

import torvafen.android.AppHost;

/**
 * What the reading screens hold, whether or not the generated layouts give their views a size:
 * every text view's text and the texts of the rows their adapters would show.
 */
public final class Shown {
    private Shown() {
    }

    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out, 0);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out, int depth) {
        if (view.getVisibility() == View.GONE || depth > 40) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            Adapter a = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; i < a.getCount() && i < 50; i++) {
                try {
                    View row = a.getView(i, null, (ViewGroup) view);
                    if (row != null) {
                        collect(row, out, depth + 1);
                    }
                } catch (RuntimeException e) {
                    out.append("<row ").append(i).append(": ").append(e).append(">\n");
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out, depth + 1);
            }
        }
    }

    /** Runs the main looper with its clock moving, so posted and delayed work runs too. */
    public static void pump(AppHost host, long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            host.idle(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
