/*
 * SKU of a goods item that can be passed between Android components as a Parcelable and shown in
 * lists as a ViewModel of type 0. It holds ids, a name, original and current price, stock, and
 * pictures and properties as strings. writeToParcel and the Parcel constructor pair fields by
 * position, and CREATOR builds new instances from a Parcel.
 */
package cn.garteno.acg.core.entities;

import android.os.Parcel;
import android.os.Parcelable;

import cn.garteno.acg.common.entity.ViewModel;

public class GoodsSku implements Parcelable, ViewModel {

    public int skuId;
    public int goodsId;
    public String name;
    public int originalPrice;
    public int price;
    public int stock;
    public String pics;
    public String propertys;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.skuId);
        dest.writeInt(this.goodsId);
        dest.writeString(this.name);
        dest.writeString(this.pics);
        dest.writeInt(this.originalPrice);
        dest.writeInt(this.price);
        dest.writeInt(this.stock);
        dest.writeString(this.propertys);
    }

    public GoodsSku() {
    }

    protected GoodsSku(Parcel in) {
        this.skuId = in.readInt();
        this.goodsId = in.readInt();
        this.name = in.readString();
        this.pics = in.readString();
        this.originalPrice = in.readInt();
        this.price = in.readInt();
        this.stock = in.readInt();
        this.propertys = in.readString();
    }

    public static final Parcelable.Creator<GoodsSku> CREATOR = new Parcelable.Creator<GoodsSku>() {
        @Override
        public GoodsSku createFromParcel(Parcel source) {
            return new GoodsSku(source);
        }

        @Override
        public GoodsSku[] newArray(int size) {
            return new GoodsSku[size];
        }
    };


    @Override
    public int getViewModelType() {
        return 0;
    }
}
