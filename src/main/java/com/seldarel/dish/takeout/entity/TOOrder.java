/*
 * Parcelable takeout order that carries order, payment, discount, table, delivery and recipient
 * fields, plus paging values. Almost every value is a string, money and status codes included, and
 * no field is parsed or checked here. writeToParcel and the Parcel constructor must visit the
 * fields in exactly the same sequence and with matching types, since a parcel holds no field
 * names. That sequence follows declaration order up to date and departs from it afterwards. The
 * nested TOPayWay and TOMenu arrays go through their own Parcelable code, so a change to either
 * class's layout changes this one's too.
 */
package com.seldarel.dish.takeout.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TOOrder implements Parcelable {
    public String orderId;   //交易流水号
    public String addNum;    //: null,// 1,  加料信息标记
    public String shopId;    //": 0,//2,店铺id
    public String pid;    //": null,// 3,订单id
    public String outOrderNo;    //": null,//开放订单编号
    /**
     * A nested Parcelable array that may be null; a null array travels through the parcel as null.
     */
    public TOPayWay[] payWayVOS;    //": null,//6,付款列表
    public String peopleNum;       //4,用餐人数
    public String mealFee;    //": 0,// 5,餐盒费
    public String payOutTime;       //6,付款超时时间
    public String status;    //": 1,// 9,订单状态0为保存未下单1已下单
    public String deliverFee;    //": 0,//10,配送费
    public String dsAmount;    //": 0,//11,折扣后金额
    public String amount;    //": 0,// 12,原价金额
    public String payWay;    //": 2,//13,付款方式 1会员卡 2支付宝 3微信	  1 现金 2银联 3盈豪 4会员卡  5美团
    public String wmname;    //": null,//14,微信订单号
    public String preOrderId;    //": null,//15,预付下单号
    public String islive;    //null,//  直播情况
    public String wmget;    //null,//  领用积分
    public String discount;    //": 0,// 16,折扣
    public String ordersPayStatus;    //,//null,//17,支付状态0未支付.1支付成功  废弃
    public String discountType;    //,//null,//18,折扣类型0 无折扣1 vip折17,折扣 折扣2 活动折扣
    public String actAmount;    //": null,//19,活动主键
    public String payOpenId;    //,//null,//20,付款openid
    public String delayTime;    //,//null,//20,延迟时间
    public String daysn;    //,//null,//20,聚合支付码
    public String factAmount;    //,//null,//20,值为0 当状态为3 取消状态时，factAmount为0
    public String tableId;    //,//null,//20,桌台编号
    public String openId;    //,//null,//20,微信opendi
    /**
     * The order's dish lines, parcelled through TOMenu.CREATOR; null survives as null.
     */
    public TOMenu[] info;    //,//null,//20,加料信息箱
    public String addr;    //,//null,//20,收货地址
    public String shopOrderId;    //,//null,//25,商家订单号
    public String phone;    //,//null,//26, 电话
    public String addFee;    //,//null,//25,打包费
    public String brandId;    //,//null,//25,品牌id
    public String cashierCode;    //,//null,//25,收银工号
    public String cashierName;    //,//null,//25,收银名称
    public String checkOutDateTime;    //,//null,//25,结账时间
    public String confirm;
    public String createTime;    //,//null,//25,交易创建时间
    public String describe;    //,//null,//25,备注描述
    public String directDsAmount;    //,//null,//25,直接折扣金额
    public String districtId;    //,//null,//25,商圈id
    public String hallId;    //,//null,//25,大厅id号
    public String hallName;    //,//null,//25,//大厅名字
    public String id;    //,//null,//25,//更新记录编号
    public String isDelay;    //,//null,//25,是否延迟取餐
    public String isPayoff;    //,//null,//25,是否欠款
    public String isVipdis;    //,//null,//25,是vip折扣客户
    public String odbaObgd;    //,//null,//25,//单据类型(参考ntity/normal的dicType)
    public String orderDateTime;    //,//null,//25,订单下单时间
    public String orderStatus;    //,//null,//25,同orderStauts
    public String palmId;    //,//null,//25,手牌编号
    public String renum;    //,//null,//25,人数修改
    public String saleEnd;    //,//null,//25,优惠券结束时间
    public String saleStart;    //,//null,//25,优惠券开始
    public String serialNumber;    //,//null,//25,//桌台号/订单号
    public String sex;    //,//null,//25,//用户性别
    public String startTime;    //,//null,//25,//就餐时间
    public String tenantId;    //,//null,//25,//租户
    public String ticketAmount;    //,//null,//25,//优惠券抵扣金额
    public String updateTime;    //,//null,//25,//更新时间
    public String vipAmount;    //,//null,//25,//优惠抵扣的金额
    public String waiter;    //,//null,//25,//服务员
    public String prepay;    //,//null,//25,//预支
    public String fee;    //null,//	配送员配送费用		Float	是	
    public String distance;    //null,//	onecity当前的交易金额
    public String tips;    //null,//	额外打赏（扫码功能）用于上传记录		Float	否		用于上传自己造的数据
    public String deductFee;    //null,//	优惠券费用		Float	是	
    public String driverId;    //null,//	配送员id（保留id）		Int	是	人员id
    public String driverName;    //null,//	配送员姓名		String	是	
    public String driverPhone;    //null,//	配送员电话		String	是	
    public String driverPos;    //null,//	配送员位置		String	是	如：12.000,11.000（经纬度）
    public String arriveTime;    //null,//		Timestamp	是	预计到达时间
    public String deliveryCost;    //null,//	配送员配送费用		Float	是	
    public String trackingId;    //null,//	配送单号		String	是	
    public String psStatus;    //null,//	配送状态:		int	是	1. 等待接单；
    public String compenCost;    //null,//	赔偿费用		Float	是	
    public String abnormalCode;    //null,//	异常编号		int	是	
    public String abnormalDesc;    //null,//	配送员异常信息		String	是	
    public String occurTime;    //null,//	运单异常发生时间		Timestamp	否	
    public String recname;    //null,//	收件人姓名		String	是录		String	否	
    public String recphone;    //null,//	收件人电话		String	是	
    public String recaddr;    //null,//	收件人地址		String	否
    public String reclong;    //null,//	收件人经度	Float	否	
    public String reclat;    //null,//	收件人纬度		Float	否	
    public String memo;    //null,//	备注		String	否
    /**
     * Page number, parcelled as a long together with size.
     */
    public long current;//: 5//	当前页码		Integer	否	
    /**
     * The default of 10 applies only to the no-arg constructor; the Parcel constructor overwrites
     * it with whatever was written.
     */
    public long size = 10;//: 10//	每页大小		Integer	否
    public String date;//下单时间
    public String tableName;
    /**
     * Defaults to 0 for new orders and is carried as an int, not a string like most fields.
     */
    public int type = 0;//是否是零点订单/队列单（0：普通 1：零点 2：队列）
    public String isPush;
    public int delayType;//: 0,//	延时类型	int	延时操作2延时。3取消
    public int delayPush;//: 0,//	延时时间	int
    public String psChannel;//: null//	配送渠道	String	配送渠道 （同profile中的控制服务）
    /**
     * Starts at 0; nothing in this class increments it.
     */
    public int remindTimes = 0;//催单次数
    /**
     * Starts at 0 and is parcelled as an int just before tableName.
     */
    public int posId = 0;

    /**
     * Leaves every string and array null, current 0, size 10, and type, delayType, delayPush,
     * remindTimes and posId all 0.
     */
    public TOOrder() {

    }

    /**
     * Each read consumes the next slot written by writeToParcel, so this sequence and its types
     * must mirror that method line for line; reading current with readInt instead of readLong, for
     * example, would misalign every later field.
     */
    protected TOOrder(Parcel in) {
        orderId = in.readString();
        addNum = in.readString();
        // shopId and pid stay strings even though they hold ids; an absent value is written and
        // read back as null.
        shopId = in.readString();
        pid = in.readString();
        outOrderNo = in.readString();
        // Rebuilds each TOPayWay through its CREATOR; the length written first sets the array
        // size, and a written null comes back as null.
        payWayVOS = in.createTypedArray(TOPayWay.CREATOR);
        peopleNum = in.readString();
        mealFee = in.readString();
        payOutTime = in.readString();
        // status and orderStatus are separate strings, and neither is checked against the other
        // here.
        status = in.readString();
        deliverFee = in.readString();
        dsAmount = in.readString();
        amount = in.readString();
        payWay = in.readString();
        wmname = in.readString();
        preOrderId = in.readString();
        islive = in.readString();
        wmget = in.readString();
        discount = in.readString();
        ordersPayStatus = in.readString();
        discountType = in.readString();
        actAmount = in.readString();
        payOpenId = in.readString();
        delayTime = in.readString();
        daysn = in.readString();
        factAmount = in.readString();
        tableId = in.readString();
        openId = in.readString();
        // Same mechanism for the dish lines; a TOMenu whose read and write orders disagreed would
        // corrupt every field after this one.
        info = in.createTypedArray(TOMenu.CREATOR);
        addr = in.readString();
        shopOrderId = in.readString();
        phone = in.readString();
        addFee = in.readString();
        brandId = in.readString();
        cashierCode = in.readString();
        cashierName = in.readString();
        checkOutDateTime = in.readString();
        confirm = in.readString();
        createTime = in.readString();
        describe = in.readString();
        directDsAmount = in.readString();
        districtId = in.readString();
        hallId = in.readString();
        hallName = in.readString();
        id = in.readString();
        isDelay = in.readString();
        isPayoff = in.readString();
        isVipdis = in.readString();
        odbaObgd = in.readString();
        orderDateTime = in.readString();
        orderStatus = in.readString();
        palmId = in.readString();
        renum = in.readString();
        saleEnd = in.readString();
        saleStart = in.readString();
        serialNumber = in.readString();
        sex = in.readString();
        startTime = in.readString();
        tenantId = in.readString();
        ticketAmount = in.readString();
        updateTime = in.readString();
        vipAmount = in.readString();
        waiter = in.readString();
        prepay = in.readString();
        // From fee onward, the delivery fields are read in the same sequence as their
        // declarations, through memo.
        fee = in.readString();
        distance = in.readString();
        tips = in.readString();
        deductFee = in.readString();
        driverId = in.readString();
        driverName = in.readString();
        driverPhone = in.readString();
        driverPos = in.readString();
        arriveTime = in.readString();
        deliveryCost = in.readString();
        trackingId = in.readString();
        psStatus = in.readString();
        compenCost = in.readString();
        abnormalCode = in.readString();
        abnormalDesc = in.readString();
        occurTime = in.readString();
        recname = in.readString();
        recphone = in.readString();
        recaddr = in.readString();
        reclong = in.readString();
        reclat = in.readString();
        memo = in.readString();
        // The paging values travel as 64-bit longs, so readLong must stay paired with writeLong.
        current = in.readLong();
        size = in.readLong();
        // date follows the paging values, and then comes the int-typed type.
        date = in.readString();
        type = in.readInt();
        isPush = in.readString();
        // delayPush is read before delayType, the reverse of their declaration order, because
        // writeToParcel writes them in that order; swapping only one side would exchange the two
        // values.
        delayPush = in.readInt();
        delayType = in.readInt();
        psChannel = in.readString();
        // remindTimes and posId are ints read between psChannel and tableName.
        remindTimes = in.readInt();
        posId = in.readInt();
        // tableName is read last even though it is declared next to date, matching the final write
        // in writeToParcel.
        tableName = in.readString();
    }

    /**
     * Writes the same sequence the Parcel constructor reads; put any new field at the same
     * position in both, for example by appending it after tableName in each.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it as null, so unset strings round trip
        // unchanged.
        dest.writeString(orderId);
        dest.writeString(addNum);
        dest.writeString(shopId);
        dest.writeString(pid);
        dest.writeString(outOrderNo);
        // flags are passed to every TOPayWay's writeToParcel; a null array writes a length of -1
        // instead of elements.
        dest.writeTypedArray(payWayVOS, flags);
        dest.writeString(peopleNum);
        dest.writeString(mealFee);
        dest.writeString(payOutTime);
        dest.writeString(status);
        dest.writeString(deliverFee);
        dest.writeString(dsAmount);
        dest.writeString(amount);
        dest.writeString(payWay);
        dest.writeString(wmname);
        dest.writeString(preOrderId);
        dest.writeString(islive);
        dest.writeString(wmget);
        dest.writeString(discount);
        dest.writeString(ordersPayStatus);
        dest.writeString(discountType);
        dest.writeString(actAmount);
        dest.writeString(payOpenId);
        dest.writeString(delayTime);
        dest.writeString(daysn);
        dest.writeString(factAmount);
        dest.writeString(tableId);
        dest.writeString(openId);
        // Each TOMenu writes its fifteen strings and its int array here, inline in this parcel.
        dest.writeTypedArray(info, flags);
        dest.writeString(addr);
        dest.writeString(shopOrderId);
        dest.writeString(phone);
        dest.writeString(addFee);
        dest.writeString(brandId);
        dest.writeString(cashierCode);
        dest.writeString(cashierName);
        dest.writeString(checkOutDateTime);
        dest.writeString(confirm);
        dest.writeString(createTime);
        dest.writeString(describe);
        dest.writeString(directDsAmount);
        dest.writeString(districtId);
        dest.writeString(hallId);
        dest.writeString(hallName);
        dest.writeString(id);
        dest.writeString(isDelay);
        dest.writeString(isPayoff);
        dest.writeString(isVipdis);
        dest.writeString(odbaObgd);
        dest.writeString(orderDateTime);
        dest.writeString(orderStatus);
        dest.writeString(palmId);
        dest.writeString(renum);
        dest.writeString(saleEnd);
        dest.writeString(saleStart);
        dest.writeString(serialNumber);
        dest.writeString(sex);
        dest.writeString(startTime);
        dest.writeString(tenantId);
        dest.writeString(ticketAmount);
        dest.writeString(updateTime);
        dest.writeString(vipAmount);
        dest.writeString(waiter);
        dest.writeString(prepay);
        // The delivery block mirrors the reads from fee through memo.
        dest.writeString(fee);
        dest.writeString(distance);
        dest.writeString(tips);
        dest.writeString(deductFee);
        dest.writeString(driverId);
        dest.writeString(driverName);
        dest.writeString(driverPhone);
        dest.writeString(driverPos);
        dest.writeString(arriveTime);
        dest.writeString(deliveryCost);
        dest.writeString(trackingId);
        dest.writeString(psStatus);
        dest.writeString(compenCost);
        dest.writeString(abnormalCode);
        dest.writeString(abnormalDesc);
        dest.writeString(occurTime);
        dest.writeString(recname);
        dest.writeString(recphone);
        dest.writeString(recaddr);
        dest.writeString(reclong);
        dest.writeString(reclat);
        dest.writeString(memo);
        dest.writeLong(current);
        dest.writeLong(size);
        dest.writeString(date);
        // type is written as an int between date and isPush.
        dest.writeInt(type);
        dest.writeString(isPush);
        // Paired with the reads at the same position; keep these two in this order.
        dest.writeInt(delayPush);
        dest.writeInt(delayType);
        dest.writeString(psChannel);
        dest.writeInt(remindTimes);
        dest.writeInt(posId);
        // Last slot of the parcel; any field written after it must also be read after tableName.
        dest.writeString(tableName);
    }

    @Override
    public int describeContents() {
        // Declares no file descriptors or other special objects in this parcel.
        return 0;
    }

    /**
     * Parcel and typed-array readers call createFromParcel for each order and newArray to allocate
     * arrays whose slots start null.
     */
    public static final Creator<TOOrder> CREATOR = new Creator<TOOrder>() {
        @Override
        public TOOrder createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which expects the sequence written by
            // writeToParcel.
            return new TOOrder(in);
        }

        @Override
        public TOOrder[] newArray(int size) {
            return new TOOrder[size];
        }
    };
}
