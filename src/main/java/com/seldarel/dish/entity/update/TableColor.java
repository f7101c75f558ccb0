/*
 * Holds the six table-state colour strings that HallTables parcels alongside its tables. Only
 * those six fields cross a Parcel, written and read in the order acolor, bcolor, ccolor, ncolor,
 * pcolor, tcolor. tmsg and tstatus are not written, so a rebuilt copy has both null.
 */
package com.seldarel.dish.entity.update;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 桌台颜色集合
 * <>app</>
 * <p>桌台-空桌-R.color.aColor
 * <p>桌台-占用-R.color.bColor
 * <p>桌台-待清-R.color.cColor
 * <p>桌台-预定-R.color.nColor
 * <p>桌台-点餐-R.color.pColor
 * <p>桌台-上菜-R.color.tColor
 */
public class TableColor implements Parcelable {
	public String acolor;
	public String bcolor;
	public String ccolor;
	public String ncolor;
	public String pcolor;
	public String tcolor;

	/** #BCBCBC:自动刷新是提示颜色变更，先预留，后面需了解其意思 */
	public String tmsg;

	/** 0: 普通状态，1自动刷新状态 */
	public String tstatus;

	/**
	 * Lets an instance be built without a Parcel, since the Parcel constructor is protected.
	 */
	public TableColor() {

	}

	protected TableColor(Parcel in) {
		acolor = in.readString();
		bcolor = in.readString();
		ccolor = in.readString();
		ncolor = in.readString();
		pcolor = in.readString();
		tcolor = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(acolor);
		dest.writeString(bcolor);
		dest.writeString(ccolor);
		dest.writeString(ncolor);
		dest.writeString(pcolor);
		dest.writeString(tcolor);
	}

	public static final Creator<TableColor> CREATOR = new Creator<TableColor>() {
		@Override
		public TableColor createFromParcel(Parcel in) {
			return new TableColor(in);
		}

		@Override
		public TableColor[] newArray(int size) {
			return new TableColor[size];
		}
	};
}
