/*
 * Holds one printer's configuration (connection details, copy counts and flags) and passes it
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor share a
 * field order that differs from the declaration order. Neither carries numLimit, timeLimit or
 * printData, so a rebuilt Printer has -1 limits and a null printData. getValues flattens 18
 * fields, leaving out failedMsg and the limits, into strings, with booleans as 1/0 and null text
 * as "".
 */
package com.seldarel.dish.entity.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.utils.EmptyUtils;
import com.google.gson.JsonObject;

/**
 * @Description: 打印机
 */
public class Printer implements Parcelable {
	public int id;
	public String prnName;//打印机名称,如: 收银机1
	public int printType; //打印机类型 1:后厨单, 2：自助结算单, 3：点单打印, 4： 菜单打印, 5：玩偶机;
	public int portType;//端口类型,1:LAN, 2:COMM
	public String ipAddr;// LAN接口IP  如：192.168.1.200
	public String port;// lan网络 端口号 9100
	public String name;// comm接口端口号 如 COM1
	public int printStyle;// comm接口 方式 如 2
	public int status;//打印机状态 0:不可用，1：可用
	public boolean isStop;//是否暂
	public boolean isBuzzer;//打印成功是否蜂鸣：0：所有订单打印成功不蜂鸣；1：所有订单打印成功都蜂鸣；默认为0
	public boolean prnMemo;// 是否打印备注
	public boolean noWatch;// 是否瞄单打印
	public int partPrnNum;//部分打印份数
	public int midPrnNum;//中间状态打印份数
	public int fullPrnNum;//全数打印份数
	public int wmjiePrnNum;//外卖接单小票打印份数
	public int wmtuiPrnNum;//外卖拒单单张打印份数

	public int numLimit=-1;// 最大打印份数
	public int timeLimit=-1;// 打印时间自联

	public String failedMsg; //打印机 出错信息, 正常时为空
	public JsonObject printData;// 打印的信息-- 没有写入数据库

	public Printer() {}

	/**
	 * Starts with noWatch, not id; this sequence must stay identical to writeToParcel, with one
	 * readByte per boolean.
	 */
	protected Printer(Parcel in) {
		noWatch = in.readByte() != 0;
		prnName = in.readString();
		printType = in.readInt();
		isStop = in.readByte() != 0;
		partPrnNum = in.readInt();
		midPrnNum = in.readInt();
		fullPrnNum = in.readInt();
		wmjiePrnNum = in.readInt();
		wmtuiPrnNum = in.readInt();
		ipAddr = in.readString();
		portType = in.readInt();
		prnMemo = in.readByte() != 0;
		port = in.readString();
		name = in.readString();
		printStyle = in.readInt();
		isBuzzer = in.readByte() != 0;
		status = in.readInt();
		id = in.readInt();
		failedMsg = in.readString();
	}

	public static final Creator<Printer> CREATOR = new Creator<Printer>() {
		@Override
		public Printer createFromParcel(Parcel in) {
			return new Printer(in);
		}

		@Override
		public Printer[] newArray(int size) {
			return new Printer[size];
		}
	};

	/**
	 * Booleans go out as one byte each, 1 or 0, matching the readByte != 0 checks in the
	 * constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (noWatch ? 1 : 0));
		dest.writeString(prnName);
		dest.writeInt(printType);
		dest.writeByte((byte) (isStop ? 1 : 0));
		dest.writeInt(partPrnNum);
		dest.writeInt(midPrnNum);
		dest.writeInt(fullPrnNum);
		dest.writeInt(wmjiePrnNum);
		dest.writeInt(wmtuiPrnNum);
		dest.writeString(ipAddr);
		dest.writeInt(portType);
		dest.writeByte((byte) (prnMemo ? 1 : 0));
		dest.writeString(port);
		dest.writeString(name);
		dest.writeInt(printStyle);
		dest.writeByte((byte) (isBuzzer ? 1 : 0));
		dest.writeInt(status);
		dest.writeInt(id);
		dest.writeString(failedMsg);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Starts with id and noWatch and otherwise follows the parcel order up to status. For example,
	 * id 3 with isStop true gives "3" first and "1" fifth.
	 */
	public String[] getValues() {
		return new String[]{
				nullValue( id), nullValue( (noWatch ? 1 : 0)),
				nullValue( prnName), nullValue( printType),
				nullValue( (isStop ? 1 : 0)), nullValue( partPrnNum),
				nullValue( midPrnNum), nullValue( fullPrnNum),
				nullValue( wmjiePrnNum),
				nullValue( wmtuiPrnNum), nullValue( ipAddr),
				nullValue( portType), nullValue( (prnMemo ? 1 : 0)),
				nullValue( port), nullValue( name),
				nullValue( printStyle), nullValue( (isBuzzer ? 1 : 0)),
				nullValue( status)
		};
	}

	/**
	 * Ints arrive boxed, and EmptyUtils does not count a boxed number as empty, so they render in
	 * decimal. A null or empty string becomes "", and the trailing +"" makes the result a String
	 * either way.
	 */
	private String nullValue(Object values) {
		return (EmptyUtils.isEmpty(values) ? "" : values)+"";
	}
}
