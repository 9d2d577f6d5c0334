/*
 * Shows posts awaiting review one at a time in a ViewFlipper, where the user votes a post up or
 * down, or flings left, to move to the next one. Posts are fetched in pages from an offset that is
 * stored through InformationDAO, so a later visit resumes where the last one stopped. When the
 * first-visit guide is shown, loading and swipe handling wait until the begin button is tapped.
 * When the last inflated post is passed, showNextTopic fetches the next page and calls itself
 * again. An empty or failed fetch shows the shared empty view instead.
 */
package torvafen.android.activity.babyshow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torvafen.hedone.api.WaWaShowReviewResourceImpl;
import com.torvafen.hedone.model.WaWaShowReviewDTO;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.ReportActivity;
import torvafen.android.activity.babyshow.adapter.ChildRecordListGridAdapter;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.db.dao.InformationDAO;
import torvafen.android.db.po.InfoType;
import torvafen.android.db.po.ReportType;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.ExpandGridView;
import torvafen.android.libary.view.text.TagEnableTextView;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.view.AwesomeProgressBar;
import torvafen.android.view.layout.EmptyLayout;
import torvafen.android.view.layout.WindowFloatManager;

/**
 * @Description 审帖
 */
public class ExamineTopicActivity extends BaseActivity implements GestureDetector.OnGestureListener {

    /**
     * Holds one inflated page per fetched review. onPermissionChanged drops the page just left, so
     * the shown page stays at index 0.
     */
    ViewFlipper flipper;
    Animation animLeftIn, animLeftOut;
    /**
     * Last fetched page, overwritten on every fetch, including failed ones. onPrepareOptionsMenu
     * reads it to decide whether to offer the report item.
     */
    List<WaWaShowReviewDTO> reviews;
    Animation animSend;
    GestureDetector gestureDetector;
    /**
     * Only one delayed advance is tracked, so a fling can cancel it and the post does not advance
     * twice.
     */
    Runnable pendingAdvance; // delayed advance queued after a vote

    /**
     * Starts from the persisted value. It is then replaced by the first item's offset of each
     * non-empty page and by the shown page's grid tag after each advance.
     */
    long offset; //审帖的时候用到的偏移量
    boolean examineFirst; //是否是第一审帖（决定是否显示首次进入审帖页的引导页）
    View firstLayout; //首次进入审帖页

    Button beginButton; //进入审帖页的按钮
    View emptyOrFailedView;// 空页面或者加载失败引导页
    ImageView emptyImage; // 空数据显示图片
    TextView emptyDesc; // 空数据显示文字
    WindowFloatManager floatManager; //显示引导层的管理类
    EmptyLayout emptyLayout;

    /**
     * Launches the screen with no extras; all state comes from storage and the network.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ExamineTopicActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine_topic);
        setTitle(getResources().getString(R.string.examine_topic_join));
        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        View contentView = findViewById(R.id.mViewRoot);
        emptyLayout.contentView = contentView;
        flipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        firstLayout = findViewById(R.id.mFirstLayout);

        emptyOrFailedView = findViewById(R.id.mEmptyOrFailedView);
        emptyImage = (ImageView) emptyOrFailedView
                .findViewById(R.id.mEmptyImg);
        emptyDesc = (TextView) emptyOrFailedView.findViewById(R.id.mEmptyDesc);
        beginButton = (Button) findViewById(R.id.mBeginAction);
        animLeftIn = AnimationUtils.loadAnimation(this, R.anim.left_in);
        animLeftOut = AnimationUtils.loadAnimation(this, R.anim.left_out);
        animSend = AnimationUtils.loadAnimation(this, R.anim.send_chan);
        // Read before any request, so the first fetch resumes at the stored position.
        offset = InformationDAO.getSqlManager().getLongValue(InfoType.EXAMINE_TOPIC);
        floatManager = WindowFloatManager.getInstance(this);
        examineFirst = floatManager.shouldShow(WindowFloatManager.FloatType.EXAMINE_FIRST);
        // While the guide shows, gestureDetector stays null, so onTouchEvent returns false and
        // flings do nothing until beginButton is tapped.
        if (examineFirst) {
            firstLayout.setVisibility(View.VISIBLE);
            flipper.setVisibility(View.GONE);
            beginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gestureDetector = new GestureDetector(ExamineTopicActivity.this, ExamineTopicActivity.this);
                    if (examineFirst) {
                        floatManager.dismissGuide(WindowFloatManager.FloatType.EXAMINE_FIRST);
                        examineFirst = false;
                    }
                    // Rebuilds the menu now that examineFirst is false, so the report item can
                    // appear once posts load.
                    invalidateOptionsMenu();
                    firstLayout.setVisibility(View.GONE);
                    flipper.setVisibility(View.VISIBLE);
                    loadReviews(offset, true, null);
                }
            });
        } else {
            gestureDetector = new GestureDetector(this, this);
            firstLayout.setVisibility(View.GONE);
            flipper.setVisibility(View.VISIBLE);
            loadReviews(offset, true, null);
        }
    }

    /**
     * Fetches one page starting at offset. The initial load passes showLoading true and a null
     * dataResult. Paging and retry pass a callback, which hides the empty view for an empty page
     * and leaves failure handling to the caller.
     */
    private void loadReviews(final long offset, final boolean showLoading, final OnLoadDataResult dataResult) {
        if (showLoading) {
            emptyLayout.showLoading();
        }
        WaWaShowReviewResourceImpl.getInstance().getWaWaShowReviews(offset, new HttpUIExecuter.ExecuteResultListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onHttpResult(boolean success, Object result) {
                // The cast happens before success is checked, so on failure this is whatever the
                // listener passed, and it still ends up in reviews.
                final List<WaWaShowReviewDTO> reviewDTOs = (List<WaWaShowReviewDTO>) result;
                if (showLoading) {
                    // Posted to the flipper so the guide is added after the current layout pass.
                    // It needs the first-visit guide gone, the topic guide not yet dismissed, and
                    // a non-empty page.
                    flipper.post(new Runnable() {
                        @Override
                        public void run() {
                            boolean shouldShow = floatManager.shouldShow(WindowFloatManager.FloatType.EXAMINE_TOPIC);
                            if (!examineFirst && shouldShow && !CheckUtil.isEmpty(reviewDTOs)) {
                                floatManager.showGuide(WindowFloatManager.FloatType.EXAMINE_TOPIC, findViewById(R.id.mViewRoot));
                            }
                        }
                    });
                    emptyLayout.showContent();
                }
                reviews = reviewDTOs;
                invalidateOptionsMenu();
                if (success) {
                    if (!CheckUtil.isEmpty(reviewDTOs)) {
                        // The page offset comes from the element at index 0 and is persisted at
                        // once, so the next page request starts from it.
                        ExamineTopicActivity.this.offset = reviewDTOs.get(0).offset;
                        InformationDAO.getSqlManager().setLongValue(InfoType.EXAMINE_TOPIC, ExamineTopicActivity.this.offset);
                        emptyOrFailedView.setVisibility(View.GONE);
                        for (final WaWaShowReviewDTO reviewDTO : reviewDTOs) {
                            View view = getLayoutInflater().inflate(
                                    R.layout.layout_flipper, null);
                            final TagEnableTextView mTagText = (TagEnableTextView) view.findViewById(R.id.mTagText);
                            final View mImgGoodView = view.findViewById(R.id.mImgGoodView);
                            final View mImgBadView = view.findViewById(R.id.mImgBadView);
                            final ImageView mImgGood = (ImageView) view.findViewById(R.id.mImgGood);
                            final ImageView mImgBad = (ImageView) view.findViewById(R.id.mImgBad);
                            final AwesomeProgressBar mImgVote = (AwesomeProgressBar) view.findViewById(R.id.mImgVote);
                            ExpandGridView gridview = (ExpandGridView) view.findViewById(R.id.item_choiceshow_grid);
                            // Column count: 0 to 3 pictures give that many columns, 4 gives 2, and
                            // 5 or more give 3. For example, 4 pictures form a 2x2 grid and 7
                            // pictures use 3 columns.
                            int size = reviewDTO.pictures == null ? 0 : reviewDTO.pictures.size();   //pics：备注：规则如下，3,-》3，4-》2，5，6-》3，7，8，9-》3
                            if (size > 3) {
                                size = size == 4 ? 2 : 3;
                            }
                            gridview.setNumColumns(size);
                            ChildRecordListGridAdapter adapter = new ChildRecordListGridAdapter(ExamineTopicActivity.this);
                            gridview.setAdapter(adapter);
                            adapter.setImagePaths(reviewDTO.pictures);
                            Log.i("ExamineTopicActivity", "审帖id: " + reviewDTO.id);
                            ViewUtil.setTextOrHide(mTagText, reviewDTO.content);
                            // Only ACTION_DOWN acts, and every event is consumed. The press
                            // animation plays even when login fails. mImgVote's visibility serves
                            // as the already-voted flag, so each page accepts one vote.
                            mImgGoodView.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                        mImgGood.startAnimation(animSend);
                                        if (UserLoginUtil.checkLoginWithTip(ExamineTopicActivity.this, UserLoginUtil.LoginTipType.EXAMINE) && mImgVote.getVisibility() != View.VISIBLE) {
                                            mImgVote.setVisibility(View.VISIBLE);
                                            // Shows the tally with the user's vote added locally.
                                            // For example, likeCount 5 and disLikeCount 2 become
                                            // setValues(2, 6).
                                            mImgVote.setValues(reviewDTO.disLikeCount, reviewDTO.likeCount + 1);
                                            // Advances after 1500 ms so the tally stays visible,
                                            // then sends the vote for this review id.
                                            showNextTopic(false);
                                            WaWaShowReviewResourceImpl.getInstance().upWaWaShowReviews(reviewDTO.id);
                                        }
                                    }
                                    return true;
                                }
                            });

                            mImgBadView.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                        mImgBad.startAnimation(animSend);
                                        if (UserLoginUtil.checkLoginWithTip(ExamineTopicActivity.this, UserLoginUtil.LoginTipType.EXAMINE) && mImgVote.getVisibility() != View.VISIBLE) {
                                            mImgVote.setVisibility(View.VISIBLE);
                                            // Mirror of the up-vote path. With likeCount 5 and
                                            // disLikeCount 2 the bar gets (3, 5).
                                            mImgVote.setValues(reviewDTO.disLikeCount + 1, reviewDTO.likeCount);
                                            showNextTopic(false);
                                            WaWaShowReviewResourceImpl.getInstance().dwonWaWaShowReviews(reviewDTO.id);
                                        }
                                    }
                                    return true;
                                }
                            });
                            // The grid tag carries this post's offset and the page tag carries its
                            // id. onPermissionChanged and onOptionsItemSelected read them back by
                            // casting to Long.
                            gridview.setTag(reviewDTO.offset);
                            view.setTag(reviewDTO.id);
                            flipper.addView(view);
                        }
                    } else {
                        if (dataResult == null) {//分页获取数据时，为空不显示
                            emptyOrFailedView.setVisibility(View.VISIBLE);
                            emptyImage.setImageResource(R.drawable.me_no_collection);
                            emptyDesc.setText(getResources().getString(R.string.examine_topic_empty));
                        }
                    }
                    // Paging callers receive the page even when it is empty, so they decide what
                    // an empty page means.
                    if (dataResult != null) {
                        dataResult.onResult(true, reviewDTOs);
                    }
                } else {
                    if (dataResult != null) {
                        dataResult.onResult(false, null);
                    } else {
                        emptyOrFailedView.setVisibility(View.VISIBLE);
                        emptyImage.setImageResource(R.drawable.me_no_collection);
                        emptyDesc.setText(getResources().getString(R.string.examine_topic_load_data_failed));
                        // Tapping the failure view refetches from the current offset without the
                        // loading overlay, and a gesture detector is created once a non-empty page
                        // arrives.
                        emptyOrFailedView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadReviews(ExamineTopicActivity.this.offset, false, new OnLoadDataResult() {
                                    @Override
                                    public void onResult(boolean success, List<WaWaShowReviewDTO> reviews) {
                                        if (!CheckUtil.isEmpty(reviews)) {
                                            gestureDetector = new GestureDetector(ExamineTopicActivity.this);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on each invalidation. Item id 1 is the report entry handled in
        // onOptionsItemSelected.
        menu.clear();
        if (!examineFirst && !CheckUtil.isEmpty(reviews)) {
            menu.add(Menu.NONE, 1, Menu.NONE, "举报").setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Moves to the next post. If the last inflated page is showing, it first fetches more and
     * calls itself again. Otherwise it advances now when immediate is true (a fling) or after 1500
     * ms (a vote).
     */
    public final void showNextTopic(final boolean immediate) {
        if (flipper.getDisplayedChild() == flipper.getChildCount() - 1) {
            System.out.println("审帖获取" + offset);
            loadReviews(offset, false, new OnLoadDataResult() {
                @Override
                public void onResult(boolean success, List<WaWaShowReviewDTO> reviews) {
                    if (success && !CheckUtil.isEmpty(reviews)) {
                        // New pages were appended, so the displayed child is no longer last and
                        // this call takes the advance branch.
                        showNextTopic(immediate);
                    } else {
                        // A fling shows the finished state at once. A vote waits the same 1500 ms
                        // as a normal advance so the tally stays visible.
                        if (immediate) {
                            flipper.removeAllViews();
                            emptyOrFailedView.setVisibility(View.VISIBLE);
                            emptyImage.setImageResource(R.drawable.me_no_collection);
                            emptyDesc.setText(getResources().getString(R.string.examine_topic_finished));
                        } else {
                            flipper.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    flipper.removeAllViews();
                                    emptyOrFailedView.setVisibility(View.VISIBLE);
                                    emptyImage.setImageResource(R.drawable.me_no_collection);
                                    emptyDesc.setText(getResources().getString(R.string.examine_topic_finished));
                                }
                            }, 1500);
                        }
                    }
                }
            });
        } else {
            if (immediate) {
                // Cancels an advance queued by a vote, so a fling right after voting moves forward
                // only one post.
                if (pendingAdvance != null) {
                    flipper.removeCallbacks(pendingAdvance);
                    pendingAdvance = null;
                }
                onPermissionChanged();
            } else {
                pendingAdvance = new Runnable() {
                    @Override
                    public void run() {
                        pendingAdvance = null;
                        onPermissionChanged();
                    }
                };
                flipper.postDelayed(pendingAdvance, 1500);
            }
        }
    }

    /**
     * 加载下一个view，并保存其偏移量
     */
    private void onPermissionChanged() {
        // Example: children [A, B] with A shown. showNext displays B, B's offset is read and
        // stored, A (index 0) is removed, and B becomes index 0 and is displayed.
        flipper.setInAnimation(animLeftIn);
        flipper.setOutAnimation(animLeftOut);
        flipper.showNext();
        View curView = flipper.getCurrentView();
        if (curView != null) {
            offset = (Long) curView.findViewById(R.id.item_choiceshow_grid).getTag();
            Log.i("ExamineTopicActivity", "saveOffset: " + offset + "---" + curView.getTag());
            // A zero offset is not written, so the stored resume point keeps its previous value.
            if(offset!=0){
                InformationDAO.getSqlManager().setLongValue(InfoType.EXAMINE_TOPIC, offset);
            }
        }
        View removedView = flipper.getChildAt(flipper.getDisplayedChild() - 1);
        flipper.removeView(removedView);
        flipper.setDisplayedChild(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
		case 1:
            if (null!=flipper &&null!= flipper.getCurrentView()) {
                // The page tag was set to the review id in loadReviews; the current page is the
                // post being reported.
                Long reviewId = (Long) flipper.getCurrentView().getTag();
                ReportActivity.start(this, reviewId, ReportType.BABYSHOW.getValue());
            }
			break;
		}
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stays null until the guide is dismissed or a retry loads posts, so touches fall through
        // unhandled.
        return gestureDetector == null ? false : gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Only a mostly horizontal fling to the left (negative velocityX) advances, with no delay;
        // flings to the right or mostly vertical flings are not handled.
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            if (velocityX < 0) {
                showNextTopic(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Callback for paged and retry loads. reviews is null on failure and may be empty on success.
     */
    public interface OnLoadDataResult {
        public void onResult(boolean success, List<WaWaShowReviewDTO> reviews);
    }
}
