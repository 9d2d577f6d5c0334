/*
 * Shows one training's details and its replies. initialize builds a header holding the time,
 * price, address, consult and reply-count views, loads the web content for the training URL into
 * it, and adds it and a load-more footer to the grid. loadDetail, also run by onReload, fetches
 * the detail, keeps its city, fills the first page of replies and then the detail fields. Bottom
 * scrolling goes through onLoadMore and loadMoreReplies, which request replies from the current
 * reply count onward and hand them to appendReplies.
 */
package torvafen.android.activity.childteacher;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import com.lantemex.ImageHope;

import torvafen.android.activity.R;
import torvafen.android.activity.childteacher.adapter.ReplyAdapter;
import torvafen.android.data.remote.TrainService;
import torvafen.android.db.po.childteacher.TeacherTrainDetailBean;
import torvafen.android.db.po.childteacher.TeacherTrainReplyResponse;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.libary.view.HeaderFooterGridView;

public class ChildTeacherTrainInfoActivity extends BaseWebActivity
  implements BaseWebActivity.PageCallback, HeaderFooterGridView.BottomLoadMoreListener
{
  TextView addressText;
  TextView companyNameText;
  private View headerView;
  long mCompanyId;
  TextView mConsultText;
  private String mCompanyName;
  private View mInfoLine;
  private View mReplyCountLine;
  private TextView mReplyCountText;
  private ReplyAdapter mReplyAdapter;

  private final Handler mHandler = new Handler();
  private String mCity;
  boolean mHasMore = true;
  LinearLayout mInfoContainer;
  TextView mTimeText;
  TextView mPriceText;

  long mDataId;
  String mUrl;
  TrainService mDataService;

  ImageView mLogoView;

  HeaderFooterGridView mGridView;

  private View mLoadMoreView;

  private View mNomoreState;

  private TextView mNomoreText;

  View mLoadingView;

  private View mLoadingState;

  LoadingDialog mHelper;

  Button mApplyButton;

  View mApplyView;

  ProgressBar mProgressBar;

  LinearLayout mContentLayout;

  final void initialize() {
    setTitle("培训");

    this.mDataService.setLoadingDialog(this.mHelper);

    this.headerView = View.inflate(getApplicationContext(), R.layout.header_webview_mechanism, null);
    this.mTimeText = ((TextView)this.headerView.findViewById(R.id.mMechanismTime));
    this.mPriceText = ((TextView)this.headerView.findViewById(R.id.mMechanismPrice));
    this.addressText = ((TextView)this.headerView.findViewById(R.id.mMechanismAddress));
    mConsultText = ((TextView)this.headerView.findViewById(R.id.mMechanismConsult));
    this.mReplyCountText = ((TextView)this.headerView.findViewById(R.id.header_replyCount));

    this.mReplyCountLine = this.headerView.findViewById(R.id.mReplyCountLine);
    this.mInfoLine = this.headerView.findViewById(R.id.mInfoLine);

    setLoadingViews(mLoadingView, this.mProgressBar);

    activity = this;

    // A non-zero notification_dataId takes priority over mDataId, and 0 is treated as not
    // supplied.
    long notificationId =
      getIntent().getLongExtra("notification_dataId", 0);
    if (notificationId != 0) {
      this.mDataId = notificationId;
    } else {
      this.mDataId = getIntent().getLongExtra("mDataId", 0);
    }
    this.mUrl = Uris.buildTrainUrl(this.mDataId).toString();
    loadWebHeader(this.headerView, this.mUrl, this.mDataId);

    this.mGridView.addHeaderView(this.headerView);

    this.mLoadMoreView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout_transparent, null);
    this.mLoadingState = this.mLoadMoreView.findViewById(R.id.loading_state);
    this.mNomoreState = this.mLoadMoreView.findViewById(R.id.nomore_state);
    this.mNomoreText = ((TextView)this.mLoadMoreView.findViewById(R.id.nomore_state_text));
    // The footer's no-more text is set once here, and both footer states start hidden.
    this.mNomoreText.setText("没有更多评价了");
    this.mLoadingState.setVisibility(View.INVISIBLE);
    this.mNomoreState.setVisibility(View.INVISIBLE);
    this.mGridView.addFooterView(this.mLoadMoreView);
    this.mGridView.setEnableBottomLoadMore(true);
    this.mGridView.setLoadMoreListener(this);
    this.mReplyAdapter = new ReplyAdapter(this);
    this.mGridView.setAdapter(this.mReplyAdapter);

    this.mConsultText.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        // ACTION_DIAL opens the dialer with the displayed consult number filled in and trimmed of
        // surrounding whitespace. It does not place the call itself.
        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + ChildTeacherTrainInfoActivity.this.mConsultText.getText().toString().trim()));
        ChildTeacherTrainInfoActivity.this.startActivity(intent);
      }
    });

    this.addressText.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        // The map screen gets the displayed address and mCity. mCity is only set by loadDetail, so
        // before a detail has loaded it is passed as null.
        ChildTeacherTrainInfoActivity.this.startActivity(new Intent(ChildTeacherTrainInfoActivity.this, MechanismMapActivity.class)
          .putExtra("mAddress", ChildTeacherTrainInfoActivity.this.addressText.getText().toString().trim())
          .putExtra("mCity", ChildTeacherTrainInfoActivity.this.mCity));
      }
    });
  }

  void loadDetail() {
    TeacherTrainDetailBean detail = mDataService.getTrainDetail(mDataId);
    // A null detail leaves city, replies and detail fields unchanged.
    if (detail != null) {
      mCity = detail.city;
      showReplies(detail.replys);
      showDetail(detail);
    }
  }

  void loadMoreReplies() {
    // An empty adapter means no first page has been shown, so no later page is requested.
    // Otherwise the offset is the reply count: for example, 10 shown replies ask for replies from
    // 10.
    if (!this.mReplyAdapter.isEmpty())
      appendReplies(mDataService.getTrainReplies(this.mDataId, this.mReplyAdapter.getCount()));
  }

  void showDetail(TeacherTrainDetailBean detail) {
    if (detail != null) {
      // Because the loading view is hidden only here, it stays visible whenever the detail failed
      // to load.
      this.mLoadingView.setVisibility(View.GONE);

      // The apply area is shown only when the detail says the training can be applied for.
      if (detail.canApply)
        this.mApplyView.setVisibility(View.VISIBLE);
      else {
        this.mApplyView.setVisibility(View.GONE);
      }

      ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(detail.commpanyLogo), this.mLogoView);
      this.mCompanyName = detail.commpany;
      this.companyNameText.setText(this.mCompanyName);
      this.mCompanyId = detail.commpanyId;

      this.addressText.setText(detail.address);
      this.mConsultText.setText(detail.cellphone);
      this.mPriceText.setText(detail.priceDesp);
      this.mTimeText.setText(detail.trainDate);
    }
  }

  void showReplies(List<TeacherTrainReplyResponse> replies) {
    if ((replies != null) && (replies.size() > 0)) {
      this.mReplyCountLine.setVisibility(View.VISIBLE);
      this.mReplyCountText.setVisibility(View.VISIBLE);
      this.mInfoLine.setVisibility(View.VISIBLE);
      // The count comes from the first page of replies only, and replies appended later do not
      // update it. Three replies give the text 评论（3）.
      this.mReplyCountText.setText("评论（" + replies.size() + "）");
      this.mReplyAdapter.setItems(replies);
    } else {
      // With no replies, the count line, count text and info divider are all removed from layout.
      this.mReplyCountLine.setVisibility(View.GONE);
      this.mReplyCountText.setVisibility(View.GONE);
      this.mInfoLine.setVisibility(View.GONE);
    }
  }

  void appendReplies(List<TeacherTrainReplyResponse> replies) {
    this.mLoadingState.setVisibility(View.INVISIBLE);
    // A non-empty page re-enables loading and is appended. A null or empty page keeps loading
    // disabled and shows the no-more footer.
    if (!CheckUtil.isEmpty(replies)) {
      this.mHasMore = true;
      this.mNomoreState.setVisibility(View.INVISIBLE);
      this.mReplyAdapter.appendItems(replies);
    } else {
      this.mHasMore = false;
      this.mNomoreState.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public final void onLoadMore() {
    // Clearing mHasMore before the request stops repeated bottom-scroll callbacks from starting
    // more loads until appendReplies runs.
    if ((!this.mHasMore) || (this.mReplyAdapter.isEmpty())) {
      return;
    }
    this.mHasMore = false;
    this.mLoadingState.setVisibility(View.VISIBLE);
    this.mNomoreState.setVisibility(View.INVISIBLE);
    loadMoreReplies();
  }

  @Override
  public final int getPageType()
  {
    return PageType.TRAIN;
  }

  @Override
  public final void onReload()
  {
    // Reloading fetches the whole detail again, and a non-empty first page of replies replaces the
    // listed ones.
    loadDetail();
  }
}
