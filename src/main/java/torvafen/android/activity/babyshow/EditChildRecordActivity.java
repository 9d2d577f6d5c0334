/*
 * Edits an existing child record. It reads the record id from the launching intent, fetches the
 * record's detail, and fills in the text, tag, privacy switch and either a video preview or a
 * photo grid. On submit it sends an update request. The recordType field chooses the photo or
 * video path; the capture, record and remake buttons and the loaded record's attach type set it.
 * Photos, recorded videos and topic choices come back through onExtraActivityResult, keyed by
 * request code. A changed video is uploaded before updateVideoRecord runs, and a successful update
 * notifies other screens and closes the activity.
 */
package torvafen.android.activity.babyshow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ServiceException;
import com.donkingliang.imageselector.utils.ImageSelectorUtils;
import com.duanqu.qupai.sdk.AliyunRecordManager;
import com.duanqu.qupai.sdk.AliyunUploadManager;
import com.lantemex.FileCache;
import com.lantemex.ImageHope;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.rockerhieu.emojicon.emoji.EmojiconHelper;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.ChildRecordResourceImpl;
import com.torvafen.hedone.api.StringResultHandler21;
import com.torvafen.hedone.api.StringResultHandler3;
import com.torvafen.hedone.model.RecordPictureDTO;
import com.torvafen.hedone.model.WWShowUpdateReq;
import com.torvafen.hedone.model.WWShowVcrUpdateReq;
import com.torvafen.hedone.model.WaWaShowDetailResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import torvafen.android.activity.R;
import torvafen.android.activity.TagSearchActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.album.DeletablePhotoSwapActivity;
import torvafen.android.activity.classgroup.album.adapter.ActionDataAdapter;
import torvafen.android.activity.classgroup.album.helper.AttachUploadHelper;
import torvafen.android.activity.classgroup.album.model.ActionDataModel;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.activity.setting.VideoPlayActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.task.AttachUploadTask;
import torvafen.android.libary.view.ExpandGridView;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.SlipButton;
import torvafen.android.libary.view.loading.LoadingAndRetryManager;
import torvafen.android.libary.view.loading.OnLoadingAndRetryListener;
import torvafen.android.model.AttachTypeForTopic;
import torvafen.android.util.CaptureImageLoader;

/**
 * 编辑成长记录
 */
public class EditChildRecordActivity extends BaseActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener{
    /**
     * 进入编辑
     * @param activity
     * @param wwShowId
     */
	public static void start(Context activity, long wwShowId) {
		// Puts the record id under "showRecordID", the key onCreate reads back with a default of
		// -1.
		Intent intent = new Intent(activity, EditChildRecordActivity.class);
		intent.putExtra("showRecordID", wwShowId);
		activity.startActivity(intent);
	}

	// ////////////// constants
	// ///////////////
	/** 最大图片数 */
	public static int maxImageCount = 9;
	/** 请求话题码 */
	private static int requestTopic = 124;

	// //////////////// model types ////////////////////
	/** 记录id 编辑时需要的记录id */
	long recordId;
	/** 图片或视频 路径 */
	String videoPath;
	/** 图片张数 */
	private int pictureCount;
	/** 记录详情 */
	WaWaShowDetailResponse detail;
	/** 图片添加 */
	private ActionDataAdapter adapter;
	/** 图片数据 */
	List<ActionDataModel> actionModels = new ArrayList<>();
	/** 附件上传辅助类 */
	private AttachUploadHelper uploadHelper;
	/** 到底有没有改变视频 */
	private boolean videoChanged;
	/** 是否私有的 */
	boolean isPrivate = false;
	/** 录制类型 1:图片 2:视频 */
	private int recordType = 1;
	/** 播放时长 */
	private long playTime;
	/** 记录标签 */
	private String label;

	// ########################## view models ####################
	/** 编辑内容框 */
	private EmojiconEditText contentEdit;
	/** 表情 */
	private ImageView faceButton;
	/** 话题 */
	private ImageView topicButton;
	/** 视频布局 */
	private LinearLayout videoLayout;
	/** 视频图片 */
	private ImageView videoImage;
	/** 视频播放布局 */
	private LinearLayout videoPlayView;
	/** 视频时间 */
	private TextView videoTimeText;
	/** 重录 */
	private TextView remakeText;
	/** 删除 */
	private TextView deleteText;
	/** 照片表格 */
	private ExpandGridView photoGridView;
	/** 选择宝宝 */
	private LinearLayout babySelectLayout;
	/** 相机 */
	protected TextView captureText;
	/***选择家宝 and 发布相册*/
	protected LinearLayout publishRecordLayout;
	/** 宝宝头像 */
	private RoundedImageView babyIcon;
	/** 宝宝名字 */
	private TextView babyNameText;
	/** 摄像 */
	protected TextView videoText;
	/** 话题按钮 */
	protected View tagView;
	/** 话题 */
	protected TextView tagName;
	/** 话题关闭按钮 */
	protected View closeView;
	/**
	 * 记录时间
	 */
	private TextView dateText;
	/** 私密发布开关 */
	private SlipButton publicSwitch;
	/** 是否公开提示 */
	TextView openHintText;
	/** 表情 */
	protected EmojiconHelper emojiconHelper;
	/** 加载失败管理器 */
	LoadingAndRetryManager loadingManager;

	// ############# events
	// #################################

	View.OnClickListener clickListener = new View.OnClickListener() {

		// One listener serves every button that onCreate registers and dispatches on view id, so a
		// new button needs both a branch here and a setOnClickListener call.
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.mChildRecordVideoPlayView) {
				// For a video record the first entry of pictures is the video URL; loadDetail
				// copies the same entry into videoPath. This reads detail, so it needs a finished
				// load.
				String url = detail.pictures.get(0);
				VideoPlayActivity.start((Context) EditChildRecordActivity.this, url);
			} else if (v.getId() == R.id.mChildRecordRemake) {
				// Remake and the record button both set recordType to 2 before recording, which
				// moves submit onto the video branch. Request code 9 is the value
				// onExtraActivityResult matches to read the recorded file.
				recordType = 2;
				AliyunRecordManager.getInstance().startRecorder(EditChildRecordActivity.this, 9);

			} else if (v.getId() == R.id.mChildRecordDelete) {
				// Deleting marks the video as changed and empties videoPath, so submit stops at
				// the empty-path toast instead of resending the stored video. The capture and
				// record row is shown again.
				videoChanged = true;
				videoLayout.setVisibility(View.GONE);
				videoPath = "";
				videoTimeText.setText("00:00");
				publishRecordLayout.setVisibility(View.VISIBLE);
			} else if (v.getId() == R.id.mNewRecordCapture) {
				// 照相
				recordType = 1;
				pickImageFromGallery();
			} else if (v.getId() == R.id.mNewRecordVideo) {
				recordType = 2;
				AliyunRecordManager.getInstance().startRecorder(EditChildRecordActivity.this, 9);
			} else if (v.getId() == R.id.publish_topic_btn) {
				// The chosen topic comes back under requestTopic (124), with its name in the
				// "topicname" extra.
				startActivityForResult(new Intent(EditChildRecordActivity.this, TagSearchActivity.class), requestTopic);
			} else if (v.getId() == R.id.mCloseView) {
				// Clears the tag both on screen and in label, so the next update request sends an
				// empty label.
				tagName.setText("");
				label = "";
				tagView.setVisibility(View.GONE);
			}
		}
	};

	// ################################## init and override super methods
	// #################################

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_childrecord);
		// Falls back to -1 when the extra is missing; the photo submit path only proceeds when
		// recordId is greater than zero.
		recordId = getIntent().getLongExtra("showRecordID", -1);
		tagView = findViewById(R.id.mTagView);
		tagName = (TextView) findViewById(R.id.mTagName);
		closeView = findViewById(R.id.mCloseView);

		// 找到控件
		contentEdit = (EmojiconEditText) findViewById(R.id.record_text);
		faceButton = (ImageView) findViewById(R.id.publish_face_btn);
		topicButton = (ImageView) findViewById(R.id.publish_topic_btn);

		// Created before loadDetail runs, because the grid's item listener and the upload
		// completion callback both call into it.
		emojiconHelper = new EmojiconHelper(getSupportFragmentManager(), findViewById(R.id.emojicons), faceButton, contentEdit, this);

		babySelectLayout = (LinearLayout) findViewById(R.id.mRecordSelectBaby);
		babyNameText = (TextView) findViewById(R.id.mRecordBabyName);
		captureText = (TextView) findViewById(R.id.mNewRecordCapture);
		videoText = (TextView) findViewById(R.id.mNewRecordVideo);
		publishRecordLayout = (LinearLayout) findViewById(R.id.mPublishRecordLay);
		babyIcon = (RoundedImageView) findViewById(R.id.mRecordBabyIcon);
		photoGridView = (ExpandGridView) findViewById(R.id.select_photo_gridview);
		videoTimeText = (TextView) findViewById(R.id.mChildRecordVideoTime);
		videoLayout = (LinearLayout) findViewById(R.id.mChildRecordVideoLay);
		videoImage = (ImageView) findViewById(R.id.mChildRecordVideoImage);
		videoPlayView = (LinearLayout) findViewById(R.id.mChildRecordVideoPlayView);
		remakeText = (TextView) findViewById(R.id.mChildRecordRemake);
		deleteText = (TextView) findViewById(R.id.mChildRecordDelete);
		dateText = (TextView) findViewById(R.id.record_date);
		openHintText = (TextView) findViewById(R.id.child_record_open_hint);
		publicSwitch = (SlipButton) findViewById(R.id.record_public);
		// Switch on means public, so isPrivate is always the inverse of the switch state. The
		// update requests turn it into purview 1 (public) or 0 (private).
		publicSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public final void onChanged(boolean b) {
				if (b) {
					isPrivate = false;
			        openHintText.setText(R.string.child_record_open_hint);
		        } else {
		        	isPrivate = true;
			        openHintText.setText("不公开，仅亲友可见");
                }
			}
		});

		// 设置视频事件事件
		videoPlayView.setOnClickListener(clickListener);
		// 重录
		remakeText.setOnClickListener(clickListener);
		deleteText.setOnClickListener(clickListener);
		captureText.setOnClickListener(clickListener);
		videoText.setOnClickListener(clickListener);
		topicButton.setOnClickListener(clickListener);
		closeView.setOnClickListener(clickListener);
		// 加载失败管理器
		loadingManager = LoadingAndRetryManager.generate(this, new OnLoadingAndRetryListener() {
			@Override
			public final void onRetry() {
				loadDetail(recordId);
			}

			@Override
			public final String getRetryText() {
				return "获取详情失败";
			}
		});
		// Uploads new photos after the text update has succeeded. This callback ends the photo
		// flow the same way an update with nothing to upload does: a toast, a notification to
		// other screens, the keyboard closed and finish.
		uploadHelper = new AttachUploadHelper(this, AttachUploadTask.UploadAttachType.PARENT_POST_RECORD, getFragmentManager(), new AttachUploadHelper.UploadCompleteListener() {
			@Override
			public final void onUploadCancelled() {
				AlertUtil.showToast("编辑成功");
				notifyOthers();
				emojiconHelper.toggleSoftKeyboard(true);
				finish();
			}
		});
		// Until this load succeeds, detail is null and no adapter is set on the grid.
		loadDetail(recordId);
	}

	@Override
	public final void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(contentEdit, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(contentEdit);
	}

	// ############ request data from remote host #########
	/**
	 * 加载娃娃秀详情
	 * @param showRecordId
	 */
	private void loadDetail(long showRecordId) {
		// The loading view covers the content until the result arrives; a failed request or a null
		// result switches to the retry view.
		loadingManager.showLoading();
		ChildRecordResourceImpl.getInstance().getRecordDetail(showRecordId, true, new HttpUIExecuter.ExecuteResultListener() {
			@Override
			public void onHttpResult(boolean success, Object result) {
				WaWaShowDetailResponse showDetail = (WaWaShowDetailResponse) result;
				if (success) {
					if (showDetail != null) {
						loadingManager.showContent();
						detail = showDetail;
						if (detail == null) {
							finish();
						} else {
							// Seeded from the stored pictures, then recomputed from actionModels
							// each time the picker opens.
							pictureCount = detail.pictureDtos.size();
							contentEdit.setText(detail.content);
							// Puts the cursor after the loaded text.
							contentEdit.setSelection(detail.content.length());
							// 话题
							tagName.setText(detail.label);
							label = detail.label;
							// The tag row is shown only when the label is non-empty.
							boolean tagVisible = CheckUtil.isEmpty((CharSequence) label);
							tagView.setVisibility(tagVisible ? View.GONE : View.VISIBLE);
							// 选择宝宝
							babyNameText.setText(detail.childName);
							// 头像
							CaptureImageLoader.displayImage(detail.childPicture, babyIcon);
							dateText.setText(DateUtil.formatDate(detail.createTime));
							// Only purview 1 counts as public; any other value is shown as
							// private, and submit writes back 1 or 0.
							if (detail.purview == 1) {//公开
								isPrivate = false;
								publicSwitch.setChecked(true);
								openHintText.setText(R.string.child_record_open_hint);
							} else {
								isPrivate = true;
								publicSwitch.setChecked(false);
								openHintText.setText("不公开，仅亲友可见");
							}
							publishRecordLayout.setVisibility(View.GONE);
							// Created here because its listener previews actionModels. The grid
							// position goes straight to the preview, which returns under request
							// code 3 and replaces the whole list.
							adapter = new ActionDataAdapter(EditChildRecordActivity.this, new ActionDataAdapter.ItemClickListener() {
								@Override
								public final void onItemClick(int position, ActionDataModel model) {
									emojiconHelper.setEmojiconVisible(true);
									if (model.type == ActionDataModel.Type.ACTION_ADD) {
										pickImageFromGallery();
									} else if (model.type == ActionDataModel.Type.DATA) {
										BasePhotoSwapActivity.startPreviewForResult(EditChildRecordActivity.this, DeletablePhotoSwapActivity.class, BasePhotoSwapActivity.toPreviewModels(ActionDataModel.extractData(actionModels)), position, 3);
									}
								}
							});
							photoGridView.setAdapter(adapter);
							// 如果是视频
							if (detail.attachType == AttachTypeForTopic.VIDEO.getValue()) {
								recordType = 2;
								// The record's own video stands until it is deleted or recorded again.
								if (!CheckUtil.isEmpty(detail.pictures)) {
									videoPath = detail.pictures.get(0);
								}
								videoLayout.setVisibility(View.VISIBLE);
								photoGridView.setVisibility(View.GONE);
								ImageHope.getInstance().display(detail.cover, videoImage);
								videoTimeText.setText(detail.playTime);
	                        } else {
	                        	recordType = 1;
	                        	videoLayout.setVisibility(View.GONE);
	                        	photoGridView.setVisibility(View.VISIBLE);
	                        	// Photo records fill the grid from the stored picture URLs.
	                        	handleUpdateAction();// 更新图片的动作
                            }
						}
					} else {
						loadingManager.showRetry();
					}
				} else {
					// A failed request offers retry too.
					loadingManager.showRetry();
				}
			}
		});
	}

	/**
	 * Copies each stored picture URL, in order, into a list that replaces the grid contents. A
	 * null pictureDtos gives an empty list, which shows the capture row instead of the grid.
	 */
	private void handleUpdateAction() {
	    if (detail != null) {
            List<RecordPictureDTO> pictureDtos = detail.pictureDtos;
            ArrayList<String> models = new ArrayList<String>();
            if (pictureDtos != null) {
            	for (RecordPictureDTO model : pictureDtos) {
                	models.add(model.picture);
                }
            }
        	setPictures(models, false);
        }
	}

	/** 选择图片系统控制 */
	@Override
	protected final void pickImageFromGallery() {
		// Counts only data entries, not the add button. With 3 photos the limit passed is 9 - 3 =
		// 6; with none it is the full 9.
		pictureCount = ActionDataModel.extractData(actionModels).size();
		// Request code 4 is the value onExtraActivityResult routes to handleSelectResult with
		// isAdd true, so the returned picks are appended.
		ImageSelectorUtils.a(this, 4, pictureCount == 0 ? maxImageCount : maxImageCount - pictureCount);
	}

	/**
	 * 编辑照片秀发送成功
	 * @param photoPaths
	 */
	private void updateRecord(final ArrayList<String> photoPaths) {
		// The request carries the text, privacy, label and the ids of removed pictures. The paths
		// in photoPaths are uploaded afterwards through uploadHelper.
		String content = contentEdit.getText().toString();
		// 图片修改
		final WWShowUpdateReq req = new WWShowUpdateReq();
		req.id = detail.id;
		req.purview = isPrivate ? 0 : 1;
		req.content = content;
		req.label = label;
		
		//当前选中的图片
		ArrayList<String> selected = ActionDataModel.extractData(actionModels);
		//精简后需要删除的图片
		List<Long> picIds = new ArrayList<>();
		
		// A set makes the removal check a single pass. For example, stored pictures A (id 11) and
		// B (id 12), with only A still in the grid, give picIds [12].
		Set<String> selectHashSet = new HashSet<>();
		for(String selectUrl : selected){
			selectHashSet.add(selectUrl);
		}
		for (RecordPictureDTO record : detail.pictureDtos) {
			// Stored entries whose picture is null are never marked for removal.
			if(record.picture != null && !selectHashSet.contains(record.picture)){
				picIds.add(record.id);
			}
		}
		req.picIds = picIds;
		
		ChildRecordResourceImpl impl = ChildRecordResourceImpl.getInstance();
		HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean result, Object content) {
                if (result) {
                    // With nothing to upload, the flow ends here. Otherwise it ends in
                    // uploadHelper's completion listener. A failed result leaves the screen open
                    // with no message.
                    if (CheckUtil.isEmpty(photoPaths)) {
                        AlertUtil.showToast("编辑成功");
                        notifyOthers();
                        emojiconHelper.toggleSoftKeyboard(true);
                        finish();
                    } else {
                        uploadHelper.uploadUrls(0, recordId, photoPaths);
                    }
                }
            }
        };
		// The session key goes in the query string and the request JSON in the body.
		String sessionParam = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
		Post post = new Post(Uris.buildRestURLForNewAPI("/wwshow/udpate/v64", sessionParam));
		post.setBody(JsonUtil.toJson(req));
		HttpUIExecuter.execute(post, new StringResultHandler3(impl, listener));
	}

	/**
	 * 编辑成长视频
	 * @param isCompleted 视频是否完成
	 * @param coverUrl 封面
	 * @param videoUrl 视屏地址
	 */
	private void updateVideoRecord(final boolean isCompleted, final String coverUrl, final String videoUrl) {
		// A false isCompleted comes from a failed upload; coverUrl then carries the error code
		// that the prompt shows.
		if (isCompleted) {
			final String content = contentEdit.getText().toString();
			// 视频修改
			final WWShowVcrUpdateReq req = new WWShowVcrUpdateReq();
			req.id = detail.id;
			req.videoUrl = videoUrl;
			req.playTime = playTime;
			req.cover = coverUrl;
			req.content = content;
			req.purview = isPrivate ? 0 : 1;
			req.label = label;
			ChildRecordResourceImpl impl = ChildRecordResourceImpl.getInstance();
			HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
				@Override
				public void onHttpResult(boolean result, Object content) {
					if (result) {
						// On success, the local video path and the uploaded URL go to the file
						// cache's moveAsync, but only when a cache instance exists.
						FileCache fileCache = FileCache.getInstance();
						if (fileCache != null) {
							fileCache.moveAsync(videoPath, req.videoUrl, null);
						}
						notifyOthers();
						// Closes the loading dialog before the screen finishes.
						loadingDialog.dismissLoading();
						finish();
					} else {
						// A failed update closes the dialog and leaves the screen open for another
						// submit.
						loadingDialog.dismissLoading();
					}
				}
			};
			String sessionParam = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
			Post post = new Post(Uris.buildRestURLForNewAPI("/wwshow/updatevcr/v64", sessionParam));
			post.setBody(JsonUtil.toJson(req));
			HttpUIExecuter.execute(post, new StringResultHandler21(impl, listener));
		} else {
			loadingDialog.dismissLoading();
			PromptDialog.showSimpleConfirm(getFragmentManager(), null, "视频上传失败,请重试\n原因：" + coverUrl);
		}
	}

	// ########################### override activity results handler
	// #########################
	@Override
	protected final void onExtraActivityResult(int requestCode, int resultCode, final Intent data) {
		// Only RESULT_OK is handled; a cancelled recorder, picker or topic search leaves the state
		// unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == 9) {
				// The recorded file is read only once a file cache is handed back, and a null
				// cache drops the result.
				FileCache.requestInstance(EditChildRecordActivity.this, new FileCache.OnGetFileCache() {
                    @Override
                    public final void onFileCacheReady(FileCache fileCache) {
                        if (fileCache != null) {
                            if (data != null) {
                                videoChanged = true;
                                publishRecordLayout.setVisibility(View.GONE);
                                // When result_type equals 4001 the path comes from crop_path;
                                // otherwise it comes from output_path.
                                if (data.getIntExtra("result_type", 0) == 4001) {
                                    videoPath = data.getStringExtra("crop_path");
                                } else {
                                    videoPath = data.getStringExtra("output_path");
                                }
                                videoLayout.setVisibility(View.VISIBLE);
                                // The duration is measured from the file itself. It goes into the
                                // update request as playTime and, formatted, into the time label.
                                playTime = DateUtil.getMediaDuration(videoPath);
                                videoTimeText.setText(DateUtil.formatDuration((int) playTime));
                                videoImage.setImageBitmap(AliyunUploadManager.extractFrameThumbnail(videoPath));
                            } else {
                                // A null intent shows the capture and record row again.
                                publishRecordLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
			} else if (requestCode == requestTopic) {
                label = data.getStringExtra("topicname");
                tagView.setVisibility(View.VISIBLE);
                tagName.setText(label);
            } else if (requestCode == 3) {
            	// Request code 3 is the preview, whose returned list replaces the grid; request
            	// code 4 is the picker, whose paths are added to it.
            	handleSelectResult(data, false);
            } else if (requestCode == 4) {
            	handleSelectResult(data, true);
            }
		}
	}

	/** 图片发布 */
	private void handleSelectResult(Intent data, boolean isAdd) {
		// A missing intent or key passes null, which setPictures treats as an empty list.
		if (data != null && data.hasExtra("common.def.unique.key")) {
			setPictures(data.getStringArrayListExtra("common.def.unique.key"), isAdd);
		} else {
			setPictures((ArrayList<String>) null, isAdd);// 清空
		}
	}

	/** 设置图片 */
	private void setPictures(ArrayList<String> photoPaths, boolean isAdd) {
		// isAdd appends the paths to the current data entries; otherwise they replace them. Either
		// way the model list is rebuilt with the add button, so 2 kept photos plus 3 picked give 5
		// entries and the button.
		if (isAdd) {
			if (!CheckUtil.isEmpty(photoPaths)) {
				photoGridView.setVisibility(View.VISIBLE);
				publishRecordLayout.setVisibility(View.GONE);
				// 获取已添加的记录
				ArrayList<String> exactData = ActionDataModel.extractData(actionModels);
				exactData.addAll(photoPaths);
				actionModels = ActionDataModel.buildWithAddButton(exactData);
				adapter.setItems(actionModels);
			} else {
				// An empty add hides the grid and shows the capture row.
				photoGridView.setVisibility(View.GONE);
				publishRecordLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (CheckUtil.isEmpty(photoPaths)) {
				// An empty replacement leaves a list holding only the add button, so later appends
				// start from nothing.
				actionModels = ActionDataModel.buildWithAddButton(new ArrayList<String>());
				adapter.setItems(actionModels);
				photoGridView.setVisibility(View.GONE);
				publishRecordLayout.setVisibility(View.VISIBLE);
			} else {
				publishRecordLayout.setVisibility(View.GONE);
				actionModels = ActionDataModel.buildWithAddButton(photoPaths);
				adapter.setItems(actionModels);
			}
		}
	}

	// ######################## yes , action bar
// ##############################
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu.FIRST + 1 is the id that onOptionsItemSelected matches for submit.
		menu.add(Menu.NONE, Menu.FIRST + 1, 0, R.string.submit).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == Menu.FIRST + 1) {
			// recordType 1 takes the photo path; any other value takes the video path.
			if (recordType == 1) {
				// 图片发布 ;
				if (recordId > 0) {
					// A photo record must keep at least one image before it can be submitted.
					ArrayList<String> exactData = ActionDataModel.extractData(actionModels);
					if (exactData.size() == 0) {
						AlertUtil.showToast(R.string.toast_select_images);
					} else {
						ArrayList<String> photoPaths = new ArrayList<>();
						for (String path : exactData) {
							if (!ImageUtil.isLocalPath(path)) {
								photoPaths.add(path);
							}
						}
						updateRecord(photoPaths);
					}
				}
			} else {
				// An empty videoPath, as left by delete, blocks submission.
				if (CheckUtil.isEmpty((CharSequence) videoPath)) {
					AlertUtil.showToast("请添加照片或视频");
				} else {
					// 视频发布
					if (videoChanged) {
						// A changed video is uploaded first. The upload callbacks call
						// updateVideoRecord with the uploaded URLs or the error code, and
						// onMessage refreshes the dialog text.
						showLoadingResId(R.string.video_progress_create);
						AliyunUploadManager aliyunUploadManager = new AliyunUploadManager(AliyunUploadManager.ContentType.WWSHOW, this, new AliyunUploadManager.AliyunUploadListen() {
							@Override
							public final void onUploadSuccess(String coverUrl, String videoUrl) {
								updateVideoRecord(true, coverUrl, videoUrl);
							}

							@Override
							public final void onUploadFailed(ServiceException errorCode) {
								updateVideoRecord(false, errorCode.getErrorCode(), null);
							}

							@Override
							public final void onMessage(String message) {
								updateLoadingMessage(message);
							}
						});
						aliyunUploadManager.startUpload(videoPath, null);
					} else {
                        // 避免npe
						if (detail != null && !CheckUtil.isEmpty(detail.pictures)) {
							// An unchanged video resends the stored cover and URL without
							// uploading anything.
							updateVideoRecord(true, detail.cover, detail.pictures.get(0));
                        }
					}
				}
			}
			// Consumes the submit item whichever branch ran.
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}


	/**
	 * 通知相关界面刷新 
	 */
	final void notifyOthers() {
		// Sends both the content-update and the count-update messages. Exceptions from the service
		// are ignored, so callers go on to finish regardless.
		try {
			serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_BABYSHOW_CONTENT_UPDATE);
			serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_BABYSHOW_COUNT_UPDATE);
		} catch (Exception e) {
		}
	}
}
