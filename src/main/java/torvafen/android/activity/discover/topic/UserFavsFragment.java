/*
 * Shows a paged grid of favourite items, loading the first page with offset 0 and each later page
 * with the createTime of the last loaded item as offset. Every list response lands in one callback
 * inside loadFavourites, which uses the shared isFirstPage and canLoadMore flags to decide between
 * replacing the items and appending them. On a first page it drives the empty layout, and on later
 * pages it drives the footer states. Tapping an item either opens its route or, when the adapter
 * reports a delete, shows a one-entry popup whose choice sends a DELETE request and removes the
 * matching item from the adapter on success. The views and adapter are built in onViewCreated, so
 * loadFavourites, loadData and onLoadMore rely on it having run first.
 */
package torvafen.android.activity.discover.topic;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvafen.hedone.api.UserFavouriteResourceImpl;
import com.torvafen.hedone.model.FavouriteDTO;

import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.activity.me.UserFavouritesAdapter;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Delete;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.view.layout.EmptyLayout;

/**
 * 我的收藏列表
 */
public class UserFavsFragment extends BaseFragment implements HeaderFooterGridView.BottomLoadMoreListener {

    long mUserId;
    HeaderFooterGridView listView;
    EmptyLayout emptyLayout;
    /**
     * Holds the list shown in the grid; the delete callback edits its items list in place and then
     * asks it to redraw.
     */
    UserFavouritesAdapter adapter;
    TextView noMoreText;
    /**
     * Footer states: loadingView is visible while a later page is in flight, and noMoreView is
     * visible after a later page comes back empty.
     */
    View loadingView, noMoreView;
    // 是否第一页的数
    boolean isFirstPage = true;
    // 是否可以加载更多
    boolean canLoadMore = true;

    /**
     * The argument key written here must match the one read in onViewCreated; a missing argument
     * reads back as 0.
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
        mUserId = getArguments().getLong("mUserId", 0L);
        listView = (HeaderFooterGridView) view.findViewById(R.id.mGridView);
        emptyLayout = (EmptyLayout) view.findViewById(R.id.mFrameContainer);
        View bindView = view.findViewById(R.id.mBindView);
        emptyLayout.contentView = bindView;
        emptyLayout.setmEmptyImage(R.drawable.me_no_collection);

        // The footer is inflated without a parent and added to the grid below; both of its states
        // start hidden, so nothing shows until paging begins.
        View tag1 = LayoutInflater.from(getHostActivity()).inflate(R.layout.loading_more_layout, null);
        loadingView = tag1.findViewById(R.id.loading_state);
        noMoreView = tag1.findViewById(R.id.nomore_state);
        noMoreText = (TextView) tag1.findViewById(R.id.nomore_state_text);
        noMoreText.setText(R.string.already_show_all);
        loadingView.setVisibility(View.INVISIBLE);
        noMoreView.setVisibility(View.INVISIBLE);
        listView.addFooterView(tag1);

        // The boolean from the adapter chooses the branch: true opens the delete menu, false
        // follows the item's route.
        adapter = new UserFavouritesAdapter(getHostActivity(), new UserFavouritesAdapter.FavouriteClickListener() {

            @Override
            public void onFavouriteClick(boolean delete, final FavouriteDTO message) {
                // 弹出删除菜单
                if (delete) {
                    // 防止空指针
                    if (LoginResultDAO.getSqlManager().getUserProfile() == null) {
                        // Without a stored user profile the menu is not shown at all.
                        return;
                    }

                    // A single menu entry; the listener below acts only when the selected position
                    // equals 1.
                    String[] listItems = new String[] {
                            getString(R.string.delete) + "::" + 1,
                    };

                    // Popup title: empty content falls back to the 'more' string, and longer
                    // content is cut to 10 characters, so a 15-character text shows only its first
                    // 10.
                    String titlename = message.content;
                    if (CheckUtil.isEmpty((CharSequence) titlename)) {
                        titlename = getString(R.string.more);
                    } else if (titlename.length() > 10) {
                        titlename = titlename.substring(0, 10);
                    }

                    new PopupUpSelect(getHostActivity(), listItems,
                            new PopupUpSelect.PopupSelectListener() {
                                @Override
                                public void onSelect(int position) {
                                    if (position == 1) {
                                        final long favouriteId = message.id;
                                        final int type = message.type;
                                        UserFavouriteResourceImpl service = UserFavouriteResourceImpl.getInstance();
                                        // For id 42 and type 3 this yields
                                        // /ugcengin/favourite/delete/42/3, which is then joined
                                        // with the session key query.
                                        String url = "/ugcengin/favourite/delete/{id}/{type}"
                                                .replace("{id}", String.valueOf(favouriteId))
                                                .replace("{type}", String.valueOf(type));
                                        String query = String
                                                .format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                                        final Delete deleteRequest = new Delete(
                                                Uris.buildRestURLForNewAPI(url, query));
                                        UserFavouriteResourceImpl.DeleteFavouriteResult listener = new UserFavouriteResourceImpl.DeleteFavouriteResult(service,
                                                new HttpUIExecuter.ExecuteResultListener() {
                                                    @Override
                                                    public void onHttpResult(boolean success, Object obj) {
                                                        if (success) {
                                                            UserFavouritesAdapter favouriteAdapter = adapter;
                                                            if (!CheckUtil.isEmpty(favouriteAdapter.items)) {
                                                                // Finds the first item with the deleted id; the
                                                                // break means at most one entry is removed even if
                                                                // the id appears twice, and an id no longer in the
                                                                // list changes nothing.
                                                                int index = -1;
                                                                for (FavouriteDTO dto : favouriteAdapter.items) {
                                                                    if (dto.id == favouriteId) {
                                                                        index = favouriteAdapter.items.indexOf(dto);
                                                                        break;
                                                                    }
                                                                }
                                                                if (index != -1) {
                                                                    favouriteAdapter.items.remove(index);
                                                                    favouriteAdapter.notifyDataSetChanged();
                                                                }
                                                            }
                                                            // Checked after every successful delete, so removing
                                                            // the last item swaps the grid for the empty layout.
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
                    Context c = getHostActivity();
                    // Any non-delete click hands the item's route to the URL handler, with the
                    // host activity as context.
                    NativeUrlParser.handleUrl(c, message.route, null);
                }

            }
        });
        listView.setAdapter(adapter);
        // Bottom paging calls onLoadMore on this fragment; the list callback later turns it off
        // once a later page comes back empty.
        listView.setEnableBottomLoadMore(true);
        listView.setLoadMoreListener(this);

        // Reload repeats the first-page request; isFirstPage is still true after a failed first
        // load, so the response again replaces the items.
        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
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
     * Requests one page after the given offset and routes the parsed list into the callback below;
     * offset 0 asks for the first page.
     */
    private void loadFavourites(long offset) {
        UserFavouriteResourceImpl service = UserFavouriteResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object obj) {
                List<FavouriteDTO> favouriteDTOs = (List<FavouriteDTO>) obj;
                boolean isEmpty = CheckUtil.isEmpty(favouriteDTOs);
                // Cleared in onLoadMore and reset on every response, success or failure, so only
                // one later page is requested at a time.
                canLoadMore = true;
                if (success) {
                    // The first response flips isFirstPage, so every later response takes the
                    // append branch until loadData sets the flag again.
                    if (isFirstPage) {
                        isFirstPage = false;
                        if (!isEmpty) {
                            emptyLayout.showContent();
                            adapter.setItems(favouriteDTOs);
                        } else {
                            emptyLayout.showEmpty("您还没有收藏哦");
                        }
                    } else {
                        // A later page: hide the spinner, and show the no-more text only when the
                        // page is empty.
                        loadingView.setVisibility(View.INVISIBLE);
                        if (isEmpty) {
                            noMoreView.setVisibility(View.VISIBLE);
                        } else {
                            noMoreView.setVisibility(View.INVISIBLE);
                        }
                        // An empty later page stops further bottom loading; a non-empty one keeps
                        // it on.
                        listView.setEnableBottomLoadMore(!isEmpty);
                        adapter.appendItems(favouriteDTOs);
                    }
                } else {
                    // On failure isFirstPage is left unchanged, so a failed first load shows the
                    // error view and a retry is still handled as the first page.
                    if (isFirstPage) {
                        emptyLayout.showError();
                    } else {
                        loadingView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        };

        String url = "/ugcengin/favourite/list";
        // For offset 0 the query starts with offset=0, followed by the current session key.
        String query = String
                .format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(offset), Uris.getSessionKey());
        final Get getRequest = new Get(Uris.buildRestURLForNewAPI(url, query));
        UserFavouriteResourceImpl.FavouriteListResult callback = new UserFavouriteResourceImpl.FavouriteListResult(service, listener);
        HttpUIExecuter.execute(getRequest, callback);
    }

    /**
     * Loads the first page again; nothing is sent while the first page is still loading.
     */
    void loadData() {
        // Setting isFirstPage back makes the response call setItems, replacing rather than
        // appending to the current items.
        if (!isFirstPage) {
            isFirstPage = true;
            loadFavourites(0);
        }
    }

    @Override
    public final void onLoadMore() {
        // Guards against a second request while one is pending; the list callback sets the flag
        // back.
        if (canLoadMore) {
            canLoadMore = false;
            loadingView.setVisibility(View.VISIBLE);
            noMoreView.setVisibility(View.INVISIBLE);
            // The next offset is the createTime of the last item already shown, so each page
            // continues from where the shown items end.
            if (adapter != null && adapter.getLastItem() != null) {
                loadFavourites(adapter.getLastItem().createTime);
            } else {
                // With nothing loaded there is no offset to send, so the flag and spinner are
                // restored and a later scroll can try again.
                canLoadMore = true;
                loadingView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
