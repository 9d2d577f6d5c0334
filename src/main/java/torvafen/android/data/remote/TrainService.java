package torvafen.android.data.remote;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import com.torvafen.http.model.TeacherTrainSearchDTO;
import com.torvafen.http.model.TopicPostReplyCreateRequest;

import torvafen.android.db.po.childteacher.InvoiceInfo;
import torvafen.android.db.po.childteacher.MyTrainResBackBean;
import torvafen.android.db.po.childteacher.PayOrderInforBean;
import torvafen.android.db.po.childteacher.PayOrderSuccessBackBean;
import torvafen.android.db.po.childteacher.TeacherTrainDetailBean;
import torvafen.android.db.po.childteacher.TeacherTrainIndex;
import torvafen.android.db.po.childteacher.TeacherTrainMenu;
import torvafen.android.db.po.childteacher.TeacherTrainSimpleDTO;
import torvafen.android.db.po.childteacher.TeacherTrainReplyResponse;
import torvafen.android.db.po.childteacher.TrainCompanyCourse;
import torvafen.android.db.po.childteacher.UserTrainOrderDetailBean;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.HttpRequest;
import torvafen.android.libary.utils.http.request.Put;
import torvafen.android.libary.utils.http.response.HttpResponse;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * The training calls of the child-teacher screens, made on the caller's (background) thread. A
 * failed call answers null and takes the screen's loading indicator down.
 */
public class TrainService {
    private LoadingDialog loadingDialog;

    public void setLoadingDialog(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    public List<TeacherTrainMenu> getTrainMenus() {
        return JsonUtil.toList(call(new Get(url("/v1/teacher/train/menu", null)), null), TeacherTrainMenu.class);
    }

    public TeacherTrainIndex getTrainIndex(String menuCode, double latitude, double longitude) {
        return JsonUtil.toObject(call(new Get(url("/v1/teacher/train/" + menuCode + "/index", "latitude=" + latitude + "&longitude=" + longitude)), null), TeacherTrainIndex.class);
    }

    public List<TeacherTrainSimpleDTO> getMoreTrains(String menuCode, int offset, double latitude, double longitude) {
        return JsonUtil.toList(call(new Get(url("/v1/teacher/train/" + menuCode + "/list", "offset=" + offset + "&latitude=" + latitude + "&longitude=" + longitude)), null), TeacherTrainSimpleDTO.class);
    }

    public TeacherTrainDetailBean getTrainDetail(long trainId) {
        return JsonUtil.toObject(call(new Get(url("/v1/teacher/train/" + trainId + "/detail", null)), null), TeacherTrainDetailBean.class);
    }

    public List<TeacherTrainReplyResponse> getTrainReplies(long trainId, int offset) {
        return JsonUtil.toList(call(new Get(url("/v1/teacher/train/" + trainId + "/reply/list", "offset=" + offset)), null), TeacherTrainReplyResponse.class);
    }

    public List<TrainCompanyCourse> getCompanyCourses(long companyId, int offset) {
        return JsonUtil.toList(call(new Get(url("/v1/teacher/train/company/" + companyId + "/course", "offset=" + offset)), null), TrainCompanyCourse.class);
    }

    public PayOrderInforBean getPayOrderInfo(long trainId) {
        return JsonUtil.toObject(call(new Get(url("/v1/teacher/train/" + trainId + "/order", null)), null), PayOrderInforBean.class);
    }

    public PayOrderSuccessBackBean getPaySuccessOrder(long orderNumber) {
        return JsonUtil.toObject(call(new Get(url("/v1/teacher/train/myorder/paysucceed", "orderNumber=" + orderNumber)), null), PayOrderSuccessBackBean.class);
    }

    public List<MyTrainResBackBean> getMyTrains(long minDataId) {
        return JsonUtil.toList(call(new Get(url("/v1/teacher/train/myorder", "minDataId=" + minDataId)), null), MyTrainResBackBean.class);
    }

    public UserTrainOrderDetailBean getOrderDetail(long orderId) {
        return JsonUtil.toObject(call(new Get(url("/v1/teacher/train/myorder/" + orderId + "/detail", null)), null), UserTrainOrderDetailBean.class);
    }

    public String applyRefund(long orderId) {
        return call(new Put(url("/v1/teacher/train/myorder/" + orderId + "/refund", null)), null);
    }

    public String supplementInvoice(long orderId, InvoiceInfo invoice) {
        return call(new Put(url("/v1/teacher/train/myorder/" + orderId + "/invoice", null)), JsonUtil.toJson(invoice));
    }

    public String postComment(long trainId, TopicPostReplyCreateRequest request) {
        return call(new Put(url("/v1/teacher/train/" + trainId + "/reply/create", null)), JsonUtil.toJson(request));
    }

    public List<TeacherTrainSearchDTO> searchTrains(String keyword, int offset) {
        return JsonUtil.toList(call(new Get(Uris.getTeacherTrainSearch(keyword, offset)), null), TeacherTrainSearchDTO.class);
    }

    private static java.net.URI url(String path, String query) {
        return Uris.buildRestURL(path, CheckUtil.isEmpty(query) ? Uris.getSessionKeyQuery() : query + "&" + Uris.getSessionKeyQuery());
    }

    private String call(HttpRequest request, String body) {
        request.setBody(body);
        try {
            HttpResponse response = HttpConnector.execute2(request);
            if (CheckUtil.isHttpSuccess(response.statusCode)) {
                return response.body;
            }
        } catch (Exception ignored) {
        }
        final LoadingDialog dialog = loadingDialog;
        if (dialog != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dialog.dismissLoading();
                }
            });
        }
        return null;
    }
}
