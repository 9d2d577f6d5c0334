/*
 * Lets a user edit a school's picture book, which holds a description, one gate photo and a set of
 * scene photos. On create it loads the book by dataId and fills two address lists that back the
 * two grids. A tap on a grid sets pickTarget, so a photo that is taken, picked from the gallery or
 * deleted in the preview lands in the right list. Saving first posts the description and the ids
 * of attachments that are no longer present. It then uploads only new gate addresses and, once the
 * gate helper calls back, only new scene addresses. The scene helper's callback returns RESULT_OK
 * and closes the screen.
 */
package torvafen.android.activity.school;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.donkingliang.imageselector.utils.ImageSelectorUtils;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.torvafen.hedone.api.MicroWebsiteResourceImpl;
import com.torvafen.hedone.model.AttachDTO;
import com.torvafen.hedone.model.BookLibraryDTO;
import com.torvafen.hedone.model.BookLibraryRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.album.DeletablePhotoSwapActivity;
import torvafen.android.activity.classgroup.album.adapter.ActionDataAdapter;
import torvafen.android.activity.classgroup.album.helper.AttachUploadHelper;
import torvafen.android.activity.classgroup.album.model.ActionDataModel;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.task.AttachUploadTask;
import torvafen.android.libary.view.ExpandGridView;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.libary.view.PromptDialog;

/**
 * 新建和编辑绘本界面
 */
public class SchoolPicbookActivity extends BaseActivity {
    long schoolId;
    EmojiconEditText descEditText;
    ActionDataAdapter gateAdapter;
    ActionDataAdapter sceneAdapter;
    ExpandGridView guardGrid;//校门图片
    ExpandGridView picbookGrid;//绘本图片

    /**
     * 当前选择的是那个（1大门2校园照片）
     */
    int pickTarget = 0;

    /**
     * 绘本资源的ID，如果是新建，则为0
     */
    long bookLibraryId;

    /**
     * 绘本资源的详细数据，如果是新建则为null
     */
    BookLibraryDTO bookLibrary;

    /**
     * 本地大门地址列表
     */
    protected ArrayList<String> gateAttachAddrs = new ArrayList<>();

    /**
     * 本地场景地址列表
     */
    protected ArrayList<String> sceneAttachAddrs = new ArrayList<>();
    /**
     * The two upload helpers are chained, because the gate helper's callback starts the scene
     * helper, so both must exist before a save can run.
     */
    AttachUploadHelper gateUploadHelper;
    AttachUploadHelper sceneUploadHelper;

    /**
     * 场景数据ID
     */
    long dataId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_picbooks);
        schoolId = getIntent().getLongExtra("mSchoolId", 0L);
        // dataId picks which book to load; these extra keys match the ones
        // SchoolPicbookShowActivity puts when it opens this screen.
        dataId = getIntent().getLongExtra("dataId", 0L);

        descEditText = (EmojiconEditText) findViewById(R.id.record_text);
        guardGrid = (ExpandGridView) findViewById(R.id.mSchoolGuardGridview);
        picbookGrid = (ExpandGridView) findViewById(R.id.mSchoolPicbookGridview);
        gateAdapter = new ActionDataAdapter(this, new ActionDataAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, ActionDataModel dataModel) {
                // pickTarget is set before any picker or preview starts, because the result
                // arrives later through setCapturedImagePath or onExtraActivityResult, and those
                // only know the target from this field.
                SchoolPicbookActivity.this.pickTarget = 1;
                if (dataModel.type == ActionDataModel.Type.ACTION_ADD) {
                    selectCapture();
                } else if (dataModel.type == ActionDataModel.Type.DATA) {
                    // Request code 3 marks a preview return, whose result onExtraActivityResult
                    // takes as the full replacement list, so deletions made in the preview take
                    // effect.
                    BasePhotoSwapActivity.startPreviewForResult(SchoolPicbookActivity.this,
                            DeletablePhotoSwapActivity.class, BasePhotoSwapActivity.toPreviewModels(gateAttachAddrs),
                            position, 3);
                }
            }
        });
        sceneAdapter = new ActionDataAdapter(this, new ActionDataAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, ActionDataModel dataModel) {
                // Same flow as the gate grid, but with target 2 and the scene list.
                SchoolPicbookActivity.this.pickTarget = 2;
                if (dataModel.type == ActionDataModel.Type.ACTION_ADD) {
                    selectCapture();
                } else if (dataModel.type == ActionDataModel.Type.DATA) {
                    BasePhotoSwapActivity.startPreviewForResult(SchoolPicbookActivity.this,
                            DeletablePhotoSwapActivity.class, BasePhotoSwapActivity.toPreviewModels(sceneAttachAddrs), position, 3);
                }
            }
        });
        guardGrid.setAdapter(gateAdapter);
        picbookGrid.setAdapter(sceneAdapter);

        this.setTitle("编辑园区绘本");
        // 加载绘本详情
        MicroWebsiteResourceImpl.getInstance().loadBookLibraryDetail(dataId, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean result, Object data) {
                BookLibraryDTO bookLibraryDTO = (BookLibraryDTO) data;
                if (result) {
                    if (bookLibraryDTO != null) {
                        bookLibrary = bookLibraryDTO;
                        // The loaded DTO is kept so the save step can compare server attachments
                        // with the local lists by address.
                        bookLibraryId = bookLibraryDTO.bookLibraryId;
                        descEditText.setText(bookLibraryDTO.desp);
                        // gate
                        if (bookLibraryDTO.gateAttach != null) {
                            // Only a non-empty gate address is kept, so after loading the gate
                            // list holds zero or one entry.
                            if (!CheckUtil.isEmpty(bookLibraryDTO.gateAttach.addr)) {
                                gateAttachAddrs.add(bookLibraryDTO.gateAttach.addr);
                            }
                        }
                        // scene
                        List<AttachDTO> sceneAttachs = bookLibraryDTO.sceneAttachs;
                        if (sceneAttachs != null) {
                            int sceneSize = sceneAttachs.size();
                            for (int i = 0; i < sceneSize; i++) {
                                sceneAttachAddrs.add(sceneAttachs.get(i).addr);
                            }
                        }

                        refreshGateGrid();
                        refreshSceneGrid();
                    }
                } else {
                    // On a failed load the id stays 0 and the empty grids are still drawn so
                    // photos can be added; bookLibrary stays null, so the later diffs treat every
                    // local address as new and delete nothing.
                    bookLibraryId = 0;
                    refreshGateGrid();
                    refreshSceneGrid();
                }
            }
        }, loadingDialog);

        // 上传资源对象
        gateUploadHelper = new AttachUploadHelper(this, AttachUploadTask.UploadAttachType.SCHOOL_PICBOOK_GATE, getFragmentManager(), new AttachUploadHelper.UploadCompleteListener() {
            // Gate helper callback: it hands over to the scene upload, so scenes are sent only
            // after the gate step has reported back.
            @Override
            public void onUploadCancelled() {
                // 只上传新增的场景图片
                ArrayList<String> uploadAddrs = sceneAttachAddrs;
                ArrayList<String> newAddrs = new ArrayList<>();
                // Local addresses equal to an existing server scene address are dropped, leaving
                // only new ones; e.g. server [A, B] and local [A, C] upload just [C]. Walking
                // backwards keeps indexes valid while removing. With no server scene list, all
                // local addresses are uploaded.
                if (bookLibrary != null && bookLibrary.sceneAttachs != null) {
                    newAddrs.addAll(uploadAddrs);
                    for (AttachDTO attach : bookLibrary.sceneAttachs) {
                        for (int index = newAddrs.size() - 1; index >= 0; index--) {
                            if (newAddrs.get(index).equals(attach.addr)) {
                                newAddrs.remove(newAddrs.get(index));
                            }
                        }
                    }
                    uploadAddrs = newAddrs;
                }
                sceneUploadHelper.uploadUrls(0, bookLibraryId, uploadAddrs);
            }
        });
        // scene
        sceneUploadHelper = new AttachUploadHelper(this, AttachUploadTask.UploadAttachType.SCHOOL_PICBOOK_SCENES, getFragmentManager(), new AttachUploadHelper.UploadCompleteListener() {
            @Override
            public void onUploadCancelled() {
                // End of the chain: both helpers have called back, so the caller gets RESULT_OK.
                AlertUtil.showToast("上传图片完成");
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Shows a two-choice popup; each label carries a "::" suffix of 1 or 2, the same values
     * onSelect branches on.
     */
    public void selectCapture() {
        String title = getResources().getString(R.string.from_camera) + "::" + 1;
        String from_local_gallery = getResources().getString(R.string.from_local_gallery) + "::" + 2;
        String[] menuArray = new String[]{title, from_local_gallery};
        new PopupUpSelect(this, menuArray, new PopupUpSelect.PopupSelectListener() {
            @Override
            public void onSelect(int menu) {
                if (menu == 1) {
                    takePhoto();
                } else if (menu == 2) {
                    pickImageFromGallery();
                }
            }
        }, null);
    }

    /**
     * 结果处理
     */
    private void handlePickResult(Intent data, boolean append) {
        // 返回的resultData
        ArrayList<String> resultData = null;
        // resultData stays null if the extra is absent, and append mode then adds nothing.
        if (data.hasExtra("common.def.unique.key")) {
            resultData = data.getStringArrayListExtra("common.def.unique.key");
        }
        //替换区域
        if (pickTarget == 1) {
            if (gateAttachAddrs == null) {
                gateAttachAddrs = new ArrayList<>();
            }
            if (append) {//添加
                if (resultData != null) {
                    gateAttachAddrs.addAll(resultData);
                }
            } else {//删除
                // Replace mode (a preview return) takes the returned list as the whole gate list,
                // so photos removed in the preview drop out.
                gateAttachAddrs = resultData;
            }
            refreshGateGrid();
        } else if (pickTarget == 2) {
            if (sceneAttachAddrs == null) {
                sceneAttachAddrs = new ArrayList<>();
            }
            if (append) {//添加
                if (resultData != null) {
                    sceneAttachAddrs.addAll(resultData);
                }
            } else {//删除
                // Same replace rule for the scene list.
                sceneAttachAddrs = resultData;
            }
            refreshSceneGrid();
        }
    }

    @Override
    protected final void setCapturedImagePath(String capturedImagePath) {
        // Camera result: the path is appended to whichever list pickTarget names, and a null path
        // is ignored.
        if (capturedImagePath != null) {
            if (pickTarget == 1) {
                gateAttachAddrs.add(capturedImagePath);
                refreshGateGrid();
            } else if (pickTarget == 2) {
                sceneAttachAddrs.add(capturedImagePath);
                refreshSceneGrid();
            }
        }
    }

    @Override
    protected final void pickImageFromGallery() {
        if (pickTarget == 1) {
            // Remaining room under the gate cap of 1: with one gate photo already chosen this
            // passes 0. The 4 matches the gallery branch in onExtraActivityResult.
            int sessionSelecteds = CheckUtil.isEmpty(gateAttachAddrs) ? 0 : gateAttachAddrs.size();
            ImageSelectorUtils.a(this, 4, 1 - sessionSelecteds);
        } else if (pickTarget == 2) {
            int sessionSelecteds = CheckUtil.isEmpty(sceneAttachAddrs) ? 0 : sceneAttachAddrs.size();
            // Scene room is 20 minus the current count, e.g. 18 after two photos.
            ImageSelectorUtils.a(this, 4, 20 - sessionSelecteds);
        }
    }

    /**
     * 刷新大门图片Grid
     */
    final void refreshGateGrid() {
        // The limit of 1 matches the gate cap used in pickImageFromGallery.
        ArrayList<ActionDataModel> buildWithLimit = ActionDataModel.buildWithLimit(gateAttachAddrs, 1);
        gateAdapter.setItems(buildWithLimit);
    }

    final void refreshSceneGrid() {
        // The limit of 20 matches the scene cap used in pickImageFromGallery.
        ArrayList<ActionDataModel> buildWithLimit = ActionDataModel.buildWithLimit(sceneAttachAddrs, 20);
        sceneAdapter.setItems(buildWithLimit);
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK returns change the lists: 3 replaces a list (preview) and 4 appends to it
        // (gallery).
        if (resultCode == Activity.RESULT_OK) {
            // 从预览界面返回
            if (requestCode == 3) {
                // delete
                handlePickResult(data, false);
            } else if (requestCode == 4) {// 本地图库返回
                handlePickResult(data, true);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the one onOptionsItemSelected treats as the save action.
        menu.add(0, 1, 0, "完成").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            // A save needs one gate photo and at least 3 scene photos; e.g. with 2 scenes the
            // toast shows and nothing is sent.
            if (CheckUtil.isEmpty(gateAttachAddrs)) {
                AlertUtil.showToast("必须上传大门图片");
            } else if (CheckUtil.isEmpty(sceneAttachAddrs) || sceneAttachAddrs.size() < 3) {
                AlertUtil.showToast("绘本必须上传图片且不得小于3张");
            } else {
                final BookLibraryRequest bookLibraryRequest = new BookLibraryRequest();
                bookLibraryRequest.desp = descEditText.getText().toString().trim();
                bookLibraryRequest.bookLibraryId = bookLibraryId;
                ArrayList<Long> deleteAttachs = new ArrayList<>();
                // 编辑园区绘本
                List<AttachDTO> currentAttachs = new ArrayList<>();
                // If the first local gate address differs from the server's, the old gate
                // attachment id is queued for deletion; the new photo is uploaded later by
                // onPermissionChanged.
                AttachDTO gateAttach = bookLibrary != null ? bookLibrary.gateAttach : null;
                if (gateAttach != null) {
                    if (!gateAttachAddrs.get(0).equals(gateAttach.addr)) {
                        deleteAttachs.add(gateAttach.id);
                    }
                }
                if (bookLibrary != null && bookLibrary.sceneAttachs != null) {
                    // currentAttachs starts as every server scene attachment and loses each one
                    // whose address is still local, so what remains was removed by the user. E.g.
                    // server A (id 7) and B (id 8) with local [A, C] leave B, and id 8 is sent for
                    // deletion.
                    currentAttachs.addAll(bookLibrary.sceneAttachs);
                    // 已有的删除
                    for (String addr : sceneAttachAddrs) {
                        for (int index = currentAttachs.size() - 1; index >= 0; index--) {
                            if (addr.equals(currentAttachs.get(index).addr)) {
                                currentAttachs.remove(currentAttachs.get(index));
                            }
                        }
                    }
                }
                for (AttachDTO attach : currentAttachs) {
                    deleteAttachs.add(attach.id);
                }
                bookLibraryRequest.deleteAttachIds = deleteAttachs;
                MicroWebsiteResourceImpl resource = MicroWebsiteResourceImpl.getInstance();
                HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean result, Object data) {
                        if (result) {
                            // On success the id from the save response replaces bookLibraryId
                            // before the uploads start, so the photos go to the saved book's id.
                            bookLibraryId = (Long) data;
                            onPermissionChanged();
                        }
                    }
                };
                // The session key goes in the query string and the request JSON goes in the body.
                String params = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                Post post = new Post(Uris.buildRestURLForNewAPI("/school/microwebsite/booklibrary/desp/save/v43", params));
                post.setBody(JsonUtil.toJson(bookLibraryRequest));
                HttpUIExecuter.execute(post, new MicroWebsiteResourceImpl.BookLibrarySaveResult(resource, listener));
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and sent to the same confirm dialog as goBack, so picks are not dropped
        // without a prompt.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void goBack() {
        confirmExit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putStringArrayList("KEY_STORE_DATA", gateAttachAddrs);
        outState.putStringArrayList("KEY_STORE_DATA", sceneAttachAddrs);
        super.onSaveInstanceState(outState);
    }

    // 确认退出
    private void confirmExit() {
        // finish runs only on confirm; otherwise the screen stays open.
        PromptDialog.showConfirm(getFragmentManager(), new PromptDialog.DialogCallback() {
            @Override
            public void onConfirm() {
                finish();
            }
        }, getString(R.string.dialog_alert_title), getString(R.string.child_record_cancel_prompt));
    }

    /**
     * Starts the upload chain after a successful save, with the gate photo first.
     */
    public final void onPermissionChanged() {
        // 只上传新增的大门图片
        ArrayList<String> uploadAddrs = gateAttachAddrs;
        ArrayList<String> newAddrs = new ArrayList<>();
        // Drops local entries equal to the server gate address; e.g. an unchanged gate [A] with
        // server gate A gives an empty list, so no gate file is sent again. With no server gate,
        // every local address is uploaded.
        if (bookLibrary != null && bookLibrary.gateAttach != null) {
            newAddrs.addAll(uploadAddrs);
            for (int index = newAddrs.size() - 1; index >= 0; index--) {
                if (newAddrs.get(index).equals(bookLibrary.gateAttach.addr)) {
                    newAddrs.remove(newAddrs.get(index));
                }
            }
            uploadAddrs = newAddrs;
        }
        gateUploadHelper.uploadUrls(0, bookLibraryId, uploadAddrs);
    }
}
