/*
 * Builds the "my picture book" screen: after its views are bound, afterViewInited sets a first
 * visibility state from the app version and the locally stored children, wires taps to open
 * play-history lists, a child VIP detail, child creation or the header's URL, and then requests
 * home data. refreshHomeData asks ApiClient for a BookHomeResponse. Its callback stores that
 * response in mHomeResponse, which the header tap reads, fills the child list and switches the
 * layouts. A child-profile-update message starts the same refresh. The view fields must be
 * assigned before afterViewInited runs.
 */
package torvafen.android.activity.picturebook;

import android.content.Intent;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lantemex.ImageHope;
import com.torvafen.http.api.ApiClient;
import com.torvafen.http.model.BookHomeResponse;
import com.torvafen.http.model.ChildVipDTO;

import torvafen.android.activity.child.CreateChildActivity;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.activity.picturebook.adapter.ChildVipAdapter;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.navigation.AppUrlNavigator;

/**
 * 我
 * 
 */
public class MyPictureBookFragment extends BaseFragment {
    LinearLayout mHasChildLayout;
    Button mAddChild;

    RelativeLayout mFavoryStoryLayout;

    RelativeLayout mRecentPlayLayout;

    ImageView mHeaderImage;

    ListView mBookListView;

    LinearLayout mNoChildLayout;

    RelativeLayout mFavoryMusicLayout;

    ChildVipAdapter mChildVipAdapter = null;
    /**
     * Last successful non-null response. It is null until then, and a failed refresh leaves the
     * earlier value in place.
     */
    BookHomeResponse mHomeResponse;

    @Override
    protected final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case Msg.BL.BL_CHILD_PROFILE_UPDATE:
            // Null because no pull-to-refresh control needs completing here.
            refreshHomeData(null);
            break;
        }
    }

    public static MyPictureBookFragment newInstance() {
        // Builds the subclass, whose onViewChanged assigns the view fields and then calls
        // afterViewInited.
        MyPictureBookFragment fragment = MyPictureBookFragment_.builder().build();
        return fragment;
    }

    void afterViewInited() {
        // This is only a first state: a non-parent version hides both the prompt and the list, a
        // parent version with stored children shows the list, and otherwise the add-child prompt
        // shows. The refresh callback later resets this from the server's childVip.
        if (!VersionDefine.isParentVersion()) {
            mNoChildLayout.setVisibility(View.GONE);
            mBookListView.setVisibility(View.GONE);
        } else if (!CheckUtil.isEmpty(LoginResultDAO.getSqlManager().getChildren())) {
            mBookListView.setVisibility(View.VISIBLE);
            mNoChildLayout.setVisibility(View.GONE);
            mHasChildLayout.setVisibility(View.VISIBLE);
        } else {
            mNoChildLayout.setVisibility(View.VISIBLE);
            mHasChildLayout.setVisibility(View.GONE);
        }
        // Starts empty; the refresh callback fills it.
        mChildVipAdapter = new ChildVipAdapter(getHostActivity());
        mBookListView.setAdapter(mChildVipAdapter);
        mHeaderImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a response with a non-blank url has arrived.
                if (mHomeResponse == null || CheckUtil.isBlank(mHomeResponse.url)) {
                    return;
                }
                // openUrlListener is handed over so a web URL opens in WebViewActivity.
                AppUrlNavigator.open(getHostActivity(), mHomeResponse.url, openUrlListener);
            }
        });
        mRecentPlayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three rows open PlayHistoryActivity and differ only in the PlayHistoryType
                // code and title they pass. A request code of -1 is treated by Android like a
                // plain start, with no result returned.
                PlayHistoryActivity_.intent(getHostActivity()).extra("operationId", PlayHistoryType.PLAY_RECENT.code)
                    .extra("titleName", PlayHistoryType.PLAY_RECENT.title).startForResult(-1);
            }
        });
        mFavoryStoryLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayHistoryActivity_.intent(getHostActivity()).extra("operationId", PlayHistoryType.MY_FAVORITE_PICBOOK.code)
                    .extra("titleName", PlayHistoryType.MY_FAVORITE_PICBOOK.title).startForResult(-1);
            }
        });
        mFavoryMusicLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayHistoryActivity_.intent(getHostActivity()).extra("operationId", PlayHistoryType.MY_FAVORITE_SONG.code)
                    .extra("titleName", PlayHistoryType.MY_FAVORITE_SONG.title).startForResult(-1);
            }
        });
        mBookListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChildVipDTO vipDTO = mChildVipAdapter.getItemAt(position);
                // The cast requires ChildVipDTO to be Parcelable; otherwise it throws
                // ClassCastException.
                ChildBookSongVipActivity_.intentBuilder(getHostActivity()).extra("childVipDTO", (Parcelable) vipDTO).startForResult(-1);
            }
        });
        mAddChild.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain start with startType 1, so no result comes back to this fragment.
                startActivity(new Intent(getHostActivity(), CreateChildActivity.class).putExtra("startType", 1));
            }
        });
        refreshHomeData(null);
    }

    /**
     * view is the pull-to-refresh control that started the request, or null. Its header refresh is
     * marked complete on both success and failure.
     */
    public final void refreshHomeData(final PullToRefreshView view) {
        HttpUIExecuter.ExecuteResultListener execResultListener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object obj) {
                BookHomeResponse response = (BookHomeResponse) obj;
                if (view != null) {
                    view.onHeaderRefreshComplete();
                }
                // On success with a null response nothing changes. On failure only the header
                // image is hidden, and the lists and mHomeResponse are kept.
                if (success) {
                    if (response != null) {
                        mHomeResponse = response;
                        if (!CheckUtil.isBlank(response.picture)) {
                            ViewUtil.setVisible(mHeaderImage, true);
                            ImageHope.getInstance().display(ImageUtil.toDisplayUrl(response.picture), mHeaderImage);
                            // The fade-in replays on every successful refresh that has a picture.
                            Animation operatingAnim = AnimationUtils.loadAnimation(getHostActivity(), android.R.anim.fade_in);
                            mHeaderImage.startAnimation(operatingAnim);
                        } else {
                            ViewUtil.setVisible(mHeaderImage, false);
                        }
                        // Only the parent version manages the child list; otherwise it stays
                        // hidden as afterViewInited left it.
                        if (VersionDefine.isParentVersion()) {
                            if (!CheckUtil.isEmpty(response.childVip)) {
                                mChildVipAdapter.setItems(response.childVip);
                                mNoChildLayout.setVisibility(View.GONE);
                                mBookListView.setVisibility(View.VISIBLE);
                                mHasChildLayout.setVisibility(View.VISIBLE);
                            } else {
                                mNoChildLayout.setVisibility(View.VISIBLE);
                                mBookListView.setVisibility(View.GONE);
                                mHasChildLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    ViewUtil.setVisible(mHeaderImage, false);
                }
            }
        };
        // The request returns at once; execResultListener handles the result later.
        ApiClient.getInstance().requestBookHomeInfo(execResultListener);
    }

    /**
     * Resolves the host activity when called, not when the field is created.
     */
    AppUrlNavigator.ResultCallback openUrlListener = new AppUrlNavigator.ResultCallback() {
        @Override
        public final void onOpenWebUrl(String url) {
            WebViewActivity.start(getHostActivity(), url);
        }
    };
}
