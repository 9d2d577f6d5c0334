package torvafen.android.activity.discover.topic;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvafen.hedone.api.FavouriteDeleteCallback;
import com.torvafen.hedone.api.FavouriteListCallback;
import com.torvafen.hedone.api.FavouriteService;
import com.torvafen.hedone.model.FavouriteDTO;

import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.activity.me.FavouriteAdapter;
import torvafen.android.db.manager.AccountManager;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Delete;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.util.PayUtils;
import torvafen.android.view.layout.EmptyLayout;

/**
 * 我的收藏列表
 */
public class UserFavsFragment extends BaseFragment implements HeaderFooterGridView.OnLoadMoreListener {

    /**
     * Holds the user id read from the arguments; it is 0 when no id was passed.
     */
    long userId;
    HeaderFooterGridView gridView;
    EmptyLayout emptyLayout;
    FavouriteAdapter adapter;
    private TextView nomoretextview;
    private View loadingview, nomoreview;
    // 是否第一页的数
    boolean isFirstPage = true;
    // 是否可以加载更多
    boolean canLoadMore = true;

    /**
     * Use this instead of the constructor: the id travels in the arguments under "mUserId", which
     * onViewCreated reads back.
     */
    public static UserFavsFragment newInstance(long userId) {
        UserFavsFragment tag = new UserFavsFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("mUserId", userId);
        tag.setArguments(bundle);
        return tag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_loadmore_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userId = getArguments().getLong("mUserId", 0L);
        gridView = (HeaderFooterGridView) view.findViewById(R.id.mGridView);
        emptyLayout = (EmptyLayout) view.findViewById(R.id.mFrameContainer);
        View bindView = view.findViewById(R.id.mBindView);
        emptyLayout.bindView = bindView;
        emptyLayout.setmEmptyImage(R.drawable.me_no_collection);

        // Footer for paging. The loading and "no more" states start hidden and are toggled by
        // onLoadMore and the list callback.
        View tag1 = LayoutInflater.from(getHostContext()).inflate(R.layout.loading_more_layout, null);
        loadingview = tag1.findViewById(R.id.loading_state);
        nomoreview = tag1.findViewById(R.id.nomore_state);
        nomoretextview = (TextView) tag1.findViewById(R.id.nomore_state_text);
        nomoretextview.setText(R.string.already_show_all);
        loadingview.setVisibility(View.INVISIBLE);
        nomoreview.setVisibility(View.INVISIBLE);
        gridView.addFooterView(tag1);

        adapter = new FavouriteAdapter(getHostContext(), new FavouriteAdapter.OnItemActionListener() {

            @Override
            public void onItemAction(boolean delete, final FavouriteDTO message) {
                // 弹出删除菜单
                if (delete) {
                    // 防止空指针
                    if (AccountManager.getInstance().getCurrentUser() == null) {
                        return;
                    }

                    // The picker handler below acts only on position 1, the same number appended
                    // after "::" here. Change both together.
                    String[] listItems = new String[] {
                            getString(R.string.delete) + "::" + 1,
                    };

                    String titlename = message.content;
                    // The dialog title is the favourite's text cut to its first 10 characters,
                    // e.g. 15 characters become 10. Empty text falls back to the "more" string.
                    if (CheckUtil.isEmpty((CharSequence) titlename)) {
                        titlename = getString(R.string.more);
                    } else if (titlename.length() > 10) {
                        titlename = titlename.substring(0, 10);
                    }

                    new PopupUpSelect(getHostContext(), listItems,
                            new PopupUpSelect.PopupSelectListener() {
                                @Override
                                public void onSelect(int position) {
                                    if (position == 1) {
                                        final long favouriteId = message.id;
                                        final int type = message.type;
                                        FavouriteService service = FavouriteService.getInstance();
                                        // With id 42 and type 3 this gives
                                        // "/ugcengin/favourite/delete/42/3".
                                        String url = "/ugcengin/favourite/delete/{id}/{type}"
                                                .replace("{id}", String.valueOf(favouriteId))
                                                .replace("{type}", String.valueOf(type));
                                        String paramData = String
                                                .format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                                        final Delete deleteRequest = new Delete(
                                                Uris.buildRestURLForNewAPI(url, paramData));
                                        FavouriteDeleteCallback listener = new FavouriteDeleteCallback(service,
                                                new HttpUIExecuter.ExecuteResultListener() {
                                                    @Override
                                                    public void onHttpResult(boolean success, Object obj) {
                                                        if (success) {
                                                            // The row is dropped only after the server confirms.
                                                            // It is found by id and only the first match is
                                                            // removed.
                                                            FavouriteAdapter favouriteAdapter = adapter;
                                                            if (!CheckUtil.isEmpty(favouriteAdapter.dataList)) {
                                                                int index = -1;
                                                                for (FavouriteDTO dto : favouriteAdapter.dataList) {
                                                                    if (dto.id == favouriteId) {
                                                                        index = favouriteAdapter.dataList.indexOf(dto);
                                                                        break;
                                                                    }
                                                                }
                                                                if (index != -1) {
                                                                    favouriteAdapter.dataList.remove(index);
                                                                    favouriteAdapter.notifyDataSetChanged();
                                                                }
                                                            }
                                                            // Deleting the last row switches to the empty screen
                                                            // rather than an empty grid.
                                                            if (adapter.getCount() == 0) {
                                                                emptyLayout.showEmpty("您的收藏被清空了哦");
                                                            }
                                                        }
                                                    }
                                                });
                                        HttpUIExecuter.execute(deleteRequest, listener);
                                    }
                                }
                            }, titlename);
                } else {
                    // A plain tap, not a delete, opens whatever the favourite's route points to.
                    Context c = getHostContext();
                    PayUtils.handleRoute(c, message.route, null, false);
                }

            }
        });
        gridView.setAdapter(adapter);
        gridView.setEnableBottomLoadMore(true);
        gridView.setLoadMoreListener(this);

        // A reload starts again from offset 0. isFirstPage stays true after a failed first load,
        // so the result is again shown as page one.
        emptyLayout.setOnReload(new EmptyLayout.OnReloadListener() {
            @Override
            public void onReload() {
                emptyLayout.showLoading();
                loadFavourites(0);
            }
        });
        emptyLayout.showLoading();
        loadFavourites(0);
    }

    /**
     * offset is a cursor, not a count. It is 0 for the first page and the createTime of the last
     * loaded item after that.
     */
    private void loadFavourites(long offset) {
        FavouriteService service = FavouriteService.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object obj) {
                List<FavouriteDTO> favouriteDTOs = (List<FavouriteDTO>) obj;
                boolean isEmpty = CheckUtil.isEmpty(favouriteDTOs);
                // This is cleared on every response, including failures, so the next scroll to the
                // bottom can request again.
                canLoadMore = true;
                if (success) {
                    // The flag flips only on success. A failed first load therefore keeps using
                    // the full-screen error and empty states.
                    if (isFirstPage) {
                        isFirstPage = false;
                        if (!isEmpty) {
                            emptyLayout.showContent();
                            adapter.setData(favouriteDTOs);
                        } else {
                            emptyLayout.showEmpty("您还没有收藏哦");
                        }
                    } else {
                        loadingview.setVisibility(View.INVISIBLE);
                        // An empty page means the end of the list. Show "no more" and stop bottom
                        // load-more so no further requests are made.
                        if (isEmpty) {
                            nomoreview.setVisibility(View.VISIBLE);
                        } else {
                            nomoreview.setVisibility(View.INVISIBLE);
                        }
                        gridView.setEnableBottomLoadMore(!isEmpty);
                        adapter.addData(favouriteDTOs);
                    }
                } else {
                    // A failed later page shows nothing; the rows already loaded stay as they are.
                    if (isFirstPage) {
                        emptyLayout.showError();
                    }
                }
            }
        };

        String url = "/ugcengin/favourite/list";
        String paramData = String
                .format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(offset), Uris.getSessionKey());
        final Get getRequest = new Get(Uris.buildRestURLForNewAPI(url, paramData));
        FavouriteListCallback callback = new FavouriteListCallback(service, listener);
        HttpUIExecuter.execute(getRequest, callback);
    }

    @Override
    public final void onLoadMore() {
        // Prevents a second request while one is in flight. The flag is reset in the list
        // callback.
        if (canLoadMore) {
            canLoadMore = false;
            loadingview.setVisibility(View.VISIBLE);
            nomoreview.setVisibility(View.INVISIBLE);
            // Nothing is requested when the adapter has no last item, because its createTime is
            // the cursor.
            if (adapter != null && adapter.getLastItem() != null) {
                loadFavourites(((FavouriteDTO) adapter.getLastItem()).createTime);
            }
        }
    }
}
