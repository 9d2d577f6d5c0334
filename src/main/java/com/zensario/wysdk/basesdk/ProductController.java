/*
 * Singleton that runs product requests. Each public call wraps its listener in a new Controller
 * and passes it to callStart. It then queues work on a background thread through runOnAsyncThread.
 * That work calls mHttpStore and hands the result to handleResult. When handleResult reports ok,
 * the same result object goes to callSuccess with that request's Controller.
 */
package com.zensario.wysdk.basesdk;

import com.zensario.wysdk.model.BaseRequestBean;
import com.zensario.wysdk.model.BaseResultBean;
import com.zensario.wysdk.model.request.product.RequestDelProductBean;
import com.zensario.wysdk.model.result.ProductListBean;

public class ProductController extends BaseSdk {

    private ProductController() {
    }

    public static ProductController getInstance() {
        return SingleHelper.instance;
    }

    /**
     * 拉取当前用户产品列表
     */
    public void getProductList(WYListener<ProductListBean> listener) {
        // A new Controller per call keeps each request's listener separate, even when calls
        // overlap.
        final Controller controller = new Controller(listener);
        callStart(controller);
        runOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                // An empty BaseRequestBean is sent. The list request needs no fields beyond those
                // of the base bean.
                final ProductListBean toResult = mHttpStore.getProductList(new BaseRequestBean());
                handleResult(toResult, controller, new HandleResultListener() {
                    @Override
                    public void ok() {
                        callSuccess(controller, toResult);
                    }

                    @Override
                    public void fail() {

                    }
                });
            }
        });
    }

    /**
     * 删除产品
     */
    public void delProduct(final String serial, WYListener<BaseResultBean> listener) {
        final Controller controller = new Controller(listener);
        callStart(controller);
        runOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                RequestDelProductBean bean = new RequestDelProductBean();
                // The serial is the one captured when delProduct was called, read here on the
                // background thread.
                bean.serial = serial;
                final BaseResultBean toResult = mHttpStore.delProduct(bean);
                handleResult(toResult, controller, new HandleResultListener() {
                    @Override
                    public void ok() {
                        callSuccess(controller, toResult);
                    }

                    @Override
                    public void fail() {

                    }
                });
            }
        });


    }

    /**
     * The instance is built when this nested class is first initialized, which happens on the
     * first getInstance call. Class initialization runs only once.
     */
    private static class SingleHelper {
        public static ProductController instance = new ProductController();
    }
}
