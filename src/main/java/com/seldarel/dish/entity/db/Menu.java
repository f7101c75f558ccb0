/*
 * Holds one dish record as 60 nullable string columns, plus spec, add-on and order-editing data,
 * and moves it in three ways: Android parceling, a copy constructor and a flat string array. The
 * parcel constructor and writeToParcel must list the 60 strings in the same order, followed by
 * menuSpec and then menuSpecList. getValues uses its own column order, with menuId first. The
 * parcel carries only the 60 strings and the two spec containers; the copy constructor carries
 * everything. compareTo sorts records by sortNo text, then by menuId text.
 */
package com.seldarel.dish.entity.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.seldarel.dish.util.CopyUtil;
import com.seldarel.dish.util.data.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class Menu implements Parcelable, Comparable<Menu> {

    /**
     * The 60 scalar string fields run from here through funit. Each one is read and written by the
     * parcel methods, copied by the copy constructor and emitted by getValues, so a new column has
     * to be added to all four places.
     */
    public String menuIngredient;
    public String menuDishes;
    public String englishName;
    public String firstLetter;
    public String name;
    public String categoryId;
    public String isDiscount;
    public String discount;
    public String recommend;
    public String menuId;
    public String imageSmallPath;
    public String imageBigPath;
    public String quantity;
    public String status;
    public String hots;
    public String isAnnotateShow;
    public String cost1;
    public String eprofit1;
    public String cost2;
    public String eprofit2;
    public String cost3;
    public String eprofit3;
    public String canEdam;
    public String chefID;
    public String SCSN;
    public String recordUpdated;
    public String profitRate;
    public String isTag;
    public String isSpecial;
    public String isRate;
    public String outPool;
    public String tagUnit;
    public String notDishTj;
    public String isShowImg;
    public String isFee;
    public String isNewCreate;
    public String isNote;
    public String forceDap;
    public String useTime;
    public String enable;
    public String sortNo;
    public String barCode;
    public String DCID;
    public String flag;
    public String imgDesc;
    public String KJM;
    public String makeTime;
    public String isUp;
    public String nonUp;
    public String dealId;
    public String isWeb;
    public String uploadStatus;
    public String wxEnable;
    public String path;
    public String isCountShow;
    public String isUnitShow;

    public String isWeight;
    public String isTc;
    public String tcPeople;
    public String funit;
    /**
     * The spec array is parceled as a typed array alongside menuSpecList. The copy constructor
     * shares this same array object rather than building a new one.
     */
    public MenuSpec[] menuSpec;

    /**
     * These five working fields are copied by the copy constructor but never written to a parcel.
     * A Menu rebuilt from a parcel therefore has all five set to null.
     */
    public String editName;
    public String editPrice;
    public String saleCount;
    public String selectUnit;
    public String selectPrice;

    //加料
    public ArrayList<Annotate> annotates = new ArrayList<>();
    /**
     * The add-on lists, remark and the fields below start out as empty lists, "" or "0" rather
     * than null. They are not parceled, so after a parcel round trip they keep these initial
     * values. The exception is menuSpecList, which is replaced by the list read from the parcel.
     */
    public ArrayList<Annotate> cookModes = new ArrayList<>();
    public ArrayList<Annotate> otherAnnos = new ArrayList<>();
    public ArrayList<Mlst> mlsts = new ArrayList<>();
    public String remark = "";

    //规格
    public List<MenuSpec> menuSpecList = new ArrayList<>();
    //规格的份数
    public String funitQuantity = "";
    //是否是小料
    public String isFree = "0";
    /**
     * Only the default "0" is set here for these flags. The other values they take come from
     * outside this class.
     */
    public String isMealDish = "0";
    public String isMlst = "0";//是否多点料

    //菜品与菜品模板
    public ArrayList<String> mapCodes = new ArrayList<>();

    /**
     * Leaves every scalar field null and every list empty, so callers fill in the fields directly.
     */
    public Menu() {

    }

    /**
     * Reads the values in exactly the order writeToParcel writes them. If one read is moved or
     * skipped, every later field picks up its neighbour's value.
     */
    protected Menu(Parcel in) {
        menuIngredient = in.readString();
        menuDishes = in.readString();
        englishName = in.readString();
        firstLetter = in.readString();
        name = in.readString();
        categoryId = in.readString();
        isDiscount = in.readString();
        discount = in.readString();
        recommend = in.readString();
        menuId = in.readString();
        imageSmallPath = in.readString();
        imageBigPath = in.readString();
        quantity = in.readString();
        status = in.readString();
        hots = in.readString();
        isAnnotateShow = in.readString();
        cost1 = in.readString();
        eprofit1 = in.readString();
        cost2 = in.readString();
        eprofit2 = in.readString();
        cost3 = in.readString();
        eprofit3 = in.readString();
        canEdam = in.readString();
        chefID = in.readString();
        SCSN = in.readString();
        recordUpdated = in.readString();
        profitRate = in.readString();
        isTag = in.readString();
        isSpecial = in.readString();
        isRate = in.readString();
        outPool = in.readString();
        tagUnit = in.readString();
        notDishTj = in.readString();
        isShowImg = in.readString();
        isFee = in.readString();
        isNewCreate = in.readString();
        isNote = in.readString();
        forceDap = in.readString();
        useTime = in.readString();
        enable = in.readString();
        sortNo = in.readString();
        barCode = in.readString();
        DCID = in.readString();
        flag = in.readString();
        imgDesc = in.readString();
        KJM = in.readString();
        makeTime = in.readString();
        isUp = in.readString();
        nonUp = in.readString();
        dealId = in.readString();
        isWeb = in.readString();
        uploadStatus = in.readString();
        wxEnable = in.readString();
        path = in.readString();
        isCountShow = in.readString();
        isUnitShow = in.readString();
        isWeight = in.readString();
        isTc = in.readString();
        tcPeople = in.readString();
        funit = in.readString();
        // Parcel returns null for an array or list that was written as null. menuSpec and
        // menuSpecList can therefore come back null, even though menuSpecList starts as an empty
        // list.
        menuSpec = in.createTypedArray(MenuSpec.CREATOR);
        menuSpecList = in.createTypedArrayList(MenuSpec.CREATOR);
    }

    /**
     * Strings are immutable, so assigning them directly is enough for the scalar fields. The
     * menuSpec array reference is shared, so changing an element through one Menu also changes it
     * in the other.
     */
    public Menu(Menu menu) {
        menuIngredient = menu.menuIngredient;
        menuDishes = menu.menuDishes;
        englishName = menu.englishName;
        firstLetter = menu.firstLetter;
        name = menu.name;
        categoryId = menu.categoryId;
        isDiscount = menu.isDiscount;
        discount = menu.discount;
        recommend = menu.recommend;
        menuId = menu.menuId;
        imageSmallPath = menu.imageSmallPath;
        imageBigPath = menu.imageBigPath;
        quantity = menu.quantity;
        status = menu.status;
        hots = menu.hots;
        isAnnotateShow = menu.isAnnotateShow;
        cost1 = menu.cost1;
        eprofit1 = menu.eprofit1;
        cost2 = menu.cost2;
        eprofit2 = menu.eprofit2;
        cost3 = menu.cost3;
        eprofit3 = menu.eprofit3;
        canEdam = menu.canEdam;
        chefID = menu.chefID;
        SCSN = menu.SCSN;
        recordUpdated = menu.recordUpdated;
        profitRate = menu.profitRate;
        isTag = menu.isTag;
        isSpecial = menu.isSpecial;
        isRate = menu.isRate;
        outPool = menu.outPool;
        tagUnit = menu.tagUnit;
        notDishTj = menu.notDishTj;
        isShowImg = menu.isShowImg;
        isFee = menu.isFee;
        isNewCreate = menu.isNewCreate;
        isNote = menu.isNote;
        forceDap = menu.forceDap;
        useTime = menu.useTime;
        enable = menu.enable;
        sortNo = menu.sortNo;
        barCode = menu.barCode;
        DCID = menu.DCID;
        flag = menu.flag;
        imgDesc = menu.imgDesc;
        KJM = menu.KJM;
        makeTime = menu.makeTime;
        isUp = menu.isUp;
        nonUp = menu.nonUp;
        dealId = menu.dealId;
        isWeb = menu.isWeb;
        uploadStatus = menu.uploadStatus;
        wxEnable = menu.wxEnable;
        path = menu.path;
        isCountShow = menu.isCountShow;
        isUnitShow = menu.isUnitShow;
        isWeight = menu.isWeight;
        isTc = menu.isTc;
        tcPeople = menu.tcPeople;
        funit = menu.funit;
        menuSpec = menu.menuSpec;

        editName = menu.editName;
        editPrice = menu.editPrice;
        saleCount = menu.saleCount;
        selectUnit = menu.selectUnit;
        selectPrice = menu.selectPrice;

        // Each CopyUtil.copy call fills this object's own list from the source list. The list
        // containers are therefore never shared with the source, even where the element objects
        // may be.
        CopyUtil.copy(menu.annotates, annotates);
        CopyUtil.copy(menu.cookModes, cookModes);
        CopyUtil.copy(menu.otherAnnos, otherAnnos);
        CopyUtil.copy(menu.mlsts, mlsts);
        remark = menu.remark;
        CopyUtil.copy(menu.menuSpecList, menuSpecList);
        funitQuantity = menu.funitQuantity;
        isFree = menu.isFree;
        isMealDish = menu.isMealDish;
        isMlst = menu.isMlst;

        CopyUtil.copy(menu.mapCodes, mapCodes);
    }

    /**
     * Returns 60 entries at fixed positions, and callers index into them by position. The order
     * differs from the parcel order, for example menuId sits at index 0 here but is the tenth
     * string in the parcel. Spec, add-on and editing fields are not included.
     */
    public String[] getValues() {
        return new String[]{
                StringUtil.getValue(menuId),//0
                StringUtil.getValue(menuIngredient),//1
                StringUtil.getValue(menuDishes),//2
                StringUtil.getValue(englishName),//3
                StringUtil.getValue(firstLetter),//4
                StringUtil.getValue(name),//5
                StringUtil.getValue(categoryId),//6
                StringUtil.getValue(isDiscount),//7
                StringUtil.getValue(discount),//8
                StringUtil.getValue(recommend),//9
                StringUtil.getValue(imageSmallPath),//10
                StringUtil.getValue(imageBigPath),//11
                StringUtil.getValue(quantity),//12
                StringUtil.getValue(status),//13
                StringUtil.getValue(hots),//14
                StringUtil.getValue(isAnnotateShow),//15
                StringUtil.getValue(cost1),//16
                StringUtil.getValue(eprofit1),//17
                StringUtil.getValue(cost2),//18
                StringUtil.getValue(eprofit2),//19
                StringUtil.getValue(cost3),//20
                StringUtil.getValue(eprofit3),//21
                StringUtil.getValue(canEdam),//22
                StringUtil.getValue(chefID),//23
                StringUtil.getValue(SCSN),//24
                StringUtil.getValue(recordUpdated),//25
                StringUtil.getValue(profitRate),//26
                StringUtil.getValue(isTag),//27
                StringUtil.getValue(isSpecial),//28
                StringUtil.getValue(isRate),//29
                StringUtil.getValue(outPool),//30
                StringUtil.getValue(tagUnit),//31
                StringUtil.getValue(notDishTj),//32
                StringUtil.getValue(isShowImg),//33
                StringUtil.getValue(isFee),//34
                StringUtil.getValue(isNewCreate),//35
                StringUtil.getValue(isNote),//36
                StringUtil.getValue(forceDap),//37
                StringUtil.getValue(useTime),//38
                StringUtil.getValue(enable),//39
                StringUtil.getValue(sortNo),//40
                StringUtil.getValue(barCode),//41
                StringUtil.getValue(DCID),//42
                StringUtil.getValue(flag),//43
                StringUtil.getValue(imgDesc),//44
                StringUtil.getValue(KJM),//45
                StringUtil.getValue(makeTime),//46
                StringUtil.getValue(isUp),//47
                StringUtil.getValue(nonUp),//48
                StringUtil.getValue(dealId),//49
                StringUtil.getValue(isWeb),//50
                StringUtil.getValue(uploadStatus),//51
                StringUtil.getValue(wxEnable),//52
                StringUtil.getValue(path),//53
                StringUtil.getValue(isCountShow),//54
                StringUtil.getValue(isUnitShow),//55

                StringUtil.getValue(isWeight),//56
                StringUtil.getValue(isTc),//57
                StringUtil.getValue(tcPeople),//58
                StringUtil.getValue(funit)//59
        };
    }

    /**
     * Rebuilds a Menu through the protected parcel constructor when Android unparcels it.
     */
    public static final Creator<Menu> CREATOR = new Creator<Menu>() {
        @Override
        public Menu createFromParcel(Parcel in) {
            return new Menu(in);
        }

        @Override
        public Menu[] newArray(int size) {
            return new Menu[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 60 strings and then the two spec containers, which is the exact order the parcel
     * constructor reads them back. flags is passed on only to the typed-array write.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(menuIngredient);
        dest.writeString(menuDishes);
        dest.writeString(englishName);
        dest.writeString(firstLetter);
        dest.writeString(name);
        dest.writeString(categoryId);
        dest.writeString(isDiscount);
        dest.writeString(discount);
        dest.writeString(recommend);
        dest.writeString(menuId);
        dest.writeString(imageSmallPath);
        dest.writeString(imageBigPath);
        dest.writeString(quantity);
        dest.writeString(status);
        dest.writeString(hots);
        dest.writeString(isAnnotateShow);
        dest.writeString(cost1);
        dest.writeString(eprofit1);
        dest.writeString(cost2);
        dest.writeString(eprofit2);
        dest.writeString(cost3);
        dest.writeString(eprofit3);
        dest.writeString(canEdam);
        dest.writeString(chefID);
        dest.writeString(SCSN);
        dest.writeString(recordUpdated);
        dest.writeString(profitRate);
        dest.writeString(isTag);
        dest.writeString(isSpecial);
        dest.writeString(isRate);
        dest.writeString(outPool);
        dest.writeString(tagUnit);
        dest.writeString(notDishTj);
        dest.writeString(isShowImg);
        dest.writeString(isFee);
        dest.writeString(isNewCreate);
        dest.writeString(isNote);
        dest.writeString(forceDap);
        dest.writeString(useTime);
        dest.writeString(enable);
        dest.writeString(sortNo);
        dest.writeString(barCode);
        dest.writeString(DCID);
        dest.writeString(flag);
        dest.writeString(imgDesc);
        dest.writeString(KJM);
        dest.writeString(makeTime);
        dest.writeString(isUp);
        dest.writeString(nonUp);
        dest.writeString(dealId);
        dest.writeString(isWeb);
        dest.writeString(uploadStatus);
        dest.writeString(wxEnable);
        dest.writeString(path);
        dest.writeString(isCountShow);
        dest.writeString(isUnitShow);
        dest.writeString(isWeight);
        dest.writeString(isTc);
        dest.writeString(tcPeople);
        dest.writeString(funit);
        dest.writeTypedArray(menuSpec, flags);
        dest.writeTypedList(menuSpecList);
    }

    /**
     * Both keys are trimmed and compared as text, not as numbers. For example, sortNo "10" sorts
     * before "9" because '1' < '9', and " 5" equals "5". The result is 0 only when both sortNo and
     * menuId match after trimming.
     */
    @Override
    public int compareTo(Menu another) {
        if (!StringUtil.getValue(sortNo).trim().equals(StringUtil.getValue(another.sortNo).trim())) {
            return StringUtil.getValue(sortNo).trim().compareTo(StringUtil.getValue(another.sortNo).trim());
        } else {
            // When sortNo values tie, menuId decides the order, which gives distinct dishes in the
            // same slot a stable ordering.
            if (StringUtil.getValue(menuId).trim().equals(StringUtil.getValue(another.menuId).trim())) {
                return 0;
            } else {
                return StringUtil.getValue(menuId).trim().compareTo(StringUtil.getValue(another.menuId).trim());
            }
        }
    }
}
