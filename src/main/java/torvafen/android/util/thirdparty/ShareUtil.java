/*
 * Builds and sends share requests to WeChat (chat or timeline), Weibo, QQ or Qzone, and opens the
 * SMS composer. The WeChat, Weibo and QQ paths shorten the title and description and pass URLs
 * through UrisServerDefine.reverseParseIpToHost. Before sending, they call recordShare, which
 * stores the title, content and scene code in static fields. The scene codes are 2 for WeChat
 * chat, 3 for WeChat timeline, 4 for QQ, 5 for Qzone and 6 for Weibo. reportShare later sends the
 * stored title and content to the share report service. In this class, only the QQ success
 * callback calls reportShare.
 */
package torvafen.android.util.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.torvafen.hedone.api.ShareReportResourceImpl;
import com.torvafen.hedone.model.ShareReportRequest;

import torvafen.android.activity.R;
import torvafen.android.libary.types.UrisServerDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.thirdpartshare.ThirdPartyAccount;

public class ShareUtil {

    /**
     * These three fields hold the most recent share, written by recordShare. Being static, they
     * hold one share at a time, and each new share call overwrites the previous one.
     */
    public static String shareContent = "";
    public static String shareTitle = "";
    /**
     * Holds the scene code (2 to 6) of the last recorded share. reportShare takes its scene as a
     * parameter and does not read this field.
     */
    public static int shareScene;

    /**
     * 分享url到微信
     *
     * @param isTimeline true分享到朋友圈，false分享到聊天界面
     */
    public static void shareWebpageToWeixin(Context ac, boolean isTimeline, Bitmap urlBitmap, String url, String title, String desc) {
        // The API object is created and registered again on every call. Nothing is cached between
        // shares.
        final IWXAPI api = WXAPIFactory.createWXAPI(ac, ThirdPartyAccount.wechatAppId);
        api.registerApp(ThirdPartyAccount.wechatAppId);
        // When WeChat is missing, the method returns after the toast. No message is built and
        // recordShare is not called.
        if (!api.isWXAppInstalled()) {
            AlertUtil.showToast("您的手机中未安装微信，请安装后再使用分享到微信功能");
            return;
        }
        // The rewritten URL is used both as the page link and as the recorded share content.
        String httpUrl = UrisServerDefine.reverseParseIpToHost(url);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = httpUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (title != null) {
            try {
                // Titles longer than 27 characters keep their first 27 characters plus "...". For
                // example, a 40-character title becomes 30 characters.
                msg.title = title.length() > 27 ? title.substring(0, 27) + "..." : title;
            } catch (Exception e) {
                Log.e("UI", "shareUrlToWeixin", e);
            }
        }
        if (desc != null) {
            // Descriptions longer than 35 characters are cut to 35 plus "...". For example, 50
            // characters become 38.
            if (desc.length() > 35) {
                desc = desc.substring(0, 35) + "...";
            }
            msg.description = desc;
        }
        // A missing or already recycled bitmap falls back to the default share drawable as the
        // thumbnail.
        if (urlBitmap == null || urlBitmap.isRecycled()) {
            Bitmap thumb = BitmapFactory.decodeResource(ac.getResources(), R.drawable.ic_share_default);
            msg.thumbData = ImageUtil.bitmapToBytes(thumb);
        } else {
            // The caller's bitmap is scaled and cropped to a square, then converted to bytes. The
            // two intermediate bitmaps are recycled only after thumbData holds the bytes.
            Bitmap img = ImageUtil.scaleToFit(urlBitmap);
            Bitmap thumb = ImageUtil.cropSquare(img);
            msg.thumbData = ImageUtil.bitmapToBytes(thumb);
            img.recycle();
            thumb.recycle();
        }
        // The untruncated title is recorded, not the shortened one. Recording happens before
        // sendReq, so it reflects an attempt to share, not a confirmed success.
        recordShare(title, httpUrl, isTimeline ? 3 : 2);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp suffix makes each transaction string distinct per millisecond.
        req.transaction = "webpage_" + System.currentTimeMillis();
        req.message = msg;
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * 分享文字到微信
     *
     * @param isTimeline true分享到朋友圈，false分享到聊天界面
     */
    public static void shareTextToWeixin(Activity ac, boolean isTimeline, String content) {
        IWXAPI wechatApi = WXAPIFactory.createWXAPI(ac, ThirdPartyAccount.wechatAppId);
        // Unlike the webpage method, this one checks whether WeChat is installed before
        // registering the app.
        if (!wechatApi.isWXAppInstalled()) {
            AlertUtil.showToast("您的手机中未安装微信，请安装后再使用分享到微信功能");
        } else {
            wechatApi.registerApp(ThirdPartyAccount.wechatAppId);
            // 初始化一个WXTextObject对象
            WXTextObject textObj = new WXTextObject();
            textObj.text = content;
            // 用WXTextObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            // The same text is used both as the text object and as the message description.
            msg.description = content;
            // Text shares record an empty title and use the shared text itself as the content.
            recordShare("", content, isTimeline ? 3 : 2);
            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "text_" + System.currentTimeMillis(); // transaction字段用于唯一标识一个请求
            req.message = msg;
            req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            wechatApi.sendReq(req);
        }
    }

    /**使用短信分享消息
     * @param inputContent 内容
     */
    public static void sendSms(Activity ac, String inputContent) {
        // "smsto:" has no recipient, so the composer opens with only the body filled in. No share
        // is recorded for SMS.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", inputContent);
        ac.startActivity(intent);
    }

    /**
     * 分享文字到微博
     *
     * @param content 内容
     */
    public static void shareTextToWeibo(Activity ac, String content) {
        IWeiboShareAPI weibo = WeiboShareSDK.createWeiboAPI(ac, ThirdPartyAccount.appKey);
        weibo.registerApp();
        // When Weibo is not installed, this method does nothing: no toast is shown and nothing is
        // recorded.
        if (weibo.isWeiboAppInstalled()) {
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            TextObject textObject = new TextObject();
            textObject.text = content;
            weiboMessage.textObject = textObject;
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            recordShare("", content, 6);
            weibo.sendRequest(request);
        }
    }


    /**
     *
     * @param title 话题,描述,图片,地址
     */
    public static void shareWebpageToWeibo(Activity ac, String title, String desc, Bitmap bitmap, String url) {
        IWeiboShareAPI weibo = WeiboShareSDK.createWeiboAPI(ac, ThirdPartyAccount.appKey);
        weibo.registerApp();

        // The shortened copy is sent, while the original title is still the value passed to
        // recordShare below.
        String shortTitle = title;
        if (shortTitle != null) {
            if (shortTitle.length() > 27) {
                shortTitle = shortTitle.substring(0, 27) + "...";
            }
        }

        if (desc != null) {
            if (desc.length() > 35) {
                desc = desc.substring(0, 35) + "...";
            }
        } else {
            // A null description becomes empty, so the role swap below never assigns null.
            desc = "";
        }

        // 没有标题时用描述作网页标题，否则标题作网页标题、描述作分享文字
        String text;
        // With no title, text is empty and the description serves as the page title. With a title,
        // the shortened title becomes the page title and the description becomes the share text.
        // For example, title "A" with desc "B" gives page title "A" and text "B". A null title
        // with desc "B" gives page title "B" and empty text.
        if (CheckUtil.isEmpty(shortTitle)) {
            text = "";
        } else {
            text = desc;
            desc = shortTitle;
        }

        if (!weibo.isWeiboAppInstalled()) {
            AlertUtil.showToast("您的手机中未安装微博，请安装后再使用分享到微博功能");
        } else {
            String httpUrl = UrisServerDefine.reverseParseIpToHost(url);
            Bitmap thumb = null;
            // Only a non-null caller bitmap is scaled. Otherwise thumb stays null and the default
            // drawable is decoded below.
            if(bitmap != null) {
                thumb = ImageUtil.scaleToFit(bitmap);
            }
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            // A text object is attached only when a title was given and the description is
            // non-empty.
            if(!CheckUtil.isEmpty(text)) {
                TextObject textObject = new TextObject();
                textObject.text = text;
                weiboMessage.textObject = textObject;
            }
            recordShare(title, httpUrl, 6);

            WebpageObject webpage = new WebpageObject();
            webpage.identify = Utility.generateGUID();
            //設置標題
            webpage.title = desc;

            if (thumb != null) {
                webpage.setThumbImage(thumb);
            } else {
                thumb = BitmapFactory.decodeResource(ac.getResources(), R.drawable.ic_share_default);
                webpage.setThumbImage(thumb);
            }
            webpage.actionUrl = httpUrl;
           //設置摘要
            webpage.defaultText = desc;
            //描述
            webpage.description = text;
            weiboMessage.mediaObject = webpage;
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            request.multiMessage = weiboMessage;
            request.transaction = String.valueOf(System.currentTimeMillis());

            weibo.sendRequest(request);

            // The thumbnail is recycled after sendRequest, whether it came from the caller's
            // bitmap or from the default drawable.
            if (thumb != null) {
                thumb.recycle();
            }
        }
    }

    /**
     * 发送连接至QQ(好友和Qzone)
     * @param qZoneShareType 是否分享到Qzone
     * @param activity 引用的activity
     * @param title  标题
     * @param summary 描述
     * @param imageUrl 缩略图
     * @param targetUrl web连接
     */
    public static void shareUrlToQQ(final boolean qZoneShareType, Activity activity, String title, String summary, String imageUrl, String targetUrl) {
        String shortTitle = title;
        if (shortTitle != null) {
            if (shortTitle.length() > 27) {
                shortTitle = shortTitle.substring(0, 27) + "...";
            }
        }
        if (summary != null) {
            if (summary.length() > 35) {
                summary = summary.substring(0, 35) + "...";
            }
        }
        // Both the image URL and the target URL are rewritten. Only non-null results are put into
        // the bundle below.
        String imgUrl = UrisServerDefine.reverseParseIpToHost(imageUrl);
        String finalTargetUrl = UrisServerDefine.reverseParseIpToHost(targetUrl);
        Tencent mTencent= Tencent.createInstance(ThirdPartyAccount.qqAppId, activity);
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        if(shortTitle!=null) params.putString("title", shortTitle);
        if(summary!=null) params.putString("summary", summary);
        if(finalTargetUrl!=null) params.putString("targetUrl", finalTargetUrl);
        if(imgUrl!=null) params.putString("imageUrl", imgUrl);
        // cflag is set to 1 when sharing to Qzone and 2 for a QQ friend share.
        params.putInt("cflag", qZoneShareType ? 1 : 2);
        // The QQ path records the original title under scene 5 for Qzone or 4 for QQ.
        recordShare(title, finalTargetUrl, qZoneShareType ? 5 : 4);
        // The result arrives asynchronously through this listener. Any share started elsewhere in
        // the meantime overwrites the static fields that onComplete will report.
        mTencent.shareToQQ(activity, params, new IUiListener() {

            @Override
            public void onError(UiError arg0) {
                Log.e("UI", "shareUrlToQQ exception" + arg0);
                AlertUtil.showToast("分享失败");
            }

            @Override
            public void onComplete(Object arg0) {
                Log.e("UI", "shareUrlToQQ onComplete" + arg0);
                AlertUtil.showToast("分享成功 √");
                // The report is sent only on success. It uses the same scene code that was
                // recorded, and the title and content that the static fields hold when the
                // callback runs.
                reportShare(qZoneShareType ? 5 : 4);
            }

            @Override
            public void onCancel() {
                // Cancelling only shows a toast; nothing is reported.
                AlertUtil.showToast("取消分享");
            }
        });
    }

    /**
     * Overwrites all three static fields together, so a later reportShare pairs this title with
     * this content.
     */
    private static void recordShare(String title, String shareUrl, int scene) {
        shareTitle = title;
        shareScene = scene;
        shareContent = shareUrl;
    }

    /**
     * The title and content come from the last recordShare call. The scene comes from the
     * argument, not from shareScene.
     */
    public static void reportShare(int scene) {
        ShareReportRequest reportRequest = new ShareReportRequest();
        reportRequest.title = shareTitle;
        reportRequest.content = shareContent;
        ShareReportResourceImpl.getInstance().reportShare(reportRequest, scene);
    }
}
