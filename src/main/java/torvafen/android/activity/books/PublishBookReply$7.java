package torvafen.android.activity.books;

import android.os.AsyncTask;

import com.image.ImageFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import torvafen.android.db.po.books.PictureBookReply;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.device.DeviceUtil;

/**
 * Posts the reply as named fields in the background. It yields true only if the server response
 * counts as success.
 */
final class PublishBookReply$7 extends AsyncTask<Void, Void, Boolean> {
    final PictureBookReply bookReply;
    final ArrayList photoPaths;
    final PublishBookReply reply;

    PublishBookReply$7(PublishBookReply reply, PictureBookReply pictureBookReply, ArrayList arrayList) {
        super();
        this.reply = reply;
        this.bookReply = pictureBookReply;
        this.photoPaths = arrayList;
    }

    @Override
    protected final Boolean doInBackground(Void... params) {
        return this.uploadReply();
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        // Runs on the UI thread and closes the loading dialog shown when publishing began.
        this.reply.loadingDialog.close();
        DeviceUtil.hideSoftInput(this.reply);
        AlertUtil.showToast(result.booleanValue() ? "心得发表成功" : "心得发表失败，请重试");
        if (result) {
            // -1 equals Activity.RESULT_OK.
            this.reply.setResult(-1);
            this.reply.finish();
        }
    }

    private Boolean uploadReply() {
        Boolean result;
        try {
            Map fileParameters = new HashMap<>();
            // The reply itself is sent as UTF-8 JSON bytes under "pictureBookReply".
            fileParameters.put("pictureBookReply", JsonUtil.toJson(this.bookReply).getBytes("UTF-8"));
            if (!CheckUtil.isEmpty(this.photoPaths)) {
                for (int i = 0; i < this.photoPaths.size(); i++) {
                    // Each image is loaded with the upload options and encoded to bytes before it
                    // is added.
                    byte[] bytes = ImageUtil.bitmapToBytes(ImageFetcher.getInstance().loadImage((String) this.photoPaths.get(i), null));
                    String name;
                    // Photos get fixed field names by position: index 0, 1 and 2 become
                    // firstPicture, secondPicture and thirdPicture.
                    switch (i) {
                        case 0:
                            name = "firstPicture";
                            break;
                        case 1:
                            name = "secondPicture";
                            break;
                        case 2:
                            name = "thirdPicture";
                            break;
                        default:
                            name = null;
                            break;
                    }
                    fileParameters.put(name, bytes);
                }
            }
            result = CheckUtil.isHttpSuccess(HttpConnector.executeMultipart(new Post(Uris.getUrlWithSessionKeyForAPI("/api/rest/v4/book/reply/save")),
                    fileParameters).statusCode);
        } catch (Exception ex) {
            result = false;
        }
        return result;
    }
}
