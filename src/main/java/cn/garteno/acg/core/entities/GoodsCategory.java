/*
 * Category tree node that travels both as a response object and through an Android Parcel. Each
 * node has an id, name, picture, parent id pId and grade, and holds its child nodes in subList.
 * The Parcel constructor reads fields by position, so it must match writeToParcel exactly: id,
 * name, pic, pId, grade, then the list. Reordering one side without the other scrambles every
 * field that follows.
 */
package cn.garteno.acg.core.entities;

import android.os.Parcel;
import android.os.Parcelable;

import cn.garteno.acg.core.http.ResponeData;

import java.util.ArrayList;
import java.util.List;

public class GoodsCategory extends ResponeData implements Parcelable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String pic;
    public int pId;
    public int grade;
    public List<GoodsCategory> subList = new ArrayList<>();

    public GoodsCategory() {
    }

    protected GoodsCategory(Parcel in) {
        id = in.readInt();
        name = in.readString();
        pic = in.readString();
        pId = in.readInt();
        grade = in.readInt();
        // Children are rebuilt recursively through CREATOR, one GoodsCategory per element, so
        // nested levels survive a round trip.
        subList = in.createTypedArrayList(GoodsCategory.CREATOR);
    }

    public static final Creator<GoodsCategory> CREATOR = new Creator<GoodsCategory>() {
        @Override
        public GoodsCategory createFromParcel(Parcel in) {
            return new GoodsCategory(in);
        }

        @Override
        public GoodsCategory[] newArray(int size) {
            return new GoodsCategory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(pic);
        dest.writeInt(pId);
        dest.writeInt(grade);
        // Writes the child nodes recursively. This must stay last to match the read order in the
        // constructor.
        dest.writeTypedList(subList);
    }
}
