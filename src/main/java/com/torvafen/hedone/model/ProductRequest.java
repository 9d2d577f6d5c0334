/*
 * Carries one product id with a color and a quantity for an order request. The cart screen fills
 * id and productNum and sends a list of these as JSON. It is parcelled through Java serialization,
 * writing itself with writeSerializable and reading back with a cast.
 */
package com.torvafen.hedone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ProductRequest implements Parcelable, Serializable {
    public long id;
    public int color;
    public int productNum;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeSerializable(this);
    }

    public static final Creator<ProductRequest> CREATOR = new Creator<ProductRequest>() {

        @Override
        public ProductRequest createFromParcel(Parcel source) {
			return (ProductRequest) source.readSerializable();
        }

        @Override
        public ProductRequest[] newArray(int size) {
            return new ProductRequest[size];
        }
    };
}
