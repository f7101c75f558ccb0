package com.seldarel.dish.entity.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.util.data.StringUtil;

import java.util.ArrayList;

/**
 * Description 菜品分类
 */

public class Category implements Parcelable, Comparable<Category> {

    /**
     * 特色中分类 ID
     */
    public String annotateTypeId;

    /**
     * 菜品分类 id
     */
    public String cateId;

    /**
     * 父分类 ID ,0 为根分类
     */
    public String parentId;

    /**
     * 名字
     */
    public String name;

    /**
     * 英文名
     */
    public String englishName;

    /**
     * 类型
     */
    public String aType;

    /**
     * 排 序 码 , 以 该 序 号 进 行 排
     * 序 , 相 同 序 号 按 照 其 在
     * MenuId 中的记录先后顺
     * 序
     */
    public String sortNo;

    /**
     * 是 否 菜 式 可 能 修 改 , 0 为 不
     * 能修改 1，表示修改时候不可
     * 修改单位和口味两项
     */
    public String isModify;

    /**
     * 打印机 ID
     */
    public String printer;

    /**
     * 是否打折
     */
    public String canDiscount;

    /**
     * 一级菜品分类-台号取得
     * （新增） 此小类的一级分类
     * （有派发出品的概念,则此字
     * 段是以前分经营、大小类的那
     * 个大类）如果是已经是一级分
     * 类这一项为空！将此字段取名
     * 是firCatId 主要用于在没有台
     * 号登录点菜的时候局部 显示一
     * 级分类。完整的分类显示还是
     * 由分类 ID 取到数据库中现有的
     * 分类表然后组合出的分类为准。
     * 台号登录某些局部情况则由此
     * firCatId 直接显示。
     */
    public String firCatId;

    /**
     * ODP 更 新 方 式 。 0 : 全 量 更
     * 新, 1: UDI 方式, 2: FCI 方式
     */
    public String ODPType;

    public String isPreOut;

    /**
     * 此分类是否可以厨房看见,0
     * 是可以看见不设此标记 不可
     * 以看见
     */
    public String noWatch;

    /**
     * 存储没有厨房设置不可见的子分类 ID，用于 ODP 传输使用
     */
    public String recordUpdated;

    /**
     * 是 否 赠 送 礼 券 类 别 0 ： 不
     * 赠送, 1: 赠送
     */
    public String isGiveLQ;

    /**
     * 是 否 套 餐 菜 品 类 别 ， 0 : 非
     * 套 餐 类 型 菜 品 , 1 : 套 餐 类
     * 型菜品 [和菜品关联同一个意
     * 思]
     */
    public String isMealDish;

    /**
     * ODP 的 UDI 方 式 中 需 要 此 字
     * 段 YYYY/MM/DD
     * HH:MM:SS]
     */
    public String ODPTypeId;

    /**
     * 前台台面点菜时候是否询价
     * 标记,1 是需要询问价格 0 是不
     * 需要询问价格
     */
    public String isPrice;

    /**
     * 标记此类可否使用储值卡。
     * 1.不能使用储值卡 0.可以使用
     * 储值卡
     */
    public String canUseCard;

    /**
     * 标记此类可否赠送。
     * （1.不可以赠送 0.可以赠送）
     */
    public String canPresent;

    /**
     * 是否可用。
     * （1.不可用 0.可用）
     */
    public String enable;

    /**
     * 不统计营业额标志，0则统计，1则
     * 不统计进营业额
     */
    public String nonCalOrderFee;

    /**
     * 不统计积分标志，0则统计，1则不统
     * 计加入积分；
     */
    public String nonCalIntegral;

    /**
     * 最高单价百分比，营业员经理权
     * 限时，此字段用来卡营业员经理
     * 做最高单价时的最大折扣百分比
     * 由0到100，即0%-到100%，默认100%
     * 表示不进行最高单价控制
     */
    public String maxCharge;

    /**
     * Neither selectMenus nor isEdit is written to the Parcel or returned by getValues. After a
     * Parcel round trip selectMenus is a new empty list and isEdit is false, so this state exists
     * only in memory.
     */
    public ArrayList<Menu> selectMenus = new ArrayList<>();
    public boolean isEdit = false;


    /**
     * Rebuilds a Category from a Parcel, including each element of BaseData.category.
     */
    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 25 stored string fields; the order must match Category(Parcel) exactly. Here
     * annotateTypeId comes before cateId, the reverse of getValues.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.annotateTypeId);
        dest.writeString(this.cateId);
        dest.writeString(this.parentId);
        dest.writeString(this.name);
        dest.writeString(this.englishName);
        dest.writeString(this.aType);
        dest.writeString(this.sortNo);
        dest.writeString(this.isModify);
        dest.writeString(this.printer);
        dest.writeString(this.canDiscount);
        dest.writeString(this.firCatId);
        dest.writeString(this.ODPType);
        dest.writeString(this.isPreOut);
        dest.writeString(this.noWatch);
        dest.writeString(this.recordUpdated);
        dest.writeString(this.isGiveLQ);
        dest.writeString(this.isMealDish);
        dest.writeString(this.ODPTypeId);
        dest.writeString(this.isPrice);
        dest.writeString(this.canUseCard);
        dest.writeString(this.canPresent);
        dest.writeString(this.enable);
        dest.writeString(this.nonCalOrderFee);
        dest.writeString(this.nonCalIntegral);
        dest.writeString(this.maxCharge);
    }

    /**
     * Leaves every string field null, with an empty selectMenus list and isEdit false.
     */
    public Category() {
    }

    /**
     * Reads the 25 strings in the same order writeToParcel used; the two transient fields keep
     * their initial values.
     */
    protected Category(Parcel in) {
        this.annotateTypeId = in.readString();
        this.cateId = in.readString();
        this.parentId = in.readString();
        this.name = in.readString();
        this.englishName = in.readString();
        this.aType = in.readString();
        this.sortNo = in.readString();
        this.isModify = in.readString();
        this.printer = in.readString();
        this.canDiscount = in.readString();
        this.firCatId = in.readString();
        this.ODPType = in.readString();
        this.isPreOut = in.readString();
        this.noWatch = in.readString();
        this.recordUpdated = in.readString();
        this.isGiveLQ = in.readString();
        this.isMealDish = in.readString();
        this.ODPTypeId = in.readString();
        this.isPrice = in.readString();
        this.canUseCard = in.readString();
        this.canPresent = in.readString();
        this.enable = in.readString();
        this.nonCalOrderFee = in.readString();
        this.nonCalIntegral = in.readString();
        this.maxCharge = in.readString();
    }

    /**
     * Starts with cateId and then annotateTypeId, unlike the field and Parcel order. Anything that
     * reads this array by index must follow this sequence, 25 entries, with null turned into "".
     */
    public String[] getValues() {
        return new String[]{
                nullValue(cateId),
                nullValue(annotateTypeId),
                nullValue(parentId),
                nullValue(name),
                nullValue(englishName),
                nullValue(aType),
                nullValue(sortNo),
                nullValue(isModify),
                nullValue(printer),
                nullValue(canDiscount),
                nullValue(firCatId),
                nullValue(ODPType),
                nullValue(isPreOut),
                nullValue(noWatch),
                nullValue(recordUpdated),
                nullValue(isGiveLQ),
                nullValue(isMealDish),
                nullValue(ODPTypeId),
                nullValue(isPrice),
                nullValue(canUseCard),
                nullValue(canPresent),
                nullValue(enable),
                nullValue(nonCalOrderFee),
                nullValue(nonCalIntegral),
                nullValue(maxCharge)
        };
    }

    /**
     * Maps null to ""; non-empty text is returned unchanged.
     */
    private String nullValue(String text) {
        if (EmptyUtils.isEmpty(text))
            return "";
        return text;
    }

    /**
     * sortNo is compared as trimmed text, not as a number, so "10" sorts before "9" while "09"
     * sorts before "10". Equal codes return 0, so a stable sort keeps their existing order. In a
     * TreeSet or TreeMap, two categories with the same code count as one key.
     */
    @Override
    public int compareTo(Category o) {
        return StringUtil.getValue(sortNo).trim().compareTo(StringUtil.getValue(o.sortNo).trim());
    }

}
