/*
 * Pairs a name with a url string and parcels both, so RegisterData can carry it as a nested
 * Parcelable.
 */
package com.seldarel.dish.entity.register;

import android.os.Parcel;
import android.os.Parcelable;

public class KingApi implements Parcelable {

    protected KingApi(Parcel in) {
        // name is read before url to match writeToParcel. Swapping either side would exchange the
        // two values silently, because both are strings.
        name = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KingApi> CREATOR = new Creator<KingApi>() {
        @Override
        public KingApi createFromParcel(Parcel in) {
            return new KingApi(in);
        }

        @Override
        public KingApi[] newArray(int size) {
            return new KingApi[size];
        }
    };

    public String name;

    public String url;
}
