/*
 * Holds one configuration entry (creation and update times, id, key and value, shop identifiers,
 * type, size texts and a secret key), all as strings. It moves the entry through an Android Parcel
 * so RegisterData can carry an array of them. writeToParcel and the Parcel constructor handle the
 * eleven fields in the same fixed order.
 */
package com.seldarel.dish.entity.register;

import android.os.Parcel;
import android.os.Parcelable;

public class Config implements Parcelable {

    /**
     * Every field is a String, so a null value round-trips as null. Parcel strings carry no field
     * names, so these reads must still match writeToParcel one for one, or values land in the
     * wrong fields.
     */
    protected Config(Parcel in) {
        createTime = in.readString();
        id = in.readString();
        key = in.readString();
        pageSize = in.readString();
        secretKey = in.readString();
        shopId = in.readString();
        shopNumber = in.readString();
        size = in.readString();
        type = in.readString();
        updateTime = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(createTime);
        dest.writeString(id);
        dest.writeString(key);
        dest.writeString(pageSize);
        dest.writeString(secretKey);
        dest.writeString(shopId);
        dest.writeString(shopNumber);
        dest.writeString(size);
        dest.writeString(type);
        dest.writeString(updateTime);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * RegisterData uses this through createTypedArray to rebuild each non-null entry.
     */
    public static final Creator<Config> CREATOR = new Creator<Config>() {
        @Override
        public Config createFromParcel(Parcel in) {
            return new Config(in);
        }

        @Override
        public Config[] newArray(int size) {
            return new Config[size];
        }
    };

    public String createTime;

    public String id;

    public String key;

    public String pageSize;

    public String secretKey;

    public String shopId;

    public String shopNumber;

    public String size;

    public String type;

    public String updateTime;

    public String value;
}
