/*
 * Bundles one delivery of base data: a dataType flag plus twenty-two arrays, one per table type,
 * such as categories, dishes, halls, tables, printers, users and roles. The whole bundle crosses
 * Android component boundaries through Parcel: dataType is written first as an int, and each array
 * follows through writeTypedArray and is rebuilt with its element class's CREATOR. Reading must
 * follow the writing sequence exactly, because Parcel holds no field names and one misplaced line
 * shifts every later array. Nothing here acts on dataType; the bundle only carries it.
 */
package com.seldarel.dish.entity.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description 基础数据
 */

public class BaseData implements Parcelable {

    /**
     * 数据类型,1=更新数据,2=全部数据（全部数据则原
     * 有数据表全部清掉,删掉原有本地记录重新添加）
     */
    public int dataType;

    /**
     * 菜品分类表
     */
    public Category[] category;

    /**
     * 特色信息表
     */
    public Annotate[] annotate;

    /**
     * 特色类型表
     */
    public AnnotateType[] annotateType;

    /**
     * 烹调方式表
     */
    public CookMode[] cookMode;

    /**
     * 厅房信息表
     */
    public Hall[] hall;

    /**
     * 菜品信息表
     */
    public Menu[] menu;

    /**
     * 3	类微信积分比率对应表
     */
    public Mlst[] mlst;

    /**
     * 4	公送金额计算方式表
     */
    public Msbumi[] msbumi;

    /**
     * 营业人数对应关系表
     */
    public PeopleInfo[] peopleInfo;

    /**
     * 台位信息表
     */
    public Tables[] tables;

    /**
     * 21	菜品图片
     */
    public Img[] img;

    /**
     * 22	批价比率计算方式表
     */
    public Stca[] stca;

    /**
     * 23	菜品规格价格表
     */
    public MenuSpec[] menuSpecs;

    /**
     * 24 结算方式
     */
    public PayWay[] payWay;

    /**
     * 25	打印机信息表
     */
    public Printer[] printer;

    /**
     * 26	用户类-终端对应表
     */
    public User[] users;

    /**
     * 9	角色表
     */
    public Role[] role;

    /**
     * 10	操作内容表
     */
    public Operate[] operate;

    /**
     * 11	角色对应操作表
     */
    public RoleOperate[] roleOperate;

    /**
     * 12	用户角色对应表
     */
    public UserRole[] userRole;

    /**
     * 13	菜品小组对应表
     */
    public MenuMap[] menuMap;

    /**
     * 14	原因描述表
     */
    public ReversDesc[] reversDesc;

    /**
     * Rebuilds a bundle through the Parcel constructor; newArray allocates an array of null
     * entries.
     */
    public static final Creator<BaseData> CREATOR = new Creator<BaseData>() {
        @Override
        public BaseData createFromParcel(Parcel source) {
            return new BaseData(source);
        }

        @Override
        public BaseData[] newArray(int size) {
            return new BaseData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeTypedArray writes a marker for a null array; otherwise it writes the length followed by
     * each element's own writeToParcel, so an empty array and a null array stay distinguishable.
     * The flags are passed on to every element. Hall elements carry their own tableList, so tables
     * can appear both here and nested inside halls.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // dataType is a plain int with no null state, so an unset value arrives as 0, which is
        // neither of the two codes its field describes.
        dest.writeInt(this.dataType);
        dest.writeTypedArray(this.category, flags);
        dest.writeTypedArray(this.annotate, flags);
        dest.writeTypedArray(this.annotateType, flags);
        dest.writeTypedArray(this.cookMode, flags);
        dest.writeTypedArray(this.hall, flags);
        dest.writeTypedArray(this.menu, flags);
        dest.writeTypedArray(this.mlst, flags);
        dest.writeTypedArray(this.msbumi, flags);
        dest.writeTypedArray(this.peopleInfo, flags);
        dest.writeTypedArray(this.tables, flags);
        dest.writeTypedArray(this.img, flags);
        dest.writeTypedArray(this.stca, flags);
        dest.writeTypedArray(this.menuSpecs, flags);
        dest.writeTypedArray(this.payWay, flags);
        dest.writeTypedArray(this.printer, flags);
        dest.writeTypedArray(this.users, flags);
        dest.writeTypedArray(this.role, flags);
        dest.writeTypedArray(this.operate, flags);
        dest.writeTypedArray(this.roleOperate, flags);
        dest.writeTypedArray(this.userRole, flags);
        dest.writeTypedArray(this.menuMap, flags);
        dest.writeTypedArray(this.reversDesc, flags);
    }

    /**
     * createTypedArray returns null where a null array was written; otherwise it builds each
     * element with the given CREATOR. Passing the wrong CREATOR for a slot would misread all the
     * data after it. The sequence here must match writeToParcel exactly, from dataType through
     * reversDesc.
     */
    protected BaseData(Parcel in) {
        this.dataType = in.readInt();
        this.category = in.createTypedArray(Category.CREATOR);
        this.annotate = in.createTypedArray(Annotate.CREATOR);
        this.annotateType = in.createTypedArray(AnnotateType.CREATOR);
        this.cookMode = in.createTypedArray(CookMode.CREATOR);
        this.hall = in.createTypedArray(Hall.CREATOR);
        this.menu = in.createTypedArray(Menu.CREATOR);
        this.mlst = in.createTypedArray(Mlst.CREATOR);
        this.msbumi = in.createTypedArray(Msbumi.CREATOR);
        this.peopleInfo = in.createTypedArray(PeopleInfo.CREATOR);
        this.tables = in.createTypedArray(Tables.CREATOR);
        this.img = in.createTypedArray(Img.CREATOR);
        this.stca = in.createTypedArray(Stca.CREATOR);
        this.menuSpecs = in.createTypedArray(MenuSpec.CREATOR);
        this.payWay = in.createTypedArray(PayWay.CREATOR);
        this.printer = in.createTypedArray(Printer.CREATOR);
        this.users = in.createTypedArray(User.CREATOR);
        this.role = in.createTypedArray(Role.CREATOR);
        this.operate = in.createTypedArray(Operate.CREATOR);
        this.roleOperate = in.createTypedArray(RoleOperate.CREATOR);
        this.userRole = in.createTypedArray(UserRole.CREATOR);
        this.menuMap = in.createTypedArray(MenuMap.CREATOR);
        this.reversDesc = in.createTypedArray(ReversDesc.CREATOR);
    }
}
