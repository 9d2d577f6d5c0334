/*
 * Shows one child's record feed: a header with the child's cover, portrait, name, birthday and
 * gender sits above a grid of records that loads page by page. loadIntent reads the child id and
 * name from the intent, decides whether publishing is offered, wires the buttons and calls
 * loadProfile. loadProfile's success callback builds the adapter and header and only then calls
 * loadRecords, so the first records fetch happens after the adapter and houseProfile exist.
 * Records fetched by loadRecords and onLoadMore are kept in records under recordsLock, and
 * bindRecordsToAdapter turns them into wrapped rows on a background thread. App messages delete
 * rows, flip their public state, reload records or the profile, or close the screen.
 */
package torvafen.android.activity.babyshow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.api.ChildRecordResourceImpl;
import com.torvafen.hedone.model.ChildProfile;
import com.torvafen.hedone.model.ChildRecordDTO;
import com.torvafen.hedone.model.ShowHouseProfile;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.child.ChildCardInfoActivity;
import torvafen.android.activity.child.PublishChildRecordActivityForParent;
import torvafen.android.activity.child.PublishChildRecordActivityForTeacher;
import torvafen.android.activity.me.childrecordablum.SelectZensaRioTypeActivity;
import torvafen.android.adapter.ChildRecordAdapter;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.ChildRecordWrap;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.imagecache.ImageLoaderOptions;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.CropUtils;
import torvafen.android.util.UserLoginUtil;

/**
 * 宝宝秀首页
 */
public class BabyShowHomePageActivity extends BaseActivity implements HeaderFooterGridView.BottomLoadMoreListener {

	/**
	 * Intent extra keys; the class-name prefix keeps them apart from other extras carried in the
	 * same intent.
	 */
	private static final String KEY_QUERY_ID = "BabyShowHomePageActivity.KEY_QUERY_ID";
	private static final String NAME = "BabyShowHomePageActivity.NAME";

	private HeaderFooterGridView listView;
	private View headerChildLayout;
	private TextView birthdayView;
	private TextView nameView;
	private ImageView coverImage;
	private ImageView captureButton;
	private View noRecordTip;
	private ImageView sexIcon;
	private ImageView backButton;
	private ChildRecordAdapter adapter;
	private String childName;
	private LinearLayout captureLayout;
	private ShowHouseProfile houseProfile;
	/**
	 * Whether the publish button is shown: in the parent version only for a child found among the
	 * stored children, in other versions always true.
	 */
	private boolean canPublish;
	private ImageView albumButton;

	/**
	 * Cleared when a load-more page comes back empty, which stops onLoadMore from requesting
	 * further pages; loadIntent sets it back to true.
	 */
	boolean hasMore = true;
	/**
	 * Grid footer whose visibility doubles as the in-flight flag for onLoadMore, which starts a
	 * request only while it is INVISIBLE.
	 */
	View loadingMoreView;
	/**
	 * Set to -1 when the intent carries no id, in which case loadIntent finishes the activity.
	 */
	long childId;

	/**
	 * Raw records in feed order; the last entry's recordTime is the paging cursor. buildWraps
	 * iterates it on an AsyncTask thread, so changes and iteration go through recordsLock.
	 */
	ArrayList<ChildRecordDTO> records;
	Object recordsLock = new Object();
	/**
	 * Message 3141 sets this true. A load-more response that arrives while it is true is dropped
	 * instead of being appended to records.
	 */
	boolean replaceRecords = false;
    /**
     * Copied from the profile so that loadRecords can show the album button in the parent version
     * only when the profile is printable and records exist.
     */
    private boolean printable;

	public static void start(Context context, long childId, String name) {
		context.startActivity(createIntent(context, childId, name));
	}

	/**
	 * Builds the launch intent; an id of -1 is treated by loadIntent as missing and closes the
	 * screen.
	 */
	public static Intent createIntent(Context context, long childId, String name) {
		final Intent intent = new Intent(context, BabyShowHomePageActivity.class);
		intent.putExtra(KEY_QUERY_ID, childId);
		intent.putExtra(NAME, name);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		hideActionBar();
		setContentView(R.layout.child_record_list_layout);

		albumButton = (ImageView) findViewById(R.id.mChildRecordAlbum);

		// The header is inflated without a parent and added to the grid with addHeaderView further
		// down, so it scrolls with the records.
		View headerView = LayoutInflater.from(this).inflate(R.layout.header_child_record_list, null);

		loadingMoreView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);

		headerChildLayout = headerView.findViewById(R.id.header_child_layout);
		birthdayView = (TextView) headerView.findViewById(R.id.header_child_birthday);
		nameView = (TextView) headerView.findViewById(R.id.header_child_name);
		coverImage = (ImageView) headerView.findViewById(R.id.header_corver_image);
		noRecordTip = headerView.findViewById(R.id.no_record_tip);
		sexIcon = (ImageView) headerView.findViewById(R.id.header_child_sex);
		headerView.findViewById(R.id.no_record_tip_text);

		// The empty-feed tip stays hidden until loadRecords learns whether the first page is
		// empty.
		noRecordTip.setVisibility(View.GONE);

		// Only the parent version reacts to taps on the child header; in other versions the tap
		// does nothing.
		headerChildLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (VersionDefine.isParentVersion()) {
					ChildCardInfoActivity.start(BabyShowHomePageActivity.this, childId);
				}
			}
		});

		captureButton = (ImageView) headerView.findViewById(R.id.header_child_capture);
		captureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the child card only in the parent version and only when checkLogin passes.
				if (VersionDefine.isParentVersion() && UserLoginUtil.checkLogin(BabyShowHomePageActivity.this)) {
					EventReport.trackKeyValueEvent(v.getContext(), "wawarecord_main_childportrait", "OK");
					ChildCardInfoActivity.start(BabyShowHomePageActivity.this, childId);
				}
			}
		});
		albumButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The album entry does nothing until at least one record has been loaded.
				if(CheckUtil.isEmpty(records)){
					return;
				}
				SelectZensaRioTypeActivity.start(BabyShowHomePageActivity.this, 88);
			}
		});
		listView = (HeaderFooterGridView) findViewById(R.id.child_record_list);
		backButton = (ImageView) findViewById(R.id.mBabyShowBack);
		captureLayout = (LinearLayout) findViewById(R.id.mCaptureChildRecord);

		// INVISIBLE rather than GONE, because onLoadMore checks for exactly INVISIBLE to know that
		// no page request is running.
		loadingMoreView.setVisibility(View.INVISIBLE);
		listView.setEnableBottomLoadMore(true);
		listView.setLoadMoreListener(this);
		listView.addFooterView(loadingMoreView);
		listView.addHeaderView(headerView);
		
		// Shares the setup path with onNewIntent, so a relaunch with another child id rebinds this
		// same screen.
		loadIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		loadIntent(intent);
	}

	/**
	 * Reads the child from the intent and, unless the id is missing, wires the action buttons and
	 * starts the profile fetch. A null intent keeps the previous childId and childName. Listeners
	 * are set again on each call, replacing the earlier ones.
	 */
	private void loadIntent(Intent intent) {
		if(intent != null) {
			childId = intent.getLongExtra(KEY_QUERY_ID, -1);
			childName = intent.getStringExtra(NAME);
		}
		
		// With no name in the intent, the stored child profile's display name is used, or a
		// default when the child isn't stored locally.
		if (CheckUtil.isEmpty(childName)) {
			final torvafen.android.db.table.ChildProfile childProfile = LoginResultDAO.getSqlManager().getChildProfile(childId);
			childName = childProfile != null ? childProfile.getDisplayName() : "宝宝";
		}

		// Finishing here also skips loadProfile, so no request is made for a missing id.
		if (childId == -1) {
			finish();
		} else {
			
			if (VersionDefine.isParentVersion()) {
				// canPublish ends true only when childId matches a stored child: each non-matching
				// child sets it false, and a match sets it true and leaves the loop. With no
				// stored children the loop doesn't run and the field keeps its earlier value,
				// which is false on the first load.
				final List<torvafen.android.db.table.ChildProfile> children = LoginResultDAO.getSqlManager().getChildren();
				if(!CheckUtil.isEmpty(children)){
					for(torvafen.android.db.table.ChildProfile child : children){
						if(childId == child.getId()){
							canPublish = true;
							break;
						}
						canPublish = false;
					}
				}
			} else {
				canPublish = true;
			}
			if(canPublish){
				captureLayout.setVisibility(View.VISIBLE);
			}else{
				captureLayout.setVisibility(View.GONE);
			}
			// The parent and teacher publish screens take the child id under different extra keys,
			// childId and mChildId.
			captureLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(VersionDefine.isParentVersion()){
						EventReport.trackKeyValueEvent(v.getContext(), "wawashow_publish_from_childmainrightbutton", "OK");
						Intent intent = new Intent(BabyShowHomePageActivity.this, PublishChildRecordActivityForParent.class);
						intent.putExtra("childId", childId);
						startActivity(intent);
					}else {
						EventReport.trackKeyValueEvent(v.getContext(), "wawashow_publish_from_childmainrightbutton", "OK");
						Intent intent = new Intent(BabyShowHomePageActivity.this, PublishChildRecordActivityForTeacher.class);
						intent.putExtra("mChildId", childId);
						startActivity(intent);
					}
				}
			});
			
			// Tapping the empty-feed tip opens the same publish screen as the capture layout.
			noRecordTip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(VersionDefine.isParentVersion()){
						EventReport.trackKeyValueEvent(v.getContext(), "wawashow_publish_from_childmainrightbutton", "OK");
						Intent intent = new Intent(BabyShowHomePageActivity.this, PublishChildRecordActivityForParent.class);
						intent.putExtra("childId", childId);
						startActivity(intent);
					}else {
						EventReport.trackKeyValueEvent(v.getContext(), "wawashow_publish_from_childmainrightbutton", "OK");
						Intent intent = new Intent(BabyShowHomePageActivity.this, PublishChildRecordActivityForTeacher.class);
						intent.putExtra("mChildId", childId);
						startActivity(intent);
					}
				}
			});
			
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			// Reset before reloading so that a new child's feed can page again after a previous
			// feed ran out.
			hasMore = true;
			loadProfile();
		}
	}

	/*
     * (non-Javadoc)
     *
     * @see torvafen.android.activity.base.BaseActivity#setCapturedImagePath(java.lang.String)
     */
    @Override
    protected final void setCapturedImagePath(String filePath) {
	    // A camera photo goes straight to cropping; setSelectedImagePath does the same for a
	    // picked image.
	    CropUtils.startCropWithSize(this, Uri.parse(filePath));
    }
    
	/*
     * (non-Javadoc)
     *
     * @see torvafen.android.activity.base.BaseActivity#setSelectedImagePath(java.lang.String)
     */
    @Override
    protected final void setSelectedImagePath(String filePath) {
	    CropUtils.startCropWithSize(this, Uri.parse(filePath));
    }

	/**
	 * Fetches the child's show profile with the loading dialog and, on success, rebuilds the
	 * adapter and header and then loads the first page of records. Profile-update and
	 * teacher-record-sum messages call it again, which replaces the adapter with a new one before
	 * the records are bound again.
	 */
	private void loadProfile() {
		final long userId = LoginResultDAO.getSqlManager().getUserId();
		ChildRecordResourceImpl.getInstance().getProfile(userId, childId, new HttpUIExecuter.ExecuteResultListener() {
			@Override
			public void onHttpResult(boolean success, Object result) {
				 final ShowHouseProfile showHouseProfile = (ShowHouseProfile) result;
				 // The dialog is dismissed only inside the success branch. A null profile on
				 // success means the child wasn't found, so the screen shows a toast and closes.
				 if (success) {
					 loadingDialog.dismissLoading();
					 if (showHouseProfile == null) {
						 AlertUtil.showToast(R.string.bs_home_toast_not_found);
						 finish();
					 } else {
						 houseProfile = showHouseProfile;
						 printable = showHouseProfile.printable;
						 // The album button is shown in the parent version only for a printable
						 // profile and is hidden in every other version.
						 if (VersionDefine.isParentVersion()){
							 ViewUtil.setVisible(albumButton, showHouseProfile.printable);
						 } else{
							 albumButton.setVisibility(View.GONE);
						 }
						 // The title falls back to an empty string when the profile carries no
						 // child profile; the same title is handed to the adapter.
						 String title = "";
						 if(houseProfile != null && houseProfile.childProfile != null){
						 	title = houseProfile.childProfile.displayName;
						 }
						 setTitle(title);
						 // The adapter is created here, before loadRecords runs, because
						 // bindRecordsToAdapter writes into adapter.records.
						 adapter = new ChildRecordAdapter(BabyShowHomePageActivity.this, title, serviceAidl);
						 listView.setAdapter(adapter);

						 final ChildProfile profile = houseProfile == null ? null : houseProfile.childProfile;
						 if (profile != null) {
							 final String url = ImageUtil.to16x9Url(profile.recordCover);
							 ImageHope.getInstance().display(url, coverImage, ImageLoaderOptions.childFamilyHeaderOptions);
							 CaptureImageLoader.displayImage(profile.picture, captureButton);
							 birthdayView.setText(houseProfile.birthdayString);
							 nameView.setText(profile.displayName);
							 // A gender of 1 gets the boy icon; any other value gets the girl
							 // icon.
							 if (profile.gender == 1) {
								 sexIcon.setImageResource(R.drawable.child_sex_man);
							 } else {
								 sexIcon.setImageResource(R.drawable.child_sex_woman);
							 }
	                     }
	                     // Records are fetched only after the profile has arrived, because
	                     // buildWraps reads houseProfile.childProfile.
	                     loadRecords();
	                 }
	             }
	         }
	     }, loadingDialog);
	}

	/**
	 * Rebuilds all adapter rows from records. The wraps are built on an AsyncTask worker while
	 * recordsLock is held, then assigned to adapter.records and refreshed on the UI thread in
	 * onPostExecute. Each call replaces the adapter's list as a whole, so rows removed from
	 * records disappear on the next bind.
	 */
	final void bindRecordsToAdapter() {
		new AsyncTask<Void, Void, ArrayList<ChildRecordWrap>>() {

			@Override
			protected ArrayList<ChildRecordWrap> doInBackground(Void... params) {
				return buildWraps();
			}

			@Override
			protected void onPostExecute(ArrayList<ChildRecordWrap> result) {
				adapter.records = result;
				adapter.notifyDataSetChanged();
			}

			private ArrayList<ChildRecordWrap> buildWraps() {
				final ArrayList<ChildRecordWrap> childRecordWraps = new ArrayList<ChildRecordWrap>();
				if (!CheckUtil.isEmpty(records)) {
					synchronized (recordsLock) {
						for (ChildRecordDTO record : records) {
							// Records with recorderType 1 carry no source label; every other
							// recorder type is labelled as coming from a teacher.
							if (record.recorderType == 1) {
								childRecordWraps.add(new ChildRecordWrap(record, houseProfile.childProfile, null));
							} else {
								childRecordWraps.add(new ChildRecordWrap(record, houseProfile.childProfile, "来自老师"));
							}
						}
					}
				}
				return childRecordWraps;
			}
		}.execute();
	}

	/**
	 * Fetches the first page (cursor 0) and replaces records with it rather than appending, so it
	 * also serves as the refresh after a count-update message. An empty first page still rebinds
	 * when an adapter exists, so the list is rebuilt from the now-empty records.
	 */
	private void loadRecords() {
		ChildRecordResourceImpl.getInstance().getChildRecords(childId, 0L, new HttpUIExecuter.ExecuteResultListener() {
			@Override
			public void onHttpResult(boolean success, Object result) {
				final List<ChildRecordDTO> listResponse = (List<ChildRecordDTO>) result;
				if (success) {
					// The empty-feed tip is shown exactly when the first page is empty.
					ViewUtil.setVisible(noRecordTip, CheckUtil.isEmpty(listResponse));
					synchronized (recordsLock) {
						// records is created on the first success and afterwards cleared rather
						// than replaced, so the list object stays the same for the other readers.
						if(records == null) {
							records = new ArrayList<ChildRecordDTO>();
						} else{
							records.clear();
						}
						// In the parent version the album button follows printable only when
						// records exist; other versions never show it.
						if(VersionDefine.isParentVersion()){
							if(!CheckUtil.isEmpty(listResponse)) {
								records.addAll(listResponse);
								bindRecordsToAdapter();
								ViewUtil.setVisible(albumButton, printable);
							} else {
								albumButton.setVisibility(View.GONE);
								if (adapter != null) {
									bindRecordsToAdapter();
								}
							}
						} else{
							albumButton.setVisibility(View.GONE);
							if(!CheckUtil.isEmpty(listResponse)) {
								records.addAll(listResponse);
								bindRecordsToAdapter();
							} else if (adapter != null) {
								bindRecordsToAdapter();
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Requests the page after the last held record, one at a time: the footer turning VISIBLE
	 * marks a running request, and it returns to INVISIBLE after a successful response. The
	 * request itself is posted to the grid with a 150 ms delay.
	 */
	@Override
	public final void onLoadMore() {
		if (loadingMoreView.getVisibility() == View.INVISIBLE && hasMore) {
			loadingMoreView.setVisibility(View.VISIBLE);
			listView.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadingMoreView.setVisibility(View.VISIBLE);
					// The cursor is the recordTime of the last held record. For example, a list
					// whose last record has recordTime 1000 passes 1000; with no records the
					// cursor is 0, the same value as the first-page request.
					long timeStamp = 0;
					synchronized (recordsLock) {
						if (!CheckUtil.isEmpty(records)) {
							timeStamp = records.get(records.size() - 1).recordTime;
						}
					}
					// Cleared just before the request, so only a count update that arrives while
					// this page is in flight causes the page to be dropped.
					replaceRecords = false;
					final BabyShowHomePageActivity activity = BabyShowHomePageActivity.this;
					ChildRecordResourceImpl.getInstance().getChildRecords(childId, timeStamp, new HttpUIExecuter.ExecuteResultListener() {
						@SuppressWarnings("unchecked")
						@Override
						public void onHttpResult(boolean success, Object result) {
							final List<ChildRecordDTO> listResponse = (List<ChildRecordDTO>) result;
							if (success) {
								// An empty page ends paging: hasMore goes false, and later
								// onLoadMore calls return at once until loadIntent resets it.
								activity.hasMore = !CheckUtil.isEmpty(listResponse);
								synchronized (recordsLock) {
									if(records==null){
										records = new ArrayList<ChildRecordDTO>();
									}
									if (activity.hasMore) {
										if (!replaceRecords) {
											records.addAll(listResponse);
										}
									}
								}
								// Rebinds even when nothing was appended, which also applies any
								// deletions made to records in the meantime.
								bindRecordsToAdapter();
								loadingMoreView.setVisibility(View.INVISIBLE);
							}
						}
					});
				}
			}, 150);
		}
	}

    @Override
    protected final void onMessageReceived(Message msg) {
        if (msg.what == Msg.BL.BL_BABYSHOW_DELETE_CONTENT) {
            // remove the record with the given id from the list
            long recordId = (Long) msg.obj;
            // The record is removed from both records and the adapter's rows, so the grid updates
            // without waiting for a rebind. The removal inside the for-each is followed at once by
            // break, so the loop never advances after the change.
            synchronized (recordsLock) {
                if (records != null) {
                    for (ChildRecordDTO record : records) {
                        if (record.id == recordId) {
                            records.remove(record);
                            break;
                        }
                    }
                }
            }
            // This reads adapter, which exists only after loadProfile has succeeded.
            if (adapter.records != null) {
                int index = -1;
                for (ChildRecordWrap wrap : adapter.records) {
                    if (wrap.id == recordId) {
                        index = adapter.records.indexOf(wrap);
                        break;
                    }
                }
                if (index != -1) {
                    adapter.records.remove(index);
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (msg.what == Msg.BL.BL_BABYSHOW_PUBLIC_CONTENT) {
            // Public and hide messages carry the record id in msg.obj and change only that row's
            // state in the adapter.
            adapter.updatePublicState((Long) msg.obj, true);
        } else if (msg.what == Msg.BL.BL_BABYSHOW_HIDE_CONTENT) {
            adapter.updatePublicState((Long) msg.obj, false);
        } else if (msg.what == Msg.BL.BL_BABYSHOW_COUNT_UPDATE) {
            // Reloads the first page. A load-more response still pending will be dropped
            // instead of extending the list.
            replaceRecords = true;
            loadRecords();
        } else if (msg.what == Msg.BL.BL_CHILD_PROFILE_UPDATE) {
            // Profile changes and teacher-record-sum syncs both refetch the profile, which in turn
            // rebuilds the adapter and reloads the first page.
            loadProfile();
        } else if (msg.what == Msg.BL.BL_CHILD_DELETE_SUCCESS) {
            finish();
        } else if (msg.what == Msg.BL.BL_SYNC_TEACHER_RECORD_SUM) {
            loadProfile();
        }
    }
}
