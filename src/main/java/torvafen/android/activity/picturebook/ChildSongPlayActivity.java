/*
 * Plays a children's song and shows its details. loadSongDetail fetches the song for mSongId with
 * the session key. On success it fills the name, the round cover icon, the like state and a
 * blurred backdrop, and feeds the playlist manager according to mIntentType. onAudioChanged
 * reloads the details whenever the base audio activity reports a new song. The like button posts a
 * like request and toggles mLiked and its icon. BlurTask runs blurBitmap off the UI thread and
 * cross-fades the result in. The view, cache and share-helper fields are assigned from outside
 * this class (ChildSongPlayActivity_ does so) before loadSongDetail first runs.
 */
package torvafen.android.activity.picturebook;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.http.api.ApiClient;
import com.torvafen.http.model.SongDetailResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseAudioActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.po.baseAudio.AudioPlayListData;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.cache.DataCache;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.PlayListManager;
import torvafen.android.model.ShareDataType;
import torvafen.android.util.thirdparty.ShareRecordUtil;

public class ChildSongPlayActivity extends BaseAudioActivity {

    ImageView mainContentView;

    ImageView likeButton;

    TextView songNameView;

    ImageView mainContentBgView;

    RoundedImageView mChildIcon;

    /**
     * mSongId is the song whose detail is fetched and which the like button targets;
     * onAudioChanged replaces it. mIntentType selects the playlist handling in loadSongDetail.
     */
    long mSongId;
    int mIntentType;

    /**
     * Receives the share fields and, when a cover exists, is also passed as the target the share
     * image loads into.
     */
    ShareRecordUtil mShareHelper;

    /**
     * 数据缓存
     */
    DataCache mDataHelper;

    @Override
    protected final boolean isChildSongPlayer() {
        return true;
    }

    @Override
    protected final void onServiceConnected(IServiceAIDL iServiceAIDL) {
        // The super call runs first; afterwards the playing state is read over the service
        // interface. A RemoteException only logs and leaves mServicePlaying unchanged.
        super.onServiceConnected(iServiceAIDL);
        /**检测播放状态*/
        try {
            mServicePlaying = serviceAidl.isServicePlayingAudio();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 2 is the one onOptionsItemSelected matches for sharing.
        MenuItem item = menu.add(Menu.NONE, 2, Menu.NONE, R.string.share);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2) {
            ShareRecordUtil shareHelper = mShareHelper;
            SongDetailResponse songDetail = mSongDetail;
            // Sharing fills the helper from the last loaded detail. With no cover URL the options
            // show at once. Otherwise a loading dialog shows while a quarter-size square version
            // of the cover loads into the helper.
            if (songDetail != null) {
                shareHelper.shareDesc = null;
                shareHelper.shareDataId = songDetail.songId;
                shareHelper.shareDataType = ShareDataType.CHILD_SONG;
                shareHelper.shareTitle = songDetail.name;
                shareHelper.shareImageUrl = songDetail.cover;
                if (CheckUtil.isEmpty(shareHelper.shareImageUrl)) {
                    shareHelper.showShareOptions();
                } else {
                    shareHelper.loadingDialog.show();
                    shareHelper.sharePicUrl = ImageUtil.toSquareQuarterUrl(shareHelper.shareImageUrl);
                    ImageHope.getInstance().loadInto(shareHelper.sharePicUrl, shareHelper);
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onAudioChanged(long songId, boolean controlPlay) {
        super.onAudioChanged(songId, controlPlay);
        // mSongId is set before the reload because loadSongDetail reads the field rather than
        // taking an id.
        mSongId = songId;
        loadSongDetail(controlPlay);
    }

    SongDetailResponse mSongDetail;

    /**
     * Issues a GET to the song detail endpoint and updates the screen and playlist in the
     * callback. controlPlay decides whether a single song is queued and started.
     */
    final void loadSongDetail(final boolean controlPlay) {
        ApiClient apiClient = ApiClient.getInstance();
        long songId = mSongId;
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public final void onHttpResult(boolean success, Object result) {
                SongDetailResponse sdr = (SongDetailResponse) result;
                // A failed request or null result leaves the screen and mSongDetail unchanged.
                if (success && sdr != null) {
                    mSongDetail = sdr;
                    songNameView.setText(mSongDetail.name);
                    // The same half-size square cover URL goes to the icon, with a placeholder
                    // until it loads, and to the blur task.
                    ImageHope.getInstance().displayWithPlaceholder(ImageUtil.toSquareHalfUrl(mSongDetail.cover), mChildIcon, R.drawable.childsong_play_bg);
                    final BlurTask task = new BlurTask();
                    task.execute(ImageUtil.toSquareHalfUrl(mSongDetail.cover));
                    // mLiked starts from the server's value and is afterwards flipped locally by
                    // like clicks.
                    mLiked = mSongDetail.liked;
                    if (mSongDetail.liked) {
                        likeButton.setImageResource(R.drawable.read_collect_heart_selected);
                    } else {
                        likeButton.setImageResource(R.drawable.read_collect_heart_normal);
                    }
                    AudioPlayListData apd = new AudioPlayListData();
                    apd.name = mSongDetail.name;
                    apd.dataId = mSongDetail.songId;
                    apd.cover = mSongDetail.cover;
                    apd.type = 2;
                    // 热门儿歌列表
                    if (mIntentType == 1) {
                        Type type = new TypeToken<List<AudioPlayListData>>() {
                        }.getType();
                        List<AudioPlayListData> asl = JsonUtil.toObject(mDataHelper.read(), type);
                        PlayListManager.getInstance().addAudioList(asl);
                    } else if (mIntentType == 3) {
                        if (controlPlay) {
                            List<AudioPlayListData> asl = new ArrayList<AudioPlayListData>();
                            asl.add(apd);
                            PlayListManager.getInstance().addAudio(apd);
                            startPlay();
                        }
                        // 其他
                    } else {
                        // For other types the song is queued and started only when controlPlay is
                        // true. A reload with false just refreshes the display.
                        if (controlPlay) {
                            PlayListManager.getInstance().addAudio(apd);
                            startPlay();
                        }
                    }
                    // A new listener replaces the old one on each successful load, so a click
                    // triggers one request.
                    likeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            ApiClient likeClient = ApiClient.getInstance();
                            // The id is read at click time, so the like targets whatever mSongId
                            // holds then.
                            long likedSongId = mSongId;
                            HttpUIExecuter.ExecuteResultListener likeListener = new HttpUIExecuter.ExecuteResultListener() {
                                @Override
                                public final void onHttpResult(boolean success, Object result) {
                                    // On success the local flag is flipped rather than re-read
                                    // from the server, and a toast fills a string resource with a
                                    // fixed label. On failure the flag and icon stay as they were.
                                    if (success) {
                                        if (mLiked) {
                                            mLiked = false;
                                            AlertUtil.showToast(String.format(getResources().getString(R.string.cancel_collect_story_hint), "儿歌"));
                                            likeButton.setImageResource(R.drawable.read_collect_heart_normal);
                                        } else {
                                            AlertUtil.showToast(String.format(getResources().getString(R.string.collect_book_story_hint), "儿歌"));
                                            mLiked = true;
                                            likeButton.setImageResource(R.drawable.read_collect_heart_selected);
                                        }
                                    }
                                }
                            };
                            String likeQuery = String.format(Locale.CHINA, "songId=%s&sessionKey=%s", String.valueOf(likedSongId), Uris.getSessionKey());
                            HttpUIExecuter.execute(new Post(Uris.buildRestURL("/reading/song/like/v42", likeQuery)),
                                    new ApiClient.SongLikeResult(likeClient, likeListener));
                        }
                    });
                }
            }
        };
        // Both arguments are already strings, so Locale.CHINA affects nothing in the output.
        String query = String.format(Locale.CHINA, "songId=%s&sessionKey=%s", String.valueOf(songId), Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURL("/reading/song/detail/v42", query)),
                new ApiClient.SongDetailResult(apiClient, listener));
    }

    /**
     * mServicePlaying is set in onServiceConnected.
     */
    boolean mServicePlaying;
    boolean mLiked;

    /**
     * Blurs the cover off the UI thread and cross-fades the result into the content view.
     */
    final class BlurTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected final Bitmap doInBackground(String... params) {
            return blurBitmap(params);
        }

        @Override
        protected final void onPostExecute(Bitmap bitmap) {
            // Runs on the UI thread. The backdrop fades out over 300 ms, and fillAfter keeps it
            // faded. The blurred bitmap becomes the content view's background and fades in over
            // the same time. It receives null when blurBitmap failed.
            super.onPostExecute(bitmap);
            Animation alphaOut = AnimationUtils.loadAnimation(ChildSongPlayActivity.this, android.R.anim.fade_out);
            Animation alphaIn = AnimationUtils.loadAnimation(ChildSongPlayActivity.this, android.R.anim.fade_in);
            alphaOut.setFillAfter(true);
            alphaOut.setDuration(300);
            alphaIn.setDuration(300);
            alphaIn.setFillAfter(true);
            mainContentBgView.startAnimation(alphaOut);
            mainContentView.setBackground(new BitmapDrawable(bitmap));
            mainContentView.startAnimation(alphaIn);
        }
    }

    /**
     * Loads the first URL synchronously, capped at ImageUtil.maxImageSize. It works on a mutable
     * copy, since setPixels needs a mutable bitmap, and blurs it in place with a horizontal then a
     * vertical pass of radius 15. Any exception gives null.
     */
    private static Bitmap blurBitmap(String... urls) {
        Bitmap bitmap;
        try {
            bitmap = ImageHope.loadBitmapSync(urls[0], ImageUtil.maxImageSize);
            Bitmap bitmap2 = bitmap.copy(bitmap.getConfig(), true);
            bitmap = bitmap2;
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pix = new int[w * h];
            bitmap.getPixels(pix, 0, w, 0, 0, w, h);
            int wm = w - 1;
            int hm = h - 1;
            int wh = w * h;
            // The window holds 15 pixels on each side plus the centre: 31 entries.
            int div = 15 + 16;

            int r[] = new int[wh];
            int g[] = new int[wh];
            int b[] = new int[wh];
            int rsum, gsum, bsum, x, y, i, p, yp, yi, yw;
            int vmin[] = new int[Math.max(w, h)];

            // divsum = ((31 + 1) >> 1)² = 256, which equals the sum of the triangle weights 16 -
            // |i| for i from -15 to 15: 16 + 2·(1+…+15) = 256. dv turns a weighted sum into an
            // average by lookup. The largest sum, 255·256 = 65280, fits its 65536 entries.
            int divsum = (div + 1) >> 1;
            divsum *= divsum;
            int dv[] = new int[256 * divsum];
            for (i = 0; i < 256 * divsum; i++) {
                dv[i] = i / divsum;
            }

            yw = yi = 0;

            // A ring buffer of 31 RGB entries holding the current window; stackpointer marks its
            // centre.
            int[][] stack = new int[div][3];
            int stackpointer;
            int stackstart;
            int sir[];
            int rbs;
            int r1 = 15 + 1;
            int rout;
            int gout;
            int bout;
            int rinsum;
            int ginsum;
            int binsum;

            // Horizontal pass: each row's window is seeded around x = 0. Indices below 0 repeat
            // column 0 and indices above wm repeat the last column.
            for (y = 0; y < h; y++) {
                rinsum = ginsum = binsum = rout = gout = bout = rsum = gsum = bsum = 0;
                for (i = -15; i <= 15; i++) {
                    p = pix[yi + Math.min(wm, Math.max(i, 0))];
                    sir = stack[i + 15];
                    sir[0] = (p & 0xff0000) >> 16;
                    sir[1] = (p & 0x00ff00) >> 8;
                    sir[2] = (p & 0x0000ff);
                    rbs = r1 - Math.abs(i);
                    rsum += sir[0] * rbs;
                    gsum += sir[1] * rbs;
                    bsum += sir[2] * rbs;
                    // rinsum sums the pixels right of centre, and rout sums the centre and those
                    // left of it. Together they let the weighted sum slide one pixel without
                    // re-weighting.
                    if (i > 0) {
                        rinsum += sir[0];
                        ginsum += sir[1];
                        binsum += sir[2];
                    } else {
                        rout += sir[0];
                        gout += sir[1];
                        bout += sir[2];
                    }
                }
                stackpointer = 15;

                for (x = 0; x < w; x++) {

                    r[yi] = dv[rsum];
                    g[yi] = dv[gsum];
                    b[yi] = dv[bsum];

                    // Subtracting rout lowers every left-side weight by one. The oldest slot is
                    // then dropped from rout and refilled with the pixel 16 to the right, clamped.
                    // Adding rinsum raises the right-side weights, and the new centre moves from
                    // the in-sum to the out-sum.
                    rsum -= rout;
                    gsum -= gout;
                    bsum -= bout;

                    stackstart = stackpointer - 15 + div;
                    sir = stack[stackstart % div];

                    rout -= sir[0];
                    gout -= sir[1];
                    bout -= sir[2];

                    // The clamped column offsets depend only on x, so they are computed on the
                    // first row and reused.
                    if (y == 0) {
                        vmin[x] = Math.min(x + 15 + 1, wm);
                    }
                    p = pix[yw + vmin[x]];

                    sir[0] = (p & 0xff0000) >> 16;
                    sir[1] = (p & 0x00ff00) >> 8;
                    sir[2] = (p & 0x0000ff);

                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];

                    rsum += rinsum;
                    gsum += ginsum;
                    bsum += binsum;

                    stackpointer = (stackpointer + 1) % div;
                    sir = stack[(stackpointer) % div];

                    rout += sir[0];
                    gout += sir[1];
                    bout += sir[2];

                    rinsum -= sir[0];
                    ginsum -= sir[1];
                    binsum -= sir[2];

                    yi++;
                }
                yw += w;
            }
            // Vertical pass: reads the row-blurred r, g and b arrays and writes the final colour
            // back into pix.
            for (x = 0; x < w; x++) {
                rinsum = ginsum = binsum = rout = gout = bout = rsum = gsum = bsum = 0;
                // yp starts 15 rows above the column; max(0, yp) makes those entries repeat row 0.
                yp = -15 * w;
                for (i = -15; i <= 15; i++) {
                    yi = Math.max(0, yp) + x;

                    sir = stack[i + 15];

                    sir[0] = r[yi];
                    sir[1] = g[yi];
                    sir[2] = b[yi];

                    rbs = r1 - Math.abs(i);

                    rsum += r[yi] * rbs;
                    gsum += g[yi] * rbs;
                    bsum += b[yi] * rbs;

                    if (i > 0) {
                        rinsum += sir[0];
                        ginsum += sir[1];
                        binsum += sir[2];
                    } else {
                        rout += sir[0];
                        gout += sir[1];
                        bout += sir[2];
                    }

                    // yp stops at the last row. For h = 10 it advances 24 times, from -15w to 9w,
                    // and then stays, so the remaining entries repeat row 9.
                    if (i < hm) {
                        yp += w;
                    }
                }
                yi = x;
                stackpointer = 15;
                for (y = 0; y < h; y++) {
                    // Preserve alpha channel: ( 0xff000000 & pix[yi] )
                    pix[yi] = (0xff000000 & pix[yi]) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];

                    rsum -= rout;
                    gsum -= gout;
                    bsum -= bout;

                    stackstart = stackpointer - 15 + div;
                    sir = stack[stackstart % div];

                    rout -= sir[0];
                    gout -= sir[1];
                    bout -= sir[2];

                    if (x == 0) {
                        // vmin here holds a row offset (already multiplied by w), clamped to the
                        // last row, computed on the first column only.
                        vmin[y] = Math.min(y + r1, hm) * w;
                    }
                    p = x + vmin[y];

                    sir[0] = r[p];
                    sir[1] = g[p];
                    sir[2] = b[p];

                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];

                    rsum += rinsum;
                    gsum += ginsum;
                    bsum += binsum;

                    stackpointer = (stackpointer + 1) % div;
                    sir = stack[stackpointer];

                    rout += sir[0];
                    gout += sir[1];
                    bout += sir[2];

                    rinsum -= sir[0];
                    ginsum -= sir[1];
                    binsum -= sir[2];

                    yi += w;
                }
            }
            // The blurred pixels are written into the mutable copy that is returned.
            bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        } catch (Exception e) {
            bitmap = null;
            e.printStackTrace();
        }
        return bitmap;
    }
}
