/*
 * Shows a single food menu by id: the sender's picture, name and formatted update time, the
 * content, and the attachments in a grid with a count footer. The menu is fetched at creation and
 * again when an edit-success message arrives. Each successful response is kept in menuResponse,
 * which the sender-picture click and the delete action read, so both do nothing before the first
 * successful fetch. The teacher version adds a submenu to edit or delete the menu. Result code
 * 1002 from any started activity closes this screen with RESULT_OK. On stop, the school-food
 * notification count and content are reset through the service.
 */
package torvafen.android.activity.classgroup.food;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvafen.hedone.api.SchoolFoodMenuResourceImpl;
import com.torvafen.hedone.model.AttachDTO;
import com.torvafen.hedone.model.SchoolFoodMenuResponse;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.UserCardActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.album.SeeAlbumPhotoSwapActivity;
import torvafen.android.activity.classgroup.album.adapter.AlbumGridAdapter;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.activity.common.DataDeleteActivity;
import torvafen.android.db.po.classmoment.ClassGroupMenu;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.util.CaptureImageLoader;

public class SchoolFoodPicDetailActivity extends BaseActivity {

    /**
     * Set to -1 when the launch intent carries no mFoodMenuID.
     */
    private long foodMenuId;

    private ImageView captureImage;
    private TextView nameText, dateText, descText, countText;
    private TextView sendCommentView;
    private HeaderFooterGridView gridView;
    private AlbumGridAdapter adapter;
    /**
     * Stays null until a fetch succeeds with a non-null response. Later fetches replace it.
     */
    SchoolFoodMenuResponse menuResponse;

    private final int maxCount = 16;

    public static void launch(Context context, long foodMenuId) {
        Intent intent = new Intent(context, SchoolFoodPicDetailActivity.class);
        intent.putExtra("mFoodMenuID", foodMenuId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_album_detail);
        foodMenuId = getIntent().getLongExtra("mFoodMenuID", -1);

        View gridHeader = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.class_album_detail_header, null);

        View gridFooter = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.class_album_detail_footer, null);

        captureImage = (ImageView) gridHeader
                .findViewById(R.id.album_image_capture);
        nameText = (TextView) gridHeader.findViewById(R.id.album_text_name);
        dateText = (TextView) gridHeader.findViewById(R.id.album_text_date);
        descText = (TextView) gridHeader.findViewById(R.id.album_text_desp);

        gridView = (HeaderFooterGridView) findViewById(R.id.album_grid_preview);

        countText = (TextView) gridFooter.findViewById(R.id.mTotalCount);
        sendCommentView = (TextView) gridFooter.findViewById(R.id.mSendComment);
        // The comment action in the reused footer is hidden because this screen does not send
        // comments.
        sendCommentView.setVisibility(View.GONE);
        gridView.addHeaderView(gridHeader);
        gridView.addFooterView(gridFooter);
        adapter = new AlbumGridAdapter(this, (byte) 0);
        gridView.setAdapter(adapter);
        // Tapping a tile previews every attachment's address, starting at the tapped position.
        adapter.itemClickListener = new AlbumGridAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, List<AttachDTO> attaches) {
                ArrayList<String> urls = new ArrayList<String>();
                for (AttachDTO dto : attaches) {
                    urls.add(dto.addr);
                }
                BasePhotoSwapActivity.startPreview(
                        SchoolFoodPicDetailActivity.this,
                        SeeAlbumPhotoSwapActivity.class,
                        BasePhotoSwapActivity.toPreviewModels(urls), position);
            }
        };

        captureImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Before the first successful fetch there is no sender to open, so the tap is
                // ignored.
                if (menuResponse != null)
                    UserCardActivity.start(SchoolFoodPicDetailActivity.this,
                            menuResponse.senderId);

            }
        });

        onPermissionChanged();
    }

    private void onPermissionChanged() {
        // loadingDialog is handed to the request along with the listener. A failed or null result
        // leaves all views and menuResponse unchanged.
        SchoolFoodMenuResourceImpl.getInstance().getFoodMenu(foodMenuId,
                new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean success, Object data) {
                        SchoolFoodMenuResponse menuResponse = (SchoolFoodMenuResponse) data;
                        if (success && menuResponse != null) {
                            SchoolFoodPicDetailActivity.this.menuResponse = menuResponse;
                            CaptureImageLoader.displayImageAlt(
                                    menuResponse.senderPicture, captureImage);
                            nameText.setText(menuResponse.senderName);
                            dateText.setText(DateUtil
                                    .formatTime(menuResponse.updateTime));
                            descText.setText(menuResponse.content);
                            // With no attachments, the grid is emptied and the count shows 0.
                            if (!CheckUtil.isEmpty(menuResponse.attaches)) {
                                adapter.setData(menuResponse.attaches);
                                countText.setText(getString(R.string.hint_count,
                                        menuResponse.attaches.size()));
                            } else {
                                adapter.setData(new ArrayList<AttachDTO>());
                                // The count is passed as the format argument of hint_count, so the
                                // footer shows that format with 0.
                                countText.setText(getString(R.string.hint_count, 0));
                            }
                        }
                    }
                }, loadingDialog);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (VersionDefine.isTeacherVersion()) {
            // Both items live in a submenu whose single action-bar item always shows the "more"
            // icon.
            SubMenu subMenu = menu.addSubMenu(R.string.more);
            subMenu.add(Menu.NONE, 1, Menu.NONE,
                    "编辑食谱");
            subMenu.add(Menu.NONE, 2, Menu.NONE, "删除食谱");
            MenuItem item = subMenu.getItem();
            item.setIcon(R.drawable.action_item_more);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            // Editing is started without a request code, so it returns no result here. This screen
            // reloads only if a SCHOOLFOOD_EDIT_SUCCESS message arrives.
            startActivity(new Intent(SchoolFoodPicDetailActivity.this,
                    PublishSchoolFoodActivity.class).putExtra(
                    "mIntentType",
                    1).putExtra(
                    "mFoodMenuID", foodMenuId));
        } else if (item.getItemId() == 2) {
            if (menuResponse != null) {
                // The attachment count passed is 0 whenever CheckUtil.isEmpty reports the list
                // empty, otherwise the list's size. Nothing happens while menuResponse is still
                // null.
                DataDeleteActivity.start(SchoolFoodPicDetailActivity.this,
                        "营养食谱", "DELETE_SCHOOL_FOOD", menuResponse.content,
                        menuResponse.senderName, CheckUtil.isEmpty(menuResponse.attaches)?0:menuResponse.attaches.size(),
                        menuResponse.id, 2);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        switch (msg.what) {
            case Msg.UI.SCHOOLFOOD_EDIT_SUCCESS:
                onPermissionChanged();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onExtraActivityResult(int requestCode, int resultCode,
                                         Intent data) {
        // Only the result code is checked, whatever the request. Code 1002 makes this screen
        // return RESULT_OK, which the list screen answers with a refresh for request 133.
        if (resultCode == 1002) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onStop() {
        // If the service is not yet bound, the reset is skipped. The reset runs before
        // super.onStop and logs any exception rather than rethrowing it.
        if (serviceAidl != null) {
            try {
                serviceAidl
                        .resetMenuNotifCountAndContent(ClassGroupMenu.SCHOOL_FOOD);
            } catch (Exception e) {
                Log.e("UI", "exception occur", e);
            }
        }
        super.onStop();
    }
}
