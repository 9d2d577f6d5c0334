/*
 * Shows an image ad dialog for one AdRoute. The route's picture URL is rewritten to its
 * width-matching form and its bitmap is loaded on a background thread. On the main thread the
 * dialog is then shown with the route's text. Tapping the image hands the route to
 * NativeUrlParser. The public fields are shared with the AppTipManager$N confirm callbacks, which
 * read activity and adListener directly.
 */
package torvafen.android.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.AdRoute;

import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.view.dialog.AdDialog;
import torvafen.android.model.OnAdFloatListener;

public class AppTipManager
{
    /**
     * Starts null. It is read when the image finishes loading and handed to AdDialog then, so it
     * must be set before that point to reach the dialog.
     */
    public OnAdFloatListener adListener;
    public AdDialog          adDialog;

    public FragmentActivity  activity;

    public AdRoute           adRoute;

    public AppTipManager(FragmentActivity activity, AdRoute adRoute)
    {
        this.activity = activity;
        this.adRoute = adRoute;
        this.adListener = null;
    }

    public final void showAdDialog()
    {
        new AsyncTask<String, Void, Bitmap>()
        {
            protected Bitmap doInBackground(String... params)
            {
                // Exactly one URL is expected; any other argument count yields a null bitmap, and
                // then no dialog is shown.
                if (params == null || params.length != 1)
                {
                    return null;
                }
                Bitmap bitmap = ImageHope.getInstance().loadBitmapSync(params[0], ImageUtil.maxImageSize);
                return bitmap;
            }

            protected void onPostExecute(Bitmap bitmap)
            {
                if (bitmap != null)
                {
                    // The activity may have finished while the image loaded. In that case no
                    // dialog is shown and the unused bitmap is recycled to release its memory.
                    if (activity != null && !activity.isFinishing())
                    {
                        adDialog = AdDialog.show(activity.getSupportFragmentManager(), bitmap, adRoute.formatText, new AdDialog.ImageClickCallback()
                        {

                            @Override
                            public void onImageClick()
                            {
                                NativeUrlParser.handleUrl(activity, adRoute.route, null);
                            }
                        }, adListener);
                    }
                    else
                    {
                        if (bitmap != null && !bitmap.isRecycled())
                        {
                            bitmap.recycle();
                        }
                    }

                }
            };
        }.execute(new String[]
        { ImageUtil.toWidthMatchHeightUrl(adRoute.picture) });
    }

    /** Closes the ad dialog if one is showing. */
    public final void dismiss()
    {
        if (adDialog != null && adDialog.isAdded())
        {
            // The state-loss-tolerant dismissal avoids the exception a normal dismiss throws after
            // the activity has saved its state.
            adDialog.dismissAllowingStateLoss();
        }
    }
}
