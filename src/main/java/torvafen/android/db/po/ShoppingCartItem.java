package torvafen.android.db.po;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 本地购物车中的一项
 */
public class ShoppingCartItem implements Parcelable, Serializable {
    private long productID;
    private String title;
    private String cover;
    private double price;
    private double cost;
    public int count = 1;

    public long getProductID() {
        return productID;
    }

    public void setProductID(long productID) {
        this.productID = productID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public void increase() {
        count++;
    }

    /** 数量最少为1 */
    public void decrease() {
        if (count > 1) {
            count--;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<ShoppingCartItem> CREATOR = new Creator<ShoppingCartItem>() {
        @Override
        public ShoppingCartItem createFromParcel(Parcel source) {
            return (ShoppingCartItem) source.readSerializable();
        }

        @Override
        public ShoppingCartItem[] newArray(int size) {
            return new ShoppingCartItem[size];
        }
    };
}
