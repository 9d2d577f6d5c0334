/*
 * Builds a child's cloud album home screen from one summary request: header tiles for all photos,
 * all videos and a class album, plus a grid of further entries. onPermissionChanged is the single
 * loader, called from onCreate and from the empty layout's reload. Its callback fills or hides
 * each tile, stores the response's root route and calls invalidateOptionsMenu.
 * onPrepareOptionsMenu then shows a print entry only when that route is non-empty, and selecting
 * it opens the route through NativeUrlParser. Photo and video tiles open CloudAblumDetailActivity
 * for their month; the class-album tile follows a route supplied in the response.
 */
package torvafen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.api.FamilySquareResourceImpl;
import com.torvafen.hedone.api.CloudAlbumResult;
import com.torvafen.hedone.model.CloudAlbumResponse;

import java.util.Locale;

import torvafen.android.activity.babyshow.SearchBabyShowActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.adapter.CloudAlbumAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.view.layout.EmptyLayout;

public class CloudAlbumActivity extends BaseActivity {
    private EmptyLayout emptyLayout;
    private HeaderFooterGridView gridView;
    private View headerView;
    private LinearLayout searchLayout;
    private LinearLayout allPhotoLayout;
    private ImageView allPhotoIcon;
    private TextView allPhotoTitle;
    private LinearLayout allVideoLayout;
    private ImageView allVideoIcon;
    private TextView allVideoTitle;
    private TextView allVideoTime;
    private LinearLayout footmarkLayout;
    private ImageView footmarkIcon;
    private TextView footmarkTitle;
    private CloudAlbumAdapter adapter;
    /**
     * Root route from the last response that had content; null until then, and an empty response
     * leaves the previous value in place.
     */
    private String rootRoute;

    /**
     * Sent as the path parameter of the summary request and passed on to the detail screen.
     */
    long childId;

    public static void start(Context context, long childId) {
        Intent intent = new Intent(context, CloudAlbumActivity.class);
        intent.putExtra("mChildId", childId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_album);
        childId = getIntent().getLongExtra("mChildId", 0);

        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        gridView = (HeaderFooterGridView) findViewById(R.id.mGridView);
        headerView = LayoutInflater.from(this).inflate(R.layout.header_cloud_ablum_view, null);
        searchLayout = (LinearLayout) headerView.findViewById(R.id.mCloudSearchLay);
        allPhotoLayout = (LinearLayout) headerView.findViewById(R.id.mCloudAllPicLay);
        allPhotoIcon = (ImageView) headerView.findViewById(R.id.mCloudAllPicIcon);
        allPhotoTitle = (TextView) headerView.findViewById(R.id.mCloudAllPicTitle);
        allVideoLayout = (LinearLayout) headerView.findViewById(R.id.mCloudAllVideoLay);
        allVideoIcon = (ImageView) headerView.findViewById(R.id.mCloudAllVideoIcon);
        allVideoTitle = (TextView) headerView.findViewById(R.id.mCloudAllVideoTitle);
        allVideoTime = (TextView) headerView.findViewById(R.id.mCloudAllVideoInfoTime);
        footmarkLayout = (LinearLayout) headerView.findViewById(R.id.mCloudBabyFootmarkLay);
        footmarkIcon = (ImageView) headerView.findViewById(R.id.mCloudBabyFootmarkIcon);
        footmarkTitle = (TextView) headerView.findViewById(R.id.mCloudBabyFootmarkTitle);

        emptyLayout.contentView = gridView;
        emptyLayout.setOnReload(new EmptyLayout.OnReload() {

            @Override
            public void onReload() {
                onPermissionChanged();
            }
        });
        gridView.addHeaderView(headerView);
        adapter = new CloudAlbumAdapter(this);
        gridView.setAdapter(adapter);
        adapter.selectedTime = childId;
        searchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(CloudAlbumActivity.this, SearchBabyShowActivity.class));
            }
        });

        // The first load runs directly from here; the same method is the retry path.
        onPermissionChanged();
    }

    /**
     * Shows the loading state, then fetches the summary for childId with the session key; the
     * callback chooses between the empty, content and error states.
     */
    private void onPermissionChanged() {
        emptyLayout.showLoading();
        FamilySquareResourceImpl impl = FamilySquareResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {

            @Override
            public void onHttpResult(boolean isSuccess, Object data) {
                // Final so the click listeners below can read the response when tapped; each load
                // installs new listeners bound to the newest response.
                final CloudAlbumResponse result = (CloudAlbumResponse) data;
                if (isSuccess) {
                    // Content means at least one of all photos, all videos or list entries; a
                    // response holding only a class album still shows the empty message.
                    if (result == null || (result.allPhoto == null && result.allVideo == null && CheckUtil.isEmpty(result.list))) {
                        emptyLayout.showEmpty("暂无照片，点击[家园]右上角按钮发布");
                    } else {
                        emptyLayout.showContent();
                        rootRoute = result.root;
                        // 全部照片
                        if (result.allPhoto == null) {
                            // Each tile is shown or hidden on every load, so a section missing
                            // from a later response disappears instead of keeping old data.
                            allPhotoLayout.setVisibility(View.GONE);
                        } else {
                            allPhotoLayout.setVisibility(View.VISIBLE);
                            // Thumbnail URLs go through ImageUtil.toSquareQuarterUrl before
                            // ImageHope loads them into the tile icon.
                            ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(result.allPhoto.picture),
                                    allPhotoIcon);
                            allPhotoTitle.setText(result.allPhoto.month);
                            allPhotoLayout.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    CloudAblumDetailActivity.start(CloudAlbumActivity.this, result.allPhoto.monthTime,
                                            childId, result.allPhoto.month);
                                }
                            });
                        }

                        // 全部视频
                        if (result.allVideo == null) {
                            allVideoLayout.setVisibility(View.GONE);
                        } else {
                            allVideoLayout.setVisibility(View.VISIBLE);
                            ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(result.allVideo.picture),
                                    allVideoIcon);
                            allVideoTitle.setText(result.allVideo.month);
                            // The video tile alone also shows a duration text.
                            allVideoTime.setText(result.allVideo.duration);
                            allVideoLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CloudAblumDetailActivity.start(CloudAlbumActivity.this, result.allVideo.monthTime,
                                            childId, result.allVideo.month);
                                }
                            });
                        }

                        // 亲子足迹
                        if (result.classAlbum == null) {
                            footmarkLayout.setVisibility(View.GONE);
                        } else {
                            footmarkLayout.setVisibility(View.VISIBLE);
                            ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(result.classAlbum.picture), footmarkIcon);
                            footmarkTitle.setText(result.classAlbum.month);
                            footmarkLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // This tile opens the route from the response instead of the
                                    // detail screen.
                                    NativeUrlParser.handleUrl(CloudAlbumActivity.this, result.classAlbum.route, null);
                                }
                            });
                        }

                        // The grid gets the response's list as is; the tiles above live in the
                        // header and are not adapter items.
                        adapter.setItems(result.list);
                    }
                    // Called on every success, empty or not, so the options menu is rebuilt with
                    // whatever rootRoute now holds.
                    invalidateOptionsMenu();
                } else {
                    // On failure neither the tiles nor rootRoute change.
                    emptyLayout.showError();
                }
            }
        };
        String path = "/classsquare/family/cloud/album/{childId}".replace("{childId}", String.valueOf(childId));
        // Only the session key goes in the query; the child is identified by the path.
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)), new CloudAlbumResult(impl, listener));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Cleared first because this runs each time the menu is prepared; without it every
        // invalidateOptionsMenu would add another print item.
        menu.clear();
        if (!CheckUtil.isEmpty(rootRoute)) {
            menu.add("打印照片").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The print entry was added with menu.add(CharSequence), which gives id 0, so this matches
        // it.
        if (item.getItemId() == 0) {
            NativeUrlParser.handleUrl(this, rootRoute, null);
        }

        return super.onOptionsItemSelected(item);
    }
}
