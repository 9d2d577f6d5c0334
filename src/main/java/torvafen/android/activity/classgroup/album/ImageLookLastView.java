/*
 * Builds a panel that shows a class album entry's sender picture, name, content and formatted
 * update time, with comment and like actions passed to the caller. Each action calls the detail
 * listener and then the close listener. After the layout is set up, the constructor asks the app's
 * ad service whether to show a banner, sending the last stored timestamp. It saves any newer
 * timestamp it gets back, and only on status 2 loads a banner ad into a container that stays
 * hidden until an ad arrives.
 */
package torvafen.android.activity.classgroup.album;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.AppAdResourceImpl;
import com.torvafen.hedone.model.AppAdResponse;
import com.torvafen.hedone.model.ClassAlbumDetailResponse;

import torvafen.android.activity.R;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.SharedPreferencesUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.thirdpartshare.ThirdPartyAccount;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.ad.AdActionType;

public class ImageLookLastView extends RelativeLayout {
  /**
   * Preference key for the timestamp sent with each ad request, built from the SDK banner type
   * value so it is kept apart per ad type.
   */
  private static final String AD_POSITION_KEY =
          "ad_position_" + AdActionType.AdType.SDK_BANNER.x;

  private RoundedImageView teacherHead;
  private TextView nameView;
  private TextView dateView;
  private TextView contentView;
  private TextView likeView;
  private TextView commentView;
  private View closeView;
  private Activity activity;
  private ClassAblumDetailLastListen detailListener;
  private ClosedListen closedListener;
  private ClassAlbumDetailResponse detailResponse;
  /**
   * Set only once the ad service answers with status 2; null before that.
   */
  public BannerView bannerView;

  RelativeLayout adContainer;

  public ImageLookLastView(
          Activity context,
          ClassAblumDetailLastListen detailListener,
          ClosedListen listen,
          ClassAlbumDetailResponse detailResponse) {
    super(context);
    this.activity = context;
    this.detailListener = detailListener;
    closedListener = listen;
    this.detailResponse = detailResponse;
    inflate(getContext(), R.layout.view_last_image_layout, this);
    teacherHead = (RoundedImageView) findViewById(R.id.mTeacherHead);
    dateView = (TextView) findViewById(R.id.mTeacherDate);
    nameView = (TextView) findViewById(R.id.mTeacherNameTv);
    contentView = (TextView) findViewById(R.id.mTeacherContentTv);
    likeView = (TextView) findViewById(R.id.mSendLike);
    commentView = (TextView) findViewById(R.id.mSendComment);
    closeView = findViewById(R.id.mViewClosed);
    adContainer = (RelativeLayout) findViewById(R.id.mADContainer);
    // The ad container starts hidden and is shown only by the banner's receive callback.
    ViewUtil.setVisible(adContainer, false);
    // Text fields are filled only when a response was given; otherwise the layout's defaults
    // remain.
    if (this.detailResponse != null) {
      CaptureImageLoader.displayImageAlt(this.detailResponse.senderPicture, teacherHead);
      nameView.setText(this.detailResponse.senderName);
      contentView.setText(this.detailResponse.content);
      dateView.setText(DateUtil.formatTime(this.detailResponse.updateTime));
    }
    commentView.setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            // The close listener fires only together with the detail listener, after the action
            // has been passed on.
            if (ImageLookLastView.this.detailListener != null) {
              ImageLookLastView.this.detailListener.onCommentClick();
              closedListener.onClosed();
            }
          }
        });
    likeView.setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            if (ImageLookLastView.this.detailListener != null) {
              ImageLookLastView.this.detailListener.onLikeClick();
              closedListener.onClosed();
            }
          }
        });
    // The value saved from the previous response is sent back with this request.
    long lastWhen =
            SharedPreferencesUtil.getLong2(getContext(), AD_POSITION_KEY);
    // The client flag is 1 for the parent version and 2 otherwise; the request also carries the
    // entry id.
    AppAdResourceImpl.getInstance()
            .fetchAppAd(
                    AdActionType.AdType.SDK_BANNER.x,
                    this.detailResponse.id,
                    AdActionType.OsType.ANDROID.c,
                    VersionDefine.isParentVersion() ? 1 : 2,
                    lastWhen,
                    new HttpUIExecuter.ExecuteResultListener() {
                      @Override
                      public void onHttpResult(boolean success, Object result) {
                        AppAdResponse response = (AppAdResponse) result;
                        if (success && response != null) {
                          // Only a positive timestamp replaces the stored one, so an answer
                          // without one keeps the old value for the next request.
                          if (response.when > 0) {
                            SharedPreferencesUtil.saveLong(
                                    getContext(), AD_POSITION_KEY, response.when);
                          }
                          // Any status other than 2 ends here and the container stays hidden.
                          if (response.status != 2) return;
                          bannerView =
                                  new BannerView(
                                          ImageLookLastView.this.activity,
                                          ADSize.BANNER,
                                          ThirdPartyAccount.qqAppIdAlt,
                                          ThirdPartyAccount.constantAppId);
                          // Old children are removed so a repeated answer does not stack banners
                          // in the container.
                          adContainer.removeAllViews();
                          adContainer.addView(bannerView);
                          bannerView.setRefresh(0);
                          bannerView.setADListener(
                                  new AbstractBannerADListener() {
                                    @Override
                                    public void onNoAD(AdError arg0) {
                                      ViewUtil.setVisible(adContainer, false);
                                    }

                                    @Override
                                    public void onADReceiv() {
                                      ViewUtil.setVisible(adContainer, true);
                                    }
                                  });
                          bannerView.loadAD();
                        }
                      }
                    });
  }

  /**
   * Notified after a comment or like action has been passed on.
   */
  public interface ClosedListen {
    public void onClosed();
  }

  /**
   * Receives the comment and like taps; when null, taps do nothing.
   */
  public interface ClassAblumDetailLastListen {
    public void onCommentClick();

    public void onLikeClick();
  }
}
