/*
 * Shows the user's favourites in a grid that loads further pages at the bottom. onCreate reads the
 * launch extras, builds the footer, attaches the adapter and handler classes, then requests the
 * first page with offset 0. Each response goes through the callback in loadFavourites, which fills
 * the empty layout on the first load and appends later pages. onLoadMore requests the next page
 * using the last item's createTime. The peer and display fields, and selectedFavourite, are shared
 * with the click, share, delete and reload handlers.
 */
package torvafen.android.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torvafen.hedone.api.UserFavouriteResourceImpl;
import com.torvafen.hedone.model.FavouriteDTO;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.view.layout.EmptyLayout;

/** 我的收藏 */
public class MyCollectionActivity extends BaseActivity implements HeaderFooterGridView.BottomLoadMoreListener {

	HeaderFooterGridView gridView;
	EmptyLayout emptyLayout;
	UserFavouritesAdapter adapter;
	/**
	 * Stays true until the first successful response. A failed first load therefore shows the
	 * error view, and a reload through ReloadHandler still replaces the items.
	 */
	boolean firstLoad = true;
	/**
	 * Cleared by onLoadMore while a page request is in flight, and set again by every response,
	 * success or not. This stops the bottom listener from starting overlapping requests.
	 */
	boolean canLoadMore = true;
	/** Footer loading More */
	private View loadingStateView;
	private View noMoreStateView;
	private TextView noMoreTextView;
	/** 默认类型 */
	public static int TYPE_DEFAULT = 88;
	/**
	 * 88.默认类型(原生页面),不走NativeUrlParser <br/>
	 * default. 传递route,使用NativeUrlParser调用
	 * */
	int intentType;

	long peerId;
	int peerType;
    long userId;
    String displayPic;
    String displayName;
    FavouriteDTO selectedFavourite;

	/** 默认 操作*/
	public static void start(Context context) {
		context.startActivity(new Intent(context, MyCollectionActivity.class));
	}

	/** 聊天带参 操作*/
	public static void startWithPeer(Context context, long peerId, int peerType, int type, String name, String pic) {
		Intent intent = new Intent(context, MyCollectionActivity.class);
		intent.putExtra("mIntentType", type);
		intent.putExtra("mPeerId", peerId);
		intent.putExtra("mPeerType", peerType);
		intent.putExtra("displayName", name);
		intent.putExtra("displayPic", pic);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loadmore_listview);
		// start() passes no extras, so peerId and peerType become -1 and intentType becomes 0.
		// Since 0 is not TYPE_DEFAULT (88), taps then open the route instead of the share dialog.
		peerId = getIntent().getLongExtra("mPeerId",-1);
		userId = LoginResultDAO.getSqlManager().getUserId();
		intentType = getIntent().getIntExtra("mIntentType", 0);
		peerType = getIntent().getIntExtra("mPeerType", -1);
		displayName = getIntent().getStringExtra("displayName");
		displayPic = getIntent().getStringExtra("displayPic");
		setTitle(getString(R.string.user_collection_label, "我"));
		gridView = (HeaderFooterGridView) findViewById(R.id.mGridView);
		emptyLayout = (EmptyLayout) findViewById(R.id.mFrameContainer);
		emptyLayout.contentView = findViewById(R.id.mBindView);
		emptyLayout.setmEmptyImage(R.drawable.me_no_collection);
		View footerView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
		loadingStateView = footerView.findViewById(R.id.loading_state);
		noMoreStateView = footerView.findViewById(R.id.nomore_state);
		noMoreTextView = (TextView) footerView.findViewById(R.id.nomore_state_text);
		noMoreTextView.setText(R.string.already_show_all);
		// Both footer states start hidden. onLoadMore shows the loading one, and a later page
		// response picks between them.
		loadingStateView.setVisibility(View.INVISIBLE);
		noMoreStateView.setVisibility(View.INVISIBLE);
		gridView.addFooterView(footerView);
		adapter = new UserFavouritesAdapter(this, new FavouriteClickHandler(this));
		gridView.setAdapter(adapter);
		gridView.setEnableBottomLoadMore(true);
		gridView.setLoadMoreListener(this);
		emptyLayout.setOnReload(new ReloadHandler(this));
		emptyLayout.showLoading();
		loadFavourites(0);
	}

	/** 加载收藏列表 */
	void loadFavourites(long offset) {
		UserFavouriteResourceImpl.getInstance().loadFavourites(offset, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object data) {
                List<FavouriteDTO> list = (List<FavouriteDTO>) data;
                boolean empty = CheckUtil.isEmpty(list);
                // Reset before the success check, so a failed page request still lets the next
                // scroll retry.
                canLoadMore = true;
                if (success) {
                    if (firstLoad) {
                        firstLoad = false;
                        if (!empty) {
                            emptyLayout.showContent();
                            adapter.setItems(list);
                        } else {
                            emptyLayout.showEmpty("您还没有收藏哦");
                        }
                    } else {
                        loadingStateView.setVisibility(View.INVISIBLE);
                        // An empty later page means nothing is left, so the no-more footer shows
                        // and bottom loading is switched off.
                        noMoreStateView.setVisibility(empty ? View.VISIBLE : View.INVISIBLE);
                        gridView.setEnableBottomLoadMore(!empty);
                        adapter.appendItems(list);
                    }
                } else {
                    if (firstLoad) {
                        emptyLayout.showError();
                    }
                }
            }
        });
	}

	@Override
	public final void onLoadMore() {
		if (canLoadMore) {
			canLoadMore = false;
			loadingStateView.setVisibility(View.VISIBLE);
			noMoreStateView.setVisibility(View.INVISIBLE);
			if (adapter != null && adapter.getLastItem() != null) {
				// The offset is the createTime of the last loaded item, not a count of items.
				loadFavourites(adapter.getLastItem().createTime);
			}
		}
	}

}
