/*
 * Holds twenty-one public int fields as a plain value object, with no Parcel support and no
 * behaviour beyond construction.
 */
package com.seldarel.dish.entity;

public class RTSTable {

    public int hall;
    public int tables;
    public int menu;
    public int anno;
    public int type;
    public int cate;
    public int cook;
    public int stca;
    public int people;
    public int users;
    public int pay;
    public int mlst;
    public int msbumi;

    public int printer;
    public int role;
    public int operate;
    public int shop;
    public int cuxiao;
    public int printerPlan;
    public int menuMap;
    public int reversDesc;

    /**
     * Leaves every field at its Java default of 0.
     */
    public RTSTable() {
    }

    /**
     * Arguments are assigned positionally, in the same order as the field declarations, so two
     * swapped ints of the same type compile and still store the wrong values.
     */
    public RTSTable(int hall, int tables, int menu, int anno, int type, int cate, int cook, int stca, int people, int users, int pay, int mlst, int msbumi, int printer, int role, int operate, int shop, int cuxiao, int printerPlan,int menuMap,int reversDesc) {
        this.hall = hall;
        this.tables = tables;
        this.menu = menu;
        this.anno = anno;
        this.type = type;
        this.cate = cate;
        this.cook = cook;
        this.stca = stca;
        this.people = people;
        this.users = users;
        this.pay = pay;
        this.mlst = mlst;
        this.msbumi = msbumi;
        this.printer = printer;
        this.role = role;
        this.operate = operate;
        this.shop = shop;
        this.cuxiao = cuxiao;
        this.printerPlan = printerPlan;

        this.menuMap = menuMap;
        this.reversDesc = reversDesc;
    }
}
