/*
 * Lets a Bitmap travel through a Parcel as a byte array. Writing compresses the bitmap to PNG, and
 * the Parcel constructor, reached through CREATOR, decodes those bytes into a new Bitmap.
 */
package torvafen.android.libary.utils.intent.wrapper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.io.ByteArrayOutputStream;

class BitmapWrapper implements Parcelable {
    Bitmap bitmap;

    public BitmapWrapper(@NonNull Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    protected BitmapWrapper(Parcel in) {
        byte[] b = in.createByteArray();
        bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        dest.writeByteArray(stream.toByteArray());
    }

    @Override
    public int describeContents() {
        // Only a byte array is written, with no file descriptors.
        return 0;
    }

    public static final Creator<BitmapWrapper> CREATOR = new Creator<BitmapWrapper>() {
        @Override
        public BitmapWrapper createFromParcel(Parcel in) {
            return new BitmapWrapper(in);
        }

        @Override
        public BitmapWrapper[] newArray(int size) {
            return new BitmapWrapper[size];
        }
    };

}
