/*
 * Keeps a cached order: two strings plus typed lists of Annotate and Menu entries, and carries it
 * through a Parcel. writeToParcel writes the strings first and then the two lists, and the Parcel
 * constructor reads them back in that order. Each list element is written and rebuilt by its own
 * class's CREATOR.
 */
package com.seldarel.dish.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.seldarel.dish.entity.db.Annotate;
import com.seldarel.dish.entity.db.Menu;

import java.util.ArrayList;

public class OrderCacheData implements Parcelable {

    public String orderTableDish;
    public String orderRemark;
    /**
     * Both lists start out empty, so an object built with the no-argument constructor can be
     * appended to at once.
     */
    public ArrayList<Annotate> orderAnnotates = new ArrayList<>();
    public ArrayList<Menu> orderCateMenus = new ArrayList<>();

    public OrderCacheData() {
    }

    /**
     * createTypedArrayList replaces the empty initial lists; a list written as null comes back as
     * null, not as an empty list.
     */
    protected OrderCacheData(Parcel in) {
        orderTableDish = in.readString();
        orderRemark = in.readString();
        orderAnnotates = in.createTypedArrayList(Annotate.CREATOR);
        orderCateMenus = in.createTypedArrayList(Menu.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderTableDish);
        dest.writeString(orderRemark);
        dest.writeTypedList(orderAnnotates);
        dest.writeTypedList(orderCateMenus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderCacheData> CREATOR = new Creator<OrderCacheData>() {
        @Override
        public OrderCacheData createFromParcel(Parcel in) {
            return new OrderCacheData(in);
        }

        @Override
        public OrderCacheData[] newArray(int size) {
            return new OrderCacheData[size];
        }
    };
}
