/*
 * Static helpers read and write the local ordering database: payment records, halls and tables,
 * menus with their specs and set-meal lines, barcode maps, sell-out state, printers, print jobs
 * and sales staff. Most methods first call DBOperateUtil.exits for the table they touch and return
 * early on false. They then build SQL through DBSqlStringUtil, run it with the DataBaseDao
 * instance's rawQuery, map rows through SMIDishDBAssistUtil and close the cursor. Single-row
 * lookups walk the whole cursor, so the last matching row wins. Inserts read the row back by its
 * key pair, menu lookups chain into queryMenuSpecByMenuId, and set-meal lookups chain into
 * getDlMsbumisByDetail.
 */
package com.seldarel.dish.database;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.seldarel.dish.entity.db.AliPayOff;
import com.seldarel.dish.entity.db.Category;
import com.seldarel.dish.entity.db.Hall;
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.entity.db.MenuMap;
import com.seldarel.dish.entity.db.MenuSpec;
import com.seldarel.dish.entity.db.Mlst;
import com.seldarel.dish.entity.db.Msbumi;
import com.seldarel.dish.entity.db.PrintJob;
import com.seldarel.dish.entity.db.Printer;
import com.seldarel.dish.entity.db.Tables;
import com.seldarel.dish.entity.order.MenuData;
import com.seldarel.dish.presenter.Constant;
import com.seldarel.dish.util.data.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *	数据库操作
 */
public class SMIDishDBOperateUtil {

    /**
     * Insert AliPayOff
     */
    public static AliPayOff insertAliPayOff(Context pCxt, AliPayOff payOff) {
        // When DBOperateUtil.exits returns false for this table, nothing is inserted and null is
        // returned.
        boolean exits = DBOperateUtil.exits(pCxt, "AliPayOff");
        if (!exits) return null;
        String rootTableKeys[] = new String[]{"scOrderId", "amount", "URL", "URLTime",
                "URLStatus", "queryTime", "queryStatus", "urlPiCi", "buyerEmail",
                "sellerEmail", "tradeNo", "payType", "factAmount", "APPID",
                "optMan", "memo"};
        // Values line up with the 16 keys above by position. URLTime, URLStatus, urlPiCi,
        // buyerEmail, sellerEmail and memo are always written as empty strings, whatever the
        // passed object holds.
        String rootTableValue[] = new String[]{payOff.scOrderId, payOff.amount, payOff.URL, "", "", payOff.queryTime,
                payOff.queryStatus, "", "", "", payOff.tradeNo, payOff.payType, payOff.factAmount, payOff.APPID, payOff.optMan, ""};
        DBOperateUtil.dbInsert(pCxt, "AliPayOff", rootTableKeys, rootTableValue);
        // The row is read back by the scOrderId and tradeNo pair, so the caller gets the stored
        // form. If several rows share that pair, the last one from the cursor is returned.
        return getCurrentAliPayOff(pCxt, StringUtil.getDBValue(payOff.scOrderId), StringUtil.getDBValue(payOff.tradeNo));
    }

    /**
     * GetCurrentAliPayOff
     */
    public static AliPayOff getCurrentAliPayOff(Context context, String scOrderId, String tradeNo) {
        boolean exits = DBOperateUtil.exits(context, "AliPayOff");
        if (!exits)
            return null;
        // The WHERE part joins the two key columns with " AND", and the bound arguments below fill
        // the placeholders in the same order.
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"),
                "AliPayOff", DBSqlStringUtil.getStrArr("scOrderId", "tradeNo"),
                " AND");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                DBSqlStringUtil.getStrArr(StringUtil.getDBValue(scOrderId), StringUtil.getDBValue(tradeNo)));
        AliPayOff aliPayOff = null;
        // Only the last matching row is kept. The result stays null when nothing matches.
        while (cursor.moveToNext()) {
            aliPayOff = SMIDishDBAssistUtil.getAliPayOffByCursor(cursor);
        }
        cursor.close();
        return aliPayOff;
    }

    /**
     * UpdateAliPayOffData
     */
    public static boolean updateAliPayOffData(Context context, AliPayOff aliPayOff) {
        if (!DBOperateUtil.exits(context, "AliPayOff")) {
            return false;
        }
        if (aliPayOff == null) return false;
        // The SET content comes from the entity's toString, keyed by scOrderId and tradeNo. The
        // method reports success when dbUpdate returns a non-empty result.
        return !(DBOperateUtil.dbUpdate(context, "AliPayOff", aliPayOff.toString(), DBSqlStringUtil.getStrArr("scOrderId",
                "tradeNo"), " AND", DBSqlStringUtil.getStrArr(StringUtil.getDBValue(aliPayOff.scOrderId),
                StringUtil.getDBValue(aliPayOff.tradeNo)))).isEmpty();
    }

    /**
     * DeleteAliPayOffData
     */
    public static boolean deleteAliPayOffData(Context context, AliPayOff aliPayOff) {
        if (!DBOperateUtil.exits(context, "AliPayOff")) {
            return false;
        }
        if (aliPayOff == null) return false;
        // Rows matching both scOrderId and tradeNo are removed. Success means dbDelete returned a
        // non-empty result.
        return !(DBOperateUtil.dbDelete(context, "AliPayOff",
                DBSqlStringUtil.getStrArr("scOrderId", "tradeNo"), DBSqlStringUtil.getStrArr(
                        aliPayOff.scOrderId, aliPayOff.tradeNo), " AND")).isEmpty();
    }

    /**
     * GetCurrentHallNameByTableId
     */
    public static String getCurrentHallNameByTableId(Context context, String tableId) {
        boolean exits = DBOperateUtil.exits(context, "Hall");
        if (!exits) return null;

        // The query below reads from both Hall and Tables, so both must pass the exits check
        // before it runs.
        boolean exits2 = DBOperateUtil.exits(context, "Tables");
        if (!exits2) return null;

        // Only Tables.[tablesId] becomes a placeholder condition. The join between the two tables
        // is added on the next line.
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("Hall.[Name]"),
                " Hall , Tables ", DBSqlStringUtil.getStrArr("Tables.[tablesId]"),
                " AND");
        // Without this join condition the two tables would form a cross product, and any hall name
        // could come back for a valid table id.
        sql += " AND Tables.[HallID] = Hall.[HallID]";
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                DBSqlStringUtil.getStrArr(StringUtil.getDBValue(tableId)));
        // No match gives an empty string, while a failed table check gives null, so callers can
        // tell the two apart.
        String hallName = "";
        while (cursor.moveToNext()) {
            hallName = cursor.getString(0);
        }
        cursor.close();
        return hallName;
    }

	/**
	 * Looks up a hall's Name by its HallID. It returns null when the Hall table check fails, an
	 * empty string when no row matches, and otherwise the last matching row's name.
	 */
	public static String getCurrentHallNameById(Context pCxt,String hallId){
		boolean exits = DBOperateUtil.exits(pCxt, "Hall");
		if(!exits)return null;
		// The separator is a blank because there is only one condition to join.
		String pQuerySql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("Hall.[Name]"), 
						"Hall", DBSqlStringUtil.getStrArr("Hall.[HallID]"), " ");
		Cursor pCursor = DataBaseDao.getInstance(pCxt).rawQuery(pQuerySql, DBSqlStringUtil.getStrArr(StringUtil.getDBValue(hallId)));
		String strHallName = "";
		while (pCursor.moveToNext()) {
			strHallName = pCursor.getString(0);
		}
		pCursor.close();
		return strHallName;
	}

    /**
     * GetCurrentHallCodeByTableId
     */
    public static String getCurrentHallCodeByTableId(Context context, String tableId) {
        // Only Hall is checked here, although the query also reads Tables.
        boolean exits = DBOperateUtil.exits(context, "Hall");
        if (!exits) return null;
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("Hall.[ID]"),
                "Hall,Tables",
                DBSqlStringUtil.getStrArr("Tables.[tablesId]"), " AND");
        sql += " AND Tables.[HallID] = Hall.[HallID]";
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                DBSqlStringUtil.getStrArr(StringUtil.getDBValue(tableId)));
        // Unlike the name lookups, this starts as null, so a missing table id gives null rather
        // than an empty string.
        String hallCode = null;
        while (cursor.moveToNext()) {
            hallCode = cursor.getString(0);
        }
        cursor.close();
        return hallCode;
    }

    /**
     * GetCurrentTableNameByTableId
     */
    public static String getCurrentTableNameByTableId(Context context, String tableId) {
        boolean exits = DBOperateUtil.exits(context, "Tables");
        if (!exits) return null;
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("Tables.[Name]"),
                "Tables", DBSqlStringUtil.getStrArr("Tables.[tablesId]"), " ");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                DBSqlStringUtil.getStrArr(StringUtil.getDBValue(tableId)));
        String tableName = "";
        while (cursor.moveToNext()) {
            tableName = cursor.getString(0);
        }
        cursor.close();
        return tableName;
    }

    /**
     * 查询桌台List
     */
    public static ArrayList<Tables> getSearchTables(Context pCxt, String strContent) {
        ArrayList<Tables> tablesList = new ArrayList<>();
        boolean exits = DBOperateUtil.exits(pCxt, "Tables");
        if (!exits) return tablesList;

        // Matching is by substring on either column. For example, "12" matches a table named "A12"
        // or a tablesId of "120".
        final String pQuerySql = "SELECT * FROM Tables WHERE Tables.[Name] LIKE ?" +
                " OR Tables.[tablesId] LIKE ?;";
        Cursor pCursor = DataBaseDao.getInstance(pCxt).rawQuery(pQuerySql,
                DBSqlStringUtil.getStrArr("%" + strContent + "%", "%" + strContent + "%"));
        while (pCursor.moveToNext()) {
            tablesList.add(SMIDishDBAssistUtil.getTablesByCursor(pCursor));
        }
        pCursor.close();
        return tablesList;
    }

    /**
     * 获取指定区域的桌台List
     */
    public static ArrayList<Tables> getAllTables(Context pCxt,Hall pBeanHall){
        ArrayList<Tables> tablesList=new ArrayList<>();
        boolean exists = DBOperateUtil.exits(pCxt, "Tables");
        if(!exists)return tablesList;
        // An empty hall or hall id returns the empty list without running a query.
        if(EmptyUtils.isEmpty(pBeanHall))return tablesList;
        if(EmptyUtils.isEmpty(pBeanHall.hallId))return tablesList;

        // Tables are filtered by the hall's HallID, with a single condition and so no separator.
        String pQuerySql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"),
                "Tables", DBSqlStringUtil.getStrArr("HallID"), "");
        Cursor pCursor = DataBaseDao.getInstance(pCxt).rawQuery(pQuerySql,
                DBSqlStringUtil.getStrArr(StringUtil.getDBValue(pBeanHall.hallId)));
        while (pCursor.moveToNext()) {
            tablesList.add(SMIDishDBAssistUtil.getTablesByCursor(pCursor));
        }
        pCursor.close();
        return tablesList;
    }

    /**
     * 获取所有区域List
     */
    public static ArrayList<Hall> getAllHalls(Context pCxt){
        ArrayList<Hall> halls=new ArrayList<>();
        boolean pExits = DBOperateUtil.exits(pCxt, "Hall");
        if(!pExits){return halls;}

        String pQuerySql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"),
                "Hall");
        // The query has no placeholders, so null is passed as the argument array.
        Cursor pCursor = DataBaseDao.getInstance(pCxt).rawQuery(pQuerySql, null);
        while (pCursor.moveToNext()) {
            halls.add(SMIDishDBAssistUtil.getHallByCursor(pCursor));
        }
        pCursor.close();
        return halls;
    }

    /**
     * GetMenuDataByMenuId
     */
    public static Menu getMenuDataByMenuId(Context context, String menuId, boolean hasMenuId) {
        boolean exits = DBOperateUtil.exits(context, "Menu");
        if (!exits) return null;
        // The hasMenuId flag picks the lookup column. True matches Menu.[MenuId], and false
        // matches Menu.[barCode] with the same argument, so one method serves both id and barcode
        // lookups.
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "Menu",
                DBSqlStringUtil.getStrArr(hasMenuId ? "Menu.[MenuId]" : "Menu.[barCode]"), "");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                DBSqlStringUtil.getStrArr(StringUtil.getDBValue(menuId)));
        Menu menu = null;
        while (cursor.moveToNext()) {
            menu = SMIDishDBAssistUtil.getMenuByCursor(cursor);
            // Specs are attached to each row read, but only the last row's Menu is returned.
            // menuSpecList is null if the MenuSpec table check fails.
            menu.menuSpecList = queryMenuSpecByMenuId(context, menu.menuId);
        }
        cursor.close();
        return menu;
    }

    /**
     * 模糊查询菜单信息
     */
    public static List<Menu> getMenuLikeByMenuId(Context pCxt,String menuId){
        List<Menu> menuList=new ArrayList<>();
        boolean exits = DBOperateUtil.exits(pCxt, "Menu");
        // A failed table check returns null, not the empty list created above, so callers must
        // handle both.
        if(!exits)return null;
        String pQuerySql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"),
                "Menu");
        // The clause is appended after a query built with no conditions, giving a prefix match.
        // For example, "10" matches "10", "101" and "10A".
        pQuerySql+=" where Menu.[MenuId] like ?";
        Cursor pCursor = DataBaseDao.getInstance(pCxt).rawQuery(pQuerySql, DBSqlStringUtil.getStrArr(menuId + "%"));
        while (pCursor.moveToNext()) {
            Menu pMenu = SMIDishDBAssistUtil.getMenuByCursor(pCursor);
            pMenu.menuSpecList=queryMenuSpecByMenuId(pCxt, pMenu.menuId);
            menuList.add(pMenu);
        }
        pCursor.close();
        return menuList;
    }

    /**
     * 根据menuId查询MenuSpec
     */
    public static List<MenuSpec> queryMenuSpecByMenuId(Context pCxt,String  menuId){
        List<MenuSpec> menuSpecList=new ArrayList<>();
        boolean exits = DBOperateUtil.exits(pCxt, "MenuSpec");
        // Returns null when the MenuSpec table check fails, and an empty list when there are no
        // specs for the id.
        if(!exits)return null;
        String pQuerySql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"),
                "MenuSpec",DBSqlStringUtil.getStrArr("MenuSpec.[menuId]"),"");
        Cursor pCursor = DataBaseDao.getInstance(pCxt).rawQuery(pQuerySql, DBSqlStringUtil.getStrArr(StringUtil.getDBValue(menuId)));
        while (pCursor.moveToNext()) {
            menuSpecList.add(SMIDishDBAssistUtil.getMenuSpecByCursor(pCursor));
        }
        pCursor.close();
        return menuSpecList;
    }
    /**
     * 根据menuID查询套餐
     */
    public static ArrayList<Mlst> queryMenuMlstByMenuIdAndUnit(Context pCxt, String menuId, String unit) {
        ArrayList<Mlst> mlstList = new ArrayList<Mlst>();
        boolean exits = DBOperateUtil.exits(pCxt, "Mlst");
        if (!exits)
            return null;
        // Set-meal lines are matched on MSID and MSUN, bound to menuId and unit in that order.
        String pQuerySql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "Mlst",
                DBSqlStringUtil.getStrArr("MSID", "MSUN"), " AND");
        Cursor pCursor = DataBaseDao.getInstance(pCxt).rawQuery(pQuerySql,
                DBSqlStringUtil.getStrArr(StringUtil.getDBValue(menuId), StringUtil.getDBValue(unit)));
        while (pCursor.moveToNext()) {
            Mlst mlst = SMIDishDBAssistUtil.getMenuMlstByCursor(pCursor);
            if (!EmptyUtils.isEmpty(mlst)) {
                // The line's candidate items replace whatever msbumiList held after cursor
                // mapping. They come in sortNo order, which decides which defaults get
                // preselected.
                ArrayList<Msbumi> msbumiList = getDlMsbumisByDetail(pCxt, mlst);
                mlst.msbumiList.clear();
                mlst.msbumiList.addAll(msbumiList);
                // Preselection only applies when tcType is 1.
                boolean flag = !EmptyUtils.isEmpty(mlst.tcType) && mlst.tcType.intValue() == 1;
                if (flag) {
                    for (Msbumi msbumi : mlst.msbumiList) {
                        if (EmptyUtils.isEmpty(msbumi)) continue;
                        // Without a tcNum limit, no item is preselected.
                        if (EmptyUtils.isEmpty(mlst.tcNum)) continue;
                        // Items flagged isDefault 1 are taken in list order until selectMsbumis
                        // reaches tcNum. For example, with tcNum 2 and three defaults, only the
                        // first two are selected.
                        if (mlst.selectMsbumis.size() < mlst.tcNum.intValue()) {
                            if (!EmptyUtils.isEmpty(msbumi.isDefault) && msbumi.isDefault.intValue() == 1) {
                                mlst.selectMsbumis.add(msbumi);
                            }
                        }
                    }
                }
            }
            // The line is added even when the EmptyUtils check above fails, so the list can hold
            // such entries.
            mlstList.add(mlst);
        }
        pCursor.close();
        return mlstList;
    }

    public static ArrayList<Msbumi> getDlMsbumisByDetail(Context pCxt, Mlst mlst) {
        ArrayList<Msbumi> msbumiList = new ArrayList<Msbumi>();
        boolean exits = DBOperateUtil.exits(pCxt, "Msbumi");
        if (!exits)
            return msbumiList;
        // This flag picks the third filter. When tcType is 1, the MSMU column is matched against
        // the line's tcCate; otherwise MSMI is matched against its MSMI.
        boolean flag = !EmptyUtils.isEmpty(mlst.tcType) && mlst.tcType.intValue() == 1;
        String pQuerySql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "Msbumi",
                DBSqlStringUtil.getStrArr("MSID", "MSUN", flag ? "MSMU" : "MSMI"), "AND");
        // Rows are ordered by sortNo so that callers preselecting defaults walk them in that
        // order.
        pQuerySql += DBSqlStringUtil.getOrderByClause(DBSqlStringUtil.getStrArr("sortNo"), true);
        // The arguments go through StringUtil.getValue rather than getDBValue, in the order MSID,
        // MSUN, then the chosen third value.
        Cursor pCursor = DataBaseDao.getInstance(pCxt).rawQuery(pQuerySql,
                DBSqlStringUtil.getStrArr(StringUtil.getValue(mlst.MSID), StringUtil.getValue(mlst.MSUN),
                        StringUtil.getValue(flag ? mlst.tcCate : mlst.MSMI)));
        while (pCursor.moveToNext()) {
            msbumiList.add(SMIDishDBAssistUtil.getMsbumi(pCursor));
        }
        pCursor.close();
        return msbumiList;
    }

    /**
     * 根据MenuId查询菜品名称
     */
    public static String getMenuNameByID(Context pCxt,String menuId) {
        boolean exits = DBOperateUtil.exits(pCxt, "Menu");
        if(!exits)return null;
        String pQuerySql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("Name"),
                "Menu",DBSqlStringUtil.getStrArr("menuId"),"");
        // menuId is bound as given, without StringUtil.getDBValue. Null is returned when no row
        // matches.
        Cursor pCursor = DataBaseDao.getInstance(pCxt).rawQuery(pQuerySql, DBSqlStringUtil.getStrArr(menuId));
        String name=null;
        while (pCursor.moveToNext()){
            name=pCursor.getString(0);
        }
        pCursor.close();
        return name;
    }
    /**
     * 根据类别id查询菜单类别
     */
    public static Category getCategoryByID(Context pCxt,String cateId){
        boolean exits = DBOperateUtil.exits(pCxt, "Category");
        if(!exits)return null;
        String pQuerySql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"),
                "Category",DBSqlStringUtil.getStrArr("cateId"),"");
        // cateId is bound as given. The last matching Category is returned, or null when there is
        // none.
        Cursor pCursor = DataBaseDao.getInstance(pCxt).rawQuery(pQuerySql, DBSqlStringUtil.getStrArr(cateId));
        Category category=null;
        while (pCursor.moveToNext()){
            category=SMIDishDBAssistUtil.getCategoryByCursor(pCursor);
        }
        pCursor.close();
        return category;
    }

    /**
     * 根据MenuId查询菜单信息
     */
    public static Menu getMlstMenuDataByMenuId(Context pCxt, String menuId) {
        boolean exits = DBOperateUtil.exits(pCxt, "Menu");
        if (!exits) return null;
        String pQuerySql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"),
                "Menu", DBSqlStringUtil.getStrArr("Menu.[MenuId]"), "");
        Cursor pCursor = DataBaseDao.getInstance(pCxt).rawQuery(pQuerySql,
                DBSqlStringUtil.getStrArr(StringUtil.getDBValue(menuId)));
        Menu menu = null;
        while (pCursor.moveToNext()) {
            menu = SMIDishDBAssistUtil.getMenuByCursor(pCursor);
            // Specs are looked up with the menuId argument rather than the id read from the row.
            menu.menuSpecList=queryMenuSpecByMenuId(pCxt, menuId);
        }
        pCursor.close();
        return menu;
    }

    /**
     * 根据条码编号查询映射关系
     */
    public static MenuMap getMenuMapByMapCode(Context pCxt,String mapCode){
        boolean exists = DBOperateUtil.exits(pCxt, "MenuMap");
        if(!exists)return null;
        String pQuerySql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"),
                "MenuMap",DBSqlStringUtil.getStrArr("MenuMap.[mapCode]"),"");
        // Used to resolve a scanned code to its mapped menu item. The last matching row wins, and
        // null means no mapping.
        Cursor pCursor = DataBaseDao.getInstance(pCxt).rawQuery(pQuerySql, DBSqlStringUtil.getStrArr(StringUtil.getDBValue(mapCode)));
        MenuMap menuMap=null;
        while (pCursor.moveToNext()){
            menuMap=SMIDishDBAssistUtil.getMenuMapByCursor(pCursor);
        }
        pCursor.close();
        return menuMap;
    }

    /**
     * 添加条码映射
     */
    public static void addMenuMap(Context pCxt,MenuMap menuMap){
        // There is no exits check here, and the insert result is not returned or read back.
        String tableKeys[]=new String[]{"menuId","menuName","menuUnit","mapCode"};
        String tableVlus[]=new String[]{menuMap.menuId,menuMap.menuName,menuMap.menuUnit,menuMap.mapCode};
        DBOperateUtil.dbInsert(pCxt,"MenuMap",tableKeys,tableVlus);
    }
    /**
     * 查询是否已经售罄
     */
    public static boolean queryMenuMlstSellOut(Context mCxt,String menuItemId){
        boolean exits = DBOperateUtil.exits(mCxt, "Menu");
        if(!exits)return false;
        // An empty or whitespace-only id is treated as not sold out without querying.
        if(EmptyUtils.isEmpty(menuItemId)) return false;
        if(menuItemId.trim().isEmpty())return false;

        String pQuerySql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"),
                "Menu", DBSqlStringUtil.getStrArr("menuId"), "");
        // The parentheses keep the OR inside the menuId filter. Without them, any row with status
        // or quantity '0' would match every id.
        pQuerySql += " AND (status = '0' or quantity = '0')";
        Cursor pCursor = DataBaseDao.getInstance(mCxt).rawQuery(pQuerySql, DBSqlStringUtil.getStrArr(StringUtil.getDBValue(menuItemId)));
        // Any returned row counts as sold out, and the cursor is closed before deciding.
        boolean flag = pCursor.moveToNext();
        pCursor.close();
        if(flag) return true;

        // If the database row does not show the item sold out, the shared in-memory list
        // Constant.sellOutMenuData is checked as a fallback.
        List<Menu> list= Constant.sellOutMenuData;
        for(Menu menu:list){
            if(EmptyUtils.isEmpty(menu)) continue;
            if(StringUtil.getValue(menu.menuId).trim().isEmpty())continue;
            // The entry's id is trimmed before comparison, but menuItemId is compared as passed.
            if(!StringUtil.getValue(menu.menuId).trim().equals(menuItemId))continue;

            // After trimming, a status of "0" or a quantity of "0" marks the item sold out. For
            // example, " 0 " trims to "0" and returns true.
            if(!StringUtil.getValue(menu.status).trim().isEmpty()
                    &&StringUtil.getValue(menu.status).trim().equals("0")){
                return true;
            }

            if(!StringUtil.getValue(menu.quantity).trim().isEmpty()
                    &&StringUtil.getValue(menu.quantity).trim().equals("0")){
                return true;
            }
        }
        return false;
    }

    /**
     * 更新菜品售罄数量
     */
    public static boolean updateSellOutMenuQuantity(Context pCxt,Menu menu,boolean flag){
        boolean exists = DBOperateUtil.exits(pCxt,
                "Menu");
        if(!exists)return false;
        if(menu==null)return false;

        // When flag is false the item is reset to quantity "-1" and status "1". Neither value
        // equals "0", so queryMenuMlstSellOut no longer sees it as sold out.
        String quantity = "-1";
        String status = "1";

        // When flag is true the menu's own quantity and status are written. For example, quantity
        // "0" makes the item read as sold out.
        if(flag){
            quantity=menu.quantity;
            status=menu.status;
        }
        String[] strTableKey = {"quantity","status"};
        String[] strTableVal = {quantity, status};

        // Only the Menu row whose menuId matches has quantity and status changed. Success is a
        // non-empty dbUpdate result.
        return !DBOperateUtil.dbUpdate(pCxt, "Menu",
                strTableKey, strTableVal,
                DBSqlStringUtil.getStrArr("menuId"), " AND", DBSqlStringUtil.getStrArr(menu.menuId))
                .isEmpty();
    }
    /**
     * 根据套餐MSBU查询变动数量
     */
    public static String getCurrentMlstQuantityByMlstData(Context context, MenuData currentMSID, String menuUnit) {
        boolean exits = DBOperateUtil.exits(context, "Mlst");
        if (!exits)
            return "";
        if (currentMSID == null)
            return "";
        // Five conditions are joined with AND. They take the arguments below in this order: msid
        // to MSID, menuUnit to MSUN, menuId to MSMI, menuName to MSMN and unit to MSMU.
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("MSQT"), "Mlst",
                DBSqlStringUtil.getStrArr("Mlst.[MSID]",
                        "Mlst.[MSUN]", "Mlst.[MSMI]",
                        "Mlst.[MSMN]", "Mlst.[MSMU]"),
                " AND");

        String msqt = "";
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                DBSqlStringUtil.getStrArr(StringUtil.getDBValue(currentMSID.msid),
                        StringUtil.getDBValue(menuUnit), StringUtil.getDBValue(currentMSID.menuId),
                        StringUtil.getDBValue(currentMSID.menuName), StringUtil.getDBValue(currentMSID.unit)));
        // Returns the last matching MSQT, or an empty string when there is no match, no Mlst table
        // or no MenuData.
        while (cursor.moveToNext()) {
            msqt = cursor.getString(0);
        }
        cursor.close();
        return msqt;
    }

    /**
     * 获取所有printer
     */
    public static ArrayList<Printer> getAllPrinter(Context pCxt){
        ArrayList<Printer> list=new ArrayList<>();
        boolean exists = DBOperateUtil.exits(pCxt, "Printer");
        if(!exists)return list;
        String pQuerySql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"),
                "Printer");
        Cursor pCursor = DataBaseDao.getInstance(pCxt).rawQuery(pQuerySql, null);
        while (pCursor.moveToNext()){
            Printer printer = SMIDishDBAssistUtil.getPrinterByCursor(pCursor);
            // Rows that map to an empty Printer are skipped rather than added.
            if(EmptyUtils.isEmpty(printer))continue;
            list.add(printer);
        }
        pCursor.close();
        return list;
    }

    /*insert printJob*/
    public static PrintJob insertPrintJob(Context pContext,PrintJob PrintJob){
        boolean isExits = DBOperateUtil.exits(pContext, "PrintJob");
        if(!isExits)return null;
        String[] key=new String[]{"jobId",
                "printerId",
                "orderId",
                "addNum",
                "isConnect",
                "isPrint",
                "jobType",
                "ticketType",
                "reprintPos",
                "reprintReason",
                "reprintData",
                "reprintNum",
                "reprintType",
                "repNumLimit",
                "repTimeLimit",
                "createTime",
                "printTime",
                "memo"};
        // The values match the 18 keys by position. isConnect and isPrint are stored as 1 or 0,
        // and createTime is taken from TimeUtils.getCurTimeString at insert time rather than from
        // the job.
        String[] vlu=new String[]{StringUtil.getValue(PrintJob.jobId),
               StringUtil.getValue(PrintJob.printerId),
               StringUtil.getValue(PrintJob.orderId),
               StringUtil.getValue(PrintJob.addNum),
               StringUtil.getValue(PrintJob.isConnect?1:0),
               StringUtil.getValue(PrintJob.isPrint?1:0),
               StringUtil.getValue(PrintJob.jobType),
               StringUtil.getValue(PrintJob.ticketType),
               StringUtil.getValue(PrintJob.reprintPos),
               StringUtil.getValue(PrintJob.reprintReason),
               StringUtil.getValue(PrintJob.reprintData),
               StringUtil.getValue(PrintJob.reprintNum),
               StringUtil.getValue(PrintJob.reprintType),
               StringUtil.getValue(PrintJob.repNumLimit),
               StringUtil.getValue(PrintJob.repTimeLimit),
               TimeUtils.getCurTimeString(),
               StringUtil.getValue(PrintJob.printTime),
               StringUtil.getValue(PrintJob.memo)};
        DBOperateUtil.dbInsert(pContext, "PrintJob",key,vlu);
        // The job is read back by jobId and printerId. Null is returned if nothing matches.
        return getCurrentPrintJob(pContext,StringUtil.getDBValue(PrintJob.jobId), StringUtil.getDBValue(PrintJob.printerId));
    }
    /*getCurrentPrintJob*/
    public static PrintJob getCurrentPrintJob(Context context,String jobId,String printerId){
        boolean isExit = DBOperateUtil.exits(context,"PrintJob");
        if (!isExit) return null;
        String mSelect ="*";
        String sql=DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(mSelect),
                "PrintJob",DBSqlStringUtil.getStrArr("jobId", "printerId")," AND");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(StringUtil.getDBValue(jobId), StringUtil.getDBValue(printerId)));
        PrintJob printJob=null;
        while (cursor.moveToNext()){
            printJob=SMIDishDBAssistUtil.getPrintJobByCursor(cursor);
        }
        cursor.close();
        return printJob;
    }

    /*getMaxPrintJobId*/
    public static int getMaxPrintJobId(Context context){
        boolean isExit = DBOperateUtil.exits(context,"PrintJob");
        if (!isExit) return 0;
        // The alias lets the result be read by name with getColumnIndex. Zero is returned when the
        // table check fails.
        String mSelect ="max(jobId) as maxJobId";
        String sql=DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(mSelect),
                "PrintJob");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);
        int tempMaxJobId=0;
        while (cursor.moveToNext()){
            tempMaxJobId=cursor.getInt(cursor.getColumnIndex("maxJobId"));
        }
        cursor.close();
        return tempMaxJobId;
    }

    /*update PrintJob*/
    public static boolean updatePrintJobData(Context context, PrintJob printJob) {
        if (!DBOperateUtil.exits(context, "PrintJob")) {
            return false;
        }
        if (printJob == null) return false;
        // The SET content comes from the job's toString, and only the row matching both jobId and
        // printerId is updated.
        return !(DBOperateUtil.dbUpdate(context, "PrintJob", printJob.toString(),
                DBSqlStringUtil.getStrArr("jobId","printerId"), " AND",
                DBSqlStringUtil.getStrArr(StringUtil.getDBValue(printJob.jobId),
                        StringUtil.getDBValue(printJob.printerId)))).isEmpty();
    }

    /*getAllReprintJobs*/
    public static ArrayList<PrintJob> getAllReprintJobs(Context context){
        ArrayList<PrintJob> list=new ArrayList<>();
        boolean exits = DBOperateUtil.exits(context, "PrintJob");
        if(!exits)return list;
        String pQuerySql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"),
                "PrintJob",DBSqlStringUtil.getStrArr("isPrint"),"");
        // This fixed query selects the jobs still pending. A job with jobType 4 is picked when
        // isConnect is 0, and any other job is picked when isPrint is 0.
        pQuerySql="SELECT * FROM PrintJob WHERE ( isPrint = 0 AND jobType != 4 ) OR ( isConnect = 0 AND jobType = 4 )";
        Cursor pCursor = DataBaseDao.getInstance(context).rawQuery(pQuerySql, null);
        while (pCursor.moveToNext()){
            list.add(SMIDishDBAssistUtil.getPrintJobByCursor(pCursor));
        }
        pCursor.close();
        return list;
    }

    /*删除createTime 小于 preDate*/
    public static boolean deletePrintJobBeforeDayTime(Context context,String preDate){
        boolean exits = DBOperateUtil.exits(context, "PrintJob");
        if(!exits)return false;
        // A blank preDate returns false and deletes nothing.
        if(StringUtil.getValue(preDate).trim().isEmpty())return false;
        // Rows whose createTime is less than preDate are deleted, so preDate must be in the same
        // form that insertPrintJob writes createTime in.
        return !DBOperateUtil.dbDelete(context,"PrintJob",DBSqlStringUtil.getStrArr("createTime"),
                DBSqlStringUtil.getStrArr(preDate),
                "<","").isEmpty();
    }

    /*获取所有业务员名字*/
    public static ArrayList<String> getAllSaleMans(Context context){
        ArrayList<String> saleMans=new ArrayList<>();
        boolean exits = DBOperateUtil.exits(context, "User");
        if(!exits)return saleMans;
        // 用户类型 5 为业务员
        String querySql=DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(" DISTINCT User.[name] as userName")
        ,"User",DBSqlStringUtil.getStrArr("type"),"");
        // The argument "5" binds to the type condition. DISTINCT means each name appears once even
        // if several users share it.
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(querySql,DBSqlStringUtil.getStrArr("5"));
        while (cursor.moveToNext()){
            // Names are read through the userName alias given in the select list.
            String userName=cursor.getString(cursor.getColumnIndex("userName"));
            saleMans.add(userName);
        }
        cursor.close();
        return saleMans;
    }
}
