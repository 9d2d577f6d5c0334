/*
 * Shows one user's homepage: a header with profile, counts, follow buttons, honor badges and cover
 * picture, above a paged list of that user's posts. onCreate reads the intent extras and builds
 * the views, then calls loadStatistic(false). On success that fills the header and calls
 * loadContent(false) for the first page. onLoadMore pages forward with offsetTail, while a
 * pull-zoom or a finished post reloads through loadContent(true) with offsetHead. In send-message
 * mode the header is collapsed, and tapping a post opens a share dialog that sends the post as a
 * chat card to the peer through serviceAidl.
 */
package torvafen.android.activity.babyshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.PortalContentResourceImpl;
import com.torvafen.hedone.api.ShareReportResourceImpl;
import com.torvafen.hedone.api.UserAttentionResourceImpl;
import com.torvafen.hedone.api.UserHomepageResourceImpl;
import com.torvafen.hedone.model.ArgOffset;
import com.torvafen.hedone.model.AttachFormRequest;
import com.torvafen.hedone.model.ContentEntity;
import com.torvafen.hedone.model.ContentEntityContentResult;
import com.torvafen.hedone.model.HonorDTO;
import com.torvafen.hedone.model.ShareReportRequest;
import com.torvafen.hedone.model.UserHomepageRequest;
import com.torvafen.hedone.model.UserStatisticDTO;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.ReportActivity;
import torvafen.android.activity.TalentListActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.ChatActivity;
import torvafen.android.activity.discover.TopicSenderActivity;
import torvafen.android.activity.discover.UserFansListActivity;
import torvafen.android.activity.me.RecommendAttentionActivity;
import torvafen.android.activity.setting.UserProfileActivity;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.ChatCardAction;
import torvafen.android.db.po.ChatCardModel;
import torvafen.android.db.po.NativeAppUrl;
import torvafen.android.db.po.ReportType;
import torvafen.android.db.table.BaseMessageTable;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.libary.view.dialog.ShareNativeDialog;
import torvafen.android.model.MD5Attacher;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.CropUtils;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.view.layout.PullToZoomListView;

public class UserCenterActivity extends BaseActivity implements PullToZoomListView.OnLoadMore {

	/**
	 * onCreate finishes at once when the id is not positive, so callers must pass a real user id.
	 */
	public static void start(Context context, long userId) {
		Intent intent = new Intent(context, UserCenterActivity.class);
		intent.putExtra("mUserId", userId);
		context.startActivity(intent);
	}

	/**
	 * The peer extras are read only in send-message mode, when a tapped post is sent as a card. If
	 * they are absent, peerId and peerType default to -1.
	 */
	public static void startSendMsg(Context context, long userId, long peerId, int peerType, String peerName, String peerPicture) {
		Intent intent = new Intent(context, UserCenterActivity.class);
		intent.putExtra("mUserId", userId);
		intent.putExtra("isSendMsg", true);
		intent.putExtra("mPeerId", peerId);
		intent.putExtra("mPeerType", peerType);
		intent.putExtra("mToSenderName", peerName);
		intent.putExtra("mToSenderPic", peerPicture);
		context.startActivity(intent);
	}

	RoundedImageView portrait;
	TextView fansCount;
	TextView attentionCount;
	List<HonorDTO> honors;
	/**
	 * Filled by loadContent, where setContents replaces the items, and by onLoadMore, where
	 * appendItems adds them; it is also edited in place by onMessageReceived.
	 */
	WawaHomeAdapter adapter;
	PullToZoomListView listView;
	/**
	 * offsetHead is the cursor for loadContent and offsetTail the cursor for onLoadMore. Each is
	 * overwritten only when a response carries a non-null value, so a response without one keeps
	 * the previous cursor.
	 */
	ArgOffset offsetHead, offsetTail;
	/**
	 * Local copy of the logged-in user, read once in onCreate only to decide isSelf.
	 */
	UserProfile loginProfile;
	/**
	 * Server profile taken from statistic. It stays null until the first successful loadStatistic,
	 * which is why the fans and report clicks check it.
	 */
	com.torvafen.hedone.model.UserProfile profile;
	/**
	 * Null until loadStatistic succeeds; the edit and portrait clicks pass it to
	 * UserProfileActivity as a Parcelable.
	 */
	UserStatisticDTO statistic;
	/**
	 * Chooses the adapter mode, the report button visibility, the empty-state text, whether the
	 * cover is clickable and whether edit or follow buttons appear.
	 */
	boolean isSelf = false;
	private View topContainer;
	private LinearLayout fansLayout;
	private String peerName;
	private String peerPicture;
	
	private LinearLayout experiencesLayout;
	private RelativeLayout talentLayout;
	private LinearLayout talentContentLayout;
	private View talentContainer;
	private ImageView rankImage; 
	LinearLayout chatLayout;
	LinearLayout attentionLayout;
	LinearLayout attentionedLayout;
	LinearLayout mutualAttentionedLayout;
	LinearLayout editLayout;
	View transBackButton;
	View transActionBar;
	TextView transBackUserName;
	View transReportButton;
	View opaqueBackButton;
	View opaqueActionBar;
	View opaqueReportButton;
	View coverBgContainer;
	ImageView coverBg;
	// 列表没有用户自己产品的noData项
	View noDataRoot;
	ImageView noDataImage;
	TextView noDataHint;
	Button noDataAction;
	ProgressBar loadingProgressBar;
	
	private long userId, peerId;
	private int peerType;
	/**
	 * Set once from the intent; it collapses the header, fixes the opaque action bar and turns
	 * post taps into card sending.
	 */
	boolean sendMsgMode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercenter);
		hideActionBar();

		sendMsgMode = getIntent().getBooleanExtra("isSendMsg", false);
		userId = getIntent().getLongExtra("mUserId", 0);
		peerId = getIntent().getLongExtra("mPeerId", -1);
		peerName = getIntent().getStringExtra("mToSenderName");
		peerPicture = getIntent().getStringExtra("mToSenderPic");
		peerType = getIntent().getIntExtra("mPeerType", -1);

		// userId defaults to 0 when the extra is missing, so such a launch ends before any view is
		// set up.
		if (userId <= 0) {
			finish();
			return;
		}
		
		loginProfile = LoginResultDAO.getSqlManager().getUserProfile();
		// With nobody logged in, loginProfile is null and the page is treated as someone else's.
		isSelf = loginProfile != null && loginProfile.getId() == userId;
		
		listView = (PullToZoomListView) findViewById(R.id.mListView);
		// A 48dp header leaves room only for the action bar in send-message mode; the normal page
		// reserves 350dp for the zoomable cover header.
		if (sendMsgMode) {
			listView.setmHeaderHeight(DeviceUtil.dpToPx(this, 48));
		} else {
			listView.setmHeaderHeight(DeviceUtil.dpToPx(this, 350));
		}
		transBackButton = findViewById(R.id.mTransBackButton);
		transActionBar = findViewById(R.id.mTransActionbar);
		opaqueUserName = (TextView) findViewById(R.id.mOpaqueUserNameText);
		opaqueBackButton = findViewById(R.id.mOpaqueBackButton);
		opaqueActionBar = findViewById(R.id.mOpaqueActionbar);
		transBackUserName = (TextView) findViewById(R.id.mTransBackUserName);
		opaqueReportButton = findViewById(R.id.mOpaqueReportButton);
		transReportButton = findViewById(R.id.mTransReportButton);
		
		// Users cannot report their own page, so both report buttons are hidden for self.
		ViewUtil.setVisible(opaqueReportButton, !isSelf);
		ViewUtil.setVisible(transReportButton, !isSelf);
		
		// The user info layout goes into the list header container and the no-data layout becomes
		// a footer, so both scroll with the posts.
		View userInfoView = getLayoutInflater().inflate(R.layout.layout_usercenter_userinfo, null);
		listView.getHeaderContainer().addView(userInfoView);
		listView.addHeaderView(listView.headerView);
		
		View noDataView = getLayoutInflater().inflate(R.layout.layout_usercenter_nodata, null);
		listView.addFooterView(noDataView);
		
		adapter = new WawaHomeAdapter<>(UserCenterActivity.this, WawaHomeAdapter.ShowType.TIME, 
				isSelf ? WawaHomeAdapter.WawaCenterEnum.PRIVATE : WawaHomeAdapter.WawaCenterEnum.PUBLIC);
		// Only send-message mode gets an item listener, so in the normal page a tap does not
		// trigger sharing.
		if (sendMsgMode) {
			adapter.setItemClickListener(itemClickListener);
		}
		listView.setAdapter(adapter);

		topContainer = userInfoView.findViewById(R.id.mUserCenterTopContainer);
		portrait = (RoundedImageView) userInfoView.findViewById(R.id.mUsercenterPortrait);
		fansLayout = (LinearLayout) userInfoView.findViewById(R.id.mUsercenterFansLay);
		fansCount = (TextView) userInfoView.findViewById(R.id.mUsercenterFans);
		experiencesLayout = ((LinearLayout) userInfoView.findViewById(R.id.mUsercenterExperiencesLay));
		attentionCount = (TextView) userInfoView.findViewById(R.id.mUsercenterAttentionPerson);
		attentionLayout = (LinearLayout) userInfoView.findViewById(R.id.mUsercenterAttention);
		coverBg = (ImageView) userInfoView.findViewById(R.id.mUserPictureBg);
		coverBgContainer = userInfoView.findViewById(R.id.mUserPictureBgContainer);
		chatLayout = (LinearLayout) userInfoView.findViewById(R.id.mUsercenterChat);
		attentionedLayout = (LinearLayout) userInfoView.findViewById(R.id.mUsercenterAttentioned);
		mutualAttentionedLayout = (LinearLayout) userInfoView.findViewById(R.id.mUserMutualAttentioned);
		editLayout = (LinearLayout) userInfoView.findViewById(R.id.mUsercenterIntoEdit);
		talentContainer = userInfoView.findViewById(R.id.mTalentHorizontalLayout);
		talentContentLayout = ((LinearLayout) userInfoView.findViewById(R.id.mTalentContentLayout));
		rankImage = ((ImageView) userInfoView.findViewById(R.id.mUsercenterRank));
		talentLayout = ((RelativeLayout) userInfoView.findViewById(R.id.mTalentLayout));

		// In send-message mode the opaque bar is shown permanently; otherwise the scroll listener
		// switches between the two bars.
		if (sendMsgMode) {
			topContainer.setVisibility(View.GONE);
			ViewUtil.setVisible(transActionBar, sendMsgMode ? false : true);
			ViewUtil.setVisible(opaqueActionBar, sendMsgMode);
		} else {
			topContainer.setVisibility(View.VISIBLE);
		}
		noDataRoot = noDataView.findViewById(R.id.mNoDataRootView);
		noDataImage = (ImageView) noDataView.findViewById(R.id.mNoDataImg);
		noDataHint = (TextView) noDataView.findViewById(R.id.mNoDataHint);
		noDataAction = (Button) noDataView.findViewById(R.id.mNoDataAction);
		loadingProgressBar = (ProgressBar) noDataView.findViewById(R.id.mLoadingProgressbar);
		
		if (isSelf) {
			noDataImage.setImageResource(R.drawable.icon_no_data_master);
			noDataHint.setText("你还没有发布任何内容，快去晒晒自己吧");
			noDataAction.setText("去发布 >");
		} else {
			noDataImage.setImageResource(R.drawable.icon_no_content);
			noDataHint.setText("他还没有发布任何内容，看看其他人吧");
			noDataAction.setVisibility(View.GONE);
		}
		
		// The chat button becomes visible only after a successful statistic load with chatEnable
		// set, so statistic is populated by the time it can be tapped.
		chatLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatActivity.start(UserCenterActivity.this, statistic.userProfile.id, statistic.userProfile.displayName,
						statistic.userProfile.picture, BaseMessageTable.MsgTypeEnum.P2PCHAT.getValue());
			}
		});
		editLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCenterActivity.this, UserProfileActivity.class);
				intent.putExtra("mUserProfile", (Parcelable) statistic);
				startActivity(intent);
			}
		});
		// The portrait opens the profile editor only on the user's own page; elsewhere the tap
		// does nothing.
		portrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSelf) {
					Intent intent = new Intent(UserCenterActivity.this, UserProfileActivity.class);
					intent.putExtra("mUserProfile", (Parcelable) statistic);
					startActivity(intent);
				}
			}
		});
		attentionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Following needs a login; checkLoginWithTip shows the tip and this click returns
				// without sending anything when it fails.
				if (!UserLoginUtil.checkLoginWithTip(UserCenterActivity.this, UserLoginUtil.LoginTipType.LOGIN)){
					return;
				}
				// Disabled until the request fails or the reload after it re-enables it through
				// loadStatistic. This blocks repeat taps while the request is pending.
				attentionLayout.setEnabled(false);
				UserAttentionResourceImpl.getInstance().addAttention(userId, new HttpUIExecuter.ExecuteResultListener() {
					@Override
					public void onHttpResult(boolean success, Object resultData) {
						if (success) {
							loadStatistic(true);
							AlertUtil.showToast("关注成功");
						} else {
							attentionLayout.setEnabled(true);
						}
					}
				});
			}
		});
		// Both followed states send the same cancel request. Both buttons are disabled because
		// either one may be the visible one after the reload.
		attentionedLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mutualAttentionedLayout.setEnabled(false);
				attentionedLayout.setEnabled(false);
				UserAttentionResourceImpl.getInstance().cancelAttention(userId, new HttpUIExecuter.ExecuteResultListener() {
					@Override
					public void onHttpResult(boolean success, Object resultData) {
						if (success) {
							loadStatistic(true);
							AlertUtil.showToast("您已取消关注");
						} else {
							mutualAttentionedLayout.setEnabled(true);
							attentionedLayout.setEnabled(true);
						}
					}
				});
			}
		});
		mutualAttentionedLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mutualAttentionedLayout.setEnabled(false);
				attentionedLayout.setEnabled(false);
				UserAttentionResourceImpl.getInstance().cancelAttention(userId, new HttpUIExecuter.ExecuteResultListener() {
					@Override
					public void onHttpResult(boolean success, Object resultData) {
						if (success) {
							loadStatistic(true);
							AlertUtil.showToast("您已取消关注");
						} else {
							mutualAttentionedLayout.setEnabled(true);
							attentionedLayout.setEnabled(true);
						}
					}
				});
			}
		});
		// A pull-zoom calls loadContent(true), which reloads from offsetHead and keeps the current
		// list when the response is empty.
		listView.setOnPullZoomListener(new PullToZoomListView.OnPullZoomListener() {
			@Override
			public final void onPullZoom() {
				loadContent(true);
			}
		});
		listView.setOnLoadMoreListener(this);
		fansLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fans list title is "我的粉丝" for self and otherwise the display name plus
				// "的粉丝".
				if(profile != null) {
					UserFansListActivity.start(UserCenterActivity.this, userId, isSelf ? "我的粉丝" :
								(profile != null ? (profile.displayName + "的粉丝") : "--的粉丝"), false);
				}
			}
		});
		experiencesLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the attention list for this user with AttentionType.MINE.
				RecommendAttentionActivity.start(UserCenterActivity.this, AttentionType.MINE, userId, false);
			}
		});
		talentContentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// honors is assigned only when loadStatistic receives a non-empty list, so an
				// empty honors response leaves this tap without effect.
				if(honors != null)
					TalentListActivity.startWithList(UserCenterActivity.this, honors);
			}
		});
		transBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		opaqueBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		opaqueReportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (profile != null) {
					ReportActivity.start(UserCenterActivity.this, profile.id, ReportType.USER.getValue());
				}
			}
		});
		transReportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (profile != null) {
					ReportActivity.start(UserCenterActivity.this, profile.id, ReportType.USER.getValue());
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Once the header bottom rises above the transparent bar height plus 130dp, the
				// opaque bar replaces the transparent one, and the swap reverses when scrolling
				// back.
				if (!sendMsgMode) {
					boolean shouldOpaque = (listView.getHeaderBottom() < (transActionBar.getHeight() + DeviceUtil.dpToPx(UserCenterActivity.this, 130)));
					ViewUtil.setVisible(transActionBar, shouldOpaque ? false : true);
					ViewUtil.setVisible(opaqueActionBar, shouldOpaque ? true : false);
				}
			}
		});
		// Only the owner can change the cover. The labels carry the suffixes ::1 and ::2, and the
		// listener acts on positions 1 and 2.
		if (isSelf) {
			coverBgContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String[] fromArray = new String[]{getResources().getString(R.string.from_camera) + "::1", 
							getResources().getString(R.string.from_local_gallery) + "::2"};
					new PopupUpSelect(UserCenterActivity.this, fromArray, createPictureSelectListener(), "选择封面");
				}
			});
		}
		// The action button is visible only on the owner's page. The request code 87 here is the
		// one onExtraActivityResult checks before reloading the list.
		noDataAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(UserCenterActivity.this, TopicSenderActivity.class), 
						87);
			}
		});
		// Starts the load chain; loadContent runs only after this succeeds.
		loadStatistic(false);
	}
	
	private TextView opaqueUserName;
	
	/**
	 * Used only while sendMsgMode is set. A post whose route does not parse produces no dialog.
	 */
	OnCenterItemClickListen itemClickListener = new OnCenterItemClickListen() {
		@Override
		public final void onItemClick(ContentEntity entity) {
			if (sendMsgMode) {
				if (entity != null) {
					String picture = null;
					if (!CheckUtil.isEmpty(entity.pictures)) {  // 取内容的第一张图片做预览
						picture = entity.pictures.get(0);
					}
					NativeAppUrl.WwxiuUrlParser parser = NativeAppUrl.WwxiuUrlParser.parse(entity.route);
					if (parser != null) {
						long tagId = 0;
						// Long.decode accepts decimal, 0x hexadecimal or leading-zero octal text;
						// any failure, including a null tag1, leaves tagId at 0.
						try {
							tagId = Long.decode(parser.tag1);
						} catch (Exception e) {}
						
						// The callback runs later, so the picture and tag id are copied into final
						// locals for the anonymous class.
						final String capturedPicture = picture;
						final long capturedTagId = tagId;
						ShareNativeDialog.ResultCallback callback = new ShareNativeDialog.ResultCallback() {
							@Override
							public final void onResult(boolean ok) {
								if (ok) {
									ChatCardModel cardModel = new ChatCardModel();
									ChatCardAction cardAction = new ChatCardAction();
									
									cardModel.title = entity.title;
									cardModel.content = entity.content;
									cardModel.imageUrl = ImageUtil.toDisplayUrl(capturedPicture);
									NativeAppUrl url = new NativeAppUrl();
									// contentType 1 maps to babyShow and 2 to topicPost; any other
									// value leaves url.action unset, and that unset value is
									// copied into the card action.
									switch (entity.contentType) {
									case 1:
										url.action = NativeAppUrl.AppCallType.babyShow;
										break;
										
									case 2:
										url.action = NativeAppUrl.AppCallType.topicPost;
										break;

									default:
										break;
									}

									cardAction.aciton = url.action;
									// The card carries the tag id as decimal text; for example
									// tag1 "0x10" decodes to 16 and is sent as "16".
									cardAction.content = String.valueOf(capturedTagId);
									cardModel.shareNativeCall = cardAction;
									
									String sendContent = JsonUtil.toJson(cardModel);
									// The toast, the share report and finish() run only if
									// sendCardMessage returns normally. A RemoteException leaves
									// the activity open and shows a failure toast.
									try {
										serviceAidl.sendCardMessage(sendContent, peerId, peerType);
										AlertUtil.showToast("发送成功");
										
										ShareReportRequest request = new ShareReportRequest();
										request.title = entity.title;
										request.content = entity.content;
										ShareReportResourceImpl.getInstance().reportShare(request, 1);
										finish();
									} catch (RemoteException e) {
										AlertUtil.showToast("发送失败");
									}
								}
							}
						};
						
						// The dialog previews the post together with the peer's name and picture;
						// sending happens only if the callback reports ok.
						ShareNativeDialog.showShareDialog(getFragmentManager(), callback, 
								entity.title, // title
								entity.content, // content
								ImageUtil.toDisplayUrl(picture), // picture
								peerName, peerPicture);
					}
				}
			}
		}
	};
    
    /**
     * The camera and gallery hooks both lead into the same CropUtils.startCrop call.
     */
    @Override
    protected final void setCapturedImagePath(String imagePath) {
        // 拍照保存在本地的照片的URL，进入裁剪
        Uri cropUri = Uri.parse(imagePath);
        CropUtils.startCrop(this, cropUri);
    }

    @Override
    protected final void setSelectedImagePath(String imagePath) {
        // 从本地相册选择的照片的URL，进入裁剪
        Uri cropUri = Uri.parse(imagePath);
        CropUtils.startCrop(this, cropUri);
    }

    /**
     * A new listener is created for each popup; positions other than 1 and 2 are ignored.
     */
    private PopupUpSelect.PopupSelectListener createPictureSelectListener() {
        return new PopupUpSelect.PopupSelectListener() {
            @Override
            public void onSelect(int position) {
                // 1 is the camera and 2 the gallery; either picture goes on to the crop.
                if (position == 1) {
                    takePhoto();
                } else if (position == 2) {
                    pickImageFromGallery();
                }
            }
        };
    }
	
	// 用户统计数据(关注数、粉丝数、是否能聊天之类)
	private void loadStatistic(final boolean refreshMode) {
		// refreshMode true, used after a follow or unfollow, updates only the counts and buttons.
		// false also fills the name, images and honors and then calls loadContent(false).
		UserHomepageResourceImpl.getInstance().getStatistic(userId, new HttpUIExecuter.ExecuteResultListener<UserStatisticDTO>() {
			@Override
			public void onHttpResult(boolean success, final UserStatisticDTO resultData) {
				if (success && resultData != null) {
					statistic = resultData;
					profile = resultData.userProfile;
					// A statistic without a profile cannot fill the header, so the page closes.
					if (profile == null) {
						finish();
						return;
					}

					// Refreshes the chat menu's cached name and picture for this user. Failures
					// there are only logged so the header still fills.
					if (serviceAidl != null) {
						try {
							serviceAidl.updateChatMenuUserInfo(profile.id, 
									profile.displayName, profile.picture); // 更新聊天菜单缓存数据
						} catch (Exception e) {
							Log.e("UI", "", e);
						}
					}

					attentionCount.setText("" + resultData.myAttentionCount);
					fansCount.setText("" + resultData.myFansCount);
					
					// Every button is reset to hidden and enabled first, so a reload after a
					// follow change never leaves a stale button visible or disabled.
					View[] views = new View[] {
						chatLayout, editLayout, attentionLayout, attentionedLayout, mutualAttentionedLayout
					};
					int len = views.length;
					for (int i = 0; i < len; i ++) {
						View v = views[i];
						v.setVisibility(View.GONE);
						v.setEnabled(true);
					}
					
					if (resultData.chatEnable) {
						chatLayout.setVisibility(View.VISIBLE);
					}
					
					if (isSelf) {
						editLayout.setVisibility(View.VISIBLE);
					} else {
						// Self shows edit. Otherwise attention plus mutualAttention shows the
						// mutual button, attention alone shows the followed button, and no
						// attention shows the follow button; chat is added on top when chatEnable
						// is set.
						if (resultData.attention) {
							if (resultData.mutualAttention) {
								mutualAttentionedLayout.setVisibility(View.VISIBLE);
							} else {
								attentionedLayout.setVisibility(View.VISIBLE);
							}
						} else {
							attentionLayout.setVisibility(View.VISIBLE);
						}
					}
					
					if (refreshMode) {  // 刷新模式不重置列表
						return; 
					}
					
					transBackUserName.setText(profile.displayName);
					// In send-message mode the opaque bar is titled "我的帖子" rather than the user's
					// name, since the list is used to pick a post.
					if (!sendMsgMode) {
						opaqueUserName.setText(profile.displayName);
					} else {
						opaqueUserName.setText("我的帖子");
					}
					ImageHope.getInstance().display(ImageUtil.toDisplayUrl(resultData.levelPic), rankImage);						
					CaptureImageLoader.displayImageAlt(profile.picture, portrait);
					ImageHope.getInstance().displayWithPlaceholder(
							ImageUtil.toDisplayUrl(profile.coverPicture), coverBg, R.drawable.img_profile_bg);

					// 荣誉资历标签
					if (!CheckUtil.isEmpty(resultData.honors)) {
						// Existing icons are removed first so a second full load does not
						// duplicate them. Each honor gets a 50dp square icon; one honor with a 5dp
						// margin takes 55dp of row width.
						talentContainer.setVisibility(View.VISIBLE);
						honors = resultData.honors;
						talentContentLayout.removeAllViews();
						for(int i=0; i<resultData.honors.size(); i++){
							HonorDTO honor = resultData.honors.get(i);
							ImageView honorIcon = new ImageView(UserCenterActivity.this);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									DeviceUtil.dpToPx(UserCenterActivity.this, 50), 
									DeviceUtil.dpToPx(UserCenterActivity.this, 50));
							honorIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							// 设置下间距
							params.setMargins(0, 0, DeviceUtil.dpToPx(UserCenterActivity.this, 5), 0);
							ImageHope.getInstance().display(ImageUtil.toDisplayUrl(honor.icon), honorIcon);
							honorIcon.setLayoutParams(params);
							talentContentLayout.addView(honorIcon);
						}
					} else {
						talentContainer.setVisibility(View.GONE);
					}
					// The content list is requested only after the statistic succeeds, so a failed
					// statistic leaves the list unloaded until a retry.
					loadContent(false);
				} else if (refreshMode) {
					attentionLayout.setEnabled(true);
					attentionedLayout.setEnabled(true);
					mutualAttentionedLayout.setEnabled(true);
				} else {
					// The first load failed, so the footer becomes a retry view. retryType 1
					// routes the retry tap to loadStatistic(false).
					loadingProgressBar.setVisibility(View.GONE);
					final int retryType = 1;  // 1 为重试加载统计数据项
					noDataRoot.setVisibility(View.VISIBLE);
					noDataImage.setImageResource(R.drawable.icon_load_data_failed);
					noDataHint.setText("获取失败，点击重试");
					noDataAction.setVisibility(View.GONE);
					noDataRoot.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadingProgressBar.setVisibility(View.VISIBLE);
							noDataRoot.setVisibility(View.GONE);
							if (retryType == 1) {
								loadStatistic(false);
							} else {
								loadContent(false);
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * loadMore true, from a pull-zoom or a new post, updates only offsetHead and replaces the list
	 * when entities are non-empty, leaving it as is when empty. false is the first load: it hides
	 * the progress bar, takes both offsets and shows the empty footer on a null or empty result.
	 */
	private void loadContent(final boolean loadMore) {
		final UserHomepageRequest request = new UserHomepageRequest();
		request.userId = userId;
		// offsetHead is null on the first request and afterwards holds the head cursor from the
		// latest response.
		request.offset = offsetHead;
		PortalContentResourceImpl.getInstance().getUserHomepage(request, new HttpUIExecuter.ExecuteResultListener<ContentEntityContentResult>() {
			@Override
			public void onHttpResult(boolean success, ContentEntityContentResult resultData) {
				if (success) {
					if (loadMore) {
						if (resultData != null) {
							if (resultData.offsetHead != null) {
								offsetHead = resultData.offsetHead;
							}
							if (!CheckUtil.isEmpty(resultData.entities)) {
								noDataRoot.setVisibility(View.GONE);
								adapter.setContents(resultData.entities);
							}
						}
					} else {
						loadingProgressBar.setVisibility(View.GONE);
						if (resultData != null) {
							if (resultData.offsetHead != null) {
								offsetHead = resultData.offsetHead;
							}
							if (resultData.offsetTail != null) {
								offsetTail = resultData.offsetTail;
							}
							if(!CheckUtil.isEmpty(resultData.entities)) {
								noDataRoot.setVisibility(View.GONE);
								adapter.setContents(resultData.entities);
							} else {
								// Clears any earlier items so the empty footer is not shown
								// beneath old posts.
								adapter.setItems(null);
								noDataRoot.setVisibility(View.VISIBLE);
							}
						} else {
							noDataRoot.setVisibility(View.VISIBLE);
						}
					}
				} else {
					loadingProgressBar.setVisibility(View.GONE);
					// Same retry footer as for the statistic, but retryType 2 routes the tap to
					// loadContent(false).
					final int retryType = 2;  // 2 为重试加载内容列表项
					noDataRoot.setVisibility(View.VISIBLE);
					noDataImage.setImageResource(R.drawable.icon_load_data_failed);
					noDataHint.setText("获取失败，点击重试");
					noDataAction.setVisibility(View.GONE);
					noDataRoot.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadingProgressBar.setVisibility(View.VISIBLE);
							noDataRoot.setVisibility(View.GONE);
							if (retryType == 1) {
								loadStatistic(false);
							} else {
								loadContent(false);
							}
						}
					});
				}
			}
		});
	}

	@Override
	public final void onLoadMore() {
		final UserHomepageRequest request = new UserHomepageRequest();
		request.userId = userId;
		request.offset = offsetTail;
		PortalContentResourceImpl.getInstance().getUserHomepage(request, new HttpUIExecuter.ExecuteResultListener<ContentEntityContentResult>() {
			@Override
			public void onHttpResult(boolean success, ContentEntityContentResult resultData) {
				if (success) {
					if (resultData != null) {
						if (resultData.offsetTail != null) {
							offsetTail = resultData.offsetTail;
						}
						if (!CheckUtil.isEmpty(resultData.entities)) {
							listView.loadMoreComplete();
							adapter.appendItems(resultData.entities);
							return;
						}
					} 
					listView.loadMoreEnd(0, "");
				} else {
					listView.loadMoreComplete();
				}
			}
		});
	}
	
	@Override
	protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code 87 matches the post sender started from the empty footer; a successful
		// post reloads from offsetHead.
		if (resultCode == Activity.RESULT_OK && requestCode == 87) {
			loadContent(true);
		} else if (resultCode == Activity.RESULT_OK && requestCode == 203) {
			// 上传裁剪后的封面图片
			final Bitmap bitmap = ImageUtil.sharedBitmap;
			AttachFormRequest request = new AttachFormRequest();
			request.attachBytes = ImageUtil.bitmapToBytes(bitmap);
			MD5Attacher.attach(request);
			UserHomepageResourceImpl.getInstance().uploadCoverPicture(userId, request, 
					loadingDialog, new HttpUIExecuter.ExecuteResultListener<String>() {
						@Override
						public void onHttpResult(boolean success, String resultData) {
							if (success) {
								coverBg.setImageBitmap(bitmap);
							}
						}
					});
		}
	}

	@Override
	protected final void onMessageReceived(Message message) {
		super.onMessageReceived(message);
		switch (message.what) {
		case Msg.BL.BL_CHANGE_NAME_RESPONSE:
		case Msg.BL.BL_UPLOAD_PROFILE_PICTURE_RESPONSE:
		    // Only arg1 200 triggers a refresh; the header then reads the current user from the
		    // service, not from statistic.
		    if (message.arg1 == 200) {
		        try {
                    UserProfile userProfile = serviceAidl.getCurrentUser();
                    if (userProfile != null) {
                        CaptureImageLoader.displayImageAlt(userProfile.getPicture(), portrait);
                        transBackUserName.setText(userProfile.getDisplayName());
                        opaqueUserName.setText(userProfile.getDisplayName());
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
		    }
			break;
		case Msg.BL.BL_BABYSHOW_DELETE_CONTENT:
			// message.obj is cast and unboxed to a long id, so these messages must carry a Long.
			long familyId = (Long) message.obj;
			// removeById returns the number of items left; when it reaches 0 the empty footer is
			// shown again.
			int size = adapter.removeById(familyId);
			if (size == 0) {
				noDataRoot.setVisibility(View.VISIBLE);
			}
			break;
		case Msg.BL.BL_BABYSHOW_PUBLIC_CONTENT:
			long musId = (Long) message.obj;
			// Public content sets the adapter item's purview to 1, hidden content to 0.
			adapter.updatePurview(musId, 1);
			break;
		case Msg.BL.BL_BABYSHOW_HIDE_CONTENT:
			musId = (Long) message.obj;
			adapter.updatePurview(musId, 0);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Implemented by itemClickListener, which the adapter receives only in send-message mode.
	 */
	public interface OnCenterItemClickListen {
		public void onItemClick(ContentEntity entity);
	}
}
