/*
 * Keeps the handheld ordering screen's state in static fields and offers static helpers that read
 * and change it. menuData is the master dish list, and its entries also carry per-dish selection
 * values. Each Category in categoryData keeps the lines the user has picked in selectMenus, and
 * the order-level fields describe the whole order. The helpers isSameMenuMlsts and
 * isSameMenuRemark decide whether two dish lines count as the same line; updateMenu, clearMenu and
 * updateMenuMlst use them to edit or drop lines in selectMenus and then copy the result into
 * menuData. No method here synchronizes access to these shared fields.
 */
package com.seldarel.dish.presenter;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.google.gson.reflect.TypeToken;
import com.seldarel.dish.database.MyDBHelper;
import com.seldarel.dish.database.SMIDishDBOperateUtil;
import com.seldarel.dish.entity.AD;
import com.seldarel.dish.entity.OrderCacheData;
import com.seldarel.dish.entity.customer.Customer;
import com.seldarel.dish.entity.db.Annotate;
import com.seldarel.dish.entity.db.AnnotateType;
import com.seldarel.dish.entity.db.Category;
import com.seldarel.dish.entity.db.CookMode;
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.entity.db.MenuSpec;
import com.seldarel.dish.entity.db.Mlst;
import com.seldarel.dish.util.CopyUtil;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.util.data.StringUtil;
import com.seldarel.dish.util.json.GsonUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Constant {
    public static final int DISH_TO_COUNTER_REQUEST_CODE = 10001;
    public static final String QQ = "qq.com";
    public static final String BAI_DU = "baidu.com";

    public static final int CASH_TO_SUCCESS_REQUEST_CODE = 10003;

    public static final int COUNTER_TO_CASH_REQUEST_CODE = 10004;
    public static final int COUNTER_TO_MEMBER_PAYMENT_REQUEST_CODE = 10005;

    public static final int MEMBER_PAYMENT_TO_RECHARGE_REQUEST_CODE = 10006;

    public static final String ERROR_PRINT_JOB_REPRINT = "com.seldarel.dish.service.LANRePrintService.ERROR_PRINT_JOB_REPRINT";

    /**
     * Values that select which order list to show; they run from 0 to 2.
     */
    public static final int ORDER_LIST_SHOW_TYPE_NEED_PAY = 0;
    public static final int ORDER_LIST_SHOW_TYPE_PAY_OFF = 1;
    public static final int ORDER_LIST_SHOW_TYPE_ONLINE_BANK_CARD = 2;

    //打印机连接失败
    public static final int PRINTER_CONNECT_FAILED = 10006;
    //打印机连接成功
    public static final int PRINTER_CONNECT_SUCCEED = 10007;
    //打印订单失败
    public static final int PRINT_FAILED = 10008;
    //打印订单成功
    public static final int PRINT_SUCCEED = 10009;
    //已处理订单
    public static final int PRINT_HANDLE_SUCCEED = 10010;

    public static Customer currentCustomer = null;

    /**
     * Master dish list. updateMenuData and clearMenuCustomValue change its entries in place, so
     * besides catalogue data they hold the current saleCount, unit, price and annotations of each
     * dish.
     */
    public static ArrayList<Menu> menuData = new ArrayList<>();

    public static ArrayList<Menu> sellOutMenuData = new ArrayList<>();

    /**
     * Categories are found by cateId with a case-insensitive match. Each Category's selectMenus
     * holds the dish lines picked for it, and the payment and summary totals are summed from those
     * lists.
     */
    public static ArrayList<Category> categoryData = new ArrayList<>();

    public static ArrayList<Annotate> annotateData = new ArrayList<>();

    public static ArrayList<AnnotateType> annotateTypeData = new ArrayList<>();

    public static ArrayList<CookMode> cookModeData = new ArrayList<>();

    /**
     * Annotations for the whole order. getOrderAnnotatesStr joins them into text and clearCounts
     * empties them.
     */
    public static ArrayList<Annotate> orderAnnotates = new ArrayList<>();

    /**
     * Only checked here for being blank, in getOrderAnnotatesStr, where it decides whether the
     * annotation text gets a leading comma.
     */
    public static String orderRemark = "";

    /**
     * Starts as "1", but clearCounts sets it to "" rather than back to "1", so after the first
     * reset it stays empty until something assigns it again.
     */
    public static String orderTableDish = "1";

    /**
     * getCategorySelectMenusTotal builds its plate-cache key from this value.
     */
    public static String orderTableNo = "";

    public static ArrayList<AD> ads = new ArrayList<>();

    // 餐台+菜品标记
    private static HashMap<String, ArrayList<String>> cacheCodeMap = new HashMap<>();

    /**
     * A null or empty table number maps to the key "tb01". The list returned is the live list from
     * the map, so a caller that changes it changes the cache. For an unknown table a new empty
     * list is returned, and it is not stored.
     */
    public static ArrayList<String> getCacheMapCodes(String tableNo) {
        tableNo = EmptyUtils.isEmpty(tableNo) ? "tb01" : tableNo;
        if (EmptyUtils.isNotEmpty(cacheCodeMap) && cacheCodeMap.containsKey(tableNo)) {
            return cacheCodeMap.get(tableNo);
        }
        return new ArrayList<>();
    }

    /**
     * Appends menuCode to the table's list and creates the list on first use, so the put is needed
     * to store a new list. Duplicate codes are kept, which means the list size counts every call.
     * The live list is returned.
     */
    public static ArrayList<String> setCacheMapCodes(String tableNo, String menuCode) {
        tableNo = EmptyUtils.isEmpty(tableNo) ? "tb01" : tableNo;
        ArrayList<String> menuCodes = new ArrayList<>();
        if (EmptyUtils.isNotEmpty(cacheCodeMap) && cacheCodeMap.containsKey(tableNo)) {
            menuCodes = cacheCodeMap.get(tableNo);
        }
        // Also covers a key that is present but maps to a null or empty list; in that case a new
        // list is stored in its place.
        menuCodes = EmptyUtils.isEmpty(menuCodes) ? new ArrayList<String>() : menuCodes;
        menuCodes.add(menuCode);
        cacheCodeMap.put(tableNo,menuCodes);
        return menuCodes;
    }

    /**
     * Drops the whole entry for the table, so the next getCacheMapCodes call returns a new empty
     * list. It always returns a new empty list itself.
     */
    public static  ArrayList<String> clearCacheMapCodes(String tableNo) {
        tableNo = EmptyUtils.isEmpty(tableNo) ? "tb01" : tableNo;
        if (EmptyUtils.isNotEmpty(cacheCodeMap)) {
            cacheCodeMap.remove(tableNo);
        }
        return new ArrayList<>();
    }

    // 点餐页面（pda使用）
    public static  ArrayList<Menu> getCategoryMenu(String tableNo, String cateId, boolean isTableMenu) {
        // Builds the dish list for one category from menuData and, for a table order, lays that
        // table's saved selections over the master entries. The returned list holds the master
        // Menu objects themselves, not copies.
        ArrayList<Menu> menus = new ArrayList<>();

        ArrayList<Menu> tbMenus = new ArrayList<>();
        // Saved lines are only loaded when isTableMenu is set and the table number is not blank.
        // They are read as JSON from shared preferences under "TableMenuData" plus the table
        // number and parsed into OrderCacheData; its orderCateMenus are the saved lines.
        if (isTableMenu) {
            if (!StringUtil.getValue(tableNo).trim().isEmpty()) {
                String menuInfo = SPUtil.getSPData("TableMenuData" + StringUtil.getValue(tableNo));
                OrderCacheData orderCacheData = (OrderCacheData) GsonUtil.toObject(menuInfo, new TypeToken<OrderCacheData>() {
                }.getType());
                if (!EmptyUtils.isEmpty(orderCacheData) && !EmptyUtils.isEmpty(orderCacheData.orderCateMenus)) {
                    tbMenus.addAll(orderCacheData.orderCateMenus);
                }
            }
        }
        for (int i = 0; i < menuData.size(); i++) {
            Menu menu = menuData.get(i);
            // The category is matched case-insensitively. Every non-empty entry in menuData needs
            // a non-null categoryId for this call.
            if (!EmptyUtils.isEmpty(menu) && menu.categoryId.equalsIgnoreCase(cateId)) {
                if (!EmptyUtils.isEmpty(tbMenus)) {
                    boolean isTbMenu = false;
                    // A saved line is applied only when menuData still has a dish with the same
                    // category, id and name. If several saved lines match one dish, the same
                    // master object is added once for each of them, and each overwrite replaces
                    // the one before, so every copy shows the last matching line's values.
                    for (Menu tbMenu : tbMenus) {
                        if (!EmptyUtils.isEmpty(menu) && !EmptyUtils.isEmpty(menu.menuId) && menu.menuId.equalsIgnoreCase(tbMenu.menuId)) {
                            if (Constant.isOriginalCateMenuContain(tbMenu)) {
                                Constant.updateMenuData(menu, tbMenu);
                                isTbMenu = true;
                                menus.add(menu);
                            }
                        }
                    }
                    // When no saved line applied, the master dish is added unchanged.
                    if (!isTbMenu) {
                        menus.add(menuData.get(i));
                    }
                } else {
                    menus.add(menuData.get(i));
                }
            }
        }
        return menus;
    }

    // 更新原始menuData的部分点菜数据
    public static void updateMenuData(Menu originalMenu, Menu tbMenu) {
        originalMenu.saleCount = tbMenu.saleCount; // 关键数量字段赋值（单菜）
        // The stock limit is applied right after saleCount is copied, so a saved count larger than
        // the dish's quantity is capped before the rest of the fields are copied.
        Constant.checkSaleCountQuantity(originalMenu);
        originalMenu.selectPrice = tbMenu.selectPrice;
        originalMenu.selectUnit = tbMenu.selectUnit;
        originalMenu.remark = tbMenu.remark;
        originalMenu.funitQuantity = tbMenu.funitQuantity;
        // The lists are refilled in place, so originalMenu keeps its own list objects. The equals
        // guard also protects the case where both menus share one list: clearing it would empty
        // the source before addAll ran.
        if (!originalMenu.annotates.equals(tbMenu.annotates)) {
            originalMenu.annotates.clear();
            originalMenu.annotates.addAll(tbMenu.annotates);
        }
        if (!originalMenu.cookModes.equals(tbMenu.cookModes)) {
            originalMenu.cookModes.clear();
            originalMenu.cookModes.addAll(tbMenu.cookModes);
        }
        if (!originalMenu.otherAnnos.equals(tbMenu.otherAnnos)) {
            originalMenu.otherAnnos.clear();
            originalMenu.otherAnnos.addAll(tbMenu.otherAnnos);
        }
        originalMenu.isFree = tbMenu.isFree;
        // The set contents are refilled in place the same way, under the same equals guard.
        if (!originalMenu.mlsts.equals(tbMenu.mlsts)) {
            originalMenu.mlsts.clear();
            originalMenu.mlsts.addAll(tbMenu.mlsts);
        }
        originalMenu.editName = tbMenu.editName;
        originalMenu.editPrice = tbMenu.editPrice;
    }

    // 检查数据是否合理 关键数量字段赋值（单菜）
    public static void checkSaleCountQuantity(Menu menu) {
        // 沽清菜点够
        if (!EmptyUtils.isEmpty(menu.quantity) && !StringUtil.getValue(menu.quantity).trim().isEmpty()
                && StringUtil.getDecimalValue(menu.quantity).compareTo(BigDecimal.ZERO) > 0
                && !EmptyUtils.isEmpty(menu.saleCount) && !StringUtil.getValue(menu.saleCount).trim().isEmpty()
                && StringUtil.getDecimalValue(menu.saleCount)
                .compareTo(StringUtil.getDecimalValue(menu.quantity)) > 0) {
            // When quantity is positive and saleCount is larger, saleCount is capped to it. For
            // example, quantity "3" and saleCount "5" give saleCount "3". A blank saleCount or
            // quantity is left alone.
            menu.saleCount = StringUtil.getValue(menu.quantity);
        }
        if (!EmptyUtils.isEmpty(menu.quantity) && !StringUtil.getValue(menu.quantity).trim().isEmpty()
                && StringUtil.getDecimalValue(menu.quantity)
                .compareTo(BigDecimal.ZERO) == 0) {
            // A quantity of exactly zero forces saleCount to "0", whatever was ordered. A blank
            // quantity skips this step.
            menu.saleCount = "0";
        }
        // 去掉整数数量的".00"
        if (!StringUtil.getValue(menu.saleCount).trim().isEmpty() && StringUtil.getValue(menu.saleCount).trim().endsWith(".00")) {
            // Only the exact ".00" suffix is trimmed, so "2.00" becomes "2", while "2.50" and
            // "2.0" stay as they are.
            menu.saleCount = StringUtil.getDecimalValue(menu.saleCount).intValue() + "";
        }
    }

    // 点餐页面（pda使用）
    public static ArrayList<Menu> getCategorySelectMenus() {
        // Joins every category's selected lines in categoryData order. The result holds the same
        // Menu objects that are in selectMenus.
        ArrayList<Menu> menus = new ArrayList<>();
        for (int i = 0; i < categoryData.size(); i++) {
            Category category = categoryData.get(i);
            if (!EmptyUtils.isEmpty(category) && !EmptyUtils.isEmpty(category.selectMenus)) {
                menus.addAll(category.selectMenus);
            }
        }
        return menus;
    }

    public static ArrayList<Menu> getCategorySelectMenu(String cateId) {
        // Stops at the first category whose cateId matches ignoring case. An unknown id, or a
        // category with no selection, gives an empty list.
        ArrayList<Menu> menus = new ArrayList<>();
        for (int i = 0; i < categoryData.size(); i++) {
            Category category = categoryData.get(i);
            if (!EmptyUtils.isEmpty(category) && category.cateId.equalsIgnoreCase(cateId)) {
                if(!EmptyUtils.isEmpty(category.selectMenus)){
                    menus.addAll(category.selectMenus);
                }
                break;
            }
        }
        return EmptyUtils.isEmpty(menus) ? new ArrayList<Menu>() : menus;
    }

    public static ArrayList<Menu> getCategoryAssignMenuById(String cateId, String menuId) {
        // One dish can have several selected lines in a category, because lines are kept apart by
        // unit, price, set contents and annotations. Every line with the given menuId is returned.
        ArrayList<Menu> menus = new ArrayList<>();
        for (int i = 0; i < categoryData.size(); i++) {
            Category category = categoryData.get(i);
            if (!EmptyUtils.isEmpty(category) && category.cateId.equalsIgnoreCase(cateId)) {
                ArrayList<Menu> categoryMenus = category.selectMenus;
                if (!EmptyUtils.isEmpty(categoryMenus)) {
                    for (Menu categoryMenu: categoryMenus) {
                        if (!EmptyUtils.isEmpty(categoryMenu) && categoryMenu.menuId.equalsIgnoreCase(menuId)) {
                            menus.add(categoryMenu);
                        }
                    }
                }
                break;
            }
        }
        return EmptyUtils.isEmpty(menus) ? new ArrayList<Menu>() : menus;
    }

    // menu和category一些count重置的方法
    public static void clearCounts(){
        // Resets all selection state. Every category's selectMenus is emptied, and created when it
        // is null. Each master dish loses its per-order values, and the order-level annotations,
        // remark and table fields are cleared.
        for (Category category: categoryData) {
            if (EmptyUtils.isEmpty(category.selectMenus)) {
                category.selectMenus = new ArrayList<>();
            }
            category.selectMenus.clear();
        }
        for (Menu menu: menuData) {
            clearMenuCustomValue(menu);
        }
        orderAnnotates.clear();
        orderRemark = "";
        orderTableDish = "";
        orderTableNo = "";
    }

    // 点餐整单备注
    public static String getOrderAnnotatesStr() {
        // Joins the order annotation names with commas, in list order.
        StringBuilder orderAnnotatesStr = new StringBuilder();
        if (!EmptyUtils.isEmpty(Constant.orderAnnotates)) {
            for (int i = 0; i < Constant.orderAnnotates.size(); i++) {
                Annotate annotate = Constant.orderAnnotates.get(i);
                if (!EmptyUtils.isEmpty(annotate) && !StringUtil.getValue(annotate.name).trim().isEmpty()) {
                    orderAnnotatesStr.append(StringUtil.getValue(annotate.name));
                }
                // The comma depends only on the annotation's position, so a blank name still
                // leaves its comma: names "A", blank and "B" give "A,,B".
                if (i < Constant.orderAnnotates.size() - 1) {
                    orderAnnotatesStr.append(",");
                }
            }
        }
        String preOrderAnnotatesStr = orderAnnotatesStr.toString();
        // When both the annotation text and the remark are non-blank, the text gets a leading
        // comma. For example, "A,B" becomes ",A,B"; with a blank remark it is returned as "A,B".
        if (!StringUtil.getValue(preOrderAnnotatesStr).trim().isEmpty()
                && !StringUtil.getValue(Constant.orderRemark).trim().isEmpty()) {
            preOrderAnnotatesStr = "," + preOrderAnnotatesStr;
        }
        return preOrderAnnotatesStr;
    }

    // pda订单分类菜是否编辑状态更新 点餐加菜使用
    public static void updateCateSelectMenus(String cateId, ArrayList<Menu> selectMenus, boolean isEdit){
        // Every category with a matching id, not only the first, gets the isEdit flag and a new
        // copy of the given lines. selectMenus is cleared before CopyUtil.copy fills it, so the
        // caller must not pass that category's own selectMenus list, or it would be empty before
        // the copy.
        for (Category category: categoryData) {
            if (category.cateId.equalsIgnoreCase(cateId)){
                category.isEdit = isEdit;
                if (EmptyUtils.isEmpty(category.selectMenus)) {
                    category.selectMenus = new ArrayList<>();
                }
                category.selectMenus.clear();
                CopyUtil.copy(selectMenus, category.selectMenus);
            }
        }
    }

    // 点餐搜索栏查询菜单
    public static ArrayList<Menu> getSearchMenus(String searchKey) {
        // A dish matches when its name, barCode or menuId contains the key (case-sensitive), or
        // its firstLetter contains the key ignoring case. A dish created locally (isNewCreate is
        // "true") also matches on its trimmed editName. For example, the key "gb" matches the
        // firstLetter "GBJD". An empty key matches every dish that has a name.
        ArrayList<Menu> searchMenus = new ArrayList<>();
        for (Menu menu: menuData) {
            if (EmptyUtils.isEmpty(menu)) continue;
            if ((!EmptyUtils.isEmpty(menu.name)
                    && menu.name.contains(searchKey))
                    || (!EmptyUtils.isEmpty(menu.firstLetter)
                    && menu.firstLetter.toUpperCase().contains(searchKey.toUpperCase()))
                    || (!EmptyUtils.isEmpty(menu.barCode)
                    && menu.barCode.contains(searchKey))
                    || (!EmptyUtils.isEmpty(menu.menuId)
                    && menu.menuId.contains(searchKey))
                    || (!EmptyUtils.isEmpty(menu.isNewCreate)
                    && !StringUtil.getValue(menu.isNewCreate).trim().isEmpty()
                    && Boolean.parseBoolean(menu.isNewCreate)
                    && !EmptyUtils.isEmpty(menu.editName)
                    && StringUtil.getValue(menu.editName).trim().contains(searchKey))) {
                searchMenus.add(menu);
            }
        }
        return searchMenus;
    }

    // 获取原始menu
    public static Menu getOriginalMenu(String menuId) {
        // Returns the first dish whose menuId matches ignoring case, or null when none does, so
        // callers must check for null.
        for (Menu originalMenu : menuData) {
            if (!EmptyUtils.isEmpty(originalMenu) && !EmptyUtils.isEmpty(originalMenu.menuId) && originalMenu.menuId.equalsIgnoreCase(menuId)) {
                return originalMenu;
            }
        }
        return null;
    }

    // 获取原始menu的分类菜
    public static ArrayList<Menu> getOriginalCateMenus(String categoryId) {
        // Unlike the lookups that use cateId, this compares categoryId exactly and
        // case-sensitively. A blank categoryId never matches.
        ArrayList<Menu> originalCateMenus = new ArrayList<>();
        for (Menu originalMenu : menuData) {
            if (!EmptyUtils.isEmpty(originalMenu) && !EmptyUtils.isEmpty(originalMenu.categoryId)
                    && !StringUtil.getValue(originalMenu.categoryId).trim().isEmpty()
                    && StringUtil.getValue(originalMenu.categoryId).equals(categoryId)) {
                originalCateMenus.add(originalMenu);
            }
        }
        return originalCateMenus;
    }

    // 根据 MenuId、cateId和菜名 获取菜是否在原始菜单里
    public static boolean isOriginalCateMenuContain(Menu getMenu) {
        // True only when some master dish has the same categoryId, menuId and name as the given
        // menu, each non-blank and exactly equal. getCategoryMenu uses this to ignore saved lines
        // whose dish has been renamed or moved to another category.
        for (Menu originalMenu : menuData) {
            if (!EmptyUtils.isEmpty(originalMenu) && !EmptyUtils.isEmpty(getMenu) && !EmptyUtils.isEmpty(originalMenu.categoryId) && !EmptyUtils.isEmpty(getMenu.categoryId)
                    && !StringUtil.getValue(originalMenu.categoryId).trim().isEmpty() && !StringUtil.getValue(getMenu.categoryId).trim().isEmpty()
                    && StringUtil.getValue(originalMenu.categoryId).equals(StringUtil.getValue(getMenu.categoryId))
                    && !EmptyUtils.isEmpty(originalMenu.menuId) && !EmptyUtils.isEmpty(getMenu.menuId)
                    && !StringUtil.getValue(originalMenu.menuId).trim().isEmpty() && !StringUtil.getValue(getMenu.menuId).trim().isEmpty()
                    && StringUtil.getValue(originalMenu.menuId).equals(StringUtil.getValue(getMenu.menuId))
                    && !EmptyUtils.isEmpty(originalMenu.name) && !EmptyUtils.isEmpty(getMenu.name)
                    && !StringUtil.getValue(originalMenu.name).trim().isEmpty() && !StringUtil.getValue(getMenu.name).trim().isEmpty()
                    && StringUtil.getValue(originalMenu.name).equals(StringUtil.getValue(getMenu.name))) {
                return true;
            }
        }
        return false;
    }

    // pda使用 底部栏 统计 单位合计
    public static String getCategorySelectMenusTotal() {
        // Builds the summary text for the bottom bar, for example "Hot:2种,Cold:1种,". The counts
        // are numbers of selected lines, not quantities, and the trailing comma is kept.
        StringBuilder total = new StringBuilder();

        // 餐盘总数
        if (SPUtil.getSPBooleanData("PdaDishOrderAdd")) {
            // The key passed in is the full string "TableMenuData" plus orderTableNo. That key is
            // never empty, so the "tb01" fallback never applies here, and plate codes must have
            // been stored under the same prefixed key.
            ArrayList<String> menuCodes = Constant.getCacheMapCodes("TableMenuData" + StringUtil.getValue(orderTableNo));
            if (EmptyUtils.isNotEmpty(menuCodes)) {
                total.append("餐盘总数:");
                total.append(menuCodes.size());
                total.append("个");
                total.append(",");
            }
        }

        // 正常菜品合计
        for (int i = 0; i < categoryData.size(); i++) {
            Category category = categoryData.get(i);
            if (!EmptyUtils.isEmpty(category) && !EmptyUtils.isEmpty(category.selectMenus)) {
                total.append(category.name);
                total.append(":");
                total.append(category.selectMenus.size());
                total.append("种");
                total.append(",");
            }
        }
        // When nothing is selected and no plate count was added, the result is "0种".
        if (total.toString().isEmpty()) {
            total.append("0种");
        }
        return total.toString();
    }

    // 点餐页面（pda使用）底部栏 统计 支付金额计算
    public static String getCategorySelectMenusPayment(){
        // Adds price × saleCount over every selected line in every category, using double
        // arithmetic, and formats the total to 2 decimals. Lines with an empty selectPrice or
        // saleCount are skipped.
        double payment = 0.0;
        for (Category category : categoryData) {
            if(!EmptyUtils.isEmpty(category.selectMenus)) {
                for (Menu menu: category.selectMenus) {
                    if (!EmptyUtils.isEmpty(menu)
                            && !EmptyUtils.isEmpty(menu.selectPrice)
                            && !EmptyUtils.isEmpty(menu.saleCount)) {
                        // 默认取出当前单位维护价格为支付价格
                        String actualPrice = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(menu.selectPrice));
                        // 如果为非总部同步菜品 取出现售价为支付价格
                        if (!StringUtil.getValue(menu.isNewCreate).trim().isEmpty()
                                && Boolean.parseBoolean(menu.isNewCreate)
                                && !StringUtil.getValue(menu.editPrice).trim().isEmpty()
                                && !StringUtil.getValue(menu.selectPrice).trim().isEmpty()
                                && StringUtil.getDecimalValue(menu.editPrice).compareTo(StringUtil.getDecimalValue(menu.selectPrice)) != 0) {
                            // For a dish created locally whose editPrice is set and differs from
                            // selectPrice, editPrice is charged. For example, selectPrice 10,
                            // editPrice 12 and saleCount 2 add 24.
                            actualPrice = StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(menu.editPrice));
                        }
                        // A saleCount that Double.parseDouble cannot read throws
                        // NumberFormatException, and that ends the whole sum.
                        payment += Double.parseDouble(actualPrice) * Double.parseDouble(menu.saleCount);
                    }
                }
            }
        }
        return StringUtil.doubleFormat(payment, 2);
    }

    // 点餐页面(pda使用) 菜单口味
    public static ArrayList<Annotate> getMenuAnnotates(Context context, Menu selectMenu) {
        // Returns an empty list when the menu or its menuId is empty. Otherwise it returns the
        // annotations the database helper lists for that menuId.
        ArrayList<Annotate> annotates = new ArrayList<>();
        if (!EmptyUtils.isEmpty(selectMenu) && !EmptyUtils.isEmpty(selectMenu.menuId)) {
            List<Annotate> menuAnnotates = MyDBHelper.getInstance(context).queryAnnotateByMenuIdFromACM(selectMenu.menuId);
            annotates.clear();
            annotates.addAll(menuAnnotates);
        }
        return annotates;
    }

    // 点餐页面(pda使用) 根据分类id找到分类
    public static Category getCategoryById(String categoryId) {
        // Returns the first category whose cateId matches ignoring case, or null when none does.
        for (Category category: categoryData) {
            if (!EmptyUtils.isEmpty(category) && category.cateId.equalsIgnoreCase(categoryId)) {
                return category;
            }
        }
        return null;
    }

    // 点餐页面(pda使用) 菜单做法
    public static ArrayList<Annotate> getMenuCookModes(Context context, Menu selectMenu) {
        // Uses a different database query from getMenuAnnotates, but returns Annotate objects in
        // the same way and an empty list for an empty menu.
        ArrayList<Annotate> cookModes = new ArrayList<>();
        if (!EmptyUtils.isEmpty(selectMenu) && !EmptyUtils.isEmpty(selectMenu.menuId)) {
            List<Annotate> menuCookModes = MyDBHelper.getInstance(context).queryAnnotateByMenuIdFromAC(selectMenu.menuId);
            cookModes.clear();
            cookModes.addAll(menuCookModes);
        }
        return cookModes;
    }

    // 点餐页面(pda使用) 菜单具体备注
    public static ArrayList<Annotate> getOtherAnnos(Context context) {
        // Loads the additional annotations from the database. They do not depend on any dish.
        ArrayList<Annotate> otherAnnos = new ArrayList<>();
        otherAnnos.addAll(MyDBHelper.getInstance(context).queryOtherAnnotateByAnnoTypeIdFromA());
        return otherAnnos;
    }

    // 点餐页面(pda使用)
    public static void clearMenu(Context context,Menu selectMenu) {
        // Removes the selected lines that match selectMenu from its category, then resets the dish
        // in menuData and the caller's own selectMenu object.
        if (!EmptyUtils.isEmpty(selectMenu)) {
            // 分类类型是否临时菜用于判断菜品是否可相加 标准拆台订单不相加 拆台临时菜相加（其他不相加）
            Category poCategory = SMIDishDBOperateUtil.getCategoryByID(context, StringUtil.getValue(selectMenu.categoryId));
            for (Category category: Constant.categoryData) {
                if (!EmptyUtils.isEmpty(category) && !EmptyUtils.isEmpty(category.cateId)
                        && category.cateId.equalsIgnoreCase(selectMenu.categoryId)) {
                    if (!EmptyUtils.isEmpty(category.selectMenus)) {
                        // The Iterator is used so that lines can be removed during the walk
                        // without a ConcurrentModificationException.
                        Iterator<Menu> iterator = category.selectMenus.iterator();
                        while (iterator.hasNext()) {
                            // A line matches when it has the same menuId and selectUnit (ignoring
                            // case) and one of these holds: it is not a locally created dish, it
                            // is free ("1"), or its editPrice equals selectMenu's. Its set
                            // contents and its annotations and remark must also match.
                            Menu menu = iterator.next();
                            // 仅编辑时使用 新增也有editPrice 但是不一样
                            if (!EmptyUtils.isEmpty(menu) && !EmptyUtils.isEmpty(menu.menuId)
                                    && menu.menuId.equalsIgnoreCase(selectMenu.menuId)
                                    && (!EmptyUtils.isEmpty(menu.selectUnit) && menu.selectUnit.equalsIgnoreCase(selectMenu.selectUnit))
                                    && (StringUtil.getValue(menu.isNewCreate).trim().isEmpty()
                                    || !Boolean.parseBoolean(menu.isNewCreate)
                                    // 是赠菜
                                    || (!EmptyUtils.isEmpty(menu.isFree) && StringUtil.getValue(menu.isFree).trim().equalsIgnoreCase("1"))
                                    // 非赠菜的
                                    || Boolean.parseBoolean(menu.isNewCreate) && !StringUtil.getValue(menu.editPrice).trim().isEmpty()
                                    && StringUtil.getDecimalValue(menu.editPrice).compareTo(StringUtil.getDecimalValue(selectMenu.editPrice)) == 0)) {
                                // 套餐
                                if (isSameMenuMlsts(poCategory, menu, selectMenu)) {
                                    // 备注
                                    if (isSameMenuRemark(menu, selectMenu)) {
                                        // Every matching line is reset and removed, not only the
                                        // first. Resetting before removal clears the fields of the
                                        // line object itself.
                                        clearMenuCustomValue(menu);
                                        iterator.remove();
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Resets every master entry with the same menuId, whichever line was removed.
            for (Menu menu: Constant.menuData) {
                if (menu.menuId.equalsIgnoreCase(selectMenu.menuId)) {
                    clearMenuCustomValue(menu);
                }
            }
            // The caller's own object is reset last, after it has been used for matching above.
            clearMenuCustomValue(selectMenu);
        }
    }

    /**
     * Puts a dish back to its unselected defaults: count "0", not free, no unit or price, and
     * editName reset to name. annotates, cookModes and otherAnnos are cleared in place, which also
     * empties any list object shared with another menu. mlsts gets a new list instead, so a shared
     * set list keeps its contents.
     */
    public static void clearMenuCustomValue(Menu menu) {
        menu.saleCount = "0";
        menu.selectPrice = "";
        menu.selectUnit = "";
        menu.remark = "";
        menu.funitQuantity = "";
        menu.annotates.clear();
        menu.cookModes.clear();
        menu.otherAnnos.clear();
        menu.isFree = "0";
        menu.mlsts = new ArrayList<>();
        menu.editName = menu.name;
        menu.editPrice = "";
        menu.isMealDish = "0";
    }

    // 点餐页面(pda使用)
    public static void updateMenu(Context context,Menu selectMenu) {
        // Uses the same line matching as clearMenu, but applies selectMenu's values to each
        // matching line instead of removing it, unless the new count is zero.
        if (!EmptyUtils.isEmpty(selectMenu)) {
            // 分类类型是否临时菜用于判断菜品是否可相加 标准拆台订单不相加 拆台临时菜相加（其他不相加）
            Category poCategory = SMIDishDBOperateUtil.getCategoryByID(context, StringUtil.getValue(selectMenu.categoryId));
            for (Category category: Constant.categoryData) {
                if (!EmptyUtils.isEmpty(category) && !EmptyUtils.isEmpty(category.cateId)
                        && category.cateId.equalsIgnoreCase(selectMenu.categoryId)) {
                    if (!EmptyUtils.isEmpty(category.selectMenus)) {
                        Iterator<Menu> iterator = category.selectMenus.iterator();
                        while (iterator.hasNext()) {
                            Menu menu = iterator.next();
                            // 仅编辑时使用 新增也有editPrice 但是不一样
                            if (!EmptyUtils.isEmpty(menu) && !EmptyUtils.isEmpty(menu.menuId)
                                    && menu.menuId.equalsIgnoreCase(selectMenu.menuId)
                                    && (!EmptyUtils.isEmpty(menu.selectUnit) && menu.selectUnit.equalsIgnoreCase(selectMenu.selectUnit))
                                    && (StringUtil.getValue(menu.isNewCreate).trim().isEmpty()
                                    || !Boolean.parseBoolean(menu.isNewCreate)
                                    // 是赠菜
                                    || (!EmptyUtils.isEmpty(menu.isFree) && StringUtil.getValue(menu.isFree).trim().equalsIgnoreCase("1"))
                                    // 非赠菜的
                                    || Boolean.parseBoolean(menu.isNewCreate) && !StringUtil.getValue(menu.editPrice).trim().isEmpty()
                                    && StringUtil.getDecimalValue(menu.editPrice).compareTo(StringUtil.getDecimalValue(selectMenu.editPrice)) == 0)) {
                                // 套餐
                                if (isSameMenuMlsts(poCategory, menu, selectMenu)) {
                                    // 备注
                                    if (isSameMenuRemark(menu, selectMenu)) {
                                        // When StringUtil.isStringZero reports the new count as
                                        // zero, the line is dropped and reset. Otherwise
                                        // updateMenuData copies the values, which includes capping
                                        // the count at the dish's quantity.
                                        if (StringUtil.isStringZero(selectMenu.saleCount)) {
                                            iterator.remove();
                                            clearMenuCustomValue(menu);
                                        } else {
                                            updateMenuData(menu, selectMenu);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Each master entry with the same menuId gets selectMenu's count, capped by quantity,
            // not the sum of all its lines. For example, with two lines of counts 2 and 3, editing
            // the second to 3 sets the master count to 3. A zero count resets the master entry
            // completely.
            for (Menu menu: Constant.menuData) {
                if (menu.menuId.equalsIgnoreCase(selectMenu.menuId)) {
                    menu.saleCount = selectMenu.saleCount;
                    Constant.checkSaleCountQuantity(menu);
                    if (StringUtil.isStringZero(selectMenu.saleCount)) {
                        clearMenuCustomValue(menu);
                    }
                }
            }
        }
    }

    // 点餐页面(pda使用) （菜品设置）更新套餐
    public static void updateMenuMlst(Context context, Menu menu, ArrayList<Mlst> mlsts){
        // Replaces the set contents of the selected lines that match menu. The matching compares
        // each line's current mlsts with menu.mlsts, so menu must still carry the old set contents
        // when this is called.
        if (!EmptyUtils.isEmpty(menu)) {
            // 分类类型是否临时菜用于判断菜品是否可相加 标准拆台订单不相加 拆台临时菜相加（其他不相加）
            Category poCategory = SMIDishDBOperateUtil.getCategoryByID(context, StringUtil.getValue(menu.categoryId));
            for (Category category: Constant.categoryData) {
                if (!EmptyUtils.isEmpty(category) && !EmptyUtils.isEmpty(category.cateId)
                        && category.cateId.equalsIgnoreCase(menu.categoryId)
                        && !EmptyUtils.isEmpty(category.selectMenus)) {
                    for (Menu selectMenu: category.selectMenus) {
                        // 仅编辑时使用 新增也有editPrice 但是不一样
                        if (!EmptyUtils.isEmpty(selectMenu) && !EmptyUtils.isEmpty(selectMenu.menuId)
                                && selectMenu.menuId.equalsIgnoreCase(menu.menuId)
                                && (!EmptyUtils.isEmpty(selectMenu.selectUnit) && selectMenu.selectUnit.equalsIgnoreCase(menu.selectUnit))
                                && (StringUtil.getValue(selectMenu.isNewCreate).trim().isEmpty()
                                || !Boolean.parseBoolean(selectMenu.isNewCreate)
                                // 是赠菜
                                || (!EmptyUtils.isEmpty(selectMenu.isFree) && StringUtil.getValue(selectMenu.isFree).trim().equalsIgnoreCase("1"))
                                // 非赠菜的
                                || Boolean.parseBoolean(selectMenu.isNewCreate) && !StringUtil.getValue(selectMenu.editPrice).trim().isEmpty()
                                && StringUtil.getDecimalValue(selectMenu.editPrice).compareTo(StringUtil.getDecimalValue(menu.editPrice)) == 0)) {
                            // 套餐
                            if (isSameMenuMlsts(poCategory, selectMenu, menu)) {
                                // 备注
                                if (isSameMenuRemark(selectMenu, menu)) {
                                    // The line's own list is refilled in place, so other
                                    // references to that list see the new contents.
                                    selectMenu.mlsts.clear();
                                    selectMenu.mlsts.addAll(mlsts);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // 点餐页面(pda使用) 编辑菜品获取所选单位的规格价格
    public static String getEditMenuOriginalSelectPrice(Menu selectMenu) {
        // Returns the spec price whose unit matches selectUnit ignoring case, or "0" when there is
        // no spec list, no selected unit or no matching spec.
        List<MenuSpec> menuSpecList = selectMenu.menuSpecList;
        if (!EmptyUtils.isEmpty(menuSpecList)) {
            for (MenuSpec menuSpec : menuSpecList) {
                if (!EmptyUtils.isEmpty(menuSpec) && !EmptyUtils.isEmpty(selectMenu.selectUnit)
                        && !EmptyUtils.isEmpty(menuSpec.unit) && menuSpec.unit.equalsIgnoreCase(selectMenu.selectUnit)) {
                    return menuSpec.price;
                }
            }
        }
        return "0";
    }

    // 点餐页面(pda使用) 订单备注
    public static ArrayList<Annotate> getOrderAnnotates(Context context) {
        // Fills a new list with the annotations of annotate type "0". The local variable has the
        // same name as the static orderAnnotates field but is a separate list, and the static
        // field is not changed.
        ArrayList<Annotate> orderAnnotates = new ArrayList<>();
        List<Annotate> annotates = MyDBHelper.getInstance(context).queryAnnotateByAnnotateTypeID("0");
        orderAnnotates.clear();
        orderAnnotates.addAll(annotates);
        return orderAnnotates;
    }

    public static int getCategoryPosById(String categoryId) {
        // Returns the index of the first category whose cateId matches ignoring case. A blank or
        // unknown id returns 0, which cannot be told apart from a match on the first category.
        for (int i = 0; i < categoryData.size(); i++) {
            if (!EmptyUtils.isEmpty(categoryId) && !categoryId.trim().isEmpty()
                    && !EmptyUtils.isEmpty(categoryData.get(i)) && categoryData.get(i).cateId.equalsIgnoreCase(categoryId)) {
                return i;
            }
        }
        return 0;
    }

    // 套餐明细是否相同
    public static boolean isSameMenuMlsts(Category category, Menu selectMenu, Menu menu) {
        // The first menu counts as a set meal when the category's isMealDish is "1" or its own
        // isTc is "1". The second counts as one when its isMealDish is "1", or again when the
        // first menu's isTc is "1".
        boolean preIsMeal = (!EmptyUtils.isEmpty(category) && !EmptyUtils.isEmpty(category.isMealDish) && category.isMealDish.equals("1"))
                || (!EmptyUtils.isEmpty(selectMenu) && StringUtil.getValue(selectMenu.isTc).trim().equals("1"));
        boolean isMeal = (StringUtil.getValue(menu.isMealDish).trim().equals("1") || (!EmptyUtils.isEmpty(selectMenu) && StringUtil.getValue(selectMenu.isTc).trim().equals("1")));
        // This is computed even when the result does not need it. It also sorts both menus' mlsts
        // lists in place.
        boolean isHasSameMlsts = Constant.isHasSameMenuMlstList(selectMenu.mlsts, menu.mlsts);
        // If neither side is a set meal, the lines match whatever their set contents. If both are,
        // the contents must be equal. If only one side is, they never match. For example, a
        // category with isMealDish "1" and a plain line whose isMealDish is "0" never match.
        return (!(preIsMeal || isMeal)) || (preIsMeal && isMeal && isHasSameMlsts);
    }

    // mlsts
    public static boolean isHasSameMenuMlstList(ArrayList<Mlst> mlsts, ArrayList<Mlst> getMlsts) {
        // EmptyUtils treats null and empty the same way, so a null list and an empty list match.
        // If only one side is empty, the result is false.
        if (EmptyUtils.isEmpty(mlsts) && EmptyUtils.isEmpty(getMlsts)) {
            return true;
        } else if (!EmptyUtils.isEmpty(mlsts) && !EmptyUtils.isEmpty(getMlsts)) {
            // 排序
            Collections.sort(mlsts, (mlst1, mlst2) -> mlst1.MSMI.compareTo(mlst2.MSMI));
            // Both lists are sorted in place by MSMI so that their order does not matter.
            // List.equals then compares the elements pairwise using Mlst's equals.
            Collections.sort(getMlsts, (mlst1, mlst2) -> mlst1.MSMI.compareTo(mlst2.MSMI));
            return mlsts.equals(getMlsts);
        } else {
            return false;
        }
    }

    // 菜品备注 （口味、做法、备注）
    public static boolean isSameMenuRemark(Menu menu, Menu selectMenu) {
        // The lines match only when the flavours, cooking methods, additional annotations and
        // free-text remark all match.
        return isSameAnnotates(menu.annotates, selectMenu.annotates)
                && isSameAnnotates(menu.cookModes, selectMenu.cookModes)
                && isSameAnnotates(menu.otherAnnos, selectMenu.otherAnnos)
                && isSameRemark(menu.remark, selectMenu.remark);
    }

    // remark
    public static boolean isSameRemark(String remark, String getRemark) {
        // Both sides are trimmed first, so " less salt" and "less salt" count as the same.
        return StringUtil.getValue(remark).trim().equals(StringUtil.getValue(getRemark).trim());
    }

    // annotates
    public static boolean isSameAnnotates(ArrayList<Annotate> datas, ArrayList<Annotate> getDatas) {
        // This follows the same rules as isHasSameMenuMlstList, but sorts both lists in place by
        // annoId, which reorders the caller's lists as a side effect.
        if (EmptyUtils.isEmpty(datas) && EmptyUtils.isEmpty(getDatas)) {
            return true;
        } else if (!EmptyUtils.isEmpty(datas) && !EmptyUtils.isEmpty(getDatas)) {
            // 排序
            Collections.sort(datas, (annotate1, annotate2) -> annotate1.annoId.compareTo(annotate2.annoId));
            Collections.sort(getDatas, (annotate1, annotate2) -> annotate1.annoId.compareTo(annotate2.annoId));
            return datas.equals(getDatas);
        } else {
            return false;
        }
    }

    // 根据菜品menuId找到已点的同一菜品
    public static ArrayList<Menu> getCategoryOrderedMenus(Menu menu, ArrayList<Menu> orderedMenus) {
        // Returns the entries in orderedMenus whose trimmed menuId equals the menu's exactly
        // (case-sensitive). An empty menu gives an empty list. orderedMenus itself must not be
        // null.
        ArrayList<Menu> menus = new ArrayList<>();
        if (EmptyUtils.isEmpty(menu)) {
            return menus;
        }
        for (Menu orderedMenu: orderedMenus) {
            if (!EmptyUtils.isEmpty(orderedMenu) && StringUtil.getValue(orderedMenu.menuId).trim().equals(StringUtil.getValue(menu.menuId).trim())) {
                menus.add(orderedMenu);
            }
        }
        return menus;
    }

}
