package torvafen.android.activity.books;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvafen.http.model.PictureBookDTO;
import com.torvafen.http.model.PictureBookDetailResponse;

import torvafen.android.activity.base.BaseAudioActivity;
import torvafen.android.common.helper.ViewHelper;
import torvafen.android.data.loader.ActivityDataLoader;
import torvafen.android.db.po.baseAudio.AudioPlayListData;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.helper.CollectHelper;
import torvafen.android.libary.view.PlayListManager;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.view.draglayout.DragTopLayout;
import torvafen.android.view.tab.TabPageIndicator;

/**
 * A picture book's detail: cover, title and description from the server, the favourite heart,
 * the book's story played through the service, and below it its pages (ElectronicBookFragment) and
 * replies (BookHeartReplyFragment). intentType 2 (the picture-book tab's play
 * button) reopens the item already playing, so it is not started again.
 */
public class BookDetailActivity extends BaseAudioActivity {
    static final int LOAD_DETAIL = 1, LOAD_PAGES = 2;

    int intentType;
    long relationId;
    boolean freePlay;

    TabPageIndicator tabStrip;
    DragTopLayout dragLayout;
    ViewPager viewPager;
    View collectButton;
    ImageView cover;
    TextView title;
    TextView desp;
    ImageView collectImage;

    ActivityHelper activityHelper;
    ActivityDataLoader dataLoader;
    ViewHelper viewHelper;
    CollectHelper collectHelper;
    PictureBookDTO book;
    ElectronicBookFragment pages;

    final ActivityDataLoader.DataLoadedListener dataListener = new ActivityDataLoader.DataLoadedListener() {
        @Override
        public void onDataLoaded(int what, boolean success, Object data) {
            if (what == LOAD_DETAIL && success && data != null) {
                showBook((PictureBookDTO) data);
            } else if (what == LOAD_PAGES && success) {
                pages.showDetail((PictureBookDetailResponse) data);
            }
        }
    };

    /** Favourite or not, for a signed-in user; otherwise the login prompt opens. */
    static void likeBook(BookDetailActivity activity) {
        if (activity.collectHelper != null && UserLoginUtil.checkLogin(activity)) {
            activity.collectHelper.collect(activity.relationId, activity.collectImage);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!isFinishing()) {
            dataLoader.get(LOAD_DETAIL, "/reading/book/detail/v42", "bookId=" + relationId + "&", PictureBookDTO.class);
            dataLoader.get(LOAD_PAGES, "/reading/book/pictures/v42", "bookId=" + relationId + "&", PictureBookDetailResponse.class);
            pages = ElectronicBookFragment_.newBuilder().build();
            final Fragment replies = BookHeartReplyFragment_.createIntentBuilder().arg("pbookId", relationId).build();
            viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return position == 0 ? pages : replies;
                }

                @Override
                public int getCount() {
                    return 2;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return position == 0 ? "绘本" : "心得";
                }
            });
            tabStrip.setViewPager(viewPager);
        }
    }

    final void showBook(PictureBookDTO book) {
        this.book = book;
        viewHelper.showHeader(book.cover, cover, book.title, title, book.desp, desp);
        collectHelper.show(book.liked, collectImage);
        if (intentType != 2 && book.audioCanPlay) {
            AudioPlayListData data = new AudioPlayListData();
            data.name = book.title;
            data.dataId = book.bookId;
            data.cover = book.cover;
            data.type = 1;
            PlayListManager.getInstance().addAudio(data);
            startPlay();
        }
    }

    /** A page tells whether its content is scrolled to the top, where dragging down opens the header. */
    public final void setContentAtTop(boolean atTop) {
        dragLayout.childAtTop = atTop;
    }

    /** Collapsing the header puts the book's title in the title bar. */
    final DragTopLayout.PanelListener createDragListener() {
        return new DragTopLayout.PanelListener() {
            @Override
            public void onPanelStateChanged(DragTopLayout.PanelState panelState) {
                if (panelState != DragTopLayout.PanelState.SLIDING) {
                    setTitle(panelState == DragTopLayout.PanelState.COLLAPSED && book != null ? book.title : "");
                }
            }
        };
    }
}
