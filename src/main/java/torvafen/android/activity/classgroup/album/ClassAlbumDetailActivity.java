/*
 * Shows one class album: its sender, text, pictures or video cover, likes and comments. It lets
 * the user like, comment, reply to or delete comments, and edit, delete or share the album through
 * the options menu. The screen is built in initViews. The album is fetched with loadDetail once
 * onServiceReady runs, and again from the retry view. Its response fills albumDetail, canManage,
 * likeReplies and hasLiked. The like names, comment count, button visibility and menu are then
 * derived from those fields. Each server call builds its own URL from a path template plus the
 * session key and hands the response to an HttpUIExecuter listener that updates the views.
 */
package torvafen.android.activity.classgroup.album;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.rockerhieu.emojicon.emoji.EmojiconHelper;
import com.torvafen.hedone.api.ClassAblumResourceImpl;
import com.torvafen.hedone.model.AttachDTO;
import com.torvafen.hedone.model.ClassAlbumDetailResponse;
import com.torvafen.hedone.model.ReplyDTO;
import com.torvafen.hedone.model.ReplyRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.UserCardActivity;
import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.MomentCommentsAdapter;
import torvafen.android.activity.classgroup.album.adapter.AlbumGridAdapter;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.activity.common.DataDeleteActivity;
import torvafen.android.activity.setting.VideoPlayActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.libary.view.loading.LoadingAndRetryManager;
import torvafen.android.libary.view.loading.OnLoadingAndRetryListener;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.thirdparty.ShareRecordUtil;
import torvafen.android.view.layout.SpannableClickable;
import torvafen.android.view.spannable.CenterAlignImageSpan;

/**
 * Also receives emoji picks and backspaces from the emoji panel and applies both to the comment
 * input.
 */
public class ClassAlbumDetailActivity extends BaseActivity implements
		EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
	/**
	 * The album id travels as the "mClassMomentId" extra, which initViews reads back into albumId.
	 */
	public static void start(Context context, long classMomentId) {
		Intent intent = new Intent(context, ClassAlbumDetailActivity.class);
		intent.putExtra("mClassMomentId", classMomentId);
		context.startActivity(intent);
	}

	private ShareRecordUtil shareRecordUtil;
	private UserProfile currentUser;

	/**
	 * Album id from the launch intent. It is 0 when the extra is absent and is substituted into
	 * every request path.
	 */
	long albumId;

	ImageView senderAvatar;
	TextView senderNameText;
	TextView dateText;
	TextView contentText;

	HeaderFooterGridView previewGrid;

	AlbumGridAdapter albumAdapter;
	TextView totalCountText;
	TextView likeButton;
	TextView likeUserNamesText;
	View likeNamesContainer;
	ListView commentList;
	TextView commentCountText;
	TextView commentEntryButton;

	private int themeColor;
	View commentLayout;
	EditText commentInput;
	EmojiconHelper emojiconHelper;
	Button sendReplyButton;
	/**
	 * Target of the next reply. 0 means a plain comment on the album, which is what onReply's hint
	 * choice and onCommentClick rely on.
	 */
	long replyToUserId;
	boolean disableReply;
	TextView expandAllText;
	ActivityHelper activityHelper;
	private final int maxInputLength = 16;

	/**
	 * Set only after a successful detail load. The avatar click and both menu methods do nothing
	 * while it is null.
	 */
	ClassAlbumDetailResponse albumDetail;
	MomentCommentsAdapter commentsAdapter;
	/**
	 * Null until a detail load with replies or the first like. It holds only type 1 replies, from
	 * which the like-name line is built.
	 */
	private List<ReplyDTO> likeReplies;
	/**
	 * Whether the current user appears among the likers. Together with canManage it decides
	 * whether the like button stays visible.
	 */
	private boolean hasLiked;

	private LoadingAndRetryManager loadingManager;

	FrameLayout videoContainer;
	ImageView videoImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the launch class reads the extras, sets the layout, binds its views and calls initViews
		if (this instanceof HasViews) return;
		setContentView(R.layout.activity_class_album_detail);
		initViews();
	}

	void initViews() {
		commentLayout = findViewById(R.id.mCommentLayout);
		commentInput = (EditText) findViewById(R.id.mTextComment);
		sendReplyButton = (Button) findViewById(R.id.mButtonSendComment);

		// Missing extra gives 0, which still goes into the detail request path.
		albumId = getIntent().getLongExtra("mClassMomentId", 0);

		View headerView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.class_album_detail_header, null);
		View footerView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.class_album_detail_footer, null);
		senderAvatar = (ImageView) headerView
				.findViewById(R.id.album_image_capture);
		senderNameText = (TextView) headerView
				.findViewById(R.id.album_text_name);
		dateText = (TextView) headerView.findViewById(R.id.album_text_date);
		contentText = (TextView) headerView.findViewById(R.id.album_text_desp);
		previewGrid = (HeaderFooterGridView) findViewById(R.id.album_grid_preview);

		videoContainer = (FrameLayout) headerView
				.findViewById(R.id.mAlbumDetailVideoFrag);
		videoImage = (ImageView) headerView
				.findViewById(R.id.mAlbumDetailVideoImg);

		totalCountText = (TextView) footerView.findViewById(R.id.mTotalCount);
		likeButton = (TextView) footerView.findViewById(R.id.mSendLike);
		likeUserNamesText = (TextView) footerView
				.findViewById(R.id.mLikeUserNames);
		likeNamesContainer = footerView.findViewById(R.id.mLikeNamesContainer);
		commentCountText = (TextView) footerView.findViewById(R.id.mCommentCount);
		commentList = (ListView) footerView.findViewById(R.id.mCommentList);
		commentEntryButton = (TextView) footerView.findViewById(R.id.mSendComment);

		// The header and footer scroll with the grid, so the sender block, like row and comment
		// list all live inside the grid view.
		previewGrid.addHeaderView(headerView);
		previewGrid.addFooterView(footerView);

		albumAdapter = new AlbumGridAdapter(this, (byte) 0);
		previewGrid.setAdapter(albumAdapter);

		commentsAdapter = new MomentCommentsAdapter(this);
		// Reply and delete taps on comment rows come back through this listener.
		commentsAdapter.sendReplyListener = new CommentItemListener(this);

		commentsAdapter.fragmentManager = getFragmentManager();
		commentList.setAdapter(commentsAdapter);

		emojiconHelper = new EmojiconHelper(
				getSupportFragmentManager(),
				findViewById(R.id.emojicons),
				findViewById(R.id.mFaceBtn),
				commentInput,
				this);

		previewGrid.setOnTouchListener(new PreviewGridTouchListener(this));
		likeButton.setOnClickListener(new SendLikeClickListener(this));
		commentEntryButton.setOnClickListener(new SendCommentClickListener(this));
		// Sends the typed text as a reply to replyToUserId, so one button serves both plain
		// comments and replies to a person.
		sendReplyButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				String content = commentInput.getText().toString();
				// Empty input only shows a toast; no request is made.
				if (TextUtils.isEmpty(content)) {
					AlertUtil.showToast(R.string.toast_input_reply);
					return;
				}
				ReplyRequest request = new ReplyRequest();
				request.repliedUserId = ClassAlbumDetailActivity.this.replyToUserId;
				request.content = content;

				ClassAblumResourceImpl impl = ClassAblumResourceImpl.getInstance();
				long albumId = ClassAlbumDetailActivity.this.albumId;
				HttpUIExecuter.ExecuteResultListener listener = new ReplyResultListener(ClassAlbumDetailActivity.this);

				LoadingDialog dialog = loadingDialog;
				// For album 42 the path becomes "/classsquare/album/reply/42", and the session key
				// is added as a query parameter.
				String path = "/classsquare/album/reply/{albumId}".replace("{albumId}", String.valueOf(albumId));
				Post post = new Post(Uris.buildRestURLForNewAPI(path, String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey())));
				post.setBody(JsonUtil.toJson(request));
				// The dialog is passed to the result object as well, so showing it here is paired
				// with that object's handling.
				if (dialog != null) {
					dialog.showDefaultLoading();
				}
				HttpUIExecuter.execute(post, new ClassAblumResourceImpl.AlbumReplyResult(impl, dialog, listener));
			}
		});
		senderAvatar.setOnClickListener(new CaptureImageClickListener(this));
		shareRecordUtil = new ShareRecordUtil(this);

		themeColor = getResources().getColor(R.color.main_color);

		// Retry in the loading/error view simply reruns loadDetail.
		loadingManager = LoadingAndRetryManager.generate(this,
				new OnLoadingAndRetryListener() {
					@Override
					public final void onRetry() {
						ClassAlbumDetailActivity.this.loadDetail();
					}
				});
	}

	class CommentItemListener implements MomentCommentsAdapter.SendReplyListener {
		CommentItemListener(ClassAlbumDetailActivity activity) {
		}

		/**
		 * A zero user id shows the generic reply hint; otherwise the hint is formatted with the
		 * display name. It then reveals the input bar and focuses the field.
		 */
		public final void onReply(long replyToUserId, String displayName) {
			ClassAlbumDetailActivity.this.replyToUserId = replyToUserId;
			String hint = replyToUserId == 0L ? getString(R.string.reply_content)
					: getString(R.string.notice_reply_format, displayName);
			commentLayout.setVisibility(View.VISIBLE);
			commentInput.setHint(hint);
			commentInput.setFocusable(true);
			commentInput.setFocusableInTouchMode(true);
			commentInput.requestFocus();
			// The keyboard request waits 300 ms after requestFocus instead of being made in the
			// same pass.
			commentInput.postDelayed(new Runnable() {
				public void run() {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(commentInput, 0);
				}
			}, 300);
		}

		/**
		 * On success the reply is removed locally and the count is recomputed without reloading
		 * the album. On failure the list is left as it is.
		 */
		public final void onDeleteReply(final long replyId) {
			ClassAblumResourceImpl impl = ClassAblumResourceImpl.getInstance();
			HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
				public void onHttpResult(boolean success, Object obj) {
					if (success) {
						commentsAdapter.removeReply(replyId);
						refreshCommentCount();
					}

				}
			};

			LoadingDialog dialog = loadingDialog;
			String path = "/classsquare/album/reply/delete/{replyId}".replace("{replyId}", String.valueOf(replyId));
			Post post = new Post(Uris.buildRestURLForNewAPI(path, String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey())));
			if (dialog != null) {
				dialog.showDefaultLoading();
			}
			HttpUIExecuter.execute(post, new ClassAblumResourceImpl.DeleteReplyResult(impl, dialog, listener));
		}
	}

	class PreviewGridTouchListener implements View.OnTouchListener {
		PreviewGridTouchListener(ClassAlbumDetailActivity activity) {
		}

		/**
		 * A touch while the input bar is visible closes the emoji panel and keyboard, hides the
		 * bar and consumes the event, so that first touch does not reach the grid. Otherwise the
		 * grid handles touches normally.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			boolean consume = false;
			if (commentLayout.getVisibility() == View.VISIBLE) {
				emojiconHelper.setEmojiconVisible(true);
				emojiconHelper.toggleSoftKeyboard(true);
				commentLayout.setVisibility(View.INVISIBLE);
				consume = true;
			}
			return consume;
		}
	}

	class SendLikeClickListener implements View.OnClickListener {
		SendLikeClickListener(ClassAlbumDetailActivity activity) {
		}

		public void onClick(View v) {
			// Despite its name, onPermissionChanged is the method that sends the like.
			onPermissionChanged();
		}
	}

	class SendCommentClickListener implements View.OnClickListener {
		SendCommentClickListener(ClassAlbumDetailActivity activity) {
		}

		public void onClick(View v) {
			// Shares the comment-entry logic used by the photo preview screen.
			lastViewListener.onCommentClick();
		}
	}

	class ReplyResultListener implements HttpUIExecuter.ExecuteResultListener {
		ReplyResultListener(ClassAlbumDetailActivity activity) {
		}

		/**
		 * A null reply counts as failure regardless of the success flag. On success the new reply
		 * is appended locally, the input is cleared and closed, and the count is updated.
		 */
		public void onHttpResult(boolean success, Object obj) {
			ReplyDTO reply = (ReplyDTO) obj;
			if (reply == null) {
				AlertUtil.showToast(R.string.toast_send_reply_failed);
			} else {
				commentInput.setText("");
				AlertUtil.showToast(R.string.toast_send_reply_succeed);
				commentsAdapter.addReply(reply);
				emojiconHelper.setEmojiconVisible(true);
				emojiconHelper.toggleSoftKeyboard(true);
				commentLayout.setVisibility(View.INVISIBLE);
				refreshCommentCount();
			}
		}
	}

	class CaptureImageClickListener implements View.OnClickListener {
		CaptureImageClickListener(ClassAlbumDetailActivity activity) {
		}

		public void onClick(View v) {
			if (albumDetail != null) {
				UserCardActivity.start(ClassAlbumDetailActivity.this,
						albumDetail.senderId);
			}
		}
	}

	/** Shows every picture of the album in the grid. */
	class ExpandAllClickListener implements View.OnClickListener {
		ExpandAllClickListener(ClassAlbumDetailActivity activity) {
		}

		public void onClick(View v) {
			albumAdapter.expandAll();
		}
	}

	/**
	 * Posts a like for the album. The button is disabled first so repeated taps cannot send a
	 * second request while one is pending. It is re-enabled only on failure. On success a local
	 * type 1 reply for the current user is added to likeReplies, and refreshLikeNames then hides
	 * the button because hasLiked is true. If currentUser is null, the like is recorded but no
	 * name is added and the button stays disabled.
	 */
	final void onPermissionChanged() {
		likeButton.setEnabled(false);
		ClassAblumResourceImpl impl = ClassAblumResourceImpl.getInstance();
		long albumId = this.albumId;
		HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
			public void onHttpResult(boolean success, Object obj) {
				if (success) {
					hasLiked = true;
					if (currentUser != null) {
						ReplyDTO reply = new ReplyDTO();
						reply.senderName = currentUser.getDisplayName();
						reply.senderId = currentUser.getId();
						reply.type = 1;
						if (likeReplies == null) {
							likeReplies = new ArrayList<ReplyDTO>();
						}
						likeReplies.add(reply);
						refreshLikeNames();
					}
				} else {
					likeButton.setEnabled(true);
				}
			}
		};

		// For album 42 this is "/classsquare/album/like/42".
		String path = "/classsquare/album/like/{albumId}".replace("{albumId}", String.valueOf(albumId));
		Post post = new Post(Uris.buildRestURLForNewAPI(path, String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey())));
		HttpUIExecuter.execute(post, new ClassAblumResourceImpl.LikeAlbumResult(impl, listener));
	}

	@Override
	protected final void onServiceReady(IServiceAIDL service) {
		super.onServiceReady(service);
		try {
			UserProfile user = service.getCurrentUser();
			if (user != null) {
				commentsAdapter.currentUserId = user.getId();
			}
		} catch (Exception e) {
		}
		loadDetail();
	}

	/**
	 * Uses the adapter's reply count, so it must run after any add, remove or setData. For
	 * example, 3 replies show the formatted count text, while 0 hides the label.
	 */
	final void refreshCommentCount() {
		long total = commentsAdapter.getReplyCount();
		if (total > 0L) {
			ViewUtil.setVisible(commentCountText, true);
			commentCountText.setText(getString(R.string.reply_count_format, total));
		} else {
			ViewUtil.setVisible(commentCountText, false);
		}
	}

	/**
	 * Shows the loading view and fetches the album detail. On failure it switches to the retry
	 * view, whose retry calls this method again.
	 */
	final void loadDetail() {
		loadingManager.showLoading();
		ClassAblumResourceImpl classAblumResourceImpl = ClassAblumResourceImpl.getInstance();
		long albumId = this.albumId;
		HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
			public void onHttpResult(boolean success, Object obj) {
				final ClassAlbumDetailResponse response = (ClassAlbumDetailResponse) obj;
				if (success) {
					// A successful call with no body means the album is gone, so a toast is shown
					// and the screen closes.
					if (response == null) {
						AlertUtil.showToast("您来晚了,内容已删除");
						finish();
						return;
					}
					albumDetail = response;
					CaptureImageLoader.displayImageAlt(response.senderPicture, senderAvatar);
					senderNameText.setText(response.senderName);
					dateText.setText(DateUtil.formatDate(response.updateTime));
					contentText.setText(response.content);
					// canOpt controls the like and comment buttons, whether comment rows are
					// read-only, and which menu items appear.
					canManage = response.canOpt;
					invalidateOptionsMenu();
					commentsAdapter.readOnly = !canManage;

					ViewUtil.setVisible(likeButton, canManage);
					ViewUtil.setVisible(commentEntryButton, canManage);

					// attachType 1 shows the video cover image scaled by the 16x9 URL helper. Any
					// other type hides the video frame and shows the attachment count, which is 0
					// when attachs is null.
					if (response.attachType == 1) {
						videoContainer.setVisibility(View.VISIBLE);
						ImageHope.getInstance().display(
								ImageUtil.to16x9Url(response.cover),
								videoImage);
					} else {
						videoContainer.setVisibility(View.GONE);
						int total = response.attachs == null ? 0 : response.attachs.size();
						totalCountText.setText(getString(R.string.hint_count, total));
					}

					albumAdapter.setData(response.attachs);
					videoContainer.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The video URL is checked at tap time, and an empty one only shows a
							// toast.
							if (!CheckUtil.isEmpty((CharSequence) response.video)) {
								VideoPlayActivity.start(
										ClassAlbumDetailActivity.this,
										response.video);
							} else {
								AlertUtil.showToast("此视频不存在");
							}
						}

					});
					albumAdapter.itemClickListener = new AlbumGridAdapter.ItemClickListener() {
						// Every attachment address is passed to the preview, with the tapped
						// position and lastViewListener, so likes and comments can be started from
						// the preview screen.
						public final void onItemClick(int position, List<AttachDTO> data) {
							ArrayList<String> photoUrlList = new ArrayList<String>();
							for (AttachDTO imageAlbumContentObject : data) {
								photoUrlList.add(imageAlbumContentObject.addr);
							}
							BasePhotoSwapActivity.startPreviewWithAlbum(
									ClassAlbumDetailActivity.this,
									SeeAlbumPhotoSwapActivity.class,
									BasePhotoSwapActivity.toPreviewModels(photoUrlList),
									position,
									lastViewListener,
									response);
						}
					};

					currentUser = LoginResultDAO.getSqlManager().getUserProfile();
					// Replies are split by type: 1 goes to likes (setting hasLiked when the sender
					// is the stored user), 2 goes to comments, and other types are dropped. For
					// example, replies of types [1, 2, 1] give two liker names and one comment.
					if (!CheckUtil.isEmpty(response.replys)) {
						List<ReplyDTO> commentReplies = new ArrayList<ReplyDTO>();
						ClassAlbumDetailActivity.this.likeReplies = new ArrayList<ReplyDTO>();
						hasLiked = false;
						for (ReplyDTO reply : response.replys) {
							if (reply.type == 1) {
								if (currentUser != null
										&& reply.senderId == currentUser.getId()) {
									hasLiked = true;
								}
								ClassAlbumDetailActivity.this.likeReplies.add(reply);
							} else if (reply.type == 2) {
								commentReplies.add(reply);
							}
						}
						refreshLikeNames();
						commentsAdapter.setData(commentReplies);
					} else {
						// With no replies, likeReplies, hasLiked and the comment list keep their
						// earlier values; only the like button visibility is reset from canManage.
						ViewUtil.setVisible(likeButton, canManage);
					}
					refreshCommentCount();

					invalidateOptionsMenu();
					loadingManager.showContent();
				} else {
					loadingManager.showRetry();
				}
			}
		};
		String path = "/classsquare/album/getdetail/v50/{albumId}".replace("{albumId}", String.valueOf(albumId));
		Get get = new Get(Uris.buildRestURLForNewAPI(path, String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey())));
		HttpUIExecuter.execute(get, new ClassAblumResourceImpl.AlbumDetailResult(classAblumResourceImpl, listener));
	}

	private void refreshLikeNames() {
		// The like button is shown only to users who can manage and have not liked yet.
		ViewUtil.setVisible(likeButton, !hasLiked && canManage);
		if (!CheckUtil.isEmpty(likeReplies)) {
			likeUserNamesText.setText(onLoad());
			// LinkMovementMethod is needed for the name spans to receive clicks. The transparent
			// highlight hides the selection color when a name is tapped.
			likeUserNamesText.setMovementMethod(LinkMovementMethod.getInstance());
			likeUserNamesText.setHighlightColor(0x00000000);
			likeNamesContainer.setVisibility(View.VISIBLE);
		} else {
			likeNamesContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the like line: a like icon followed by each liker's name, which opens that user's
	 * page when tapped. For likers A, B and C the text reads icon, "A，", "B，", "C", with no
	 * separator after the last name.
	 */
	private CharSequence onLoad() {
		final List<ReplyDTO> data = likeReplies;
		if (data == null || CheckUtil.isEmpty(data)) {
			return null;
		}
		SpannableStringBuilder result = new SpannableStringBuilder();
		Drawable drawable = getResources().getDrawable(R.drawable.icon_family_group_like);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// The image span covers only the first of the two spaces, so the second space is a gap
		// between the icon and the first name.
		SpannableString drawableSpan = new SpannableString("  ");
		drawableSpan.setSpan(new CenterAlignImageSpan(drawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		result.append(drawableSpan);
		for (ReplyDTO item : data) {
			StringBuilder content = new StringBuilder().append(item.senderName);
			// indexOf finds the first entry equal to the item, and the separator is skipped only
			// when that entry is the last one.
			if ((data.indexOf(item)) != data.size() - 1) {
				content.append("，");
			}
			final long userId = item.senderId;
			SpannableString span = new SpannableString(content.toString());
			SpannableClickable spannable = new SpannableClickable(themeColor) {
				@Override
				public void onClick(View widget) {
					UserCenterActivity.start(ClassAlbumDetailActivity.this, userId);
				}
			};
			span.setSpan(spannable, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			result.append(span);
		}
		return result;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt from scratch on each invalidateOptionsMenu, and it stays empty until
		// the detail has loaded.
		menu.clear();
		if (albumDetail != null) {
			// The teacher build with manage rights gets an overflow submenu with share (3), edit
			// (1) and delete (2). Everyone else gets only share.
			if (VersionDefine.isTeacherVersion() && canManage) {
				// 创建菜单项
				SubMenu subMenu = menu.addSubMenu(R.string.more);
				subMenu.add(0, 3, 0, getString(R.string.share));
				subMenu.add(0, 1, 0,
						getString(R.string.action_edit_album));
				subMenu.add(0, 2, 0,
						getString(R.string.action_delete_album));
				MenuItem submenu = subMenu.getItem();
				submenu.setIcon(R.drawable.action_item_more);
				submenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			} else {
				// 5 combines SHOW_AS_ACTION_IF_ROOM (1) and SHOW_AS_ACTION_WITH_TEXT (4).
				menu.add(0, 3, 0, R.string.share).setShowAsAction(5);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (albumDetail != null) {
			// Edit opens the publish screen in edit mode with the current detail and closes this
			// screen, so it is not left showing the old data.
			if (item.getItemId() == 1) {
				Intent intent = new Intent(this, PublishAlbumActivity.class);
				intent.putExtra("mEditProfile", (Parcelable) albumDetail);
				intent.putExtra("mAlbumType", albumDetail.attachType);
				// 修改 intent 添加修改标志位
				intent.putExtra("mIntentType", 1);
				startActivity(intent);
				finish();
			} else if (item.getItemId() == 2) {
				DataDeleteActivity
						.start(this, "班级相册", "DELETE_ALBUM",
								albumDetail.content, albumDetail.senderName,
								CheckUtil.isEmpty(albumDetail.attachs) ? 0
										: albumDetail.attachs.size(),
								albumDetail.id, albumDetail.attachType);
			} else if (item.getItemId() == 3) {
				EventReport.trackSimpleEvent(this,
						"classgroup_classalbum_share");
				// The share image is the cover, or the first attachment address when there is no
				// cover. It stays empty if neither exists.
				String imageUrl = albumDetail.cover;
				if (CheckUtil.isEmpty((CharSequence) imageUrl)) {
					imageUrl = !CheckUtil.isEmpty(albumDetail.attachs) ? albumDetail.attachs.get(0).addr : imageUrl;
				}
				shareRecordUtil.loadClassMoment(albumDetail.id,
						albumDetail.content, null, imageUrl, 1);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Callbacks used by the comment entry button and the photo preview screen.
	 */
	ImageLookLastView.ClassAblumDetailLastListen lastViewListener = new ImageLookLastView.ClassAblumDetailLastListen() {
		@Override
		public final void onLikeClick() {
			// The check on visibility and enabled state stops the preview from sending a second
			// like while a request is pending or after the user has already liked.
			if (likeButton.getVisibility() == View.VISIBLE && likeButton.isEnabled()) {
				onPermissionChanged();
			}
		}

		@Override
		public final void onCommentClick() {
			// Always a plain comment. replyToUserId is reset to 0, so the generic hint is shown
			// and displayName is never used.
			long replyToUserId = 0L;
			String displayName = null;
			ClassAlbumDetailActivity.this.replyToUserId = replyToUserId;
			String hint = replyToUserId == 0L ? getString(R.string.reply_content) :
					getString(R.string.notice_reply_format, displayName);
			commentLayout.setVisibility(View.VISIBLE);
			commentInput.setHint(hint);
			commentInput.setFocusable(true);
			commentInput.setFocusableInTouchMode(true);
			commentInput.requestFocus();
			commentInput.postDelayed(new Runnable() {
				public void run() {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(commentInput, 0);
				}
			}, 300);
		}
	};

	/**
	 * Copied from canOpt on each successful load. It is false before the first load.
	 */
	private boolean canManage;

	@Override
	protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1002 from a child screen is passed up unchanged, and this screen closes.
		if (resultCode == 1002) {
			setResult(1002);
			finish();
		}
	}

	@Override
	public final void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(commentInput, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(commentInput);
	}
}
