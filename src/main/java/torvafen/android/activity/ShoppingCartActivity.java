/*
 * Runs the shopping cart screen: a grid of recommended goods whose header holds the cart list, the
 * delivery and discount banners and an empty view, and whose footer shows load-more state.
 * onCreate wires the views and requests cart info, which fills the banners and the first
 * recommendations. Cart items come from the bound service through serviceAidl, and updateUi
 * re-reads them once the service connects and after every add, remove or count change. Checkout
 * posts the items to create an order, clears the cart and opens the order page. Reaching the
 * bottom pages in more recommendations, offset by how many are already shown.
 */
package torvafen.android.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.api.UserOrderResourceImpl;
import com.torvafen.hedone.model.ProductRequest;
import com.torvafen.http.api.ReadingResource;
import com.torvafen.http.model.CartInfoResponse;
import com.torvafen.http.model.RecommendGoodsDTO;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.adapter.ShoppingRecommendAdapter;
import torvafen.android.adapter.ShoppingCartAdapter;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.po.ShoppingCartItem;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.ExpandListView;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.PromptDialog;

/**
 * 购物车页面
 */
public class ShoppingCartActivity extends BaseActivity implements
        ShoppingRecommendAdapter.AddShoppingListen,
        HeaderFooterGridView.BottomLoadMoreListener {
    /**
     * 总价格
     */
    TextView totalPriceView;
    /**
     * Shows the sum of getPrice over the cart items, struck through, while totalPriceView shows
     * the sum of getCost.
     */
    TextView oldTotalPriceView;
    TextView goPayView;//去结算
    View emptyView;
    View totalControlBar;
    TextView salesStretchTextView;
    LinearLayout salesStretchLayout;
    LinearLayout freePostLayout;
    TextView freePostTextView;

    //绑定活动页面的数据源
    HeaderFooterGridView gridView;
    //购物车内购物列表
    ShoppingCartAdapter cartAdapter;
    //推荐商品
    ShoppingRecommendAdapter recommendAdapter;
    //当前是否编辑模式
    private boolean isEditing;
    //猜你喜欢
    List<RecommendGoodsDTO> recommendGoods = new ArrayList<>();

    /**
     * Footer whose loadingStateView and noMoreStateView are toggled by onLoadMore and by its
     * result.
     */
    private View loadMoreView;
    View loadingStateView;
    View noMoreStateView;
    private TextView noMoreTextView;
    private LinearLayout recommendLayout;
    /**
     * Inner list inside the grid header that shows the cart items through cartAdapter; it is
     * hidden when the cart is empty.
     */
    private ExpandListView headerListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        gridView = (HeaderFooterGridView) findViewById(R.id.mGridView);
        gridView.setEnableBottomLoadMore(true);
        gridView.setLoadMoreListener(this);
        totalPriceView = (TextView) findViewById(R.id.mTotalPrice);
        oldTotalPriceView = (TextView) findViewById(R.id.mOldTotalPrice);
        // Adds the strike-through flag on top of the paint's existing flags, so the old total
        // reads as a crossed-out price.
        oldTotalPriceView.getPaint().setFlags(oldTotalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        goPayView = (TextView) findViewById(R.id.mGoPay);
        totalControlBar = findViewById(R.id.mTotalControlBar);
        //listview header
        final View headerView= LayoutInflater.from(this).inflate(R.layout.header_shopping_cart_view, null);
        headerListView = (ExpandListView) headerView.findViewById(R.id.header_listview);
        recommendLayout=(LinearLayout)headerView.findViewById(R.id.header_recommend_lay);
        salesStretchLayout=(LinearLayout)headerView.findViewById(R.id.sales_stretch_layout);
        salesStretchTextView = (TextView) headerView.findViewById(R.id.sales_stretch_tv);
        freePostLayout = (LinearLayout) headerView.findViewById(R.id.mFreePostLayout);
        freePostTextView = (TextView) headerView.findViewById(R.id.freePostTv);
        emptyView = headerView.findViewById(R.id.mEmptyView);

        // The cart list, the banners and the empty view all live in this one header, so they
        // scroll above the recommendation grid.
        gridView.addHeaderView(headerView);

        //加载更多
        loadMoreView = View.inflate(this, R.layout.loading_more_layout, null);
        gridView.addFooterView(loadMoreView);
        loadingStateView = loadMoreView.findViewById(R.id.loading_state);
        noMoreStateView = loadMoreView.findViewById(R.id.nomore_state);
        noMoreTextView = (TextView) loadMoreView.findViewById(R.id.nomore_state_text);
        noMoreTextView.setText("没有更多推荐了");
        // Both footer states start hidden, so the footer stays blank until the first load-more
        // request.
        loadingStateView.setVisibility(View.INVISIBLE);
        noMoreStateView.setVisibility(View.INVISIBLE);
        
        recommendAdapter = new ShoppingRecommendAdapter(this, this);
        gridView.setAdapter(recommendAdapter);
        //=========================获取运费&折扣信息 {
        ReadingResource api=ReadingResource.getInstance();
        HttpUIExecuter.ExecuteResultListener listener=new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object msg) {
                // The response is read only when success is true; on failure nothing on screen is
                // changed.
                CartInfoResponse response=(CartInfoResponse)msg;
                if(success){
                    //免运费
                    if(CheckUtil.isEmpty(response.deliveredInfo)){
                        freePostLayout.setVisibility(View.GONE);
                    }else{
                        freePostLayout.setVisibility(View.VISIBLE);
                        freePostTextView.setText(response.deliveredInfo);
                    }
                    //满减信息
                    if(CheckUtil.isEmpty(response.discountInfo)){
                        salesStretchLayout.setVisibility(View.GONE);
                    }else{
                        salesStretchLayout.setVisibility(View.VISIBLE);
                        salesStretchTextView.setText(response.discountInfo);
                    }
                    //猜你喜欢
                    if(!CheckUtil.isEmpty(response.recommend)){
                        // A missing or empty recommend list keeps whatever recommendGoods already
                        // holds. Otherwise the list is replaced, and later load-more pages append
                        // to it.
                        recommendGoods=response.recommend;
                        recommendAdapter.setItems(recommendGoods);
                    }
                }
            }
        };
        String infoQuery = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Get infoRequest = new Get(Uris.buildRestURL("/reading/cart/info/v44", infoQuery));
        // loadingDialog may be null here, so it is shown only when present; the same reference is
        // passed on to the result handler below.
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
        HttpUIExecuter.execute(infoRequest, new ReadingResource.CartInfoResult(loadingDialog, listener));
        //=========================获取运费&折扣信息 }

        goPayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cartAdapter is assigned further down in onCreate, which works because a click
                // can only arrive after onCreate returns. An empty cart list makes the button do
                // nothing.
                List<ShoppingCartItem> cartItems = cartAdapter.items;
                if (CheckUtil.isEmpty(cartItems))
                    return;
                List<ProductRequest> list = new ArrayList<>();
                for (ShoppingCartItem cartItem : cartItems) {
                    // Only id and productNum are filled, so color keeps its default 0. Two cart
                    // lines, say product 7 with count 2 and product 9 with count 1, become two
                    // requests in the JSON body.
                    ProductRequest product = new ProductRequest();
                    product.id = cartItem.getProductID();
                    product.productNum = cartItem.count;
                    list.add(product);
                }
                UserOrderResourceImpl orderManager = UserOrderResourceImpl.getInstance();

                HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean success, Object msg) {
                        // On success msg holds the new order id, which becomes the orderId query
                        // of the detail page URL.
                        Long orderId = (Long) msg;
                        if (success) {
                            // A failure to clear the cart is ignored, so the user still reaches
                            // the order page.
                            if (serviceAidl != null) {
                                try {
                                    serviceAidl.clearCart();
                                } catch (RemoteException ignored) {
                                }

                            }
                            String url = Uris.getUrlWithSessionKey("app/order/detail.shtml", "orderId=" + orderId).toString();
                            WebViewActivity.start(ShoppingCartActivity.this, url);
                            // Closing this screen means back navigation from the order page does
                            // not return to the cart.
                            finish();
                        }
                    }
                };
                String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                Post request = new Post(Uris.buildRestURLForNewAPI("/order/userorder/create/v43", query));
                request.setBody(JsonUtil.toJson(list));
                if (loadingDialog != null) {
                    loadingDialog.showLoading();
                }
                HttpUIExecuter.execute(request, new UserOrderResourceImpl.CreateOrderResult(orderManager, loadingDialog, listener));
                
            }
        });
               //其余信息
        cartAdapter = new ShoppingCartAdapter(ShoppingCartActivity.this, new ShoppingCartAdapter.ActionListener() {
            @Override
            public void onItemAction(ShoppingCartAdapter.ActionType type, final long id) {
                // Each action changes the cart through the service and then calls updateUi, which
                // re-reads every item, so the list and the totals come from the service rather
                // than from local edits. DELETE waits for the user to confirm, while DECREASE and
                // INCREASE act at once.
                switch (type) {
                    case DECREASE:
                        loadingDialog.showLoading();
                        if (serviceAidl != null) {
                            try {
                                // Service errors are swallowed, and updateUi then simply shows the
                                // cart as the service reports it.
                                serviceAidl.decreaseCount(id);
                            } catch (Exception ignored) {
                            }
                        }
                        updateUi();
                        loadingDialog.dismissLoading();
                        break;
                    case DELETE:
                        PromptDialog.showConfirm(ShoppingCartActivity.this.getFragmentManager(),
                                new PromptDialog.DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        loadingDialog.showLoading();
                                        if (serviceAidl != null) {
                                            try {
                                                serviceAidl.removeFromCard(id);
                                            } catch (Exception ignored) {
                                            }
                                        }
                                        updateUi();
                                        loadingDialog.dismissLoading();
                                    }
                                }, "提示", "您确定从购物车中移除这件商品吗？");
                        break;
                    case INCREASE:
                        loadingDialog.showLoading();
                        if (serviceAidl != null) {
                            try {
                                serviceAidl.increaseCount(id);
                            } catch (Exception ignored) {
                            }
                        }
                        updateUi();
                        loadingDialog.dismissLoading();
                        break;
                }
            }
        });
        headerListView.setAdapter(cartAdapter);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt from scratch each time. The single item with id 1 appears only when
        // the cart holds items, and its label follows the current edit mode.
        menu.clear();
        if (cartAdapter != null && !cartAdapter.isEmpty()) {
            menu.add(0,1,0, isEditing ? "完成" : "编辑").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            // The adapter redraws its rows with the new flag, and invalidateOptionsMenu reruns
            // onPrepareOptionsMenu so the label flips between 编辑 and 完成.
            isEditing = !isEditing;
            cartAdapter.editMode = isEditing;
            cartAdapter.notifyDataSetChanged();
            invalidateOptionsMenu();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }


    @Override
    protected final void onServiceConnected(IServiceAIDL aidl) {
        // Cart contents can only be read once the service is bound, so the first refresh happens
        // here rather than in onCreate.
        super.onServiceConnected(aidl);
        updateUi();
    }

    private void updateUi() {
        // Stays null when the service is absent or the remote call fails, and is then handled like
        // an empty cart: the list is hidden and the empty view is shown.
        List<ShoppingCartItem> cartItems = null;
        if (serviceAidl != null) {
            try {
                cartItems = serviceAidl.getAllItems();
            } catch (RemoteException ignored) {
            }
        }
        ViewUtil.setVisible(headerListView, !CheckUtil.isEmpty(cartItems));
        ViewUtil.setVisible(emptyView, CheckUtil.isEmpty(cartItems));

        // Re-applies the recommendations so the grid is refreshed along with the cart.
        recommendAdapter.setItems(recommendGoods);

        cartAdapter.setItems(cartItems);//刷新购物车
        //totalPriceView
        List<ShoppingCartItem> list = cartAdapter.items;
        ViewUtil.setVisible(totalControlBar, !CheckUtil.isEmpty(list));
        if (!CheckUtil.isEmpty(list)) {
            // Example: one item with count 2, cost 9.9 and price 12, plus one with count 1, cost 5
            // and price 5, gives totalCost 24.8, totalPrice 29 and count 3. These show as ￥24.80,
            // ￥29.00 and 结算(3). When the cart is empty these texts keep their last values, but the
            // bar is hidden.
            double totalCost = 0;
            double totalPrice = 0;
            int count = 0;
            //计算总价
            for (ShoppingCartItem cartItem : list) {
                totalCost += cartItem.count * cartItem.getCost();
                totalPrice += cartItem.count * cartItem.getPrice();
                count += cartItem.count;
            }
            //设置
            DecimalFormat df = new DecimalFormat("0.00");
            totalPriceView.setText("￥" + df.format(totalCost));
            oldTotalPriceView.setText("￥" + df.format(totalPrice));
            goPayView.setText("结算(" + count + ")");
        }

        // Reruns onPrepareOptionsMenu so the edit item appears or disappears as the cart fills or
        // empties.
        invalidateOptionsMenu();
    }

    @Override
    public final void onRecommendAdded(RecommendGoodsDTO item) {
        // The recommendation becomes a cart item with its title, rounded price and cost, cover and
        // product id. The service stores it, and updateUi then shows the new cart.
        ShoppingCartItem cartItem = new ShoppingCartItem();
        cartItem.setTitle(item.name);
        cartItem.setPrice(toScaledDouble(item.price));
        cartItem.setCost(toScaledDouble(item.cost));
        cartItem.setCover(item.cover);
        cartItem.setProductID(item.id);

        if (serviceAidl != null) {
            try {
                serviceAidl.addToCart(cartItem);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        updateUi();
    }

    /**
     * Rounds to two decimals with half-up rounding, so 12.345 becomes 12.35 and 12.344 becomes
     * 12.34. The value goes through its string form, so a null argument becomes the text null,
     * which the BigDecimal constructor rejects with NumberFormatException.
     */
    private static double toScaledDouble(BigDecimal decimal) {
        return new BigDecimal(String.valueOf(decimal)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    @Override
    public final void onLoadMore() {
        // Shows the spinner and hides any earlier no-more message while the page is fetched.
        loadingStateView.setVisibility(View.VISIBLE);
        noMoreStateView.setVisibility(View.GONE);
        ReadingResource api=ReadingResource.getInstance();
        // The offset is the number of recommendations already shown, so with 20 loaded the request
        // carries offset=20 before the session key.
        int offset=recommendAdapter.getCount();//	int	已有数据的条数
        HttpUIExecuter.ExecuteResultListener listener=new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object msg) {
                List<RecommendGoodsDTO> data=(List<RecommendGoodsDTO>)msg;
                // The spinner is hidden whether or not the request succeeds, and a failed request
                // shows neither footer state.
                loadingStateView.setVisibility(View.GONE);
                if(success){
                    // An empty page marks the end of the recommendations. Otherwise the page is
                    // appended to recommendGoods, and the whole list is handed back to the
                    // adapter.
                    if(CheckUtil.isEmpty(data)){
                        noMoreStateView.setVisibility(View.VISIBLE);
                    }else{
                        recommendGoods.addAll(data);
                        recommendAdapter.setItems(recommendGoods);
                    }
                }
            }
        };
        String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(offset), Uris.getSessionKey());
        // Unlike the other requests here, null is passed in place of loadingDialog, and no dialog
        // is shown before the request.
        HttpUIExecuter.execute(new Get(Uris.buildRestURL("/reading/cart/recommend/v44", query)),
                new ReadingResource.CartRecommendResult(null, listener));
    }
}
