/*
 * Holds one dining-table record as 41 public String fields and moves it two ways: through an
 * Android Parcel and as a flat String array from getValues. The parcel constructor, writeToParcel
 * and getValues all walk the fields in one shared order. In that order TmpAmount sits between
 * QYColor and IsPrn, even though it is declared near the end. Adding, removing or moving a field
 * means changing all three lists at the same position, or every later value lands in the wrong
 * field or slot.
 */
package com.seldarel.dish.entity.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.utils.EmptyUtils;

public class Tables implements Parcelable {
	
	/**餐台id*/
	public String tablesId;
	/**大厅id*/
	public String hallId;
	/**大厅名称*/
	public String hallName;
	/**餐台编号*/
	public String code;
	/** 餐台容纳人数*/
	public String capacity;
	/**餐台名称*/
	public String name;
	/**餐台状态*/
	public String status;
	/**订单id*/
	public String orderId;
	/**下单时间 开始时间*/
	public String StrDateTime;
	/**下单时间 截止时间*/
	public String EndDateTime;
	/**服务员id*/
	public String Saleman;
	/**餐台类型*/
	public String TATYP;
	/**0空台  1占用  2已结账 3 挂单*/
	public String IsUse;
	/**1=置客台位  0=普通台位*/
	public String CINA;
	/**1：允许转为外卖*/
	public String IsACD;
	/**电话单ID*/
	public String DTableID;
	public String OldCode;
	public String YDColor;
	/**餐台状态（1空台2预定3请客4点菜5下单6等菜7加菜8改账9结算）*/
	public String QYColor;
	/**1：已打印小票0：未打印小票*/
	public String IsPrn;
	/**最低消费值设置 默认为0  0：消费方式，1：人数*/
	public String minType;
	/**最低消费   金额*/
	public String minCharge;
	/**默认人数设置 0：固定，1：自增 默认增1*/
	public String popNum;
	public String isServer;
	/**主台容纳人数*/
	public String Oldcapacity;
	/**是否有桌子合并 （是、否）*/
	public String Unite;
	/**0：台位合并功能无效 1：标识该台位为主台位，需要合并的餐台选择该台 */
	public String isUnite;
	/**0：台位订台	1：台位不可订台*/
	public String isReserve;
	/**0：非VIP区（普通） 1：VIP区*/
	public String VIP;
	/**离账单时间（提醒）*/
	public String NearTime;
	public String OKTime;
	/**0： 1：合并台号*/
	public String UniteTable;
	/**台位电子权限密码 默认-1：不启用*/
	public String YPCode;
	/**台位锁台 默认为0：不锁台*/
	public String LockTime;
	/**台位加收费用名称（默认：服务费）*/
	public String addfeeNa;
	/**台位锁定时是否可取单（0：不可，1：可，如可可取单只能查看相同人取的单 ）*/
	public String tableorderlock;
	public String AutoMode;
	/**串号: ( 汉光寻呼器传呼信息 -> 桌位号)*/
	public String Serial_No;
	/** 串码:( 汉光寻呼器传呼信息 -> 呼机号码/块 )*/
	public String AutoPlan;
	/**下载平面图路径*/
	public String path;
	
	/**
	 * Leaves every field null; callers fill the public fields directly.
	 */
	public Tables() {

	}
	
	

	/**
	 * Android finds this public static CREATOR field by name when rebuilding Tables objects from a
	 * parcel; createFromParcel hands the parcel to the protected constructor.
	 */
	public static final Creator<Tables> CREATOR = new Creator<Tables>() {
        @Override
        public Tables createFromParcel(Parcel in) {
            return new Tables(in);
        }

        @Override
        public Tables[] newArray(int size) {
            return new Tables[size];
        }
    };

    /**
     * Reads the 41 strings back in exactly the order writeToParcel wrote them; a Parcel carries no
     * field names, so a mismatch shifts every following value into the wrong field.
     */
    protected Tables(Parcel in) {
		this.tablesId = in.readString();
		this.hallId = in.readString();
		this.hallName = in.readString();
		this.code = in.readString();
		this.capacity = in.readString();
		this.name = in.readString();
		this.status = in.readString();
		this.orderId = in.readString();
		this.StrDateTime = in.readString();
		this.EndDateTime = in.readString();
		this.Saleman = in.readString();
		this.TATYP = in.readString();
		this.IsUse = in.readString();
		this.CINA = in.readString();
		this.IsACD = in.readString();
		this.DTableID = in.readString();
		this.OldCode = in.readString();
		this.YDColor = in.readString();
		this.QYColor = in.readString();
		// TmpAmount is the twentieth value, matching its slot in writeToParcel and getValues.
		this.TmpAmount = in.readString();
		this.IsPrn = in.readString();
		this.minType = in.readString();
		this.minCharge = in.readString();
		this.popNum = in.readString();
		this.isServer = in.readString();
		this.Oldcapacity = in.readString();
		this.Unite = in.readString();
		this.isUnite = in.readString();
		this.isReserve = in.readString();
		this.VIP = in.readString();
		this.NearTime = in.readString();
		this.OKTime = in.readString();
		this.UniteTable = in.readString();
		this.YPCode = in.readString();
		this.LockTime = in.readString();
		this.addfeeNa = in.readString();
		this.tableorderlock = in.readString();
		this.AutoMode = in.readString();
		this.Serial_No = in.readString();
		this.AutoPlan = in.readString();
		this.path = in.readString();
    }

    /**
     * writeString accepts null and readString returns it as null, so null fields survive the round
     * trip, unlike getValues, which turns them into empty strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.tablesId);
		dest.writeString(this.hallId);
		dest.writeString(this.hallName);
		dest.writeString(this.code);
		dest.writeString(this.capacity);
		dest.writeString(this.name);
		dest.writeString(this.status);
		dest.writeString(this.orderId);
		dest.writeString(this.StrDateTime);
		dest.writeString(this.EndDateTime);
		dest.writeString(this.Saleman);
		dest.writeString(this.TATYP);
		dest.writeString(this.IsUse);
		dest.writeString(this.CINA);
		dest.writeString(this.IsACD);
		dest.writeString(this.DTableID);
		dest.writeString(this.OldCode);
		dest.writeString(this.YDColor);
		dest.writeString(this.QYColor);
		dest.writeString(this.TmpAmount);
		dest.writeString(this.IsPrn);
		dest.writeString(this.minType);
		dest.writeString(this.minCharge);
		dest.writeString(this.popNum);
		dest.writeString(this.isServer);
		dest.writeString(this.Oldcapacity);
		dest.writeString(this.Unite);
		dest.writeString(this.isUnite);
		dest.writeString(this.isReserve);
		dest.writeString(this.VIP);
		dest.writeString(this.NearTime);
		dest.writeString(this.OKTime);
		dest.writeString(this.UniteTable);
		dest.writeString(this.YPCode);
		dest.writeString(this.LockTime);
		dest.writeString(this.addfeeNa);
		dest.writeString(this.tableorderlock);
		dest.writeString(this.AutoMode);
		dest.writeString(this.Serial_No);
		dest.writeString(this.AutoPlan);
		dest.writeString(this.path);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
	
	
	/**
	 * Declared after the parcel code but stored between QYColor and IsPrn in every ordered list.
	 */
	public String TmpAmount;


	/**
	 * Builds a 41-entry array in the parcel order, so index 0 is tablesId, index 19 is TmpAmount
	 * and index 40 is path; each value passes through nullValue, so the array never holds null.
	 */
	public String[] getValues(){
		String[] values = new String[]{
				nullValue(tablesId),nullValue(hallId),nullValue(hallName),nullValue(code),nullValue(capacity),
				nullValue(name),
				nullValue(status),
				nullValue(orderId),nullValue(StrDateTime),nullValue(EndDateTime),nullValue(Saleman),nullValue(TATYP),nullValue(IsUse),
				nullValue(CINA),nullValue(IsACD),nullValue(DTableID),nullValue(OldCode),nullValue(YDColor),nullValue(QYColor),
				nullValue(TmpAmount),nullValue(IsPrn),nullValue(minType),nullValue(minCharge),nullValue(popNum),
				nullValue(isServer),nullValue(Oldcapacity),nullValue(Unite),nullValue(isUnite),nullValue(isReserve),
				nullValue(VIP),nullValue(NearTime),nullValue(OKTime),nullValue(UniteTable),nullValue(YPCode),
				nullValue(LockTime),nullValue(addfeeNa),nullValue(tableorderlock),nullValue(AutoMode),nullValue(Serial_No),
				nullValue(AutoPlan),nullValue(path)
		};
		return values;
		}
	
	/**
	 * Maps null or empty text to an empty string and returns any other value unchanged: null gives
	 * "", while "A01" gives "A01".
	 */
	private String nullValue(String value){
		return EmptyUtils.isEmpty(value) ? "" : value;
	}
	
}
