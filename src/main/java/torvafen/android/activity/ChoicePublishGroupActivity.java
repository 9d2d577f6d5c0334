/*
 * Lets the user pick which topic group to publish to and returns the choice to the calling
 * activity. onCreate connects the grid to a GroupAdapter and an EmptyLayout that wraps the content
 * view, then starts loadGroups. That call fetches the groups and switches the layout to content or
 * error. The reload action repeats the same loading-then-fetch sequence. Tapping a row puts the
 * group's id and title into the result intent as "mDataId" and "mTitleName" and finishes.
 */
package torvafen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.TopicGroupResourceImpl;
import com.torvafen.hedone.model.TopicGroupSimpleDTO;

import java.util.List;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.me.BabyAttentionAdapter;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.view.layout.EmptyLayout;

/**
 * 选着发布圈子
 */
public class ChoicePublishGroupActivity extends BaseActivity {

    LinearLayout refreshView;
    EmptyLayout emptyLayout;
    HeaderFooterGridView listView;
    GroupAdapter groupAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_publish_group);
        setTitle("\u8bf7\u9009\u62e9\u4f60\u8981\u53d1\u5e03\u5230\u7684\u5708\u5b50");
        listView = (HeaderFooterGridView) findViewById(R.id.mListView);
        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        refreshView = (LinearLayout) findViewById(R.id.mPullToRefreshView);
        // EmptyLayout swaps this view against its loading and error states, so it must be set
        // before showLoading is called.
        emptyLayout.contentView = refreshView;
        groupAdapter = new GroupAdapter(this);
        listView.setAdapter(groupAdapter);
        // The adapter's click hook reuses BabyAttentionAdapter.OnLoadDataTypeListener. The Object
        // it passes is always the TopicGroupSimpleDTO of the tapped row.
        groupAdapter.itemClickListener = new BabyAttentionAdapter.OnLoadDataTypeListener() {
            @Override
            public void onDataTypeLoaded(Object response) {
                TopicGroupSimpleDTO dto = (TopicGroupSimpleDTO) response;
                Intent i = new Intent();
                i.putExtra("mDataId", dto.id);
                i.putExtra("mTitleName", dto.title);
                setResult(RESULT_OK, i);
                finish();
            }
        };
        // Reload shows the loading state again before re-fetching, just as the first load does.
        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public void onReload() {
                emptyLayout.showLoading();
                loadGroups();
            }
        });
        emptyLayout.showLoading();
        loadGroups();
    }

    /**
     * A failed call and an empty or null list are treated the same and show the error state. In
     * that case setItems is not called, so the adapter keeps whatever items it had.
     */
    final void loadGroups() {
        HttpUIExecuter.ExecuteResultListener resultListener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean result, Object object) {
                // The result object is assumed to be a List of TopicGroupSimpleDTO when present;
                // CheckUtil.isEmpty handles the null case.
                List<TopicGroupSimpleDTO> list = (List<TopicGroupSimpleDTO>) object;
                boolean isListEmpty = CheckUtil.isEmpty(list);
                if (result && !isListEmpty) {
                    emptyLayout.showContent();
                    groupAdapter.setItems(list);
                } else {
                    emptyLayout.showError();
                }
            }
        };
        TopicGroupResourceImpl.getInstance().listStartTopicGroups(resultListener);
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        // Only TOPIC_EDIT_SUCCESS is acted on: it dismisses the loading dialog and closes the
        // screen. Every other message falls through to default.
        switch (msg.what) {    
        case Msg.UI.TOPIC_EDIT_SUCCESS:
            loadingDialog.dismissLoading();
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Binds TopicGroupSimpleDTO rows into the item_baby_circle layout. The type, update-count,
     * subscribe and bottom sections are hidden, so each row shows only the icon, title and short
     * description.
     */
    public class GroupAdapter extends ExtendBaseAdapter<TopicGroupSimpleDTO> {

        public GroupAdapter(Context context) {
            super(context);
        }

        BabyAttentionAdapter.OnLoadDataTypeListener itemClickListener;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CircleHolder holder;
            // View-holder reuse: a new row is inflated only when none is recycled, and its holder
            // is stored in the view's tag for later binds.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_baby_circle, parent, false);
                holder = new CircleHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CircleHolder) convertView.getTag();
            }
            final TopicGroupSimpleDTO item = getItemAt(position);

            ViewUtil.setVisible(holder.typeView, false);
            ViewUtil.setVisible(holder.updateCountView, false);
            ViewUtil.setVisible(holder.subscribeView, false);
            ViewUtil.setVisible(holder.bottomLayout, false);
            
            holder.descView.setText(item.shortDesp);
            // The icon URL is rewritten by ImageUtil.toSquareThreeUrl before display.
            ImageHope.getInstance().display(ImageUtil.toSquareThreeUrl(item.iconPath), holder.portraitView);
            holder.titleView.setText(item.title);

            // The click listener is replaced on every bind, so a recycled row always reports the
            // item it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener is assigned after the adapter is created, so a tap before
                    // assignment is ignored.
                    if (itemClickListener != null) {
                        itemClickListener.onDataTypeLoaded(item);
                    }
                }
            });

            return convertView;
        }

        class CircleHolder {
            RoundedImageView portraitView;
            TextView titleView;
            TextView updateCountView;
            TextView descView;
            TextView commentCountView;
            View subscribeView;
            View typeView;
            View bottomLayout;

            CircleHolder(View convertView) {
                portraitView = (RoundedImageView) convertView.findViewById(R.id.baby_circle_portrait);
                titleView = (TextView) convertView.findViewById(R.id.baby_circle_title);
                updateCountView = (TextView) convertView.findViewById(R.id.baby_circle_updateCount);
                descView = (TextView) convertView.findViewById(R.id.baby_circle_desc);
                commentCountView = (TextView) convertView.findViewById(R.id.byby_circle_commentCounts);
                subscribeView = convertView.findViewById(R.id.mSubscribeCircle);
                typeView = convertView.findViewById(R.id.mCircleType);
                bottomLayout = convertView.findViewById(R.id.mBottomLayout);
            }

        }
    }
}
