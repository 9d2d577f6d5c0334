/*
 * Builds share content for child records, topic posts, class moments, songs, live casts, read
 * items and health records, and sends it to an external platform through ShareUtil or to in-app
 * sharing through ShareNativeActivity. Most entry points fill the shared mutable fields (title,
 * description, picture URL, data id and type, chosen platform) and then start an image load with
 * this object as the Picasso Target. When the bitmap arrives, onBitmapLoaded uses shareDataType
 * and shareMode to choose the next step: show a ShareSelectDialog, ask the server for a share key
 * or link, or share directly. Server keys are turned into a link by Uris.getShareplayUrl before
 * ShareUtil gets them. Because one set of fields carries each share from start to reply, one
 * instance handles one share at a time; the static helpers use only their arguments.
 */
package torvafen.android.util.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lantemex.ImageHope;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.torvafen.hedone.api.LiveCastResourceImpl;
import com.torvafen.http.model.TopicPostListDTO;
import torvafen.android.db.po.topic.TopicPost;
import com.torvafen.hedone.api.LiveCastResourceImpl$23;
import com.torvafen.hedone.api.LiveCastResourceImpl$26;
import com.torvafen.hedone.api.ReadResourceImpl;
import com.torvafen.hedone.model.ContentEntity;
import com.torvafen.hedone.model.LiveCastShareDTO;
import com.torvafen.hedone.model.TopicPostDetailResponse;
import com.torvafen.hedone.model.WaWaShowDetailResponse;
import com.torvafen.http.api.SharedRecordResource;
import com.torvafen.http.model.SharedRecordDTO;

import java.net.URI;
import java.util.ArrayList;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.classgroup.course.ShareNativeActivity;
import torvafen.android.db.po.ShareBean;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.http.request.Put;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.libary.view.dialog.ShareSelectDialog;
import torvafen.android.libary.view.dialog.TopicPostActionsDialog;
import torvafen.android.model.AttachTypeForTopic;
import torvafen.android.model.ShareDataBean;
import torvafen.android.model.ShareDataType;

/**
 * 用于晒记录的分享
 */
public class ShareRecordUtil implements Target {
    /**
     * Display URL of the default logo; it stands in for a missing picture and is the QQ image when
     * sharePlatformWithBitmap gets a null image URL.
     */
    public static final String        defaultLogoPath = ImageUtil.toDisplayUrl("/system/default/logo.png");
    /**
     * Image URL used only by shareToPlatform for its two QQ targets.
     */
    static final String                 walletSharePath = ImageUtil.toDisplayUrl("/system/default/wallet_share.png");
    /**
     * Picks the server endpoint in buildShareUri and loadShareKey and the branch taken in
     * onBitmapLoaded; null together with shareMode 1 sends a loaded image straight to shareByType.
     */
    public ShareDataType              shareDataType;
    public LoadingDialog              loadingDialog;
    public Activity                   activity;
    public String                       shareTitle;
    public String                       shareDesc;
    public String                       sharePicUrl;
    /**
     * Platform chosen before loading starts; null means the user has not chosen yet, so
     * showShareOptions or onBitmapLoaded opens a dialog to ask.
     */
    public ShareSelectDialog.ShareType         selectedShareType;
    public long                           shareDataId;
    /**
     * Fills the {type} segment of the read share-key path in loadShareKey; for READPLAN_EXECUTE it
     * is passed to Uris.getShareplayUrl as the key itself.
     */
    public String                       shareTypeKey;
    /**
     * Square-quarter form of the picture URL; this is the image actually loaded, QQ gets it as the
     * image link, and in-app sharing receives it as the bitmap URL.
     */
    public String                             shareImageUrl;
    /**
     * Set only by loadClassMoment and forwarded to ShareNativeActivity; it stays 0 until that
     * method runs.
     */
    private int                sharePlatform;
    /**
     * Set by onBitmapLoaded, or from a resource in loadShareImage; shareByUri and shareSong set it
     * back to null once their reply arrives.
     */
    Bitmap                          shareBitmap;
    /**
     * Set to 1 only by loadShareImage, meaning the share goes straight out through shareByType
     * with shareUrl and no server call; the other setters store 0.
     */
    int                                 shareMode;
    /**
     * Link used by shareByType; only loadShareImage sets it.
     */
    String                              shareUrl;

    /**
     * The loading dialog is bound to the given activity for the object's lifetime, even if
     * loadShareImage later replaces the activity field.
     */
    public ShareRecordUtil(Activity pActivity) {
        loadingDialog = new LoadingDialog(pActivity);
        activity = pActivity;
    }

    /**
     * Static, so no instance field is read or written; the callback holds on to pActivity until a
     * platform is picked.
     */
    public static void showShareDialog(Activity pActivity) {
        // Each call makes its own dialog. Every platform gets the same
        // fixed text.
        ShareSelectDialog shareDialog = new ShareSelectDialog(pActivity, pActivity.getString(R.string.share_recomd_way), new TopicPostActionsDialog.ActionShareCallback() {
            @Override
            public final void onShare(ShareSelectDialog.ShareType pSelectType) {
                switch (pSelectType) {
                    case SINA_WEIBO:
                        ShareUtil.shareTextToWeibo(pActivity, "我在童趣上听故事、聊育儿、晒孩子，非常好用，推荐给你！http://www.kidsapp.example");
                        break;
                    case WEIXIN_FRIEND:
                        ShareUtil.shareTextToWeixin(pActivity, false, "我在童趣上听故事、聊育儿、晒孩子，非常好用，推荐给你！http://www.kidsapp.example");
                        break;
                    case WEIXIN_CIRCLE:
                        ShareUtil.shareTextToWeixin(pActivity, true, "我在童趣上听故事、聊育儿、晒孩子，非常好用，推荐给你！http://www.kidsapp.example");
                        break;
                    case QQ_FRIEND:
                        // QQ has no text-only path here, so the default logo URL and the plain
                        // site link go along as image and target.
                        ShareUtil.shareUrlToQQ(false, pActivity, "童趣", "我在童趣上听故事、聊育儿、晒孩子，非常好用，推荐给你！http://www.kidsapp.example", defaultLogoPath,
                                "http://www.kidsapp.example");
                        break;
                    default:
                        break;
                }
            }
        });
        // The types the callback above has no case for are taken off the dialog.
        ArrayList<ShareSelectDialog.ShareType> shareTypeList = new ArrayList<ShareSelectDialog.ShareType>();
        shareTypeList.add(ShareSelectDialog.ShareType.QQ_ZONE);
        shareTypeList.add(ShareSelectDialog.ShareType.ZONE_INSIDE);
        shareDialog.removeShareTypes(shareTypeList);
        shareDialog.show();
    }

    /**
     * The callback reads bean.url, bean.title and bean.desp at the moment a platform is picked,
     * not when the dialog is built.
     */
    public static void showShareBeanDialog(Context context, Bitmap bitmap, ShareBean bean) {
        ShareSelectDialog shareDialog = new ShareSelectDialog(context, context.getString(R.string.share_recomd_way), new TopicPostActionsDialog.ActionShareCallback() {
            @Override
            public final void onShare(ShareSelectDialog.ShareType pSelectType) {
                switch (pSelectType) {
                    case WEIXIN_FRIEND:
                        ShareUtil.shareWebpageToWeixin(context, false, bitmap, bean.url, bean.title, bean.desp);
                        break;
                    case WEIXIN_CIRCLE:
                        ShareUtil.shareWebpageToWeixin(context, true, bitmap, bean.url, bean.title, bean.desp);
                        break;
                    default:
                        break;
                }
            }
        });
        // Only the two WeChat choices act; the others are taken off the dialog.
        ArrayList<ShareSelectDialog.ShareType> shareTypeList = new ArrayList<ShareSelectDialog.ShareType>();
        shareTypeList.add(ShareSelectDialog.ShareType.QQ_ZONE);
        shareTypeList.add(ShareSelectDialog.ShareType.ZONE_INSIDE);
        shareTypeList.add(ShareSelectDialog.ShareType.SINA_WEIBO);
        shareTypeList.add(ShareSelectDialog.ShareType.QQ_FRIEND);
        shareDialog.removeShareTypes(shareTypeList);
        shareDialog.show();
    }

    public static void shareToPlatform(final Activity pActivity, final ShareSelectDialog.ShareType pSelectedType, String pTitile, String pDesc, String pAudioUrl) {
        // Decoded on each call before the switch; the QQ cases use the walletSharePath URL
        // instead, and SYS_SMS sends no image.
        Bitmap bitmap = BitmapFactory.decodeResource(pActivity.getResources(), R.drawable.wallet_share);
        switch (pSelectedType) {
            case SINA_WEIBO:
                ShareUtil.shareWebpageToWeibo(pActivity, pTitile, pDesc, bitmap, pAudioUrl);
                break;
            case WEIXIN_FRIEND:
                ShareUtil.shareWebpageToWeixin(pActivity, false, bitmap, pAudioUrl, pTitile, pDesc);
                break;
            case WEIXIN_CIRCLE:
                ShareUtil.shareWebpageToWeixin(pActivity, true, bitmap, pAudioUrl, pTitile, pDesc);
                break;
            case QQ_FRIEND:
                ShareUtil.shareUrlToQQ(false, pActivity, pTitile, pDesc, walletSharePath, pAudioUrl);
                break;
            case QQ_ZONE:
                ShareUtil.shareUrlToQQ(true, pActivity, pTitile, pDesc, walletSharePath, pAudioUrl);
                break;
            case SYS_SMS:
                // Title "A", description "B" and link "U" produce the message "A\n B\n (U)". Types
                // not listed, such as ZONE_INSIDE, fall to default and nothing is sent.
                ShareUtil.sendSms(pActivity, String.format(Locale.CHINA, "%s\n %s\n (%s)", pTitile, pDesc, pAudioUrl));
                break;
            default:
                break;
        }
    }

    /**
     * Fills the fields for a CHILD_RECORD share; a null response leaves everything unchanged.
     */
    public final void loadFromResponse(WaWaShowDetailResponse pResponse, ShareSelectDialog.ShareType pSelectedType) {
        if (pResponse != null
        ) {
            shareMode = 0;
            selectedShareType = pSelectedType;
            shareDataId = pResponse.id;
            shareDataType = ShareDataType.CHILD_RECORD;
            // When there is no text, the title is made from childName plus a fixed suffix, or from
            // senderName plus another suffix when childName is null.
            if (CheckUtil.isEmpty(pResponse.content)) {
                shareTitle = pResponse.childName == null ? pResponse.senderName + "的相册" : pResponse.childName + "的成长记";
            } else {
                // Content longer than 50 characters is cut to its first 50 and "..." is added, so
                // 120 characters become 53; content of exactly 50 is used as is.
                shareTitle = pResponse.content.length() > 50 ? pResponse.content.substring(0, 50) + "..." : pResponse.content;
            }
            shareDesc = shareTitle;
            // A video shares its cover; otherwise the first picture is used, or the default logo
            // when the list is empty or its first entry is null.
            if (pResponse.attachType == AttachTypeForTopic.VIDEO.getValue()) {
                sharePicUrl = pResponse.cover;
            } else {
                if (CheckUtil.isEmpty(pResponse.pictures) || pResponse.pictures.get(0) == null) {
                    sharePicUrl = ImageUtil.toDisplayUrl("/system/default/logo.png");
                } else {
                    sharePicUrl = pResponse.pictures.get(0);
                }
            }
            // With no picture URL, for example a video with an empty cover, nothing is loaded and
            // showShareOptions runs at once.
            if (CheckUtil.isEmpty(sharePicUrl)) {
                showShareOptions();
            } else {
                // The loading shown here is dismissed by onBitmapFailed or, after a successful
                // load, by the server reply that follows.
                loadingDialog.showDefaultLoading();
                shareImageUrl = ImageUtil.toSquareQuarterUrl(sharePicUrl);
                ImageHope imageHope = ImageHope.getInstance();
                imageHope.loadInto(shareImageUrl, null, this);
            }
        }
    }

    public final void onShare(TopicPostDetailResponse pResponse, ShareSelectDialog.ShareType pSelectedType) {
        if (pResponse != null) {
            // sharedTitle wins over title when it is not empty; the description falls back to the
            // title when content is empty.
            shareTitle = CheckUtil.isEmpty(pResponse.sharedTitle) ? pResponse.title : pResponse.sharedTitle;
            shareDesc = CheckUtil.isEmpty(pResponse.content) ? shareTitle : pResponse.content;
            String picture = pResponse.cover;
            // The first image-text entry supplies the picture only when there is no cover;
            // loadPicAndShare swaps an empty result for the default logo.
            if (CheckUtil.isEmpty(picture) && !CheckUtil.isEmpty(pResponse.imageTextList)) {
                picture = pResponse.imageTextList.get(0).picture;
            }
            loadPicAndShare(ShareDataType.TOPIC_POST, pSelectedType, pResponse.id, picture);
        }
    }

    public final void shareTopicPost(TopicPostListDTO pPost, ShareSelectDialog.ShareType pSelectedType) {
        if (pPost != null) {
            shareTitle = pPost.title;
            shareDesc = CheckUtil.isEmpty(pPost.content) ? shareTitle : pPost.content;
            // Only the first entry of pictureList is shared; an empty list passes null, which
            // loadPicAndShare replaces with the default logo.
            loadPicAndShare(ShareDataType.TOPIC_POST, pSelectedType, pPost.id, CheckUtil.isEmpty(pPost.pictureList) ? null : pPost.pictureList.get(0));
        }
    }

    public final void shareTopicPost(TopicPost pPost, ShareSelectDialog.ShareType pSelectedType) {
        if (pPost != null) {
            shareTitle = pPost.title;
            shareDesc = CheckUtil.isEmpty(pPost.content) ? shareTitle : pPost.content;
            // Takes the picture of the first image-text entry, or null when there are none.
            loadPicAndShare(ShareDataType.TOPIC_POST, pSelectedType, pPost.id, CheckUtil.isEmpty(pPost.imageTextList) ? null : pPost.imageTextList.get(0).getPicture());
        }
    }

    public final void share(ShareSelectDialog.ShareType pSelectedType, ContentEntity pEntity) {
        if (pEntity != null) {
            // The title comes from a string resource formatted with senderDesp, not from the
            // entity's own text.
            shareTitle = activity.getString(R.string.child_record_title_format, pEntity.senderDesp);
            shareDesc = CheckUtil.isEmpty(pEntity.content) ? shareTitle : pEntity.content;
            // A video, or an entity without pictures, shares its cover; otherwise the first
            // picture is used.
            String picture = pEntity.attachType == AttachTypeForTopic.VIDEO.getValue() || CheckUtil.isEmpty(pEntity.pictures)
                    ? pEntity.cover : pEntity.pictures.get(0);
            loadPicAndShare(ShareDataType.CHILD_RECORD, pSelectedType, pEntity.id, picture);
        }
    }

    /** Loads the picture (the default logo when there is none); onBitmapLoaded then shares by shareByUri. */
    private void loadPicAndShare(ShareDataType pDataType, ShareSelectDialog.ShareType pSelectType, long pDataId, String pPicture) {
        // Resetting to 0 makes onBitmapLoaded route by shareDataType instead of going straight to
        // shareByType.
        shareMode = 0;
        shareDataType = pDataType;
        shareDataId = pDataId;
        selectedShareType = pSelectType;
        sharePicUrl = CheckUtil.isEmpty(pPicture) ? defaultLogoPath : pPicture;
        shareImageUrl = ImageUtil.toSquareQuarterUrl(sharePicUrl);
        loadingDialog.showDefaultLoading();
        ImageHope.getInstance().loadInto(shareImageUrl, null, this);
    }

    /**
     * Without an image URL, only the two live-cast types do anything: their share info is
     * requested at once and shared with whatever shareBitmap holds. Other types with no URL are
     * dropped. With a URL, the image loads first and onBitmapLoaded sends the same two types to
     * the same requests.
     */
    public final void loadShareData(ShareDataType pDataType, ShareSelectDialog.ShareType pSelectType, long pDataId, String pShareImgUrl) {
        shareDataType = pDataType;
        shareDataId = pDataId;
        selectedShareType = pSelectType;
        if (CheckUtil.isEmpty(pShareImgUrl)) {
            if (shareDataType == ShareDataType.LIVECAST_APPOINT) {
                shareLiveCastAppoint();
            } else if (shareDataType == ShareDataType.LIVECAST_FINISH) {
                shareLiveCastFinish();
            }
        } else {
            shareImageUrl = ImageUtil.toSquareQuarterUrl(pShareImgUrl);
            loadingDialog.showDefaultLoading();
            ImageHope imageHope = ImageHope.getInstance();
            imageHope.loadInto(shareImageUrl, null, this);
        }
    }

    /**
     * Clears selectedShareType so the user picks a platform after the image loads; no loading
     * dialog is shown here, and shareMode keeps its earlier value.
     */
    public final void loadFromBean(ShareDataBean pShareBean) {
        selectedShareType = null;
        shareDataId = pShareBean.mShareDataId;
        shareDataType = pShareBean.mShareDataType;
        shareTitle = pShareBean.mShareTitle;
        shareDesc = pShareBean.mShareDesc;
        sharePicUrl = pShareBean.mSharePic;
        shareTypeKey = pShareBean.mShareType;
        shareImageUrl = ImageUtil.toSquareQuarterUrl(sharePicUrl);
        ImageHope imageHope = ImageHope.getInstance();
        imageHope.loadInto(shareImageUrl, null, this);
    }

    /**
     * <根据shareType 和shareId请求shareKey>
     *
     * @param pListener 请求结果回调
     */
    private void loadShareKey(final OnLoadShareKeyResultListener pListener) {
        if (shareDataType == ShareDataType.QUESTION) {
            SharedRecordResource resourceImpl = SharedRecordResource.getInstance();
            HttpUIExecuter.ExecuteResultListener httpResult = new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean pS, Object pData) {
                    String shareKey = (String) pData;
                    loadingDialog.dismissLoading();
                    if (pS && pListener != null) {
                        pListener.onLoaded(shareKey);
                    }
                }
            };
            // Id 7 gives "/v1/share/question/7"; the session key is sent as the only query
            // parameter.
            String path = "/v1/share/question/{questionId}".replace("{questionId}", String.valueOf(shareDataId));
            String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
            // The reply data is cast to String in the listener, so the result wrapper has to hand
            // over the key as a String.
            HttpUIExecuter.execute(new Get(Uris.buildRestURL(path, query)), new SharedRecordResource.QuestionShareKeyResult(resourceImpl, httpResult));
        } else {
            ReadResourceImpl resourceImpl = ReadResourceImpl.getInstance();
            HttpUIExecuter.ExecuteResultListener httpResult = new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean pS, Object pData) {
                    String shareKey = (String) pData;
                    loadingDialog.dismissLoading();
                    if (pS) {
                        pListener.onLoaded(shareKey);
                    }
                }
            };
            String path = "/read/item/shared/{type}/{dataId}".replace("{type}", String.valueOf(shareTypeKey))
                    .replace("{dataId}", String.valueOf(shareDataId));
            String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
            HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)), new ReadResourceImpl.ShareKeyResult(resourceImpl, httpResult));
        }
    }


    /**
     * Fixes the type to AUDIO_WXCIRCLE; with no picture the key request starts at once, otherwise
     * it starts from onBitmapLoaded once the image is in.
     */
    public final void loadAudioFromBean(ShareDataBean pShareBean) {
        selectedShareType = null;
        shareDataId = pShareBean.mShareDataId;
        shareDataType = ShareDataType.AUDIO_WXCIRCLE;
        shareTitle = pShareBean.mShareTitle;
        shareDesc = pShareBean.mShareDesc;
        sharePicUrl = pShareBean.mSharePic;
        shareTypeKey = pShareBean.mShareType;
        if (CheckUtil.isEmpty(sharePicUrl)) {
            shareAudioCircle();
        } else {
            shareImageUrl = ImageUtil.toSquareQuarterUrl(sharePicUrl);
            ImageHope imageHope = ImageHope.getInstance();
            imageHope.loadInto(shareImageUrl, null, this);
        }
    }

    /**
     * 直播预约分享.
     */
    private void shareLiveCastAppoint() {
        LiveCastResourceImpl resourceImpl = LiveCastResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener httpResult = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean pS, Object pData) {
                LiveCastShareDTO shareInfo = (LiveCastShareDTO) pData;
                if (loadingDialog != null) {
                    loadingDialog.dismissLoading();
                }
                if (pS && shareInfo != null) {
                    sharePlatformWithBitmap(selectedShareType, shareInfo.url, shareInfo.title, shareInfo.desp, shareBitmap, shareImageUrl);
                }
            }
        };
        String path = "/live/cast/reserve/share/v52/{liveCastId}".replace("{liveCastId}", String.valueOf(shareDataId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI(path, query)), new LiveCastResourceImpl$26(resourceImpl, httpResult));

    }

    /**
     * 直播结束分享.
     */
    private void shareLiveCastFinish() {
        LiveCastResourceImpl resourceImpl = LiveCastResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener httpResult = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean pS, Object pData) {
                LiveCastShareDTO shareInfo = (LiveCastShareDTO) pData;
                if (loadingDialog != null) {
                    loadingDialog.dismissLoading();
                }
                if (pS && shareInfo != null) {
                    sharePlatformWithBitmap(selectedShareType, shareInfo.url, shareInfo.title, shareInfo.desp, shareBitmap, shareImageUrl);
                }
            }
        };
        String path = "/live/cast/finish/share/v52/{liveCastId}".replace("{liveCastId}", String.valueOf(shareDataId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI(path, query)), new LiveCastResourceImpl$23(resourceImpl, httpResult));

    }

    /**
     * As coded, pDesc becomes the title and pTitile the description. If the title ends up empty,
     * the description moves into it: pDesc "" and pTitile "T" give title "T" and description "".
     * When both are empty, a fixed default title is used with an empty description.
     */
    public final void loadClassMoment(long pDataId, String pDesc, String pTitile, String pImgUrl, int pSharePlatform) {
        shareMode = 0;
        selectedShareType = null;
        sharePlatform = pSharePlatform;
        shareDataId = pDataId;
        shareDataType = ShareDataType.CLASS_MOMENT;
        shareTitle = pDesc;
        if (TextUtils.isEmpty(pTitile)) {
            shareDesc = "";
        } else {
            shareDesc = pTitile;
        }
        if (CheckUtil.isEmpty(shareTitle)) {
            shareTitle = shareDesc;
            shareDesc = "";
        }
        if (CheckUtil.isEmpty(shareTitle)) {
            shareTitle = "快来看我的精彩班级动态~";
        }
        sharePicUrl = pImgUrl;
        // No default picture is filled in here; an empty URL goes straight to showShareOptions,
        // which opens the platform dialog because selectedShareType was cleared above.
        if (CheckUtil.isEmpty(sharePicUrl)) {
            showShareOptions();

        } else {
            loadingDialog.showDefaultLoading();
            shareImageUrl = ImageUtil.toSquareQuarterUrl(sharePicUrl);
            ImageHope imageHope = ImageHope.getInstance();
            imageHope.loadInto(shareImageUrl, null, this);
        }
    }

    /**
     * Returns without doing anything when the id is 0 or the type is null. sharePlatform is taken
     * from the field, not from the arguments.
     */
    public final void startShareActivity(long pShareDataId, ShareDataType pShareDataType, String pShareTitle, String pShareContent, String pShareImgUrl,
                                         String pShareImgPath) {
        if (pShareDataId == 0 || pShareDataType == null) {
            return;
        }
        Intent intent = new Intent(activity, ShareNativeActivity.class);
        intent.putExtra("shareDataId", pShareDataId);
        intent.putExtra("shareDataType", pShareDataType);
        intent.putExtra("shareTitle", pShareTitle);
        intent.putExtra("shareContent", pShareContent);
        intent.putExtra("shareBitmapUrl", pShareImgUrl);
        intent.putExtra("sharePictureUrl", pShareImgPath);
        intent.putExtra("sharePlatform", sharePlatform);
        activity.startActivity(intent);
    }

    /**
     * 弹出分享列表与站内分享.
     */
    public final void showShareOptions() {
        if (selectedShareType != null) {
            loadingDialog.showDefaultLoading();
            if (shareDataType == ShareDataType.CHILD_SONG) {
                shareSong();
            } else {
                shareByUri();
            }
        } else {
            new ShareSelectDialog(activity, activity.getString(R.string.share_way), new TopicPostActionsDialog.ActionShareCallback() {
                @Override
                public final void onShare(ShareSelectDialog.ShareType pType) {
                    if (pType == ShareSelectDialog.ShareType.ZONE_INSIDE) {
                        startShareActivity(shareDataId, shareDataType, shareTitle, shareDesc, shareImageUrl, sharePicUrl);
                    } else {
                        selectedShareType = pType;
                        // The CHILD_SONG branch shows no loading here because shareSong shows its
                        // own before its request.
                        if (shareDataType == ShareDataType.CHILD_SONG) {
                            shareSong();
                        } else {
                            loadingDialog.showDefaultLoading();
                            shareByUri();
                        }
                    }
                }
            }).show();
        }
    }

    /**
     * 分享接口的中转
     */
    private URI buildShareUri() {
        URI shareUri = null;
        if (shareDataType != null) {
            switch (shareDataType) {
                case CHILD_RECORD:
                    shareUri = Uris.getShareRecord(shareDataId, 0);// 分享晒记录
                    break;
                case TOPIC_POST:
                    shareUri = Uris.putShareTopicPost(shareDataId);// 分享话题帖子
                    break;
                case CLASS_MOMENT:
                    shareUri = Uris.putShareClassMoment(shareDataId);// 分享晒孩子
                    break;
                case SCHOOL_CARD:
                    shareUri = Uris.putShareSchoolCard(shareDataId);// 分享校牌
                    break;
                case CLASS_COURSE:
                    shareUri = Uris.getShareClassCourse(shareDataId);
                    break;
                case PICTURE_BOOK:
                    shareUri = Uris.getSharePictureBook(shareDataId);
                    break;

                case CHILD_TEACHER_NEWS:
                    shareUri = Uris.getShareChildTeacherNews(shareDataId);
                    break;
                case CHILD_TEACHER_TRAINS:
                    shareUri = Uris.getShareChildTeacherTrains(shareDataId);
                    break;
                default:
                    break;
            }
        }
        return shareUri;
    }

    /**
     * PUTs to the song share path for shareDataId and shares the play URL built from the returned
     * key. This listener never dismisses the loading dialog itself; the dialog is passed to
     * SongShareKeyResult.
     */
    public final void shareSong() {
        SharedRecordResource resourceImpl = SharedRecordResource.getInstance();
        HttpUIExecuter.ExecuteResultListener httpResult = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean pS, Object pData) {
                String shareKey = (String) pData;
                if (pS) {
                    String playUrl = Uris.getShareplayUrl(shareKey).toString();
                    sharePlatformWithBitmap(selectedShareType, playUrl, shareTitle, shareDesc, shareBitmap, shareImageUrl);
                }
                // Cleared whether or not the request succeeded, so a later share has to load a
                // fresh image and description; the title is kept.
                shareImageUrl = null;
                shareBitmap = null;
                shareDesc = null;
            }
        };
        LoadingDialog dialog = loadingDialog;
        String path = "/v1/share/song/{songId}".replace("{songId}", String.valueOf(shareDataId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Put put = new Put(Uris.buildRestURL(path, query));
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(put, new SharedRecordResource.SongShareKeyResult(resourceImpl, dialog, httpResult));
    }

    /**
     * PUTs to the endpoint from buildShareUri; the reply string is a share key, turned into a play
     * link before sharing with the current fields. The loading dialog is dismissed first, on
     * success or failure.
     */
    public final void shareByUri() {
        HttpUIExecuter.HttpExecuteResult httpResult = new HttpUIExecuter.HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean pS, String pData) {
                loadingDialog.dismissLoading();
                if (pS) {
                    pData = Uris.getShareplayUrl(pData).toString();
                    sharePlatformWithBitmap(selectedShareType, pData, shareTitle, shareDesc, shareBitmap, shareImageUrl);
                }
                shareImageUrl = null;
                shareBitmap = null;
                shareDesc = null;
            }
        };
        URI uri = buildShareUri();
        HttpUIExecuter.execute(new Put(uri), httpResult);
    }

    /**
     * Each pick in the dialog PUTs to the health share path for pClassId and gets back a
     * SharedRecordDTO, so ZONE_INSIDE also waits for the server before opening anything.
     */
    public final void shareSharedRecord(final Context pContext, long pClassId) {
        final ShareSelectDialog shareSelectDialog = new ShareSelectDialog(activity, "分享到", new TopicPostActionsDialog.ActionShareCallback() {
            @Override
            public final void onShare(ShareSelectDialog.ShareType pType) {
                selectedShareType = pType;
                loadingDialog.showDefaultLoading();
                final OnLoadShareKeyResultListener listener = new OnLoadShareKeyResultListener() {
                    @Override
                    public final void onLoaded(Object result) {// 打开分享后请求返回结果
                        // The instanceof test already rejects null, so the null check adds nothing
                        // to the condition.
                        if (result != null && result instanceof SharedRecordDTO) {
                            SharedRecordDTO shareRecord = (SharedRecordDTO) result;
                            String shareUrl = Uris.getShareplayUrl(shareRecord.sharedKey).toString();// 晒分享的url
                            if (pType == ShareSelectDialog.ShareType.ZONE_INSIDE) {
                                Intent intent = new Intent(pContext, ShareNativeActivity.class);
                                // NEW_TASK is needed because pContext may not be an Activity, and
                                // Android refuses to start an activity from such a context without
                                // it.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("isWebView", true);
                                intent.putExtra("shareDataType", ShareDataType.WEB_VIEW);
                                intent.putExtra("shareTitle", shareRecord.title);
                                intent.putExtra("shareContent", shareRecord.desp);
                                intent.putExtra("shareUrl", shareUrl);
                                pContext.startActivity(intent);
                            } else {
                                // No bitmap is passed, so only the QQ targets get an image, from
                                // the square-quarter form of the record's picture.
                                sharePlatformWithBitmap(pType, shareUrl, shareRecord.title, shareRecord.desp, null, ImageUtil.toSquareQuarterUrl(shareRecord.picture));
                            }

                        }
                    }
                };
                SharedRecordResource resourceImpl = SharedRecordResource.getInstance();
                HttpUIExecuter.ExecuteResultListener httpResult = new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean pS, Object pData) {
                        SharedRecordDTO shareRecord = (SharedRecordDTO) pData;
                        loadingDialog.dismissLoading();
                        if (pS) {
                            listener.onLoaded(shareRecord);
                        }
                    }
                };
                String path = "/v1/share/healthy/{classId}".replace("{classId}", String.valueOf(pClassId));
                String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                HttpUIExecuter.execute(new Put(Uris.buildRestURL(path, query)), new SharedRecordResource.HealthyShareRecordResult(resourceImpl, httpResult));

            }
        });
        shareSelectDialog.show();
    }

    /**
     * @param pType  分享类型，null为不分享
     * @param pUrl   分享的链接
     * @param pTitle 分享的标题
     * @param pDesc  分享的描述
     * @param pImg   分享的图片，有就用bitmap，没有就用url
     */
    public final void sharePlatformWithBitmap(ShareSelectDialog.ShareType pType, String pUrl, String pTitle, String pDesc, Bitmap pImg, String pImgUrl) {
        if (pType != null) {
            switch (pType) {
                case SINA_WEIBO:
                    ShareUtil.shareWebpageToWeibo(activity, pTitle, pDesc, pImg, pUrl);
                    break;
                case WEIXIN_FRIEND:
                    ShareUtil.shareWebpageToWeixin(activity, false, pImg, pUrl, pTitle, pDesc);
                    break;
                case WEIXIN_CIRCLE:
                    ShareUtil.shareWebpageToWeixin(activity, true, pImg, pUrl, pTitle, pDesc);
                    break;
                case QQ_FRIEND:
                    ShareUtil.shareUrlToQQ(false, activity, pTitle, pDesc, pImgUrl == null ? defaultLogoPath : pImgUrl, pUrl);
                    break;
                case QQ_ZONE:
                    ShareUtil.shareUrlToQQ(true, activity, pTitle, pDesc, pImgUrl == null ? defaultLogoPath : pImgUrl, pUrl);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets shareMode to 1 and replaces the activity used for sharing. An empty image URL shares at
     * once with a launcher resource bitmap and the default logo URL for QQ. Otherwise the URL is
     * loaded unchanged, and the result reaches shareByType only when shareDataType is null or a
     * type handled by onBitmapLoaded's default branch, because this method leaves shareDataType as
     * it is.
     */
    public final void loadShareImage(Activity pActivity, ShareSelectDialog.ShareType pShareChannel, String pShareImgUrl, String pShareTitle, String pShareContent, String pShareUrl) {
        shareMode = 1;
        sharePicUrl = pShareImgUrl;
        shareTitle = pShareTitle;
        shareDesc = pShareContent;
        selectedShareType = pShareChannel;

        activity = pActivity;
        shareUrl = pShareUrl;
        if (CheckUtil.isEmpty(pShareImgUrl)) {
            sharePicUrl = ImageUtil.toDisplayUrl("/system/default/logo.png");
            shareBitmap = BitmapFactory.decodeResource(pActivity.getResources(), R.drawable.ic_launcher_app_list_teacher);
            shareByType();
        } else {
            ImageHope imageHope = ImageHope.getInstance();
            imageHope.loadInto(pShareImgUrl, null, this);
        }
    }

    /**
     * Shares straight from the fields with shareUrl as the link; QQ gets sharePicUrl, not the
     * square-quarter URL, and SMS builds the same three-part text as shareToPlatform.
     */
    private void shareByType() {
        switch (selectedShareType) {
            case SINA_WEIBO:
                ShareUtil.shareWebpageToWeibo(activity, shareTitle, shareDesc, shareBitmap, shareUrl);
                break;
            case WEIXIN_FRIEND:
                ShareUtil.shareWebpageToWeixin(activity, false, shareBitmap, shareUrl, shareTitle, shareDesc);
                break;
            case WEIXIN_CIRCLE:
                ShareUtil.shareWebpageToWeixin(activity, true, shareBitmap, shareUrl, shareTitle, shareDesc);
                break;
            case QQ_FRIEND:
                ShareUtil.shareUrlToQQ(false, activity, shareTitle, shareDesc, sharePicUrl, shareUrl);
                break;
            case QQ_ZONE:
                ShareUtil.shareUrlToQQ(true, activity, shareTitle, shareDesc, sharePicUrl, shareUrl);
                break;
            case SYS_SMS:
                ShareUtil.sendSms(activity, String.format(Locale.CHINA, "%s\n %s\n (%s)", shareTitle, shareDesc, shareUrl));
                break;
            default:
                break;
        }
    }

    /**
     * Only hides the loading dialog; no share is sent and the fields keep their values for a later
     * try.
     */
    @Override
    public void onBitmapFailed(Drawable pErrorDrawable) {
        loadingDialog.dismissLoading();
    }

    @Override
    public void onBitmapLoaded(Bitmap pBitmap, Picasso.LoadedFrom pFrom) {
        if (pBitmap != null) {
            shareBitmap = pBitmap;
            if (shareDataType == null && shareMode == 1) {
                shareByType();
                return;
            }
            switch (shareDataType) {
                case PICTURE_BOOK:
                case CHILD_SONG:
                case LIVE_VIDEO_SHARE:
                case VIDEO:
                case LIVECAST:
                case QUESTION:
                    // For these six types a platform is picked first, then loadShareKey fetches
                    // the key for that choice; QUESTION uses the question endpoint and the rest
                    // use the read-item path with shareTypeKey.
                    ShareSelectDialog shareSelectDialog = new ShareSelectDialog(activity, activity.getString(R.string.share_way), new TopicPostActionsDialog.ActionShareCallback() {
                        @Override
                        public final void onShare(final ShareSelectDialog.ShareType pType) {
                            if (pType == ShareSelectDialog.ShareType.ZONE_INSIDE) {
                                startShareActivity(shareDataId, shareDataType, shareTitle, shareDesc, shareImageUrl, sharePicUrl);
                            } else {
                                selectedShareType = pType;
                                loadingDialog.showDefaultLoading();
                                final OnLoadShareKeyResultListener listener = new OnLoadShareKeyResultListener() {
                                    @Override
                                    public final void onLoaded(Object result) {
                                        String shareKey = (String) result;
                                        loadingDialog.dismissLoading();
                                        shareKey = Uris.getShareplayUrl(shareKey).toString();
                                        sharePlatformWithBitmap(pType, shareKey, shareTitle, shareDesc, shareBitmap, shareImageUrl);
                                    }
                                };
                                loadShareKey(listener);
                            }
                        }
                    });
                    shareSelectDialog.show();
                    break;
                // The live-cast requests run here so their reply can use the bitmap just stored.
                case LIVECAST_APPOINT:
                    shareLiveCastAppoint();
                    break;
                case LIVECAST_FINISH:
                    shareLiveCastFinish();
                    break;
                case AUDIO_WXCIRCLE:
                    shareAudioCircle();
                    break;
                // No server call is made, because shareTypeKey already holds the key; the link is
                // built once and used by every choice in the dialog.
                case READPLAN_EXECUTE:
                    loadingDialog.dismissLoading();
                    String shareKey = shareTypeKey;
                    shareKey = Uris.getShareplayUrl(shareKey).toString();
                    final String url = shareKey;
                    ShareSelectDialog dialog = new ShareSelectDialog(activity, activity.getString(R.string.share_way), new TopicPostActionsDialog.ActionShareCallback() {
                        @Override
                        public final void onShare(ShareSelectDialog.ShareType pType) {
                            if (pType == ShareSelectDialog.ShareType.ZONE_INSIDE) {
                                Intent intent = new Intent(activity, ShareNativeActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("isWebView", true);
                                intent.putExtra("shareDataType", ShareDataType.WEB_VIEW);
                                intent.putExtra("shareTitle", shareTitle);
                                intent.putExtra("shareContent", shareDesc);
                                intent.putExtra("shareUrl", url);
                                activity.startActivity(intent);
                            } else {
                                sharePlatformWithBitmap(pType, url, shareTitle, shareDesc, shareBitmap, shareImageUrl);
                            }
                        }
                    });
                    dialog.show();
                    break;
                default:
                    // A platform chosen in advance is shared at once, through shareByType in
                    // shareMode 1 or shareByUri otherwise. With none chosen, the dialog is hidden
                    // and showShareOptions opens the picker.
                    if (selectedShareType != null) {
                        if (shareMode == 1) {
                            shareByType();
                        } else {
                            loadingDialog.showDefaultLoading();
                            shareByUri();
                        }
                    } else {
                        loadingDialog.dismissLoading();
                        showShareOptions();
                    }
                    break;
            }
        }
    }

    /**
     * 音频圈分享（微信朋友圈）.
     */
    private void shareAudioCircle() {
        loadingDialog.showDefaultLoading();
        OnLoadShareKeyResultListener listener = new OnLoadShareKeyResultListener() {
            @Override
            public final void onLoaded(Object result) {
                String shareKey = (String) result;
                shareKey = Uris.getShareplayUrl(shareKey).toString();
                ShareUtil.shareWebpageToWeixin(activity, true, shareBitmap, shareKey, shareTitle, shareDesc);
            }
        };
        loadShareKey(listener);

    }

    /**
     * Picasso calls this before loading starts; nothing needs doing here.
     */
    @Override
    public void onPrepareLoad(Drawable pPlaceHolderDrawable) {
        // NOOP
    }

    /**
     * <监听shareKey>.
     */
    public interface OnLoadShareKeyResultListener<T> {
        /**
         * <shareKey请求结果回调>.
         *
         * @param response 请求回来的key的封装类
         */
        public void onLoaded(T response);
    }

    /**
     * Used only by previewCallback to receive the play link built from a share key.
     */
    public interface OnDataLoadResultListener {
        void onDataLoaded(String shareKey);
    }

    /**
     * 加载分享数据
     */
    public ShareSelectDialog.ActionPreviewCallback previewCallback = new ShareSelectDialog.ActionPreviewCallback() {
        // Makes the same PUT as shareByUri, then opens the returned play link in WebViewActivity
        // with shareTitle. It dismisses the loading dialog on reply but never shows one itself.
        @Override
        public void onPreview() {
            final OnDataLoadResultListener listener = new OnDataLoadResultListener() {
                @Override
                public void onDataLoaded(String shareKey) {
                    WebViewActivity.startWithOptions(activity, shareKey, shareTitle, true);
                }
            };

            HttpUIExecuter.HttpExecuteResult httpResult = new HttpUIExecuter.HttpExecuteResult() {
                @Override
                public void onHttpResult(boolean pS, String pData) {
                    loadingDialog.dismissLoading();
                    if (pS) {
                        pData = Uris.getShareplayUrl(pData).toString();
                        listener.onDataLoaded(pData);
                    }
                }
            };

            URI uri = buildShareUri();
            HttpUIExecuter.execute(new Put(uri), httpResult);
        }
    };

    /**
     * 选择分享方式后的回调.
     */
    public TopicPostActionsDialog.ActionShareCallback shareCallback = new TopicPostActionsDialog.ActionShareCallback() {
        // Same as the picker in showShareOptions, except a non-in-app choice always goes through
        // shareByUri, even for CHILD_SONG.
        @Override
        public void onShare(ShareSelectDialog.ShareType pType) {
            if (pType == ShareSelectDialog.ShareType.ZONE_INSIDE) {/** 站内分享 **/
                startShareActivity(shareDataId, shareDataType, shareTitle, shareDesc, shareImageUrl, sharePicUrl);
            } else {
                selectedShareType = pType;
                loadingDialog.showDefaultLoading();
                shareByUri();
            }
        }
    };
}
