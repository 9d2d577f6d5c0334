package torvafen.android.activity.books;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lantemex.ImageHope;
import com.torvafen.http.model.PictureBookDetailResponse;
import com.torvafen.http.model.PictureBookReplyDTO;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.data.loader.ActivityDataLoader;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.ExpandListView;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.PromptDialog;

/**
 * A picture book's replies ("pbookId" argument): the hot ones in the header, the newest below,
 * paged from the bottom; the sender deletes a reply, the send button opens the reply screen, and
 * a reply sent or deleted reloads the list.
 */
public class BookHeartReplyFragment extends BaseFragment implements HeaderFooterGridView.BottomLoadMoreListener {
    static final int LOAD_REPLIES = 1, LOAD_MORE = 2, LOAD_DETAIL = 3, DELETE = 4;

    HeaderFooterGridView gridView;
    ActivityHelper activityHelper;
    ActivityDataLoader dataLoader;
    LinearLayout hotLayout;
    ExpandListView hotListView;
    LinearLayout sendReply;
    TextView newReply;
    TextView hotReply;
    View loadingState;
    View noMoreState;
    TextView noMoreStateText;
    ReplyAdapter newReplyAdapter;
    ReplyAdapter hotReplyAdapter;
    long pbookId;
    boolean hasMore;
    PictureBookDetailResponse detail;

    final ActivityDataLoader.DataLoadedListener dataListener = new ActivityDataLoader.DataLoadedListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onDataLoaded(int what, boolean success, Object data) {
            if (what == DELETE) {
                if (success) {
                    loadReplies(pbookId);
                }
            } else if (what == LOAD_DETAIL) {
                if (success) {
                    showDetail((PictureBookDetailResponse) data);
                }
            } else if (success && data != null) {
                if (what == LOAD_REPLIES) {
                    newReplyAdapter.clear();
                }
                showReplies((List<PictureBookReplyDTO>) data);
            } else if (what == LOAD_MORE) {
                hasMore = true;
                loadingState.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pbookId = getArguments().getLong("pbookId");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadReplies(pbookId);
    }

    public void loadReplies(long id) {
        dataLoader.get(LOAD_REPLIES, "/v4/book/reply/list", "bookId=" + id + "&offset=0&", REPLIES);
    }

    public void loadDetail(long id) {
        dataLoader.get(LOAD_DETAIL, "/reading/book/pictures/v42", "bookId=" + id + "&", PictureBookDetailResponse.class);
    }

    /** The hot replies go to the header list (shown only when there are any), the rest after the ones shown. */
    public void showReplies(List<PictureBookReplyDTO> replies) {
        List<PictureBookReplyDTO> hot = new ArrayList<PictureBookReplyDTO>(), newest = new ArrayList<PictureBookReplyDTO>();
        for (PictureBookReplyDTO r : replies) {
            (r.hot ? hot : newest).add(r);
        }
        if (!hot.isEmpty() || newReplyAdapter.getCount() == 0) {
            hotReplyAdapter.setItems(hot);
            hotLayout.setVisibility(hot.isEmpty() ? View.GONE : View.VISIBLE);
        }
        newReplyAdapter.appendItems(newest);
        hasMore = !replies.isEmpty();
        loadingState.setVisibility(View.INVISIBLE);
        noMoreState.setVisibility(hasMore ? View.INVISIBLE : View.VISIBLE);
    }

    public void showDetail(PictureBookDetailResponse detail) {
        this.detail = detail;
    }

    /** A reply just sent shows first in the newest list. */
    public void showReply(String text, long id) {
        PictureBookReplyDTO r = new PictureBookReplyDTO();
        r.id = id;
        r.content = text;
        UserProfile me = newReplyAdapter.userProfile;
        if (me != null) {
            r.senderId = me.getId();
            r.senderName = me.getDisplayName();
            r.senderPicture = me.getPicture();
        }
        newReplyAdapter.prependItem(r);
    }

    @Override
    public void onLoadMore() {
        if (hasMore) {
            hasMore = false;
            loadingState.setVisibility(View.VISIBLE);
            dataLoader.get(LOAD_MORE, "/v4/book/reply/list", "bookId=" + pbookId + "&offset=" + (newReplyAdapter.getCount() + hotReplyAdapter.getCount()) + "&", REPLIES);
        }
    }

    final void deleteReply(final PictureBookReplyDTO reply) {
        PromptDialog.showConfirm(getActivity().getFragmentManager(), new PromptDialog.DialogCallback() {
            @Override
            public void onConfirm() {
                dataLoader.post(DELETE, "/v4/book/reply/delete/" + reply.id, "", null);
            }
        }, getString(R.string.dialog_alert_title), reply.content);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadReplies(pbookId);
        }
    }

    private static final java.lang.reflect.Type REPLIES = new TypeToken<List<PictureBookReplyDTO>>() {
    }.getType();

    /** Replies: the sender's picture (tap: the sender's page), name and text; the sender's own reply can be deleted. */
    public static class ReplyAdapter extends ExtendBaseAdapter<PictureBookReplyDTO> {
        public interface DeleteClick {
            void click(PictureBookReplyDTO reply);
        }

        public interface IconClick {
            void click(Long userId, Long otherId);
        }

        public UserProfile userProfile;
        private final DeleteClick deleteClick;
        private final IconClick iconClick;

        public ReplyAdapter(Context context, DeleteClick deleteClick, IconClick iconClick, boolean hot) {
            super(context);
            this.deleteClick = deleteClick;
            this.iconClick = iconClick;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_book_reply_item, null);
            }
            final PictureBookReplyDTO reply = items.get(position);
            ImageView picture = GlobalHolder.get(convertView, R.id.mReplyPicture);
            ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(reply.senderPicture), picture);
            ((TextView) GlobalHolder.get(convertView, R.id.mReplyName)).setText(reply.senderName);
            ((TextView) GlobalHolder.get(convertView, R.id.mReplyContent)).setText(reply.content);
            View delete = GlobalHolder.get(convertView, R.id.mReplyDelete);
            delete.setVisibility(userProfile != null && userProfile.getId() == reply.senderId ? View.VISIBLE : View.GONE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteClick.click(reply);
                }
            });
            picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iconClick.click(reply.senderId, userProfile == null ? null : userProfile.getId());
                }
            });
            return convertView;
        }
    }
}
