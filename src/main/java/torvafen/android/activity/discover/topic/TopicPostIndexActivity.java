/*
 * Shows one topic post with its paged replies in a grid, and lets a group member comment, like,
 * favourite, report, share, edit or delete it. Once the view and service are ready, loadTopicPost
 * fetches the post by topicPostId, and loadTOpicPostResult stores it in mTopicPost, fills the
 * header, creates the reply helper and requests the first page of replies. Reply pages are fetched
 * by loadMorePostReplys, using the adapter's cursor and the three filter flags, while mLoadingData
 * blocks overlapping appends. Interactive actions go through checkUserJoinedGroup first. Local
 * changes to counts or flags are shown and pushed to the service by sendTopicUpdate.
 */
package torvafen.android.activity.discover.topic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.rockerhieu.emojicon.emoji.EmojiconHelper;

import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.SaveLocalPhotoSwapActivity;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.activity.UserCardActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.aidl.PreviewModel;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.topic.TopicPost;
import torvafen.android.db.po.topic.TopicPostPictureModel;
import torvafen.android.db.po.topic.TopicPostReply;
import torvafen.android.db.po.topic.TopicPostSenderRole;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.http.request.Delete;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.http.request.Put;
import torvafen.android.libary.utils.task.CommonImageAndTextUploadTask;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.dialog.ShareSelectDialog;
import torvafen.android.libary.view.dialog.TopicPostActionsDialog;
import torvafen.android.libary.view.text.LinkEnableTextView;
import torvafen.android.libary.view.text.PrefixEditText;
import torvafen.android.modules.business.TypeDefine;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.thirdparty.ShareRecordUtil;
import torvafen.android.view.ActionsPopupWindow;

/**
 * 话题详情页
 */
@EActivity(R.layout.activity_topic_post_index)
public class TopicPostIndexActivity extends BaseActivity implements
		HeaderFooterGridView.BottomLoadMoreListener,
		EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener {

	/**
	 * Post id read from the KEY_POST_ID extra; every request about the post is built from it or
	 * from the loaded post's id.
	 */
	@Extra(KEY_POST_ID)
	long topicPostId;
	/**
	 * 是否来自群组的话题详情
	 */
	@Extra(KEY_FROM_PARENT)
	boolean mFromParent;

	/**
	 * HeaderFooterGridView holds the post as its header view, the replies through
	 * mPostReplyAdapter and the loading footer.
	 */
	@ViewById
	HeaderFooterGridView mGridView;
	@ViewById
	View mCommentContainer;
	@ViewById
	Button btnSendComment;
	@ViewById
	PrefixEditText textCommentContent;
	@ViewById
	ImageView mSelectImageReply;

	/**
	 * Shown only when the current user is not the sender; it opens a popup whose action 2 reports
	 * the post.
	 */
	private TextView mTopicPostMore;

	/**
	 * Footer states: the loading view is visible while a page request is in flight, and the
	 * no-more view appears when a page comes back empty or fails.
	 */
	private View mFooterLoadingView;
	private View mFooterNoMoreView;

	// header view begin
	private ImageView mPostUserPicture;
	/**
	 * Header views below are filled by initHeaderViewData only after mTopicPost is loaded, so they
	 * start out empty.
	 */
	private TextView mPostUserName;
	private TextView mPostSendTime;
	private TextView mPostTitle;
	private LinkEnableTextView mPostContent;
	private TextView mPostTagAdmin;// 官方标识
	private TextView mPostTagManager;// 群主标识
	private TextView mPostTagTag;// 话题标签
	private TextView mPostGroupName;
	private LinearLayout mPostPicturesLayout;
	private TextView mPostTagBest;

	private TextView mPostFavourite;
	private TextView mPostComment;
	private TextView mPostLike;
	private ShareRecordUtil mShareRecordUtil;
	/**
	 * Set from the service's current user in loadTOpicPostResult and passed to the actions dialog;
	 * it stays false if the service is missing or throws.
	 */
	private boolean mIsMyPost;

	/** 帖子已关闭标识 */
	private TextView mPostClosed;
	// header view end

	private ActionsPopupWindow mActionWindow;

	/**
	 * Set by onLoadMore and cleared by handleLoadMoreReplysResult, so only one append request runs
	 * at a time; settingCallback reloads without checking it.
	 */
	private boolean mLoadingData;

	/**
	 * Reply list adapter; it also supplies the paging cursor and applies like-count and delete
	 * changes by reply id.
	 */
	private TopicCustemReplyAdapter mPostReplyAdapter;


	// 评论表情输入 start
	private EmojiconHelper mEmojiconHelper;
	/**
	 * Created in loadTOpicPostResult, so it is null until the post has loaded.
	 */
	private TopicReplyHelper mTopicReplyHelper;
	// 评论输入 end

	private TopicPost mTopicPost;
	/** 设置：只看楼主，只看含图片，时间倒序 */
	private boolean mSenderOnly;
	private boolean mImageOnly;
	private boolean mOrderDesc;

    /**
     * Builds the footer, header, emoji helper and reply adapter. No data is loaded here; that
     * waits for onViewAndServiceReady.
     */
    @AfterViews
	public void init() {
		mActionWindow = new ActionsPopupWindow(this);
		View mFooterView = LayoutInflater.from(this).inflate(
				R.layout.loading_more_layout, null);
		mFooterLoadingView = mFooterView
				.findViewById(R.id.loading_state);
		mFooterNoMoreView = mFooterView.findViewById(R.id.nomore_state);

		// Both footer states start invisible until the first page request sets them.
		mGridView.addFooterView(mFooterView);
		mFooterLoadingView.setVisibility(View.INVISIBLE);
		mFooterNoMoreView.setVisibility(View.INVISIBLE);

		//构造HeaderView
		View mHeaderView = LayoutInflater.from(this).inflate(
				R.layout.header_topic_post_index, null);

		// find views for HeaderView
		mTopicPostMore = (TextView)mHeaderView.findViewById(R.id.topic_post_more);
        mPostUserPicture = (ImageView) mHeaderView.findViewById(R.id.topic_post_header_sender_image);

        mPostUserName = (TextView) mHeaderView.findViewById(R.id.topic_post_header_sender_name);
        mPostSendTime = (TextView) mHeaderView.findViewById(R.id.topic_post_header_send_time);
        mPostTitle = (TextView) mHeaderView.findViewById(R.id.topic_post_header_title);
        mPostContent = (LinkEnableTextView) mHeaderView.findViewById(R.id.topic_post_header_content);
        mPostTagAdmin = (TextView) mHeaderView.findViewById(R.id.topic_post_header_tag_admin);
        mPostTagManager = (TextView) mHeaderView.findViewById(R.id.topic_post_header_tag_manager);
        mPostTagTag = (TextView) mHeaderView.findViewById(R.id.topic_post_header_tag_tag);
        mPostGroupName = (TextView) mHeaderView.findViewById(R.id.topic_post_group_name);
        mPostPicturesLayout = (LinearLayout) mHeaderView.findViewById(R.id.topic_post_header_picture_container);
		mPostTagBest = (TextView) mHeaderView.findViewById(R.id.topic_post_header_best);

		mPostFavourite = (TextView) mHeaderView.findViewById(R.id.topic_post_header_fav);
		mPostComment = (TextView) mHeaderView.findViewById(R.id.topic_post_header_comment);
		mPostLike = (TextView) mHeaderView.findViewById(R.id.topic_post_header_like);
		mPostClosed = (TextView) mHeaderView.findViewById(R.id.topic_post_header_closed);

		// The header and footer are attached before the adapter is set below.
		mGridView.addHeaderView(mHeaderView);

		// 评论输入处理, 默认不可见. 如果用户已加入话题群组, 可见
		ViewUtil.setVisible(mCommentContainer, false);

		// Binds the emoji panel and face button to the comment field; this activity receives the
		// emoji click and backspace callbacks.
		mEmojiconHelper = new EmojiconHelper(getSupportFragmentManager(),
				findViewById(R.id.emojicons), findViewById(R.id.face_btn), textCommentContent, this);
		// Any touch on the grid asks the emoji helper to change panel and keyboard state.
		// Returning false leaves scrolling and item clicks to the grid.
		mGridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mEmojiconHelper.setEmojiconVisible(true);
				mEmojiconHelper.toggleSoftKeyboard(true);
				return false;
			}
		});
		// Adapter callbacks: reply, like and report go through the join check, while delete sends
		// its request directly.
		mPostReplyAdapter = new TopicCustemReplyAdapter(this, new TopicCustemReplyAdapter.PrepareReplyListener() {
			@Override
			public void onPrepareReply(TopicPostReply replyTo) {
				// Passing the tapped reply makes the new comment target it; the header comment
				// button passes null instead.
				if (checkUserJoinedGroup()) {
					mTopicReplyHelper.prepareSendComment(replyTo, false);
				}
			}
		}, mDeleteReplyListener, new TopicCustemReplyAdapter.LikeReplyListener() {
			@Override
			public void onLikeClicked(TopicPostReply reply) {
				sendLikeComment(reply);
			}
		}, new TopicCustemReplyAdapter.ReportReplyListener() {
			@Override
			public void onReportReply(TopicPostReply reply) {
				sendReportReply(reply);
			}
		});
		mGridView.setAdapter(mPostReplyAdapter);
		mGridView.setEnableBottomLoadMore(true);
		mGridView.setLoadMoreListener(this);

		mShareRecordUtil = new ShareRecordUtil(this);

		mPostUserPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header is visible before the post loads, so clicks are ignored until
				// mTopicPost is set.
				if (mTopicPost != null) {
					UserCardActivity.start(TopicPostIndexActivity.this, mTopicPost.senderId);
				}
			}
		});

		mTopicPostMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 2: report action
				mActionWindow.showAtAnchor(v, 2,
						new ActionsPopupWindow.OnItemOnClickListener() {
							@Override
							public void onItemClick(int actionType) {
								// Action 2 reports the post itself, so the post id is passed even
								// though the parameter is named for a reply.
								if (actionType == 2 && mTopicPost != null) {
                                    reportComment(mTopicPost.id);
								}
							}
						});
			}
		});
	}

    /**
     * Sends a PUT report of kind TOPIC for the given id. Only success is shown, as a toast; a
     * failure gives no feedback.
     */
    private void reportComment(long recordReplyId) {
        HttpUIExecuter.execute(new Put(Uris.putUserReport("TOPIC", recordReplyId)),
                new HttpUIExecuter.HttpExecuteResult() {
                    @Override
                    public void onHttpResult(boolean succeed, String jsonData) {
                        if (succeed) {
                            AlertUtil.showToast(R.string.report_succeed);
                        }
                    }
                });
    }

    /**
     * Opens the page for post id; fromMain becomes mFromParent. It uses the AndroidAnnotations
     * intent builder with request code 0.
     */
    public static void startActivity(Context activity, long id, boolean fromMain) {
        TopicPostIndexActivity_.intent(activity).extra(TopicPostIndexActivity_.KEY_POST_ID, id)
                .extra(TopicPostIndexActivity_.KEY_FROM_PARENT, fromMain).startForResult(0);
	}

	/**
	 * Same as startActivity, but the caller chooses the request code, so it can receive RESULT_OK
	 * after a delete or 1001 passed back from onActivityResult.
	 */
	public static void startActivityForResult(Activity activity, long id,
			boolean fromMain, int requestCode) {
        TopicPostIndexActivity_.intent(activity).extra(TopicPostIndexActivity_.KEY_POST_ID, id)
                .extra(TopicPostIndexActivity_.KEY_FROM_PARENT, fromMain).startForResult(requestCode);
	}

	void loadTopicPost() {
		// The loading dialog is dismissed first in the callback, whatever the outcome.
		loadingDialog.showLoading();
		Get get = new Get(Uris.getTopicPost(topicPostId));
		HttpUIExecuter.execute(get, new HttpUIExecuter.HttpExecuteResult() {
			@Override
			public void onHttpResult(boolean succeed, String jsonData) {
				loadingDialog.dismiss();
				if (succeed) {
					TopicPost topicPost = JsonUtil.toObject(jsonData, TopicPost.class);
					// A successful response that does not parse into a post leaves the page empty
					// without finishing.
					if (topicPost != null) {
						loadTOpicPostResult(topicPost);
					}
				} else {
					// Every failed request is treated as a deleted post: a toast is shown and the
					// page closes.
					AlertUtil.showToast("您来晚了,内容已删除");
					finish();
				}
			}
		});
	}

	/**
	 * mTopicPost is assigned first. invalidateOptionsMenu, updateCommentVisible and
	 * onLoadMore all read it, and loadMorePostReplys does nothing while it is null.
	 */
	void loadTOpicPostResult(TopicPost topicPost) {
		mTopicPost = topicPost;
		// The more button is hidden when the logged-in user wrote the post, because the owner
		// reaches actions through the options menu instead.
		final long currentUid = LoginResultDAO.getInstance().getUserId();
		ViewUtil.setVisible(mTopicPostMore, mTopicPost.senderId != currentUid);

        // Rebuilds the options menu now that mTopicPost is set, so the owner submenu or the single
        // more item appears.
        invalidateOptionsMenu();
        if (mTopicPost.best) {
            setTitle(R.string.topic_title_best);
        }
		// The closed marker follows topicPost.closed; updateCommentVisible also hides the input
		// box for closed posts.
		ViewUtil.setVisible(mPostClosed, topicPost.closed);
		// The header comment button starts a top-level comment (target null) once the join check
		// passes.
		mPostComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkUserJoinedGroup()) {
					mTopicReplyHelper.prepareSendComment(null, false);
				}
			}
		});
		updateCommentVisible();

		// The helper drives the comment box, image picking and sending. After a reply is sent, the
		// next page is fetched to pick up the new reply, then the count is raised by one and
		// pushed out.
		mTopicReplyHelper = new TopicReplyHelper(mTopicPost.id, this, mEmojiconHelper,
				textCommentContent, btnSendComment, mSelectImageReply,
				onSelectImageWindowClick, new TopicReplyHelper.ReplySentListener() {
					@Override
					public void onReplySent() {
						onLoadMore();
						mTopicPost.commentCount = mTopicPost.commentCount + 1;
						sendTopicUpdate();
					}
				});
		// The service's current user marks own replies in the adapter and sets mIsMyPost. A
		// RemoteException is swallowed, leaving both unset.
		if (serviceAidl != null) {
			try {
				UserProfile userProfile = serviceAidl.getCurrentUser();
				if (userProfile != null) {
					mPostReplyAdapter.setCurrentUserId(userProfile.getId());
					mIsMyPost = userProfile.getId() == mTopicPost.senderId;
					invalidateOptionsMenu();
				}
			} catch (RemoteException e) {
			}
		}

		// Each of these reads mTopicPost, so they run only after it is assigned; onLoadMore then
		// requests the first reply page with the adapter's cursor.
		markVisited();
		initHeaderViewData();
		onLoadMore();
	}

	/**
	 * Click handler for the picker window that the reply helper opens: one button takes a photo,
	 * the other picks from the gallery. The results come back through setCapturedImagePath or
	 * setSelectedImagePath.
	 */
	private View.OnClickListener onSelectImageWindowClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.button_select_from_camera) {
				takePhoto();
			} else if (view.getId() == R.id.button_select_from_gallery) {
				pickImageFromGallery();
			}
		}
	};

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Rebuilt from scratch on every invalidateOptionsMenu. Before the post loads, no item is
		// added.
		menu.clear();
		// Owner check by login user id: the owner gets a submenu with ids 2 edit, 3 delete and 4
		// more; anyone else gets one item whose id 2 means more.
		if (mTopicPost != null && mTopicPost.senderId == LoginResultDAO.getInstance().getUserId()) {
			SubMenu subMenu = menu.addSubMenu(R.string.more);
			subMenu.add(Menu.NONE, 2, 0, "编辑");
			subMenu.add(Menu.NONE, 3, 0, "删除");
			subMenu.add(Menu.NONE, 4, 0, "更多");
			MenuItem menuItem = subMenu.getItem();
			menuItem.setIcon(R.drawable.action_item_more);
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else if (mTopicPost != null) {
			menu.add(Menu.NONE, 2, 0, R.string.more).setIcon(R.drawable.action_item_more)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		}
		return super.onPrepareOptionsMenu(menu);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The ownership test repeats the one in onPrepareOptionsMenu, so id 2 means edit for the
        // owner and the actions dialog for everyone else.
        if (mTopicPost != null && mTopicPost.senderId == LoginResultDAO.getInstance().getUserId()) {
            if (item.getItemId() == 2) {
                // The post goes to TopicEditActivity as a Parcelable extra with request code 0;
                // its result comes back through onActivityResult.
                startActivityForResult(new Intent(this, TopicEditActivity.class)
						.putExtra("mTopicPost", (Parcelable) mTopicPost), 0);
            } else if (item.getItemId() == 3) {
                PromptDialog.showDialog(getFragmentManager(), new PromptDialog.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        handleDeleteTopic();
                    }
                }, null, "提示", "您确定要删除话题吗", R.string.ok, R.string.cancel);
            } else if (item.getItemId() == 4) {
                showTopicPostActionsDialog();
            }
        } else if (mTopicPost != null && item.getItemId() == 2) {
            if (mTopicPost != null) {
                showTopicPostActionsDialog();
            }
        }
        return super.onOptionsItemSelected(item);
    }

	/**
	 * The dialog receives the current filter flags so it opens showing the active settings; its
	 * share, setting and delete choices come back through the three callbacks below.
	 */
	private void showTopicPostActionsDialog() {
		TopicPostActionsDialog topicPostActionsDialog = new TopicPostActionsDialog(this,
				mIsMyPost, mSenderOnly, mImageOnly, mOrderDesc);
		topicPostActionsDialog.setShareCallback(shareCallback);
		topicPostActionsDialog.setSettingCallback(settingCallback);
		topicPostActionsDialog.setDeleteCallback(deleteCallback);
		topicPostActionsDialog.showView();
	}

	/**
	 * Deletes the post by id. On success it returns RESULT_OK so the caller can drop the post,
	 * then closes; on failure only the dialog is dismissed.
	 */
	private void handleDeleteTopic() {
		final long topicId = mTopicPost.id;
		loadingDialog.showLoading();
		HttpUIExecuter.execute(new Delete(Uris.deleteUserTopicPost(topicId)), new HttpUIExecuter.HttpExecuteResult() {
			@Override
			public void onHttpResult(boolean succeed, String jsonData) {
				loadingDialog.dismiss();
				if (succeed) {
					AlertUtil.showToast(R.string.topic_delete_succeed);
					setResult(Activity.RESULT_OK);
					finish();
				}
			}
		});
	}

	/**
	 * Returns true only when the user has already joined. Otherwise it offers to join and returns
	 * false, so the action that asked is not carried out; the user has to tap again after joining.
	 */
	private boolean checkUserJoinedGroup() {
		if (mTopicPost.joined) {
			return true;
		} else {
			PromptDialog.showDialog(getFragmentManager(), new PromptDialog.DialogCallback() {
				@Override
				public void onConfirm() {
					handleJoinTopicGroup(mTopicPost.groupId);
				}
			}, null, getString(R.string.dialog_alert_title), getString(R.string.prompt_post_join_first),
					R.string.action_join_rightnow, R.string.cancel);
		}
		return false;
	}

	/**
	 * On success the post is marked joined locally, the comment box is re-evaluated, and the
	 * response body is forwarded to the service as the user's role.
	 */
	private void handleJoinTopicGroup(final long groupId) {
		loadingDialog.showLoading();
		HttpUIExecuter.execute(new Post(Uris.postJoinTopicGroup(groupId)), new HttpUIExecuter.HttpExecuteResult() {
			@Override
			public void onHttpResult(boolean succeed, String jsonData) {
				loadingDialog.dismiss();
				if (succeed) {
					mTopicPost.joined = true;
					AlertUtil.showToast(getString(R.string.topic_group_joined_succeed, mTopicPost.groupName));
					updateCommentVisible();
					sendJoinedGroupMessage(jsonData);
				}
			}
		});
	}

	private void updateCommentVisible() {
		// Visible only when joined and not closed; for example, a joined user on a closed post
		// sees no input box.
		ViewUtil.setVisible(mCommentContainer, mTopicPost.joined && !mTopicPost.closed);
	}

	/**
	 * Tells the service that this user joined the post's group, passing the join response as the
	 * role string; RemoteException is ignored.
	 */
	private void sendJoinedGroupMessage(String currentUserRole) {
		if (serviceAidl != null) {
			try {
				serviceAidl.sendTopicGroupJoinStateUpdate(mTopicPost.groupId, true, currentUserRole);
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * Refreshes the favourite, like and comment-count header views from mTopicPost, then sends the
	 * whole post to the service. It is called after every local change to those values.
	 */
	private void sendTopicUpdate() {
		setHeaderFavIcon();
		setHeaderLikeIcon();
		mPostComment.setText("" + mTopicPost.commentCount);
		if (serviceAidl != null) {
			try {
				serviceAidl.sendTopicPostUpdate(mTopicPost);
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * In-app sharing (ZONE_INSIDE) builds the share from the title, content and first picture, and
	 * is skipped when the post id is 0. Every other share type is passed to shareTopicPost.
	 */
	private TopicPostActionsDialog.ActionShareCallback shareCallback = new TopicPostActionsDialog.ActionShareCallback() {
		@Override
		public void onShare(ShareSelectDialog.ShareType shareType) {
			if (shareType == ShareSelectDialog.ShareType.ZONE_INSIDE) {
				long shareId = mTopicPost.id;
				if (shareId != 0) {
					torvafen.android.model.ShareDataType shareDataType = torvafen.android.model.ShareDataType.TOPIC_POST;
					String sharedTitle = mTopicPost.title;
					String sharedContent = mTopicPost.content;
					String sharePictureUrl = null;
					// With an empty picture list, or a null first entry, sharePictureUrl stays
					// null and is still handed to toSquareQuarterUrl.
					if (!CheckUtil.isEmpty(mTopicPost.imageTextList) && mTopicPost.imageTextList.get(0) != null) {
						sharePictureUrl = mTopicPost.imageTextList.get(0).getPicture();
					}
					String shareBitmapUrl = ImageUtil.toSquareQuarterUrl(sharePictureUrl);
					mShareRecordUtil.startShareActivity(shareId,
							shareDataType, sharedTitle, sharedContent, shareBitmapUrl, sharePictureUrl);
				}
			} else {
				mShareRecordUtil.shareTopicPost(mTopicPost, shareType);
			}
		}
	};

	/**
	 * Reloads only when at least one of the three filter flags changed. isAppend false makes the
	 * cursor 0, so the list is requested from the start under the new filters.
	 */
	private TopicPostActionsDialog.ActionSettingCallback settingCallback = new TopicPostActionsDialog.ActionSettingCallback() {
		@Override
		public void onSetting(boolean senderOnly, boolean imageOnly, boolean desc) {
			boolean changed = mSenderOnly != senderOnly || mImageOnly != imageOnly || mOrderDesc != desc;
			if (changed) {
				mSenderOnly = senderOnly;
				mImageOnly = imageOnly;
				mOrderDesc = desc;
				loadingDialog.showLoading();
				loadMorePostReplys(false);
			}
		}
	};

	private TopicPostActionsDialog.ActionDeleteCallback deleteCallback = new TopicPostActionsDialog.ActionDeleteCallback() {
		@Override
		public void onDelete() {
			handleDeleteTopic();
		}
	};

	/**
	 * Loading starts here rather than in init so that serviceAidl is ready when
	 * loadTOpicPostResult queries the current user.
	 */
	@Override
	protected void onViewAndServiceReady(IServiceAIDL aidlService) {
		super.onViewAndServiceReady(aidlService);
		loadTopicPost();
	}

	/**
	 * Sends the visited mark only for unread posts; its result is ignored because no callback is
	 * passed.
	 */
	private void markVisited() {
		if (!mTopicPost.readed) {
			HttpUIExecuter.execute(new Put(Uris.putTopicPostMarkVisited(mTopicPost.id)), null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1001 from a child activity is passed on to this page's caller and closes
		// this page; any other result goes to the reply helper.
		if (resultCode == 1001) {
			setResult(1001);
			finish();
		} else if (mTopicReplyHelper != null) {
			mTopicReplyHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void setCapturedImagePath(String cameraImageUrl) {
		mTopicReplyHelper.onReplyPictureChanged(cameraImageUrl);
	}

	@Override
	protected void setSelectedImagePath(String galleryImageUrl) {
		mTopicReplyHelper.onReplyPictureChanged(galleryImageUrl);
	}

	public static final String KEY_POST_ID = "key_postId";
	public static final String KEY_FROM_PARENT = "key_from_parent";

	@SuppressLint("ClickableViewAccessibility")
	private void initHeaderViewData() {
		// Admin senders get the main colour for their name; everyone else gets the normal colour.
		int mAdminColor = getResources().getColor(R.color.main_color);
		int mNormalColor = getResources().getColor(R.color.black_80);
		// handle header view
        CaptureImageLoader.displayImageAlt(mTopicPost.senderPicture, mPostUserPicture);
        mPostUserName.setText(mTopicPost.senderName);
        mPostSendTime.setText(DateUtil.formatTime(mTopicPost.createTime));

        ViewUtil.setVisible(mPostTagBest, mTopicPost.best);
        if (mTopicPost.best) {
            // Titles of best posts get seven leading spaces while the best tag is visible; other
            // titles are set unchanged.
            ViewUtil.setTextOrHide(mPostTitle, "       " + mTopicPost.title);
        } else {
            ViewUtil.setTextOrHide(mPostTitle, mTopicPost.title);
        }

        ViewUtil.setTextOrHide(mPostContent, mTopicPost.content);


        // SYSTEM_ADMIN shows the admin tag and GROUP_MANAGER the manager tag; any other role hides
        // both.
        if (mTopicPost.senderRole == TopicPostSenderRole.SYSTEM_ADMIN) {
            mPostTagAdmin.setVisibility(View.VISIBLE);
            mPostUserName.setTextColor(mAdminColor);
        } else {
            mPostTagAdmin.setVisibility(View.GONE);
            mPostUserName.setTextColor(mNormalColor);
        }

        if (mTopicPost.senderRole == TopicPostSenderRole.GROUP_MANAGER) {
            mPostTagManager.setVisibility(View.VISIBLE);
        } else {
            mPostTagManager.setVisibility(View.GONE);
        }

        if (CheckUtil.isEmpty(mTopicPost.tags)) {
            mPostTagTag.setVisibility(View.GONE);
        } else {
            mPostTagTag.setVisibility(View.VISIBLE);
            mPostTagTag.setText(mTopicPost.tags);
        }

        mPostGroupName.setText(mTopicPost.groupName);
        mPostGroupName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When opened from the group page, finishing returns to it instead of opening a
                // second group page.
                if (mFromParent) {
                    finish();
                } else {
                    TopicGroupIndexActivity.startActivity(TopicPostIndexActivity.this, mTopicPost.groupId);
                }
            }
        });

        // setHeaderLikeIcon also attaches the like click listener, so the like button works only
        // after this runs.
        setHeaderFavIcon();
        mPostComment.setText("" + mTopicPost.commentCount);
        setHeaderLikeIcon();
        mPostFavourite.setOnClickListener(mFavButtonClickListener);
        // Picture rows are built only for a non-empty list; buildImageAndTexts clears the
        // container first, so a repeat call does not duplicate rows.
        if (!CheckUtil.isEmpty(mTopicPost.imageTextList)) {
            buildImageAndTexts(mTopicPost.imageTextList);
        }
	}

	/**
	 * Adds one row per model, showing the picture scaled to width and the description, which is
	 * hidden when empty. Tapping a picture opens the preview at that picture.
	 */
	private void buildImageAndTexts(final List<TopicPostPictureModel> models) {
		mPostPicturesLayout.removeAllViews();
		for (TopicPostPictureModel model : models) {
			View convertView = LayoutInflater.from(this).inflate(R.layout.adapter_class_notice_detail, null);
			final ImageView imageView = (ImageView) convertView.findViewById(R.id.list_item_iv);
			TextView textView = (TextView) convertView.findViewById(R.id.list_item_tv);
			final String pictureUrl = model.getPicture();
			ViewUtil.setTextOrHide(textView, model.description);

			ImageHope.getInstance().display(ImageUtil.toWidthMatchHeightUrl(pictureUrl), imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int startPosition = 0;
					// The preview list skips models with empty URLs, and the start index counts
					// only kept entries. With pictures [a, "", b], tapping b gives previews [a, b]
					// at index 1. If a URL repeats, its last occurrence wins.
					ArrayList<PreviewModel> previewModels = new ArrayList<>();
					if (!CheckUtil.isEmpty(models)) {
						for (TopicPostPictureModel model : models) {
							if (!CheckUtil.isEmpty(model.getPicture())) {
								if (model.getPicture().equals(pictureUrl)) {
									startPosition = previewModels.size();
								}
								previewModels.add(new PreviewModel(model.getPicture()));
							}
						}
					}
					BasePhotoSwapActivity.startPreview(TopicPostIndexActivity.this,
							SaveLocalPhotoSwapActivity.class, previewModels, startPosition);
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// 10dp gap above each row.
			lp.setMargins(0, DeviceUtil.dpToPx(this, 10), 0, 0);
			mPostPicturesLayout.addView(convertView, lp);
		}
	}


	// Header View listeners begin
	private View.OnClickListener mFavButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (checkUserJoinedGroup()) {
				loadingDialog.showLoading();
				final URI uri;
				if (mTopicPost.favourite) {
					uri = Uris.postRemoveFavouriteTopicPost(mTopicPost.id);
				} else {
					uri = Uris.postFavouriteTopicPost(mTopicPost.id);
				}
				HttpUIExecuter.execute(mTopicPost.favourite ? new Delete(uri) : new Post(uri), new HttpUIExecuter.HttpExecuteResult() {
					@Override
					public void onHttpResult(boolean succeed, String jsonData) {
						loadingDialog.dismiss();
						if (succeed) {
							mTopicPost.favourite = !mTopicPost.favourite;
							sendTopicUpdate();
						}
					}
				});
			}
		}
	};

	/**
	 * Reports a reply with kind TOPICREPLY, only for joined users; failures are silent.
	 */
	private void sendReportReply(final TopicPostReply reply) {
		if (checkUserJoinedGroup()) {
			HttpUIExecuter.execute(new Put(Uris.putUserReport("TOPICREPLY", reply.id)), new HttpUIExecuter.HttpExecuteResult() {
                @Override
                public void onHttpResult(boolean succeed, String jsonData) {
                    if (succeed) {
                        AlertUtil.showToast(R.string.report_succeed);
                    }
                }
            });
		}
	}

	/**
	 * A reply already marked liked only shows a toast. Otherwise the server returns the new total
	 * as text, and the adapter is updated only when it parses to a positive count.
	 */
	private void sendLikeComment(final TopicPostReply reply) {
		if (reply.liked) {
			AlertUtil.showToast(R.string.topic_already_like);
		} else if (checkUserJoinedGroup()) {
			HttpUIExecuter.execute(new Put(Uris.putTopicPostReplyLike(reply.id)), new HttpUIExecuter.HttpExecuteResult() {
				@Override
				public void onHttpResult(boolean succeed, String jsonData) {
					if (succeed) {
						int totalLikeCount = CheckUtil.parseInt(jsonData);
						if (totalLikeCount > 0) {
							mPostReplyAdapter.updateReplyLikeCount(reply.id, totalLikeCount);
						}
					}
				}
			});
		}
	}

	/**
	 * Likes the post once. The button is disabled while the request runs, so it cannot be sent
	 * twice, and re-enabled whatever the result. A positive returned total updates likeCount and
	 * liked before the header refresh.
	 */
	private View.OnClickListener mLikeButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mTopicPost.liked) {
				AlertUtil.showToast(R.string.topic_already_like);
			} else if (checkUserJoinedGroup()) {
				mPostLike.setEnabled(false);
				HttpUIExecuter.execute(new Put(Uris.putTopicPostLike(mTopicPost.id)), new HttpUIExecuter.HttpExecuteResult() {
					@Override
					public void onHttpResult(boolean succeed, String jsonData) {
						mPostLike.setEnabled(true);
						if (succeed) {
							int totalLikeCount = CheckUtil.parseInt(jsonData);
							if (totalLikeCount > 0) {
								mTopicPost.likeCount = totalLikeCount;
								mTopicPost.liked = true;
								sendTopicUpdate();
							}
						}
					}
				});
			}
		}
	};

	private void setHeaderFavIcon() {
		if (mTopicPost.favourite) {
			Drawable drawable = getResources().getDrawable(R.drawable.icon_topic_fav);
			// setCompoundDrawables draws with the drawable's existing bounds, so the bounds are
			// set to the minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mPostFavourite.setCompoundDrawables(drawable, null, null, null);
			mPostFavourite.setText(getString(R.string.topic_post_fav));
		} else {
			Drawable drawable = getResources().getDrawable(R.drawable.icon_topic_not_fav);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mPostFavourite.setCompoundDrawables(drawable, null, null, null);
			mPostFavourite.setText(getString(R.string.topic_post_not_fav));
		}
	}

	private void setHeaderLikeIcon() {
		if (mTopicPost.liked) {
			// The like label is formatted with the current likeCount, for example 5 likes gives
			// the already-liked string with 5.
			mPostLike.setText(getString(R.string.topic_post_already_like, mTopicPost.likeCount));
			Drawable drawable = getResources().getDrawable(R.drawable.icon_topic_like_pressed);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mPostLike.setCompoundDrawables(drawable, null, null, null);
		} else {
			mPostLike.setText(getString(R.string.topic_post_like, mTopicPost.likeCount));
			Drawable drawable = getResources().getDrawable(R.drawable.icon_topic_like);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mPostLike.setCompoundDrawables(drawable, null, null, null);
		}
		mPostLike.setOnClickListener(mLikeButtonClickListener);
	}

	// Header View listeners end


	public void loadMorePostReplys(final boolean isAppend) {
		if (mTopicPost != null) {
			long preDataId = 0;
			if (isAppend) {
				preDataId = mPostReplyAdapter.getPreDataId(!mOrderDesc);
			}
			HttpUIExecuter.execute(
					new Get(Uris.getTopicPostReplyList(mTopicPost.id, preDataId, mOrderDesc, mSenderOnly, mImageOnly)),
					new HttpUIExecuter.HttpExecuteResult() {
						@Override
						public void onHttpResult(boolean succeed,
												 String jsonData) {
							List<TopicPostReply> replys = null;
							if (succeed) {
								replys = (List<TopicPostReply>) JsonUtil.toObject(jsonData,
										TypeDefine.TYPE_TOPIC_POST_REPLY.getType());
							}
							handleLoadMoreReplysResult(replys, isAppend);
						}
					});
		}
	}

	@Override
	public void onLoadMore() {
		// Ignored while a page is loading or before the post has loaded, so the load-more listener
		// cannot stack requests.
		if (!mLoadingData && mTopicPost != null) {
			mLoadingData = true;
			mFooterNoMoreView.setVisibility(View.INVISIBLE);
			mFooterLoadingView.setVisibility(View.VISIBLE);
			loadMorePostReplys(true);
		}
	}

	/**
	 * Closes both loading indicators and clears the paging guard. An empty or null page shows the
	 * no-more footer, and the list is still passed to the adapter with the sender id for marking.
	 */
	private void handleLoadMoreReplysResult(
			List<TopicPostReply> topicPostReplys, boolean isAppend) {
		loadingDialog.dismiss();
		mLoadingData = false;

		mFooterLoadingView.setVisibility(View.INVISIBLE);
		if (CheckUtil.isEmpty(topicPostReplys)) {
			mFooterNoMoreView.setVisibility(View.VISIBLE);
		}
		mPostReplyAdapter.updateData(topicPostReplys, isAppend, mTopicPost.senderId);
	}

	/**
	 * Deletes a reply by id. On success the reply is removed from the adapter and the post's
	 * comment count is lowered by one and pushed out.
	 */
	private TopicCustemReplyAdapter.DeleteReplyListener mDeleteReplyListener = new TopicCustemReplyAdapter.DeleteReplyListener() {
		@Override
		public void onDeleteReply(final TopicPostReply reply) {
			loadingDialog.showLoading();
			HttpUIExecuter.execute(new Delete(Uris.delteTopicPostReply(reply.id)), new HttpUIExecuter.HttpExecuteResult() {
				@Override
				public void onHttpResult(boolean succeed, String jsonData) {
					loadingDialog.dismiss();
					if (succeed) {
						mPostReplyAdapter.removeReplyById(reply.id);
						mTopicPost.commentCount = mTopicPost.commentCount - 1;
						sendTopicUpdate();
					}
				}
			});
		}
	};

	/**
	 * Emoji panel callbacks type into, or delete from, the comment field.
	 */
	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(textCommentContent, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(textCommentContent);
	}

	public interface PostClickedListener {
		public void onClick(long id);
	}
}
