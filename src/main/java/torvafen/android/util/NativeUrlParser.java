package torvafen.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Patterns;

import com.lantemex.ImageHope;

import java.util.HashMap;
import java.util.Map;

import torvafen.android.activity.FeedBackActivity;
import torvafen.android.activity.TalentListActivity;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.babyshow.BabyChannelActivity;
import torvafen.android.activity.babyshow.BabyCircleActivity;
import torvafen.android.activity.babyshow.BabyShowDetailActivity;
import torvafen.android.activity.babyshow.BabyShowHomePageActivity;
import torvafen.android.activity.babyshow.CommunityLableActivity;
import torvafen.android.activity.babyshow.CommuntyCicreDetailActivity;
import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.activity.books.BookReadingActivity;
import torvafen.android.activity.books.TeacherBorrowActivity;
import torvafen.android.activity.child.ChildVipWebviewActivity;
import torvafen.android.activity.child.FamilyUsersActivity;
import torvafen.android.activity.child.InvitedFamilyActivity;
import torvafen.android.activity.child.PublishChildRecordActivityForParent;
import torvafen.android.activity.child.SetFamilyClassPermissionActivity;
import torvafen.android.activity.childteacher.ChildTeacherNewsInfoActivity;
import torvafen.android.activity.classgroup.ChatActivity;
import torvafen.android.activity.classgroup.album.ClassAlbumDetailActivity;
import torvafen.android.activity.classgroup.album.ClassAlbumListActivity;
import torvafen.android.activity.classgroup.attendance.AttenceChildInfoActivity;
import torvafen.android.activity.classgroup.classmember.ClassMembersActivity;
import torvafen.android.activity.classgroup.classmember.ClassMembersForTeacherActivity;
import torvafen.android.activity.classgroup.course.ClassCourseViewActivity;
import torvafen.android.activity.classgroup.course.ClassWeekTaskDetailActivity;
import torvafen.android.activity.classgroup.food.SchoolFoodListActivity;
import torvafen.android.activity.classgroup.food.SchoolFoodPicDetailActivity;
import torvafen.android.activity.classgroup.food.SchoolFoodViewActivity;
import torvafen.android.activity.classgroup.livevideo.AppointLiveDetailActivity;
import torvafen.android.activity.classgroup.livevideo.LiveStreamingPlayActivity;
import torvafen.android.activity.classgroup.livevideo.LiveVideoPayActivity;
import torvafen.android.activity.classgroup.notice.ClassNoticeActivity;
import torvafen.android.activity.classgroup.notice.ClassNoticeDetailActivity;
import torvafen.android.activity.common.qrcode.ScanQrCodeActivity;
import torvafen.android.activity.discover.CompleteReplyContentActivity;
import torvafen.android.activity.discover.TopicSenderActivity;
import torvafen.android.activity.discover.questionandanswer.MyQuestionAndAnswerActivity;
import torvafen.android.activity.discover.questionandanswer.QuestionDetailActivity;
import torvafen.android.activity.discover.topic.TopicDetailActivity;
import torvafen.android.activity.healthscore.HealthyPromotionActivity;
import torvafen.android.activity.me.SearchSchoolActivity;
import torvafen.android.activity.me.UserLiveVideoActivity;
import torvafen.android.activity.me.childrecordablum.SelectZensaRioTypeActivity;
import torvafen.android.activity.school.SchoolCardActivity;
import torvafen.android.activity.school.SchoolInfoConstructionActivity;
import torvafen.android.activity.school.schoolmanager.ClassAndStudentManagerActivity;
import torvafen.android.activity.school.schoolmanager.SchoolTeacherListActivity;
import torvafen.android.activity.weeksumy.ClassWeekSummaryDetailActivity;
import torvafen.android.activity.weeksumy.ClassWeekSummaryListActivity;
import torvafen.android.db.po.NativeAppUrl;
import torvafen.android.db.po.NativeAppUrl.AppCallType;
import torvafen.android.db.po.NativeAppUrl.WwxiuUrlParser;
import torvafen.android.db.po.ShareBean;
import torvafen.android.db.table.BaseMessageTable;
import torvafen.android.libary.types.AliPayOrder;
import torvafen.android.libary.types.Intents;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.types.WeixinPayOrder;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.pay.ali.AliPayResult;
import torvafen.android.libary.utils.pay.ali.AlipayTask;
import torvafen.android.libary.utils.pay.weixin.WeixinPayTask;
import torvafen.android.libary.utils.task.OnTaskResultListener;
import torvafen.android.libary.utils.task.TaskUtil;
import torvafen.android.model.ShareDataType;
import torvafen.android.reading.AudioPlayActivity;
import torvafen.android.reading.MyCollectionReadActivity;
import torvafen.android.reading.PhrasePlanDetailActivity;
import torvafen.android.reading.ReadPlanBookListActivity;
import torvafen.android.reading.ReadPlanSelectDemandActivity;
import torvafen.android.reading.ReadingListActivity;
import torvafen.android.reading.ReadingVideoActivity;
import torvafen.android.util.thirdparty.ShareRecordUtil;

/**
 * 解析服务器发送的URL,处理一些公用的URL, 1）Native的AppCall, 2）微信支付宝支付回签 3）如果是个网页URL 进入webview
 *
 */
public class NativeUrlParser {
    /**
     * Receives results of URLs that report back instead of opening a screen. The onResult payload
     * depends on the action: a Long id for phasecomplete, the AppCallType itself for the receipt
     * and picture-book shop actions, the parsed WwxiuUrlParser for unmatched wawa actions, and a
     * return-URL string (or "failed") for payments. In the shown code onSuccess is only ever
     * called with true.
     */
    public static interface CallbackHandler<T> {
        void onResult(T result);
        void onSuccess(boolean success);
    }

    /**
     * Public entry that may open web pages; returns true when the URL was handled in any way,
     * including handing it to the callback.
     */
    public static boolean handleUrl(Context context, String url, CallbackHandler handler) {
        return handleUrl(context, url, handler, false);
    }

    public static boolean isNativeUrl(String url){
        return url != null && (url.contains("torvafen_native_call:") || url.startsWith("wawa://") || Patterns.WEB_URL.matcher(url).matches());
    }

    /** A web page (http or https) the web view itself can open. */
    public static boolean canLoadInWebView(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Same routing as handleUrl, except http and https links return false so the caller can load
     * them itself, for example inside an existing web view.
     */
    public static boolean handleUrlNoWeb(Context context, String url, CallbackHandler handler) {
        return handleUrl(context, url, handler, true);
    }

    /**
     * A null context or empty URL returns false before any parsing. The order native call, then
     * wawa, then web matters: a web link that carries the native-call marker in its query is
     * dispatched natively and never opened as a page.
     */
    private static boolean handleUrl(Context context, String url, CallbackHandler handler, boolean ignoreWebViewUrl) {
        if(context == null || CheckUtil.isEmpty(url)) {
            return false;
        }

        // When the payload is missing, unparsable or has an action that dispatchAppUrl does not
        // know, this returns false and the URL falls through to the wawa and web checks.
        boolean result = handleNativeCall(context, url, handler);
        if (result) return true;

        boolean isTorvafenUrl = false;
        if (url.startsWith("wawa://")){
            WwxiuUrlParser wwxiuUrl = WwxiuUrlParser.parse(url);
            if(wwxiuUrl != null && wwxiuUrl.action != null) {
                // The copy action keeps tag1 as the text to copy, so only the other actions read
                // tag1 as a number. For example, tag1 "42" gives id 42, and a missing or
                // non-numeric tag1 gives 0, which is still passed to the target screen.
                long id = wwxiuUrl.action == NativeAppUrl.AppCallType.copy ? 0 : decodeLong(wwxiuUrl.tag1);
                // Most cases start one screen with id, and some read tag2 or tag3 for a second
                // value. A few cases start nothing and only report to the handler.
                switch (wwxiuUrl.action) {
                case babyshow:
                    BabyShowDetailActivity.start(context, id, 0, null);
                    break;
                case wwshow_reply:
                    // Reply links carry the reply id in tag2, and the id from tag1 is not used by
                    // either reply case.
                    long replyId = decodeLong(wwxiuUrl.tag2);
                    CompleteReplyContentActivity.start(context, replyId, CompleteReplyContentActivity.TYPE_BABY_SHOW, true);
                    break;
                case topicpost:
                    TopicDetailActivity.start(context, id);
                    break;
                case topic_reply:
                    replyId = decodeLong(wwxiuUrl.tag2);
                    CompleteReplyContentActivity.start(context, replyId, CompleteReplyContentActivity.TYPE_TOPIC, true);
                    break;
                case question:
                    QuestionDetailActivity.launch(context, id);
                    break;
                case pictureBook:
                    // tag3 supplies the second number for the player, and 0 when absent.
                    AudioPlayActivity.startWithPlaylist(context, id, "book",
                            decodeLong(wwxiuUrl.tag3), null);
                    break;
                case topic_label:
                    CommunityLableActivity.start(context, id, wwxiuUrl.tag2);
                    break;
                case channel:
                    BabyChannelActivity.launch(context, wwxiuUrl.tag2, id);
                    break;
                case phase:
                	SchoolInfoConstructionActivity.start(context, id);
					break;
                case addclass:
                	ClassAndStudentManagerActivity.start(context, ClassAndStudentManagerActivity.TYPE_CLASS);
					break;
                case addteacher:
                	SchoolTeacherListActivity.start(context, SchoolTeacherListActivity.TYPE_TEACHER);
					break;
                case inviteparent:
                	ClassAndStudentManagerActivity.start(context, ClassAndStudentManagerActivity.TYPE_STUDENT);
					break;
                case healthimprovement:
					HealthyPromotionActivity.start(context);
					break;
                case appinstallimprovement:
					ClassAndStudentManagerActivity.start(context, ClassAndStudentManagerActivity.TYPE_STUDENT);
					break;
                case nearbyschool:
					BookReadingActivity.start(context);
					break;
                case classgroup:
					ChatActivity.start(context, id, "", "", BaseMessageTable.MsgTypeEnum.CLASSGROUPCHAT.getValue());
					break;
                case classmember:
                    // The same link opens a different member screen in the parent version than in
                    // the teacher version.
                    if (VersionDefine.isParentVersion()){
						ClassMembersActivity.start(context, id);
					} else {
						ClassMembersForTeacherActivity.start(context, id);
					}
					break;
                case classnotice:
					ClassNoticeDetailActivity.open(context, id, false);
					break;
                case familymerge:
                	InvitedFamilyActivity.start(context, id);
                	break;
                case classalbum:
					if (VersionDefine.isParentVersion()){
						// The boolean passed is true in the parent version and false otherwise.
						ClassAlbumListActivity.start(context, id, true);
					}else {
						ClassAlbumListActivity.start(context, id, false);
					}
					break;
                case classalbum_detail:
					VersionDefine.isParentVersion();
                    ClassAlbumDetailActivity.start(context, id);
					break;
                case phasecomplete:
                    // Nothing is opened. The id is boxed to a Long for the callback, and with no
                    // handler the link is consumed silently.
                    if (handler != null) {
                    	handler.onResult(id);
                    }
					break;
                case comfirmreceipt:
                case openpicbookshop:
                case applypicbooks:
                    if (handler != null) {
                    	// These three actions pass the enum constant itself, so the caller can
                    	// tell them apart by comparing against AppCallType.
                    	handler.onResult(wwxiuUrl.action);
                    }
                    break;
                case paylivecast:
						context.startActivity(new Intent(context,LiveVideoPayActivity.class));
					break;
                case livecaststart:
                    LiveStreamingPlayActivity.launch(context, id);
                    break;
                case livecastdetail:
                    context.startActivity(new Intent(context, AppointLiveDetailActivity.class).putExtra("mCastLiveID", id));
					break;
                case readitem:
                    // Only tag2 "book" or "song" goes to the audio player, with tag3 as the second
                    // number. Any other tag2, including null, opens the video screen with tag2 as
                    // its type.
                    if("book".equals(wwxiuUrl.tag2) || "song".equals(wwxiuUrl.tag2)) {
                        AudioPlayActivity.startWithPlaylist(context, id, wwxiuUrl.tag2, decodeLong(wwxiuUrl.tag3), null);
                    } else {
                        ReadingVideoActivity.start(context, id, wwxiuUrl.tag2);
                    }
                    break;
                case readcustom:
                case readvideo:
                case readsong:
                case readbook:
                case readlivecast:
                case readhot:
                    // The list screen gets the action's enum name as a string, e.g. "readsong",
                    // plus id and tag2.
                    ReadingListActivity.start(context, wwxiuUrl.action.name(), id, wwxiuUrl.tag2);
                    break;
                case honors:
                    TalentListActivity.startWithId(context, id);
                    break;
                case allgroup:
                    BabyCircleActivity.start(context);
                    break;
                case grouphome:
                    CommuntyCicreDetailActivity.start(context, id, "", 0);
                    break;
                case livecast:
                    AppointLiveDetailActivity.start2(context, id);
                    break;
                case teachernews:
                    // In the parent version this link opens nothing but is still reported as
                    // handled.
                    if (VersionDefine.isTeacherVersion()) {
                        Intent intent = new Intent(context, ChildTeacherNewsInfoActivity.class);
                        intent.putExtra("mDataId", id);
                        context.startActivity(intent);
                    }
                    break;
                case classbook:
                    if (VersionDefine.isTeacherVersion()) {
                        Intent intent = new Intent(context, TeacherBorrowActivity.class);
                        intent.putExtra("mClassId", id);
                        context.startActivity(intent);
                    } else {
                        // Outside the teacher version, the class id opens the VIP web view with
                        // the "BOOK" type.
                        ChildVipWebviewActivity.startVipWebview(context, id, "BOOK");
                    }
                    break;
                case usercard:
                    UserCenterActivity.start(context, id);
                    break;
                case question_ask:
                    // Both question links open the same screen, passing 0 for question_ask and 2
                    // for question_answer.
                    MyQuestionAndAnswerActivity.start(context, 0);
                    break;
                case question_answer:
                    MyQuestionAndAnswerActivity.start(context, 2);
                    break;
                case rp_guide:
                    // The read-plan links act only outside the teacher version. Teachers get no
                    // screen, and true is still returned.
                    if (!VersionDefine.isTeacherVersion()){
                        ReadPlanSelectDemandActivity.launch(context, id);
                    }

                    break;
                case rp_plan:
                    if (!VersionDefine.isTeacherVersion()){
                        // tag2 is decoded as the second id and becomes 0 when absent.
                        PhrasePlanDetailActivity.startWithIds(context, id, decodeLong(wwxiuUrl.tag2));
                    }

                    break;
                case rp_book:
                    AudioPlayActivity.startWithPlaylist(context, id, "book",
                            decodeLong(wwxiuUrl.tag3), null);
                    break;
                case my_live:
                    context.startActivity(new Intent(context, UserLiveVideoActivity.class));
                    break;
                case onlinechat:
                    context.startActivity(new Intent(context, FeedBackActivity.class));
                    break;
                case rp_recoms:
                    ReadPlanBookListActivity.launch(context, null, null);
                    break;
                case rp_scan:
                    // The scanner needs an Activity, so a plain Context does nothing here.
                    if (context instanceof Activity) {
                        ScanQrCodeActivity.launch((Activity) context, id, ScanQrCodeActivity.TYPE_READPLAN);
                    }
                    break;
                case weiyinphoto:
                    if (!VersionDefine.isTeacherVersion()) {
                        // The constant 88 is passed as-is to the type selection screen.
                        SelectZensaRioTypeActivity.start(context, 88);
                    }
                    break;
                case child_wwshow:
                    BabyShowHomePageActivity.start(context, id, "");
                    break;
                case copy:
                    // Copies the raw tag1 text, undecoded, which is why id was not parsed for this
                    // action.
                    DeviceUtil.copyToClipboard(context, wwxiuUrl.tag1);
                    break;
                case chat:
                    // tag2 is the chat's message-type value as an int, and 0 when missing or
                    // non-numeric.
                    ChatActivity.start(context, id, "", "", decodeInt(wwxiuUrl.tag2));
                    break;
				case school_food_list:
					SchoolFoodListActivity.launch(context, id);
					break;
				case  week_summary_list:
					ClassWeekSummaryListActivity.start(context);
					break;
				case class_notice_list:
					ClassNoticeActivity.start(context, false,false,id);
					break;
				case attendance_list:
					AttenceChildInfoActivity.launch(context, id);
					break;
				case class_course_list:
					ClassCourseViewActivity.start(context,id,decodeLong(wwxiuUrl.tag2));
					break;
				case weektask_detail:
					ClassWeekTaskDetailActivity.start(context, id);
					break;
                case schoolfood_detail_txt:
                    SchoolFoodViewActivity.start(context,id);
                    break;
                case schoolfood_detail_img:
                    SchoolFoodPicDetailActivity.launch(context,id);
                    break;
                case find_school:
                    SearchSchoolActivity.launch(context, wwxiuUrl.tag2, id);
                    break;
                case family_right_option:
                    SetFamilyClassPermissionActivity.start(context,id);
                    break;
                case family_square: {
                    // Routes through the main screen's intent, carrying id in
                    // "extra_family_square", instead of starting a dedicated activity.
                    Intent intent = Intents.getMainIntent();
                    intent.putExtra("extra_family_square", id);
                    context.startActivity(intent);
                    break;
                }
                case publish_babyshow:
                    PublishChildRecordActivityForParent.startForChild(context,id,wwxiuUrl.tag2);
                    break;
                case family_members:
                    FamilyUsersActivity.start(context,id);
                    break;
                case playlist:
                    // Here the roles swap: tag2 gives the first id, the id from tag1 goes third,
                    // and tag3 is passed as text.
                    AudioPlayActivity.startWithPlaylist(context, decodeLong(wwxiuUrl.tag2), "book",
                            id, wwxiuUrl.tag3);
                    break;
                case myread:
                    MyCollectionReadActivity.start(context);
                    break;
                case weeksummary_detail:
                    ClassWeekSummaryDetailActivity.launch(context, id);
                    break;
                default:
                    // Actions without a case here reach the caller as the whole parsed object, so
                    // it can read the action and tags itself.
                    if (handler != null) {
                        handler.onResult(wwxiuUrl);
                    }
                    break;
                }
            }
            isTorvafenUrl = true;
        }

        if(isTorvafenUrl) {
            return true;
        } else if(!ignoreWebViewUrl && (url.startsWith("http://") || url.startsWith("https://"))) {
            WebViewActivity.start(context, url);
            return true;
        }

        // Any other scheme, or a page rejected by handleUrlNoWeb, is left to the caller.
        return false;
    }

    /**
     * Takes everything after the last occurrence of the marker, URI-decodes it and parses it as
     * NativeAppUrl JSON. For example,
     * "...torvafen_native_call:%7B%22action%22%3A%22question%22%7D" becomes {"action":"question"}.
     * Any exception, including one thrown by the dispatched action, is logged and reported as
     * false, so handleUrl goes on to the other checks.
     */
    private static boolean handleNativeCall(Context context, String url, CallbackHandler handler) {
        try {
            if (url.contains("torvafen_native_call:")) {
                String prefix = "torvafen_native_call:";
                int pos = url.lastIndexOf(prefix);
                String target = url.substring(pos + prefix.length());
                target = Uri.decode(target);
                NativeAppUrl appUrl = JsonUtil.toObject(target, NativeAppUrl.class);
                if (appUrl != null) {
                    return dispatchAppUrl(context, appUrl, handler);
                }
            }
        } catch (Exception ex) {
            Log.w("UI", "handle mock native url:" + url, ex);
        }
        return false;
    }

    /**
     * Takes the JSON directly, with no marker or URI decoding. Unlike handleNativeCall, exceptions
     * from parsing or dispatch are not caught here.
     */
    public static boolean handleJsonUrl(Activity activity, String url, CallbackHandler handler) {
        NativeAppUrl appUrl = JsonUtil.toObject(url, NativeAppUrl.class);
        if (appUrl != null) {
            return dispatchAppUrl(activity, appUrl, handler);
        }
        return false;
    }

    /**
     * Returns false on every path. The dispatch result is discarded, and exceptions are logged
     * rather than thrown.
     */
    public static boolean handleAppUrl(Activity activity, NativeAppUrl appUrl) {
        try {
            dispatchAppUrl(activity, appUrl, null);
        } catch (Exception ex) {
            Log.w("UI", "handle mock native url:" + appUrl, ex);
        }
        return  false;
    }

    /**
     * Most cases parse content with CheckUtil.parseLong and start one screen. Every listed action
     * returns true, even when nothing is opened because a condition failed. Only actions without a
     * case return false, which lets handleUrl try its other forms. The parameter is a Context, and
     * the payment cases check separately whether it is an Activity.
     */
    private static boolean dispatchAppUrl(Context activity, NativeAppUrl appUrl, final CallbackHandler handler) {
        // Switching on a null action throws NullPointerException. handleNativeCall and
        // handleAppUrl catch it, and handleJsonUrl does not.
        switch (appUrl.action) {
        case babyShow:
        case babyshow:
            long id = CheckUtil.parseLong(appUrl.content);
            BabyShowDetailActivity.start(activity, id, 0, null);
            return true;
        case topicPost:
        case topicpost:
            id = CheckUtil.parseLong(appUrl.content);
            Intent intent = new Intent(activity, TopicDetailActivity.class)
            .putExtra("key_postId", id);
            activity.startActivity(intent);
            return true;
        case payment: {
            // Without an Activity no payment can start. true is still returned so the URL is
            // treated as consumed and not opened elsewhere.
            if (!(activity instanceof Activity)) {
                Log.e("UI", "handleAliPaymentUrl failed cause context not activity!");
                return true;
            }

            try {
                // content holds the order fields as JSON, and the separate order field of the app
                // URL supplies aliOrder.
                final AliPayOrder order = JsonUtil.toObject(appUrl.content, AliPayOrder.class);
                order.aliOrder = appUrl.order;
                if (order != null && order.aliOrder != null) {
                    // The order's URL is built before the task runs, and the same order object is
                    // used later to build the return URL.
                    order.buildUrl();
                    TaskUtil.execute(new AlipayTask((Activity) activity, new OnTaskResultListener() {
                        @Override
                        public void onResult(boolean succeed, String errorMsg, Object data) {
                            AliPayResult result = (AliPayResult) data;
                            // Success is judged by the return URL's last seven characters. A query
                            // ending in "succeed" triggers onSuccess(true) and then
                            // onResult(query); any other ending triggers only onResult(query).
                            String query = AlipayTask.buildReturnUrl(order, result);
                            if("succeed".equals(query.substring(query.length() - "succeed".length(), query.length()))
                                    && handler != null) {
                                handler.onSuccess(true);
                            }
                            if (handler != null) {
                                handler.onResult(query);
                            }
                        }
                    }), order);
                } else {
                    handler.onResult("failed");
                }
            } catch (Exception ex) {
                // A parse or setup failure reports "failed" to a non-null handler, and still
                // returns true.
                Log.e("UI", "json exception", ex);
                if (handler != null) {
                    handler.onResult("failed");
                }
            }
            return true;
        }
        case payment_weixin: {
            // content is parsed into a plain map, which WeixinPayOrder reads its fields from.
            Map map = JsonUtil.toObject(appUrl.content, HashMap.class);
            final WeixinPayOrder order = new WeixinPayOrder(map);

            // The result handler is registered before the task starts, so it is already in place
            // when the payment outcome arrives. It sends the return URL first and then onSuccess
            // only for a successful payment.
            WeixinPayTask.setResultHandler(new WeixinPayTask.WeixinPayResultHandler() {
                @Override
                public void onResult(boolean success) {
                    if (handler != null) {
                        handler.onResult(WeixinPayTask.buildReturnUrl(success, order));
                    }
                    if (success && handler != null) {
                        handler.onSuccess(success);
                    }
                }
            });

            // With a non-Activity context, the result handler is registered but no task runs, and
            // true is returned.
            if (!(activity instanceof Activity)) {
                Log.e("UI", "handleWeixinPaymentUrl failed cause context not activity!");
            } else {
                TaskUtil.execute(new WeixinPayTask((Activity) activity, new OnTaskResultListener() {
                    @Override
                    public void onResult(boolean succeed, String errorMsg, Object data) {
                        // This listener covers only a failed start of the payment task: it shows
                        // the error as a toast and reports a failed return URL. Successful starts
                        // leave the reporting to the result handler registered above.
                        if (!succeed) {
                            AlertUtil.showToast(errorMsg);
                            if (handler != null) {
                                handler.onResult(WeixinPayTask.buildReturnUrl(succeed, order));
                            }
                        }
                    }
                }), order);
            }
            return true;
        }
        case topiccreate:
            long topicGroupId = CheckUtil.parseLong(appUrl.content);
            // The post screen opens only when the login check passes. Otherwise the action is
            // still reported as handled.
            if (UserLoginUtil.checkLogin(activity)){
            	Intent in = new Intent(activity, TopicSenderActivity.class).putExtra("topicGroupId", topicGroupId);
                activity.startActivity(in);
            }
            return true;
        case topicgroup:
            CheckUtil.parseLong(appUrl.content);
            return true;


        case classPicture:
            long classMomentId = CheckUtil.parseLong(appUrl.content);
            Intent bIntent = new Intent(activity, ClassAlbumDetailActivity.class).putExtra("mClassMomentId", classMomentId);
            activity.startActivity(bIntent);
            return true;
        case classAnnouncements:
            long showId = CheckUtil.parseLong(appUrl.content);
            ClassNoticeDetailActivity.open(activity, showId, false);
            return true;
        case question:
            id = CheckUtil.parseLong(appUrl.content);
            QuestionDetailActivity.launch(activity, id);
            return true;
        case pictureBook:
            id = CheckUtil.parseLong(appUrl.content);
            AudioPlayActivity.start(activity, id, "book");
            return true;
        case livecast:
            id = CheckUtil.parseLong(appUrl.content);
            AppointLiveDetailActivity.start2(activity, id);
            return true;
        case parentTask:
            return true;
        case otherAction:
            // Only http or https content opens a page. Other content is consumed silently with a
            // true result.
            if (canLoadInWebView(appUrl.content)) {
                WebViewActivity.start(activity, appUrl.content);
            }
            return true;
        case readChildSong:
            AudioPlayActivity.start(activity, CheckUtil.parseLong(appUrl.content), "song");
            return true;
        case weixinShared:
            // The share picture is loaded on a background thread, and the share dialog appears
            // when loading finishes.
            final ShareBean shareBean = JsonUtil.toObject(appUrl.content, ShareBean.class);
            new ShareTasker(activity, shareBean).execute(shareBean.pictureUrl);
            return true;
        case kinderArchive:
            long schoolId = CheckUtil.parseLong(appUrl.content);
            Intent schoolCardIntent = new Intent(activity, SchoolCardActivity.class).putExtra("mSchoolId", schoolId);
            activity.startActivity(schoolCardIntent);
            return true;
        case livecastvideo:
        case video:
        case livecastappoint:
            try {
                // videoId is 0 for missing or non-numeric content, and then no screen opens.
                long videoId = decodeLong(appUrl.content);
                String videoType = appUrl.action.toString();
                // The appointment action is presented to the video screen as type "livecast". The
                // other two actions pass their own string form unchanged.
                if ("livecastappoint".equals(videoType)) {
                    videoType = "livecast";
                }
                if (videoId > 0) {
                    ReadingVideoActivity.start(activity, videoId, videoType);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return true;
        default:
            break;
        }

        return false;
    }

    // Falls back to 0 when the text is missing or not a number.
    private static long decodeLong(String s) {
        long l = 0L;
        try {
            l = Long.decode(s);
        } catch (Exception e) {}
        return l;
    }

    // Falls back to 0 when the text is missing or not a number.
    private static int decodeInt(String s) {
        int i = 0;
        try {
            i = Integer.decode(s);
        } catch (Exception e) {}
        return i;
    }

    /**
     * Loads the share picture off the main thread in doInBackground, then shows the share dialog
     * on the main thread in onPostExecute.
     */
    static class ShareTasker extends AsyncTask<String, Integer, Bitmap> {

        ShareBean shareBean;
        Context activity;

        public ShareTasker(Context activity, ShareBean shareBean){
            this.shareBean = shareBean;
            this.activity = activity;
        }

        @Override
        protected Bitmap doInBackground(String... url) {
            return fetchBitmap(url);
        }

        /**
         * Only the first URL is used. Any loading failure is printed and yields null, so the
         * dialog still appears.
         */
        private static Bitmap fetchBitmap(String[] url) {
            Bitmap bitmap = null;
            try {
                bitmap = ImageHope.getInstance().loadBitmapSync(url[0], ImageUtil.maxImageSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // result may be null when loading failed, and the share dialog is shown either way.
            ShareRecordUtil.showShareBeanDialog(activity, result, shareBean);
        }
    }

    /**
     * Maps a share type to the action that dispatchAppUrl will later route, leaving content unset
     * for the caller. For example, CLASS_MOMENT with position 2 gives classAnnouncements, while
     * any position other than 1 or 2 leaves the action unassigned. CHILD_VIP and WEB_VIEW both map
     * to otherAction, and types not listed return null.
     */
    public static NativeAppUrl buildShareUrl(Enum<ShareDataType> type, int position){
        NativeAppUrl appUrl = new NativeAppUrl();
        if (type.equals(ShareDataType.CHILD_RECORD)){
            appUrl.action = AppCallType.babyShow;
        }else if (type.equals(ShareDataType.TOPIC_POST)){
            appUrl.action = AppCallType.topicPost;
        }else if (type.equals(ShareDataType.CLASS_MOMENT)){
            switch (position) {
            case 1:
                appUrl.action =AppCallType.classPicture;
                break;
            case 2:
                appUrl.action =AppCallType.classAnnouncements;
                break;
            default:
                break;
            }
        }else if (type.equals(ShareDataType.SCHOOL_CARD)){
            appUrl.action = AppCallType.kinderArchive;
        }else if (type.equals(ShareDataType.CLASS_COURSE)){
            appUrl.action = AppCallType.parentTask;
        }else if (type.equals(ShareDataType.PICTURE_BOOK)){
            appUrl.action = AppCallType.pictureBook;
        }else if (type.equals(ShareDataType.CHILD_SONG)){
            appUrl.action = AppCallType.readChildSong;
        }else if (type.equals(ShareDataType.LIVE_VIDEO_SHARE)){
            appUrl.action = AppCallType.livecastvideo;
        }else if (type.equals(ShareDataType.VIDEO)){
            appUrl.action = AppCallType.video;
        }else if(type.equals(ShareDataType.LIVECAST)) {
            appUrl.action = AppCallType.livecastappoint;
        }else if (type.equals(ShareDataType.CHILD_VIP)){
            appUrl.action = AppCallType.otherAction;
        }else if(type.equals(ShareDataType.WEB_VIEW)){
            appUrl.action = AppCallType.otherAction;
        }else if (type.equals(ShareDataType.QUESTION)){
            appUrl.action = AppCallType.question;
        }else {
            appUrl = null;
        }
        return appUrl;
    }
}
