/*
 * Shows a school profile and, when canEdit is set, lets the user edit the telephone, address,
 * website, child count and logo. setEditing swaps each display view for its edit field and
 * invalidates the menu, which then offers OK or edit. Confirming copies the fields into profile
 * and posts it, with any newly picked logo, as a multipart request. onSaveResult refreshes the
 * views and leaves edit mode when the response reports success.
 */
package torvafen.android.activity.school;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;

import java.util.HashMap;
import java.util.Map;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.db.table.SchoolProfile;
import torvafen.android.libary.types.StringDefs;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.http.response.HttpResponse;
import torvafen.android.libary.utils.CheckUtil;

public class SchoolProfileActivity extends BaseActivity {
    /**
     * Local path of a logo picked or captured since the last successful save. Null means there is
     * no new logo to upload.
     */
    private String logoUrl;
    ImageView logoView;
    TextView nameView;
    TextView telephoneView;
    TextView addressView;
    TextView websiteView;
    TextView childNumView;
    TextView cityView;

    EditText telephoneEdit;
    EditText addressEdit;
    EditText websiteEdit;
    EditText childNumEdit;

    SchoolProfile profile;
    boolean canEdit;

    /**
     * True while the edit fields are showing; onPrepareOptionsMenu reads it to pick the menu item.
     */
    boolean editing;

    /**
     * Writes profile into both the display views and the edit fields so both modes show the same
     * values. For example, a child count of 30 appears as 30 plus a suffix label in the view, and
     * as 30 in the edit field.
     */
    final void fillViews() {
        nameView.setText(profile.getFullName());
        telephoneView.setText(profile.getTelephone());
        telephoneEdit.setText(profile.getTelephone());
        addressView.setText(profile.getAddress());
        addressEdit.setText(profile.getAddress());
        websiteView.setText(profile.getWebsite());
        websiteEdit.setText(profile.getWebsite());
        childNumView.setText(profile.getChildNum() + "个孩子");
        childNumEdit.setText(profile.getChildNum() + "");
        cityView.setText(profile.getCity());
    }

    @Override
    protected final void setSelectedImagePath(String localPath) {
        // The path is kept for upload on save and previewed at once. profile's logo changes only
        // after a successful save.
        logoUrl = localPath;
        ImageHope.getInstance().display(localPath, logoView);
        super.setSelectedImagePath(localPath);
    }

    @Override
    protected final void setCapturedImagePath(String localPath) {
        logoUrl = localPath;
        ImageHope.getInstance().display(localPath, logoView);
        super.setCapturedImagePath(localPath);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Item 1 (OK) shows while editing and item 2 (edit) otherwise. setEditing invalidates the
        // menu so this runs again; it is cleared first so no item is added twice.
        menu.clear();
        if (canEdit) {
            if (editing) {
                menu.add(0, 1, 0, R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            } else {
                menu.add(0, 2, 0, R.string.edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2) {
            setEditing(true);
        } else if (item.getItemId() == 1) {
            // The loading dialog is dismissed in onSaveResult, which saveProfile reaches on every
            // path.
            loadingDialog.showLoading();
            DeviceUtil.hideSoftInput(this);
            saveProfile();
        }
        return super.onOptionsItemSelected(item);
    }

    void saveProfile() {
        String result = null;
        // profile is changed before the request is sent. After a failed save it still holds the
        // typed values, while the display views keep the old ones.
        profile.setTelephone(telephoneEdit.getText().toString());
        profile.setAddress(addressEdit.getText().toString());
        profile.setWebsite(websiteEdit.getText().toString());
        profile.setChildNum(CheckUtil.parseInt(childNumEdit.getText()));

        try {
            Map<String, byte[]> params = new HashMap<>();
            // The profile is sent as UTF-8 JSON bytes in the schoolProfile part.
            params.put("schoolProfile", JsonUtil.toJson(profile).getBytes("UTF-8"));
            Bitmap logoBitmap = null;
            // A logo part is added only when a new path is set and its bitmap loads within
            // ImageUtil.maxImageSize. Otherwise the request carries the profile alone.
            if (logoUrl != null && (logoBitmap = ImageHope.loadBitmapSync(logoUrl, ImageUtil.maxImageSize)) != null) {
                params.put("logo", ImageUtil.bitmapToBytes(logoBitmap));
            }
            HttpResponse httpResult = HttpConnector.executeMultipart(new Post(Uris.getUrlWithSessionKeyForAPI("/api/rest/v3/school/edit")), params);
            // Only a success status sets result. A null response, an error status or an exception
            // leaves it null.
            if (httpResult != null && CheckUtil.isHttpSuccess(httpResult.statusCode)) {
                result = httpResult.body;
                if (logoBitmap != null) {
                    // The profile takes the local path only after the upload succeeded.
                    profile.setLogo(logoUrl);
                    logoBitmap.recycle();
                }
            }
        } catch (Exception e) {
            Log.e("UI", "submitData exception, " + e);
        }
        onSaveResult(result);
    }

    void onSaveResult(String result) {
        loadingDialog.dismissLoading();
        // The check is made on the body. On failure the screen stays in edit mode with the typed
        // values.
        if (StringDefs.isHttpSucceed(result)) {
            setResult(RESULT_OK);
            // Clearing the path stops the same logo from being sent again on the next save.
            logoUrl = null;
            fillViews();
            setEditing(false);
        }
    }

    private void setEditing(boolean editing) {
        this.editing = editing;
        // Rebuilding the menu makes onPrepareOptionsMenu swap the OK and edit items.
        invalidateOptionsMenu();
        
        ViewUtil.setVisible(telephoneView, !editing);
        ViewUtil.setVisible(addressView, !editing);
        ViewUtil.setVisible(websiteView, !editing);
        ViewUtil.setVisible(childNumView, !editing);
        
        ViewUtil.setVisible(telephoneEdit, editing);
        ViewUtil.setVisible(addressEdit, editing);
        ViewUtil.setVisible(websiteEdit, editing);
        ViewUtil.setVisible(childNumEdit, editing);

        if (editing) {
            // Focus and the forced keyboard are requested 100 ms later through the field's queue,
            // after the visibility changes above.
            telephoneEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    telephoneEdit.requestFocus();
                    imm.showSoftInput(telephoneEdit, InputMethodManager.SHOW_FORCED);
                }
            }, 100);
        } else {
            DeviceUtil.hideSoftInput(this);
        }
    }

}
