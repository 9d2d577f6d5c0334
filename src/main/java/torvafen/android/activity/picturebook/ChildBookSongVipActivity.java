/*
 * Shows a child's reading membership and lets a parent buy a membership plan. onCreate reads the
 * child id, member flag and launch mode from the intent and builds a grid whose header holds the
 * banner pager, child info, plan list and payment options. Mode 1 calls loadVipInfo to fill that
 * header; every other mode only loads recommended books into the grid. Plan clicks update
 * productId through onVipMenuSelected, and the two payment rows set payType. The pay button sends
 * childId, productId and payType to the server and hands the reply to PayUtils; onLoadMore pages
 * borrow records, using the adapter's count.
 */
package torvafen.android.activity.picturebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.http.api.BookHttpClient;
import com.torvafen.http.api.ShareHttpClient;
import com.torvafen.http.model.ChildVipDTO;
import com.torvafen.http.model.ChildVipInfoDTO;
import com.torvafen.http.model.DiscoverLoopPicture;
import com.torvafen.http.model.PictureBookVipResponse;
import com.torvafen.http.model.ReadingVipPayRequest;
import com.torvafen.http.model.VipMenuDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.books.BookBorrowHistoryActivity;
import torvafen.android.activity.picturebook.adapter.BorrowRecordAdapter;
import torvafen.android.activity.picturebook.adapter.VipPriceAdapter;
import torvafen.android.adapter.BabyShowDiscoverPagerAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.ExpandListView;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.viewpager.CircleIndicator;
import torvafen.android.libary.view.viewpager.FixedSpeedAutoScrollViewPager;
import torvafen.android.model.ShareDataType;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.util.PayUtils;
import torvafen.android.util.share.ShareHelper;

/**
 * 宝宝阅读会员开通
 */
@Deprecated
public class ChildBookSongVipActivity extends BaseActivity implements View.OnClickListener, VipPriceAdapter.VipMenuListener, HeaderFooterGridView.BottomLoadMoreListener {

    /**
     * 打开方式：1 进入即加载会员信息，2 开通电子会员
     */
    int intentType;
    /**
     * 逻辑顶部view
     */
    View pagerContainer;
    /**
     * 逻辑下层view
     */
    View payContentView;
    View childInfoLayout;
    ImageView childShareButton;
    TextView childNameView;
    /**
     * 备注
     */
    TextView childDespView;
    RoundedImageView childHeadView;
    /**
     * 支付详情界面
     */
    View payDetailView;
    /**
     * 微信支付
     */
    private View weixinPayView;
    private CheckBox weixinPayCheckBox;
    /**
     * 阿里支付
     */
    private View aliPayView;
    private CheckBox aliPayCheckBox;
    /**
     * 支付按钮
     */
    Button payButton;
    /**
     * 收起下拉条
     */
    TextView payContentOpen;
    FixedSpeedAutoScrollViewPager dashboardPager;
    BabyShowDiscoverPagerAdapter<DiscoverLoopPicture> loopPagerAdapter;
    CircleIndicator dashboardIndicator;
    /**
     * 借用历史标签
     */
    TextView borrowHistoryTip;
    HeaderFooterGridView listView;
    BorrowRecordAdapter borrowAdapter;
    /**
     * Payment type sent with the pay request. It starts as "TENPAY" to match the checkbox that
     * onCreate checks, and the two payment rows switch it between "TENPAY" and "ALIPAY".
     */
    private String payType = "TENPAY";

    VipPriceAdapter vipAdapter;
    /**
     * Selection state per plan position, handed to vipAdapter.selectedMap. loadVipInfo marks
     * position 0 true and every later position false, so a three-plan response gives {0:true,
     * 1:false, 2:false}.
     */
    Map<Integer, Boolean> vipSelection = new HashMap<Integer, Boolean>();
    /**
     * 会员套餐
     */
    private ExpandListView priceListView;
    /**
     * Child whose data every request uses; read from the "ChildID" extra, defaulting to 0.
     */
    private long childId;
    /**
     * Plan id sent with the pay request. loadVipInfo sets it to the first plan's id and
     * onVipMenuSelected replaces it; it stays 0 if no plan was loaded or chosen.
     */
    long productId;
    /**
     * 是否已是借阅会员
     */
    boolean isBookVip;
    private ShareHelper shareHelper;
    View loadingView;
    View noMoreView;

    /**
     * Child summary from the last checkVip response. The share click reads it and does nothing
     * while it is null.
     */
    ChildVipInfoDTO childInfo;
    ChildVipDTO childVip;
    TextView electronicVipView;
    TextView bookVipView;
    WebView contentWebView;
    View borrowHistoryView;
    RoundedImageView childPortraitView;

    /** The membership page's links into the app are handled natively; web links load in place. */
    final WebViewClient payPageClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The boolean from handleUrlNoWeb is returned unchanged, so true tells the WebView not
            // to load the url itself.
            return NativeUrlParser.handleUrlNoWeb(ChildBookSongVipActivity.this, url, null);
        }
    };

    /** Opens the child's borrow history. */
    final View.OnClickListener borrowHistoryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BookBorrowHistoryActivity.start(ChildBookSongVipActivity.this, childVip.childId, childVip.name, childVip.picture, isBookVip);
        }
    };
    private View loadMoreView;

    private TextView noMoreText;


    /**
     * Reads the launch extras before anything else, so they are set even when the method returns
     * early. A missing "mIntentType" gives 0, which takes the non-1, non-2 branches below: a title
     * based on isBookVip and the recommended-books load.
     */
    @SuppressWarnings("ConstantConditions")
    @Override protected void onCreate(Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);
        shareHelper = new ShareHelper(this);
        childId = getIntent().getLongExtra("ChildID", 0);
        isBookVip = getIntent().getBooleanExtra("isBookVip", false);
        intentType = getIntent().getIntExtra("mIntentType", 0);
        // the launch class shows the membership page of the child it is handed (childVipDTO) itself
        if (this instanceof HasViews) return;
        setContentView(R.layout.activity_child_vip);
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_book_vip_view, null);
        pagerContainer = headerView.findViewById(R.id.mPagerContainer);

        // Sizes the banner container through ViewUtil with the ratio 3.0/9 and a zero margin.
        ViewUtil.setSizeByRatioWithMargin(this, pagerContainer, 3.0d / 9, 0.0F);

        payContentView = headerView.findViewById(R.id.mPayforContentView);
        childInfoLayout = headerView.findViewById(R.id.mChildInfoLayout);
        childShareButton = (ImageView) headerView.findViewById(R.id.mChildShareBt);
        childNameView = (TextView) headerView.findViewById(R.id.mChildNameTV);
        childDespView = (TextView) headerView.findViewById(R.id.mChildDespTV);
        childHeadView = (RoundedImageView) headerView.findViewById(R.id.mChildHead);
        dashboardPager = (FixedSpeedAutoScrollViewPager) headerView.findViewById(R.id.mDashBoardPager);
        dashboardIndicator = (CircleIndicator) headerView.findViewById(R.id.mDashBoardIndicator);
        payDetailView = headerView.findViewById(R.id.mVisiablePayView);

        weixinPayCheckBox = (CheckBox) headerView.findViewById(R.id.mWeixinPayCheckB);
        aliPayCheckBox = (CheckBox) headerView.findViewById(R.id.mAliPayPayCheckB);
        aliPayView = headerView.findViewById(R.id.mAliPayView);
        weixinPayView = headerView.findViewById(R.id.mWeiXinPayView);
        payButton = (Button) headerView.findViewById(R.id.mPayForButton);
        payContentOpen = (TextView) headerView.findViewById(R.id.payforcontent_open);
        // Checked at start so the visible choice matches payType's initial "TENPAY".
        weixinPayCheckBox.setChecked(true);
        borrowHistoryTip = (TextView) headerView.findViewById(R.id.mBookBorrowHistoryTip);

        priceListView = (ExpandListView) headerView.findViewById(R.id.mPriceListView);
        listView = (HeaderFooterGridView) findViewById(R.id.mDataListView);
        // The header scrolls with the borrow records; the footer added next holds the loading and
        // no-more states.
        listView.addHeaderView(headerView);

        loadMoreView = View.inflate(ChildBookSongVipActivity.this, R.layout.loading_more_layout, null);

        listView.addFooterView(loadMoreView);


        loadingView = loadMoreView.findViewById(R.id.loading_state);
        noMoreView = loadMoreView.findViewById(R.id.nomore_state);
        noMoreText = (TextView) loadMoreView.findViewById(R.id.nomore_state_text);

        noMoreText.setText("没有更多借阅历史");

        // Both footer states start INVISIBLE, keeping their space, until onLoadMore shows one of
        // them.
        loadingView.setVisibility(View.INVISIBLE);
        noMoreView.setVisibility(View.INVISIBLE);

        // Mode 2 leaves bottom loading at the grid's default, an existing member gets bottom
        // loading with this activity as listener, and anyone else has it turned off.
        if (intentType == 2) {
            setTitle("开通电子会员");
        } else if (isBookVip) {

            setTitle("");
            listView.setEnableBottomLoadMore(true);
            listView.setLoadMoreListener(this);

        } else {

            listView.setEnableBottomLoadMore(false);

            setTitle("购买借阅会员");
        }

        borrowAdapter = new BorrowRecordAdapter(this);
        listView.setAdapter(borrowAdapter);

        vipAdapter = new VipPriceAdapter(this, this);
        priceListView.setAdapter(vipAdapter);

        loopPagerAdapter = new BabyShowDiscoverPagerAdapter<DiscoverLoopPicture>(this);

        payContentOpen.setOnClickListener(this);
        weixinPayView.setOnClickListener(this);
        aliPayView.setOnClickListener(this);
        payButton.setOnClickListener(this);

        // Only mode 1 fills the plan list, child info and banner here; all other modes fetch
        // recommended books only.
        if (intentType == 1) {
            loadVipInfo();
        } else {
            BookHttpClient.getInstance().loadChildBooks(childId, new HttpUIExecuter.ExecuteResultListener() {
                @Override public void onHttpResult(boolean aSuccess, Object aResult) {

                    if (aSuccess) {
                        // The result is used as a raw List. On success with no books only the tip
                        // text changes and the grid keeps its data; on failure nothing changes.
                        List recommodBooks = (List) aResult;
                        if (recommodBooks != null && recommodBooks.size() > 0) {

                            borrowAdapter.replaceData(recommodBooks);
                            borrowHistoryTip.setText("看看这些人都在读什么");

                        } else {
                            borrowHistoryTip.setText("开启万本绘本阅读");
                        }
                    }

                }
            }, loadingDialog);

        }

    }


    /**
     * Handles every click wired to this activity, matched by view id. The toggle row flips
     * payDetailView between VISIBLE and GONE and swaps its arrow drawable; each payment row checks
     * its own box, clears the other and sets payType, so exactly one stays checked.
     */
    @Override public void onClick(View aV) {
        if (aV.getId() == R.id.payforcontent_open) {
            if (payDetailView.getVisibility() == View.VISIBLE) {
                payDetailView.setVisibility(View.GONE);
                payContentOpen.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.book_vip_pull_open), null);
            } else {
                payDetailView.setVisibility(View.VISIBLE);
                payContentOpen.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.book_vip_packup), null);
            }
        } else if (aV.getId() == R.id.mWeiXinPayView) {
            payType = "TENPAY";
            aliPayCheckBox.setChecked(false);
            weixinPayCheckBox.setChecked(true);
        } else if (aV.getId() == R.id.mAliPayView) {
            payType = "ALIPAY";
            weixinPayCheckBox.setChecked(false);
            aliPayCheckBox.setChecked(true);
        } else if (aV.getId() == R.id.mPayForButton) {
            // The request is built from the fields at click time, so it carries whichever plan and
            // payment type were last chosen.
            final ReadingVipPayRequest vipPayRequest = new ReadingVipPayRequest();
            vipPayRequest.childId = childId;
            vipPayRequest.productId = productId;
            vipPayRequest.payType = payType;
            BookHttpClient.getInstance().payReadingVip(vipPayRequest, new HttpUIExecuter.ExecuteResultListener() {

                @Override public void onHttpResult(boolean aSuccess, Object aResult) {
                    // The result is cast before aSuccess is checked; on failure it is ignored and
                    // no payment starts.
                    String payInfo = (String) aResult;
                    if (aSuccess) {
                        // The server's pay string is URL-decoded before PayUtils receives it.
                        PayUtils.pay(ChildBookSongVipActivity.this, Uri.decode(payInfo), new PayUtils.PayCallback() {
                            @Override
                            public void onResult(Object result) {
                                String results = (String) result;
                                // Only a result ending in "succeed" counts as paid; null or any
                                // other text leaves the screen as it is, and onFinished does
                                // nothing.
                                if (results != null && results.endsWith("succeed")) {
                                    Log.d("UI", "");
                                    // Mode 1 refreshes the page in place. Other modes notify other
                                    // screens through serviceAidl and close; if serviceAidl is
                                    // null the messages are skipped, and a RemoteException is
                                    // swallowed, but finish still runs in both cases.
                                    if (intentType == 1) {
                                        loadVipInfo();
                                    } else {
                                        if (serviceAidl != null) {
                                            try {
                                                serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_SCHOOL_READ_PAY_SUCCESS);
                                                serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_CHILD_PROFILE_UPDATE);
                                            } catch (RemoteException e) {
                                                // ignored
                                            }
                                        }
                                        finish();
                                    }
                                }
                            }

                            @Override public void onFinished(boolean onFinished) {

                            }
                        });
                    }
                }
            }, loadingDialog);
        } else if (aV.getId() == R.id.mChildShareBt) {
            // The local named childInfo is the ShareHelper, not the ChildVipInfoDTO field; the
            // field is read into dto.
            final ShareHelper childInfo = this.shareHelper;
            ChildVipInfoDTO dto = this.childInfo;
            // Sharing works only after loadVipInfo stored child data. The share fields are filled,
            // the share URL is fetched for dto.childId, and the dialog opens only when that
            // request succeeds.
            if (dto != null) {
                childInfo.shareUrl = null;
                childInfo.shareId = dto.childId;
                childInfo.shareDataType = ShareDataType.WEB_VIEW;
                childInfo.shareTitle = dto.name + dto.borrowDesp;
                childInfo.shareContent = "娃娃拥有海量免费绘本故事，每天一本，够宝宝读5年。";
                childInfo.shareImageUrl = dto.picture;
                ShareHttpClient.getInstance().loadChildVipShareUrl(childInfo.shareId, new HttpUIExecuter.ExecuteResultListener() {
                    @Override public void onHttpResult(boolean aSuccess, Object aResult) {
                        if (aSuccess) {
                            childInfo.showShareDialog((String) aResult);
                        }
                    }
                }, childInfo.loadingDialog);
            }
        } else if (aV.getId() == R.id.mChildInfoLayout) {
            // Opens the page "app/service/chart/parent.shtml" for this child with the session key
            // added; menu item 2 opens the same page.
            WebViewActivity.start(ChildBookSongVipActivity.this, Uris.getUrlWithSessionKey("app/service/chart/parent.shtml", "childId=" + childId).toString());
        }
    }

    /**
     * 加载宝贝信息
     */
    final void loadVipInfo() {
        // Called from onCreate in mode 1 and again after a successful payment in mode 1, so each
        // step here runs on views that may already hold earlier data. Everything below runs only
        // when the request succeeds.
        BookHttpClient.getInstance().checkVip(ChildBookSongVipActivity.this.childId, new HttpUIExecuter.ExecuteResultListener() {
            @SuppressWarnings("ConstantConditions")
            @Override public void onHttpResult(boolean aSuccess, Object aResult) {
                // When the response is null the data steps are skipped, but the mode-dependent
                // visibility and payContentView steps still run.
                PictureBookVipResponse response = (PictureBookVipResponse) aResult;
                if (aSuccess) {

                    if (response != null) {
                        childInfo = response.child;
                        // A non-null child marks a borrowing member: isBookVip becomes true here,
                        // and this method never sets it back to false, so a later response without
                        // a child hides the child views but keeps isBookVip.
                        if (childInfo != null) {

                            isBookVip = true;
                            childInfoLayout.setVisibility(View.VISIBLE);
                            borrowHistoryTip.setVisibility(View.VISIBLE);
                            payContentOpen.setVisibility(View.VISIBLE);
                            childNameView.setText(childInfo.name);
                            CaptureImageLoader.displayImage(childInfo.picture, childHeadView);
                            childDespView.setText(childInfo.borrowDesp);
                        } else {
                            borrowHistoryTip.setVisibility(View.GONE);
                            childInfoLayout.setVisibility(View.GONE);
                            payContentOpen.setVisibility(View.GONE);
                            childInfoLayout.setVisibility(View.GONE);
                        }

                        if (!CheckUtil.isEmpty(response.vip)) {

                            // The first plan is preselected and its id stored; for plans with ids
                            // 11 and 12 this gives productId 11 and {0:true, 1:false}.
                            for (int i = 0; i < response.vip.size(); i++) {
                                if (i == 0) {
                                    vipSelection.put(i, true);
                                    productId = response.vip.get(0).id;
                                } else {
                                    vipSelection.put(i, false);
                                }
                            }

                            // The selection map is set before replaceData so the adapter draws the
                            // new rows with it.
                            vipAdapter.selectedMap = vipSelection;
                            vipAdapter.replaceData(response.vip);
                        }

                        if (!CheckUtil.isEmpty(response.borrowed)) {

                            borrowAdapter.replaceData(response.borrowed);

                        } else {
                            // With no borrow records, bottom loading is turned off for the grid.
                            borrowHistoryTip.setText("暂无借阅历史");
                            listView.setEnableBottomLoadMore(false);
                        }

                        if (!CheckUtil.isEmpty(response.loopPicture)) {
                            pagerContainer.setVisibility(View.VISIBLE);
                            // Old pages are removed before the adapter gets the new pictures; the
                            // indicator is then bound to the pager and auto-scroll started.
                            dashboardPager.removeAllViews();
                            loopPagerAdapter.dataList = response.loopPicture;
                            loopPagerAdapter.notifyDataSetChanged();
                            dashboardPager.setAdapter(loopPagerAdapter);
                            dashboardIndicator.setViewPager(dashboardPager);
                            dashboardPager.startAutoScroll();
                        } else {
                            pagerContainer.setVisibility(View.GONE);
                        }

                    }
                    // Mode 2 hides the toggle and history tip even if the child branch above
                    // showed them, and sets banner visibility again from the pictures.
                    if (intentType == 2) {

                        payContentOpen.setVisibility(View.GONE);
                        borrowHistoryTip.setVisibility(View.GONE);

                        if (response != null && !CheckUtil.isEmpty(response.loopPicture)) {
                            pagerContainer.setVisibility(View.VISIBLE);
                        } else {
                            pagerContainer.setVisibility(View.GONE);
                        }
                        payButton.setText("");
                    } else if (isBookVip) {
                        payButton.setText("");
                    } else {
                        payButton.setText("");
                    }

                    if (response != null) {
                        // The server's folded flag decides whether the pay details start
                        // collapsed, using the same drawables as the toggle in onClick; a null
                        // response keeps the current state.
                        if (response.folded) {
                            payDetailView.setVisibility(View.GONE);
                            payContentOpen.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.book_vip_pull_open), null);
                            payDetailView.setVisibility(View.GONE);
                        } else {
                            payContentOpen.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.book_vip_packup), null);
                            payDetailView.setVisibility(View.VISIBLE);
                        }
                    }

                    payContentView.setVisibility(View.VISIBLE);

                    // Share and child-row clicks are wired only for members, so for other children
                    // those views never reach onClick.
                    if (isBookVip) {
                        childShareButton.setVisibility(View.VISIBLE);
                        childShareButton.setOnClickListener(ChildBookSongVipActivity.this);
                        childInfoLayout.setOnClickListener(ChildBookSongVipActivity.this);
                    }

                    // Rebuilds the menu because isBookVip may have changed.
                    supportInvalidateOptionsMenu();
                }
            }
        }, loadingDialog);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Cleared on every preparation so item 2 is never added twice; it is added only outside
        // mode 2 and for non-members.
        menu.clear();

        if (intentType != 2 && !isBookVip) {
            menu.add(0, 2, 0, R.string.book_ranking).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem aItem) {
        switch (aItem.getItemId()) {
            case 2:
                // isBookVip is checked again because it can change after the menu was built.
                if (!isBookVip) {
                    WebViewActivity.start(ChildBookSongVipActivity.this, Uris.getUrlWithSessionKey("app/service/chart/parent.shtml", "childId=" + childId).toString());
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public final void onLoadMore() {


        // Shows the spinner and hides the no-more text before the request starts.
        loadingView.setVisibility(View.VISIBLE);
        noMoreView.setVisibility(View.GONE);


        // borrowAdapter.getCount() is passed as the second argument, so with 20 records displayed
        // the call passes 20. No loading dialog is given here, unlike the other requests.
        BookHttpClient.getInstance().loadBorrowRecords(childId, borrowAdapter.getCount(), new HttpUIExecuter.ExecuteResultListener() {
            @Override public void onHttpResult(boolean aSuccess, Object aResult) {

                List borrowBooks = (List) aResult;
                // The spinner hides on success or failure. An empty result shows the no-more text;
                // a failure shows neither state.
                loadingView.setVisibility(View.GONE);
                if (aSuccess) {

                    if (!CheckUtil.isEmpty(borrowBooks)) {
                        borrowAdapter.appendData(borrowBooks);
                    } else {
                        noMoreView.setVisibility(View.VISIBLE);

                    }
                }

            }
        });
    }

    @Override
    public final void onVipMenuSelected(VipMenuDTO aMenu) {
        // A null menu keeps the previous productId; vipSelection is not touched here.
        if (aMenu != null) {
            productId = aMenu.id;
        }
    }

}
