/*
 * Screen for creating or editing a school food menu, made of a description with emoji input and a
 * grid of photos. The intent extra "mIntentType" equal to 1 loads an existing menu by
 * "mFoodMenuID"; any other value, including a missing extra that reads as -1, starts a new menu.
 * The publish item first creates or updates the text record, which fixes foodMenuId. It then
 * passes the chosen image paths to AttachUploadHelper. When that helper calls back, a GET to the
 * complete endpoint finalises the menu, notifies other screens and closes this one.
 * actionDataList, imagePaths, menuResponse and foodMenuId are shared across these callbacks, so
 * the publish step relies on them reflecting the current selection.
 */
package torvafen.android.activity.classgroup.food;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.donkingliang.imageselector.utils.ImageSelectorUtils;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.rockerhieu.emojicon.emoji.EmojiconHelper;
import com.torvafen.hedone.api.SchoolFoodMenuResourceImpl;
import com.torvafen.hedone.api.FoodMenuStringResultHandler;
import com.torvafen.hedone.model.AttachDTO;
import com.torvafen.hedone.model.SchoolFoodMenuRequest;
import com.torvafen.hedone.model.SchoolFoodMenuResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.album.DeletablePhotoSwapActivity;
import torvafen.android.activity.classgroup.album.adapter.ActionDataAdapter;
import torvafen.android.activity.classgroup.album.helper.AttachUploadHelper;
import torvafen.android.activity.classgroup.album.model.ActionDataModel;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.task.AttachUploadTask;

/**
 * 编辑校园食谱界面
 */
public class PublishSchoolFoodActivity extends BaseActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener{
	//定义UI组件
	private GridView photoGridView;
	EditText descEditText;
	private TextView countText;
	private ActionDataAdapter actionAdapter;
	protected EmojiconHelper emojiconHelper;
	ImageView emojiconButton;
	
	//定义数据变量
	SchoolFoodMenuResponse menuResponse;
	/**
	 * Holds the photo paths for the grid together with an add-button entry. It is rebuilt whenever
	 * the images change, and photo paths are read back from it with extractData.
	 */
	List<ActionDataModel> actionDataList = new ArrayList<ActionDataModel>();
	/**
	 * 1 means edit mode. Every other value, including -1 when the extra is missing, follows the
	 * new-menu path.
	 */
	private int intentType;
	AttachUploadHelper uploadHelper;
	/**
	 * Comes from the intent in edit mode. In new mode it is assigned from the add response before
	 * the upload starts, and the completion URL is built from it.
	 */
	long foodMenuId;
	/**
	 * The image paths used for upload, kept in step with the photo grid by updateImages.
	 */
	ArrayList<String> imagePaths = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_album);
		intentType = getIntent().getIntExtra("mIntentType", -1);
		// Adjust-resize shrinks the layout when the keyboard opens, so the emoji panel and the
		// input stay in view.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		//初始化UI组件
		this.photoGridView = (GridView) findViewById(R.id.select_photo_gridview);
		this.descEditText = (EditText) findViewById(R.id.text_album_desp);
		this.countText = (TextView) findViewById(R.id.text_album_count);
		emojiconButton = (ImageView) findViewById(R.id.mEmojiconBtn);
		// A transparent selector stops the grid from drawing its default highlight on photo cells.
		this.photoGridView.setSelector(new ColorDrawable(0));
		this.photoGridView.setVisibility(View.VISIBLE);
		this.descEditText.setHint("输入对食谱的描述");
		emojiconHelper = new EmojiconHelper(getSupportFragmentManager(), findViewById(R.id.emojicons), emojiconButton, null, this);
		this.descEditText.setOnTouchListener(touchListener);
		
		//初始化数据适配器
		actionAdapter = new ActionDataAdapter(this, new ActionDataAdapter.ItemClickListener() {
			@Override
			public final void onItemClick(int position, ActionDataModel model) {
				if (model.type == ActionDataModel.Type.ACTION_ADD) {  //添加视图项，选择照片
					// onExtraActivityResult treats request code 5 as a photo selection and appends
					// those photos to the current ones.
					ImageSelectorUtils.a(PublishSchoolFoodActivity.this, 5, 0);
				} else if (model.type == ActionDataModel.Type.DATA) { // 点击后放大查看
					// Opens the full-size preview at the tapped position. Request code 4 comes
					// back as a replacement list, so photos deleted in the preview drop out of the
					// grid.
					BasePhotoSwapActivity.startPreviewForResult(PublishSchoolFoodActivity.this, DeletablePhotoSwapActivity.class, BasePhotoSwapActivity.toPreviewModels(ActionDataModel.extractData(actionDataList)), position, 4);
				}
			}
		});
		photoGridView.setAdapter(actionAdapter);
		
		//根据来源填充数据
		if (intentType == 1) {   //编辑食谱
			foodMenuId = getIntent().getLongExtra("mFoodMenuID", -1L);
			SchoolFoodMenuResourceImpl.getInstance().getFoodMenu(foodMenuId, new HttpUIExecuter.ExecuteResultListener() {
				@Override
				public final void onHttpResult(boolean success, Object content) {
					SchoolFoodMenuResponse menu = (SchoolFoodMenuResponse)content;
					// A failed or empty fetch leaves the form as it is. The grid then has no
					// add-button entry until images are set some other way.
					if (success && menu != null) {
						if (menu != null) {
							descEditText.setText(menu.content);
							List<AttachDTO> attaches = menu.attaches;
							ArrayList<String> paths = new ArrayList<String>();
							if(attaches != null) {
								for (AttachDTO attach : attaches) {
									paths.add(attach.addr);
								}
							}
							// The server's attachment addresses replace the grid contents, so they
							// become the starting selection that is compared later on publish.
							updateImages(paths, false);
						} else {
							updateImages((ArrayList<String>)null, false);
						}
						// Keeps the original attachments so that publish can work out which ones
						// the user removed.
						menuResponse = menu;
					}
				}
			}, loadingDialog);
		} else {   //新发布食谱
			updateImages((ArrayList<String>)null, false);
		}
		
		//初始化数据上传助手类
		uploadHelper = new AttachUploadHelper(this, AttachUploadTask.UploadAttachType.SCHOOL_FOOD, getFragmentManager(), new AttachUploadHelper.UploadCompleteListener() {
			@Override
			public final void onUploadCancelled() {
				//上传完毕，发布成功
				SchoolFoodMenuResourceImpl impl = SchoolFoodMenuResourceImpl.getInstance();
				HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
					@Override
					public void onHttpResult(boolean success, Object content) {
						if(success){
							try {
								// Failure to notify other screens is only logged, so the toast and
								// finish still happen.
								serviceAidl.sendMsgToOtherActivity(Msg.UI.SCHOOLFOOD_EDIT_SUCCESS);
							} catch (Exception e) {
								Log.e("UI", "exception occur", e);
							}
							AlertUtil.showToast("食谱发布成功");
							setResult(RESULT_OK);
							finish();
						}
			        }
			    };
				// foodMenuId must be set by this point. With foodMenuId 42 the path becomes
				// /classsquare/foodmenu/complete/v51/42.
				String path = "/classsquare/foodmenu/complete/v51/{foodMenuId}".replace("{foodMenuId}", String.valueOf(foodMenuId));
				String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
				HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)), new FoodMenuStringResultHandler(impl, listener));
			}
		});
	}
	
	/**
	 * Sets the grid's photos. With bAddPath true it appends paths to the current photos, and null
	 * or empty paths change nothing at all. With bAddPath false it replaces them, and null becomes
	 * an empty list.
	 */
	private void updateImages(ArrayList<String> paths, boolean bAddPath){
		//设置数据集
		if(bAddPath){
			if (!CheckUtil.isEmpty(paths)) {
				ArrayList<String> tmp = ActionDataModel.extractData(actionDataList);
				tmp.addAll(paths);
				actionDataList = ActionDataModel.buildWithAddButton(tmp);
				actionAdapter.setItems(actionDataList);
				
				imagePaths = tmp;
			}
		} else {
			imagePaths = paths != null ? paths : new ArrayList<String>();
			if (CheckUtil.isEmpty(paths)) {
				actionDataList = ActionDataModel.buildWithAddButton(new ArrayList<String>());
				actionAdapter.setItems(actionDataList);
			} else {
				actionDataList = ActionDataModel.buildWithAddButton(paths);
				actionAdapter.setItems(actionDataList);
			}
		}
        //更新计数标题
		if (actionDataList.size() > 1) {
			// The list includes the add-button entry, so the number shown is the size minus one.
			// For example, 3 photos give size 4 and show 3. With only the button present, the
			// label is hidden.
			countText.setText(getString(R.string.hint_count, actionDataList.size() - 1));
			countText.setVisibility(View.VISIBLE);
		} else {
			countText.setVisibility(View.GONE);
		}
	}

	/**
	 * 选择照片、预览大图的结果处理
	 * @param requestCode 请求码
	 * @param resultCode 结果码
	 * @param data 返回数据
	 */
	@Override
	protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK){
			if (requestCode == 4){  //预览返回值
				// An empty or missing result from the preview replaces the photos with an empty
				// list, which clears the grid.
				handleSelectedImages(data, false);
			} else if (requestCode == 5){   //选择返回值
				handleSelectedImages(data, true);
			}
		}
	}
	
	/**
	 * Reads the path list from the "common.def.unique.key" extra. A missing intent or extra counts
	 * as null and is handled by updateImages.
	 */
	private void handleSelectedImages(Intent data, boolean append){
		if (null != data && data.hasExtra("common.def.unique.key")) {
			ArrayList<String> paths = data.getStringArrayListExtra("common.def.unique.key");
			updateImages(paths, append);
		} else {
			updateImages((ArrayList<String>)null, append);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 2 is the publish action handled in onOptionsItemSelected.
		menu.add(0, 2, 0, R.string.class_album_publish).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 2) {
			if(intentType == 1){
				// Editing sends only the text plus the ids of removed attachments. Any original
				// attachment whose address is no longer in the grid counts as removed. For
				// example, originals A, B and C with a grid of A and C give the id of B.
				ArrayList<String> strings = ActionDataModel.extractData(actionDataList);
				SchoolFoodMenuRequest request = new SchoolFoodMenuRequest();
				request.type = 1;
				request.content = descEditText.getText().toString();
				ArrayList<Long> rmAttachIds = new ArrayList<Long>();
				// A set makes each containment check constant-time whatever the number of photos.
				Set<String> tmp = new HashSet<String>();
				for (String str : strings) {
					tmp.add(str);
				}
				if (menuResponse != null && menuResponse.attaches != null) {
					for (AttachDTO ad : menuResponse.attaches) {
						// Attachments with a null address are never marked as removed.
						if (ad.addr != null && !tmp.contains(ad.addr)) {
							rmAttachIds.add(ad.id);
						}
					}
				}
				request.rmAttachIds = rmAttachIds;
				SchoolFoodMenuResourceImpl.getInstance().updateFoodMenu(request, foodMenuId, new HttpUIExecuter.ExecuteResultListener() {
					@Override
					public void onHttpResult(boolean success, Object content) {
						if (success) {
							short index = 0;
							if (menuResponse != null && !CheckUtil.isEmpty(menuResponse.attaches)) {
								// The upload continues from the index of the last original
								// attachment, or from 0 when there were none.
								index = menuResponse.attaches.get(menuResponse.attaches.size() - 1).index;
							}
							ArrayList<String> imgUrls = new ArrayList<String>();
							for (String imagePath : imagePaths) {
								// Only paths that ImageUtil.isLocalPath rejects go into the upload
								// list.
								if (!ImageUtil.isLocalPath(imagePath)) {
									imgUrls.add(imagePath);
								}
							}
							uploadHelper.uploadUrls(index, foodMenuId, imgUrls);
						}
					}
				}, loadingDialog);
			} else {
				SchoolFoodMenuRequest request = new SchoolFoodMenuRequest();
				request.type = 1;
				request.content = descEditText.getText().toString();
				SchoolFoodMenuResourceImpl.getInstance().addFoodMenu(request, LoginResultDAO.getSqlManager().getCurrentSchoolId(), new HttpUIExecuter.ExecuteResultListener() {
					@Override
					public void onHttpResult(boolean success, Object content) {
						// The add call returns the new menu id as a String, which Long.valueOf
						// parses. The id then drives both the upload and the completion URL.
						String id = (String)content;
						if (success) {
							foodMenuId = Long.valueOf(id);
							ArrayList<String> imgUrls = new ArrayList<String>();
							for (String imagePath : imagePaths) {
								if (!ImageUtil.isLocalPath(imagePath)) {
									imgUrls.add(imagePath);
								}
							}
							// A new menu has no existing attachments, so the upload index starts
							// at 0.
							uploadHelper.uploadUrls(0, foodMenuId, imgUrls);
						}
					}
				}, loadingDialog);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * 触摸输入框时更新表情面板状态，不拦截触摸事件
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			emojiconHelper.setEmojiconVisible(true);
			// Returning false lets the EditText still handle the touch, so it gains focus and
			// places the cursor while the emoji panel is shown.
			return false;
		}
	};

	@Override
	public final void onEmojiconClicked(Emojicon emojicon) {
		// An emoji goes into whichever EmojiconEditText has focus, and it is ignored when focus is
		// anywhere else.
		View view = getWindow().getDecorView().findFocus();
		if (view != null && view instanceof EmojiconEditText) {
			EmojiconsFragment.input((EmojiconEditText) view, emojicon);
		}
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		View view = getWindow().getDecorView().findFocus();
		if (view != null && view instanceof EmojiconEditText && descEditText!=null) {
			// Backspace always edits descEditText, but only while an EmojiconEditText holds focus.
			EmojiconsFragment.backspace(descEditText);
		}
	}
}
