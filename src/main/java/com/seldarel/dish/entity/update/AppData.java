/*
 * Version-update record that an Android Parcel can carry between components. writeToParcel and the
 * Parcel constructor move the same eight string fields in the same order, so adding or reordering
 * a field means changing both places, or every later field is read into the wrong slot. The other
 * fields, file_url2 to file_url4 and isAPKFinished, are not written. A copy rebuilt by CREATOR
 * therefore has those three URLs null and isAPKFinished back at its initial true.
 */
package com.seldarel.dish.entity.update;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 版本更新参数实体类
 */
public class AppData implements Parcelable {

    public String id;//版本号标记
    public String version;//版本号
    public String forced;//是否强制更新
    public String file_url1;//更新文件地址
    public String file_url2;
    public String file_url3;
    public String file_url4;
    public String create_time;//服务器创建时间
    public String remark;//版本更新描述
    public String md5;//MD5值（验证更新APK文件的正确性）
    public String update;

    public boolean isAPKFinished = true;//apk下载完成

    public AppData() {
    }

    protected AppData(Parcel in) {
        id = in.readString();
        version = in.readString();
        forced = in.readString();
        file_url1 = in.readString();
        create_time = in.readString();
        remark = in.readString();
        md5 = in.readString();
        update = in.readString();
    }

    @Override
    public String toString() {
        // file_url1 is printed under the label file_url, and any null field prints as the text
        // null.
        return "AppData{" +
                "id='" + id + '\'' +
                ", version='" + version + '\'' +
                ", forced='" + forced + '\'' +
                ", file_url='" + file_url1 + '\'' +
                ", create_time='" + create_time + '\'' +
                ", remark='" + remark + '\'' +
                ", md5='" + md5 + '\'' +
                ", update=" + update +
                ", isAPKFinished=" + isAPKFinished +
                '}';
    }

    public static final Creator<AppData> CREATOR = new Creator<AppData>() {
        @Override
        public AppData createFromParcel(Parcel in) {
            return new AppData(in);
        }

        @Override
        public AppData[] newArray(int size) {
            return new AppData[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no field written here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(version);
        dest.writeString(forced);
        dest.writeString(file_url1);
        dest.writeString(create_time);
        dest.writeString(remark);
        dest.writeString(md5);
        dest.writeString(update);
    }
}
