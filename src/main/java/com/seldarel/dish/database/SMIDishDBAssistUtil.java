/*
 * Turns the current row of an Android Cursor into a database entity object, with one static method
 * per entity type, so query code elsewhere can step through a cursor and call the matching method
 * for each row. Every method creates a new entity, looks up each column by name with
 * getColumnIndex and copies its value into a field. None of the methods moves, checks or closes
 * the cursor; that stays with the caller. The query must select every column a method names, and
 * the cursor must already be on a valid row. Most values stay as text, and a few become int or
 * boolean.
 */
package com.seldarel.dish.database;

import android.database.Cursor;

import com.seldarel.dish.entity.db.AliPayOff;
import com.seldarel.dish.entity.db.Annotate;
import com.seldarel.dish.entity.db.Category;
import com.seldarel.dish.entity.db.Hall;
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.entity.db.MenuMap;
import com.seldarel.dish.entity.db.MenuSpec;
import com.seldarel.dish.entity.db.Mlst;
import com.seldarel.dish.entity.db.Msbumi;
import com.seldarel.dish.entity.db.PayWay;
import com.seldarel.dish.entity.db.PrintJob;
import com.seldarel.dish.entity.db.Printer;
import com.seldarel.dish.entity.db.ReversDesc;
import com.seldarel.dish.entity.db.Tables;
import com.seldarel.dish.util.data.StringUtil;

/**
 * 数据辅助实体工具类，用户将Cursor数据转为对象
 * 
 */
public class SMIDishDBAssistUtil {

	/**
	 * 将数据库查询的数据转换为PayWay实体
	 * 
	 * @param cursor
	 * @return
	 */
	public static PayWay getPayWayByCursor(Cursor cursor) {
		// Reads only the row the cursor is on now, so the caller must first move onto a row, for
		// example with moveToFirst or moveToNext, and must close the cursor itself. All 21 fields,
		// including the can/is flags and moneyRate, are copied as raw text with no parsing, so
		// callers compare or parse these strings themselves.
		PayWay payWay = new PayWay();
		// Each lookup is by column name, so the query behind this cursor has to include the
		// column. getColumnIndex returns -1 for a name that is not in the result set.
		payWay.payWayId = cursor.getString(cursor.getColumnIndex("payWayId"));
		payWay.type = cursor.getString(cursor.getColumnIndex("type"));
		payWay.name = cursor.getString(cursor.getColumnIndex("name"));
		payWay.recordUpdated = cursor.getString(cursor.getColumnIndex("recordUpdated"));
		payWay.canServiceFee = cursor.getString(cursor.getColumnIndex("canServiceFee"));
		payWay.canChange = cursor.getString(cursor.getColumnIndex("canChange"));
		payWay.canIntegral = cursor.getString(cursor.getColumnIndex("canIntegral"));
		payWay.canCalAmount = cursor.getString(cursor.getColumnIndex("canCalAmount"));
		payWay.canUseBefDis = cursor.getString(cursor.getColumnIndex("canUseBefDis"));
		payWay.canFirPayDDish = cursor.getString(cursor.getColumnIndex("canFirPayDDish"));
		payWay.canGetOutMoney = cursor.getString(cursor.getColumnIndex("canGetOutMoney"));
		payWay.dishPayWay = cursor.getString(cursor.getColumnIndex("dishPayWay"));
		payWay.moneyRate = cursor.getString(cursor.getColumnIndex("moneyRate"));
		payWay.isCurrency = cursor.getString(cursor.getColumnIndex("isCurrency"));
		payWay.isTrans = cursor.getString(cursor.getColumnIndex("isTrans"));
		payWay.isTotalTrans = cursor.getString(cursor.getColumnIndex("isTotalTrans"));
		payWay.canCalZQ = cursor.getString(cursor.getColumnIndex("canCalZQ"));
		payWay.posPayID = cursor.getString(cursor.getColumnIndex("posPayID"));
		payWay.payTransCode = cursor.getString(cursor.getColumnIndex("payTransCode"));
		payWay.payTransSet = cursor.getString(cursor.getColumnIndex("payTransSet"));
		payWay.dbOpration = cursor.getString(cursor.getColumnIndex("dbOpration"));
		return payWay;
	}

	/**
	 * 将数据库查询的数据转换为Msbumi实体
	 * 
	 * @param cursor
	 * @return
	 */
	public static Msbumi getMsbumi(Cursor cursor) {
		// Mixes text and numeric fields. The identifier, unit and quantity columns stay strings,
		// while isDefault and sortNo are read as text and passed through StringUtil.getIntValue to
		// become ints.
		Msbumi meMsbumi = new Msbumi();
		meMsbumi.MSID = cursor.getString(cursor.getColumnIndex("MSID"));
		meMsbumi.MSUN = cursor.getString(cursor.getColumnIndex("MSUN"));
		meMsbumi.MSMI = cursor.getString(cursor.getColumnIndex("MSMI"));
		meMsbumi.MSMU = cursor.getString(cursor.getColumnIndex("MSMU"));
		meMsbumi.MSSMI = cursor.getString(cursor.getColumnIndex("MSSMI"));
		meMsbumi.MSSMU = cursor.getString(cursor.getColumnIndex("MSSMU"));
		meMsbumi.MSSMN = cursor.getString(cursor.getColumnIndex("MSSMN"));
		meMsbumi.MSSQT = cursor.getString(cursor.getColumnIndex("MSSQT"));
		meMsbumi.addPrice = cursor.getString(cursor.getColumnIndex("addPrice"));
		// isDefault is fetched with getString and converted, not read with getInt. The int value
		// therefore depends on how StringUtil.getIntValue treats the stored text.
		meMsbumi.isDefault = StringUtil.getIntValue(cursor.getString(cursor
				.getColumnIndex("isDefault")));
		meMsbumi.sortNo = StringUtil.getIntValue(cursor
				.getString(cursor.getColumnIndex("sortNo")));
		meMsbumi.LCT = cursor.getString(cursor.getColumnIndex("LCT"));
		return meMsbumi;
	}

	/**
	 * 将数据库查询的数据转换为Mlst实体
	 * 
	 * @param cursor
	 * @return
	 */
	public static Mlst getMenuMlstByCursor(Cursor cursor) {
		// Follows the same pattern as getMsbumi with more columns. Four fields, tcType, tcNum,
		// isMain and sortNo, are converted to int through StringUtil.getIntValue, and the other
		// ten stay as text.
		Mlst mlst = new Mlst();
		mlst.MSID = cursor.getString(cursor.getColumnIndex("MSID"));
		mlst.MSMI = cursor.getString(cursor.getColumnIndex("MSMI"));
		mlst.MSMN = cursor.getString(cursor.getColumnIndex("MSMN"));
		mlst.MSMU = cursor.getString(cursor.getColumnIndex("MSMU"));
		mlst.MSQT = cursor.getString(cursor.getColumnIndex("MSQT"));
		mlst.MSUN = cursor.getString(cursor.getColumnIndex("MSUN"));
		mlst.MSDE = cursor.getString(cursor.getColumnIndex("MSDE"));
		// The field is spelled addprice but the column read is addPrice, so renaming either one
		// means checking the other by hand.
		mlst.addprice = cursor.getString(cursor.getColumnIndex("addPrice"));
		mlst.tcCate = cursor.getString(cursor.getColumnIndex("tcCate"));
		mlst.tcType = StringUtil.getIntValue(cursor.getString(cursor.getColumnIndex("tcType")));
		mlst.tcNum = StringUtil.getIntValue(cursor.getString(cursor.getColumnIndex("tcNum")));
		mlst.isMain = StringUtil.getIntValue(cursor.getString(cursor.getColumnIndex("isMain")));
		mlst.sortNo = StringUtil.getIntValue(cursor.getString(cursor.getColumnIndex("sortNo")));
		mlst.LCT = cursor.getString(cursor.getColumnIndex("LCT"));
		return mlst;
	}

	/**
	 * 将数据库查询的数据转换为MenuSpec实体
	 * 
	 * @param cursor
	 * @return
	 */
	public static MenuSpec getMenuSpecByCursor(Cursor cursor) {
		// Copies only four columns. price and vPrice stay strings, so any arithmetic or comparison
		// on them needs the caller to parse them first.
		MenuSpec menuSpec = new MenuSpec();
		menuSpec.menuId = cursor.getString(cursor.getColumnIndex("menuId"));
		menuSpec.price = cursor.getString(cursor.getColumnIndex("price"));
		menuSpec.vPrice = cursor.getString(cursor.getColumnIndex("vPrice"));
		menuSpec.unit = cursor.getString(cursor.getColumnIndex("unit"));
		return menuSpec;
	}

	/**
	 * 将数据库查询的数据转换为Category实体
	 * 
	 * @param cursor
	 * @return
	 */
	public static Category getCategoryByCursor(Cursor cursor) {
		// Every column is kept as a string, sortNo included. Sorting categories by this field as
		// text would put "10" before "9", so numeric ordering needs parsing first.
		Category category = new Category();
		// Column names here use mixed capitals that differ from the field names, such as
		// AnnotateTypeID, ParentID, FircatID and Nowatch. A schema change must update these string
		// literals, not just the fields.
		category.annotateTypeId = cursor.getString(cursor
				.getColumnIndex("AnnotateTypeID"));
		category.cateId = cursor.getString(cursor.getColumnIndex("cateId"));
		category.parentId = cursor.getString(cursor.getColumnIndex("ParentID"));
		category.name = cursor.getString(cursor.getColumnIndex("Name"));
		category.englishName = cursor.getString(cursor.getColumnIndex("englishname"));
		category.aType = cursor.getString(cursor.getColumnIndex("aType"));
		category.sortNo = cursor.getString(cursor.getColumnIndex("sortNo"));
		category.isModify = cursor.getString(cursor.getColumnIndex("IsModify"));
		category.printer = cursor.getString(cursor.getColumnIndex("Printer"));
		category.canDiscount = cursor.getString(cursor
				.getColumnIndex("CanDiscount"));
		// firCatId is filled from the column spelled FircatID, and noWatch below comes from
		// Nowatch.
		category.firCatId = cursor.getString(cursor.getColumnIndex("FircatID"));
		category.ODPType = cursor.getString(cursor.getColumnIndex("ODPType"));
		category.isPreOut = cursor.getString(cursor.getColumnIndex("IsPreOut"));
		category.noWatch = cursor.getString(cursor.getColumnIndex("Nowatch"));
		category.recordUpdated = cursor.getString(cursor.getColumnIndex("RecordUpdated"));
		category.isGiveLQ = cursor.getString(cursor.getColumnIndex("IsGiveLQ"));
		category.isMealDish = cursor.getString(cursor.getColumnIndex("IsMealDish"));
		category.ODPTypeId = cursor.getString(cursor.getColumnIndex("ODPTypeID"));
		category.isPrice = cursor.getString(cursor.getColumnIndex("isPrice"));
		category.canUseCard = cursor.getString(cursor.getColumnIndex("CanUseCard"));
		category.canPresent = cursor.getString(cursor.getColumnIndex("CanPresent"));
		category.enable = cursor.getString(cursor.getColumnIndex("enable"));
		category.nonCalOrderFee = cursor.getString(cursor.getColumnIndex("nonCalOrderFee"));
		category.nonCalIntegral = cursor.getString(cursor.getColumnIndex("NonCalIntegral"));
		category.maxCharge = cursor.getString(cursor.getColumnIndex("MaxCharge"));
		
		return category;
	}

	/**
	 * 将数据库查询的数据转换为Annotate实体
	 * 
	 * @param cursor
	 * @return
	 */
	public static Annotate getAnnotateByCursor(Cursor cursor) {
		// Builds an annotation entity from eight columns, all copied as text, including the type,
		// category and print ids.
		Annotate annotate = new Annotate();
		annotate.annoId = cursor.getString(cursor.getColumnIndex("annoId"));
		annotate.aValue = cursor.getString(cursor.getColumnIndex("aValue"));
		annotate.annotateTypeId = cursor.getString(cursor
				.getColumnIndex("AnnotateTypeID"));
		annotate.aType = cursor.getString(cursor.getColumnIndex("aType"));
		annotate.categoryId = cursor.getString(cursor
				.getColumnIndex("CategoryID"));
		annotate.LCT = cursor.getString(cursor.getColumnIndex("LCT"));
		annotate.name = cursor.getString(cursor.getColumnIndex("name"));
		annotate.printId = cursor.getString(cursor.getColumnIndex("PrintID"));
		
		return annotate;
	}

	/**
	 * 将数据库查询的数据转换为Menu实体
	 * 
	 * @param cursor
	 * @return
	 */
	public static Menu getMenuByCursor(Cursor cursor) {
		// The largest mapper here, copying roughly fifty columns, all as text. Several fields take
		// values from columns with different names or capitals, such as canEdam from
		// CanModifyAmount, isTag from istag, makeTime from maketime and wxEnable from wxenable.
		Menu menu = new Menu();

		menu.name = cursor.getString(cursor.getColumnIndex("Name"));
		menu.barCode = cursor.getString(cursor.getColumnIndex("barCode"));
		menu.canEdam = cursor.getString(cursor.getColumnIndex("CanModifyAmount"));
		menu.categoryId = cursor.getString(cursor.getColumnIndex("CategoryID"));
		menu.chefID = cursor.getString(cursor.getColumnIndex("ChefID"));
		menu.cost1 = cursor.getString(cursor.getColumnIndex("Cost1"));
		menu.cost2 = cursor.getString(cursor.getColumnIndex("Cost2"));
		menu.cost3 = cursor.getString(cursor.getColumnIndex("Cost3"));
		menu.DCID = cursor.getString(cursor.getColumnIndex("DCID"));
		menu.dealId = cursor.getString(cursor.getColumnIndex("DealId"));
		menu.discount = cursor.getString(cursor.getColumnIndex("Discount"));
		menu.enable = cursor.getString(cursor.getColumnIndex("enable"));
		menu.englishName = cursor.getString(cursor
				.getColumnIndex("englishName"));
		menu.eprofit1 = cursor.getString(cursor.getColumnIndex("Eprofit1"));
		menu.eprofit2 = cursor.getString(cursor.getColumnIndex("Eprofit2"));
		menu.eprofit3 = cursor.getString(cursor.getColumnIndex("Eprofit3"));
		menu.firstLetter = cursor.getString(cursor
				.getColumnIndex("FirstLetter"));
		menu.flag = cursor.getString(cursor.getColumnIndex("flag"));
		menu.forceDap = cursor.getString(cursor.getColumnIndex("ForceDap"));
		menu.hots = cursor.getString(cursor.getColumnIndex("hots"));
		menu.menuId = cursor.getString(cursor.getColumnIndex("menuId"));
		menu.imageBigPath = cursor.getString(cursor
				.getColumnIndex("imageBigPath"));
		menu.imageSmallPath = cursor.getString(cursor
				.getColumnIndex("imageSmallPath"));
		menu.imgDesc = cursor.getString(cursor.getColumnIndex("ImgDesc"));
		menu.isAnnotateShow = cursor.getString(cursor.getColumnIndex("isAnnotateShow"));
		// isDiscount
		menu.isDiscount = cursor.getString(cursor.getColumnIndex("IsDisCount"));
		menu.isFee = cursor.getString(cursor.getColumnIndex("isFee"));
		menu.isNewCreate = cursor.getString(cursor
				.getColumnIndex("IsNewCreate"));
		menu.nonUp = cursor.getString(cursor.getColumnIndex("Nonup"));
		menu.notDishTj = cursor.getString(cursor.getColumnIndex("NotDishTj"));
		menu.isRate = cursor.getString(cursor.getColumnIndex("isRate"));
		menu.isShowImg = cursor.getString(cursor.getColumnIndex("IsShowImg"));
		menu.isSpecial = cursor.getString(cursor.getColumnIndex("isSpecial"));
		menu.isTag = cursor.getString(cursor.getColumnIndex("istag"));
		menu.isWeb = cursor.getString(cursor.getColumnIndex("isWeb"));
		menu.isUp = cursor.getString(cursor.getColumnIndex("IsUp"));
		menu.KJM = cursor.getString(cursor.getColumnIndex("KJM"));
		menu.makeTime = cursor.getString(cursor.getColumnIndex("maketime"));
		menu.menuDishes = cursor.getString(cursor.getColumnIndex("menuDishes"));
		menu.menuIngredient = cursor.getString(cursor
				.getColumnIndex("menuIngredient"));
		menu.recommend = cursor.getString(cursor.getColumnIndex("recommend"));
		menu.isNote = cursor.getString(cursor.getColumnIndex("isNote"));
		menu.dealId = cursor.getString(cursor.getColumnIndex("DealId"));
		menu.imgDesc = cursor.getString(cursor.getColumnIndex("ImgDesc"));
		menu.notDishTj = cursor.getString(cursor.getColumnIndex("NotDishTj"));
		menu.outPool = cursor.getString(cursor.getColumnIndex("OutPool"));
		menu.path = cursor.getString(cursor.getColumnIndex("path"));
		menu.profitRate = cursor.getString(cursor.getColumnIndex("ProfitRate"));
		menu.quantity = cursor.getString(cursor.getColumnIndex("Quantity"));
		menu.uploadStatus = cursor.getString(cursor
				.getColumnIndex("uploadstatus"));
		menu.useTime = cursor.getString(cursor.getColumnIndex("UseTime"));
		menu.wxEnable = cursor.getString(cursor.getColumnIndex("wxenable"));
		menu.recordUpdated = cursor.getString(cursor.getColumnIndex("RecordUpdated"));
		menu.isCountShow = cursor.getString(cursor.getColumnIndex("isCountShow"));
		menu.isUnitShow = cursor.getString(cursor.getColumnIndex("isUnitShow"));
		menu.isWeight = cursor.getString(cursor.getColumnIndex("isWeight"));
		menu.isTc = cursor.getString(cursor.getColumnIndex("isTc"));
		menu.tcPeople = cursor.getString(cursor.getColumnIndex("tcPeople"));
		menu.funit = cursor.getString(cursor.getColumnIndex("funit"));
		menu.sortNo = cursor.getString(cursor.getColumnIndex("SortNo"));
		// Every Menu built here starts with saleCount as the string "0", not null. Code that shows
		// or adds to the count can therefore start from that value, and it must set any real count
		// later.
		menu.saleCount = "0";// 数据库没有，默认设置"0"
		// editName begins as the same text as name, so a fresh Menu shows its stored name until
		// editName is reassigned. Strings are immutable, so changing editName later leaves name as
		// it is.
		menu.editName = menu.name;
		return menu;
	}
	/**
	 * 将数据库查询的数据转换为Hall实体
	 * 
	 * @param cursor
	 * @return
	 */
	public static Hall getHallByCursor(Cursor cursor) {
		// Builds a hall entity; every column is copied as text.
		Hall hall = new Hall();
		hall.hallId = cursor.getString(cursor.getColumnIndex("HallID"));
		// This value is replaced a few lines below by the C_PrintID column, so the returned Hall
		// carries the C_PrintID value. Both column names are still looked up, so the query has to
		// supply both.
		hall.cPrintId = cursor.getString(cursor.getColumnIndex("cPrintId"));
		hall.name = cursor.getString(cursor.getColumnIndex("Name"));
		hall.name_English = cursor.getString(cursor.getColumnIndex("Name_English"));
		hall.printId = cursor.getString(cursor.getColumnIndex("PrintID"));
		hall.isPriCostOrder = cursor.getString(cursor.getColumnIndex("IsPriCostOrder"));
		hall.cPrintId = cursor.getString(cursor.getColumnIndex("C_PrintID"));
		hall.recordUpdated = cursor.getString(cursor.getColumnIndex("RecordUpdated"));
		return hall;
	}
	/**
	 * 将数据库查询的数据转换为Tables实体
	 * 
	 * @param cursor
	 * @return
	 */
	public static Tables getTablesByCursor(Cursor cursor) {
		// Reads forty columns, all as text. Capacity, status, times and amounts therefore come
		// back as strings; a capacity stored as 4 arrives as "4" and must be parsed before
		// counting seats.
		Tables tables = new Tables();
		tables.tablesId = cursor.getString(cursor.getColumnIndex("tablesId"));
		tables.hallId = cursor.getString(cursor.getColumnIndex("HallID"));
		tables.hallName= cursor.getString(cursor.getColumnIndex("HallName"));
		tables.code = cursor.getString(cursor.getColumnIndex("Code"));
		tables.capacity = cursor.getString(cursor.getColumnIndex("capacity"));
		tables.name= cursor.getString(cursor.getColumnIndex("Name"));
		tables.status= cursor.getString(cursor.getColumnIndex("Status"));
		tables.orderId= cursor.getString(cursor.getColumnIndex("OrderID"));
		// From here on, most field names keep the columns' own capitals, such as StrDateTime,
		// Saleman and TATYP, unlike the lower camel case used for the first few fields.
		tables.StrDateTime= cursor.getString(cursor.getColumnIndex("StrDateTime"));
		tables.EndDateTime= cursor.getString(cursor.getColumnIndex("EndDateTime"));
		tables.Saleman= cursor.getString(cursor.getColumnIndex("Saleman"));
		tables.TATYP= cursor.getString(cursor.getColumnIndex("TATYP"));
		tables.IsUse= cursor.getString(cursor.getColumnIndex("IsUse"));
		tables.CINA= cursor.getString(cursor.getColumnIndex("CINA"));
		tables.IsACD= cursor.getString(cursor.getColumnIndex("IsACD"));
		tables.DTableID= cursor.getString(cursor.getColumnIndex("DTableID"));
		tables.OldCode= cursor.getString(cursor.getColumnIndex("OldCode"));
		tables.YDColor= cursor.getString(cursor.getColumnIndex("YDColor"));
		tables.QYColor= cursor.getString(cursor.getColumnIndex("QYColor"));
		tables.TmpAmount= cursor.getString(cursor.getColumnIndex("TmpAmount"));
		tables.IsPrn= cursor.getString(cursor.getColumnIndex("IsPrn"));
		tables.minType= cursor.getString(cursor.getColumnIndex("minType"));
		tables.minCharge= cursor.getString(cursor.getColumnIndex("minCharge"));
		tables.popNum= cursor.getString(cursor.getColumnIndex("popNum"));
		tables.isServer= cursor.getString(cursor.getColumnIndex("isServer"));
		tables.Oldcapacity= cursor.getString(cursor.getColumnIndex("Oldcapacity"));
		tables.Unite= cursor.getString(cursor.getColumnIndex("Unite"));
		tables.isUnite= cursor.getString(cursor.getColumnIndex("isUnite"));
		tables.isReserve= cursor.getString(cursor.getColumnIndex("isReserve"));
		tables.VIP= cursor.getString(cursor.getColumnIndex("VIP"));
		tables.NearTime= cursor.getString(cursor.getColumnIndex("NearTime"));
		tables.OKTime= cursor.getString(cursor.getColumnIndex("OKTime"));
		tables.UniteTable= cursor.getString(cursor.getColumnIndex("UniteTable"));
		tables.YPCode= cursor.getString(cursor.getColumnIndex("YPCode"));
		tables.LockTime= cursor.getString(cursor.getColumnIndex("LockTime"));
		tables.addfeeNa= cursor.getString(cursor.getColumnIndex("addfeeNa"));
		tables.tableorderlock= cursor.getString(cursor.getColumnIndex("tableorderlock"));
		tables.AutoMode= cursor.getString(cursor.getColumnIndex("AutoMode"));
		tables.Serial_No= cursor.getString(cursor.getColumnIndex("Serial_No"));
		tables.AutoPlan= cursor.getString(cursor.getColumnIndex("AutoPlan"));
		return tables;
	}
	/**
	 * 将数据库查询的数据转换为MenuMap实体
	 * 
	 * @param cursor
	 * @return
	 */
	public static MenuMap getMenuMapByCursor(Cursor cursor) {
		// Copies four text columns, namely the menu id, name, unit and mapCode, with no
		// conversion.
		MenuMap menuMap = new MenuMap();
		menuMap.menuId = cursor.getString(cursor.getColumnIndex("menuId"));
		menuMap.menuName = cursor.getString(cursor.getColumnIndex("menuName"));
		menuMap.menuUnit = cursor.getString(cursor.getColumnIndex("menuUnit"));
		menuMap.mapCode = cursor.getString(cursor.getColumnIndex("mapCode"));
		return menuMap;
	}
	/**
	 * 将数据库查询的数据转换为ReversDesc实体
	 * 
	 * @param cursor
	 * @return
	 */
	public static ReversDesc getReversByCursor(Cursor cursor) {
		// A two-column mapper. id is read with getString, so callers receive it as text whatever
		// type the column holds.
		ReversDesc reversDesc = new ReversDesc();
		reversDesc.id = cursor.getString(cursor.getColumnIndex("id"));
		reversDesc.name = cursor.getString(cursor.getColumnIndex("name"));
		return reversDesc;
	}
	/**
	 * 将数据库查询的数据转换为Printer实体
	 * 
	 * @param cursor
	 * @return
	 */
	public static Printer getPrinterByCursor(Cursor cursor) {
		// Unlike the mappers above, this one uses getInt for numeric columns and turns flag
		// columns into booleans. A stored value above 0 becomes true, and 0 or a negative value
		// becomes false, so NoWatch 1 gives noWatch true and NoWatch 0 gives false.
		Printer printer = new Printer();
		printer.id = cursor.getInt(cursor.getColumnIndex("id"));
		printer.noWatch = cursor.getInt(cursor.getColumnIndex("NoWatch")) > 0 ? true :false;
		printer.prnName = cursor.getString(cursor.getColumnIndex("PrnName"));
		printer.printType = cursor.getInt(cursor.getColumnIndex("PrintType"));
		printer.isStop = cursor.getInt(cursor.getColumnIndex("isSTOP")) > 0 ? true : false;
		// The print-count columns, PartPrnNum, MidPrnNum, FullPrnNum, WMJiePrnNum and WMTuiPrnNum,
		// are copied as ints exactly as stored, with no range check.
		printer.partPrnNum = cursor.getInt(cursor.getColumnIndex("PartPrnNum"));
		printer.midPrnNum = cursor.getInt(cursor.getColumnIndex("MidPrnNum"));
		printer.fullPrnNum = cursor.getInt(cursor.getColumnIndex("FullPrnNum"));
		printer.wmjiePrnNum = cursor.getInt(cursor.getColumnIndex("WMJiePrnNum"));
		printer.wmtuiPrnNum = cursor.getInt(cursor.getColumnIndex("WMTuiPrnNum"));
		// The IP address and Port stay strings, while PrintType, PrintStyle and Status are ints.
		printer.ipAddr = cursor.getString(cursor.getColumnIndex("IPAddr"));
		// The field portType is filled from the column named PartType.
		printer.portType = cursor.getInt(cursor.getColumnIndex("PartType"));
		// PrnMemo and isBuzzer below follow the same rule as NoWatch: above 0 means true,
		// otherwise false.
		printer.prnMemo = cursor.getInt(cursor.getColumnIndex("PrnMemo")) > 0 ? true : false;
		printer.port = cursor.getString(cursor.getColumnIndex("Port"));
		printer.name = cursor.getString(cursor.getColumnIndex("Name"));
		printer.printStyle = cursor.getInt(cursor.getColumnIndex("PrintStyle"));
		printer.isBuzzer = cursor.getInt(cursor.getColumnIndex("isBuzzer")) > 0 ? true : false;
		printer.status = cursor.getInt(cursor.getColumnIndex("Status"));
		return printer;
	}
	/**
	 * 将数据库查询的数据转换为PrintJob实体
	 * 
	 * @param cursor
	 * @return
	 */
	public static PrintJob getPrintJobByCursor(Cursor cursor) {
		// Uses the same int and boolean approach as getPrinterByCursor. Ids, counts, types and
		// limits become ints, while orderId, the reprint reason and data, and both time columns
		// stay strings.
		PrintJob printJob = new PrintJob();
		printJob.id = cursor.getInt(cursor.getColumnIndex("id"));
		printJob.jobId = cursor.getInt(cursor.getColumnIndex("jobId"));
		printJob.printerId = cursor.getInt(cursor.getColumnIndex("printerId"));
		printJob.orderId = cursor.getString(cursor.getColumnIndex("orderId"));
		printJob.addNum = cursor.getInt(cursor.getColumnIndex("addNum"));
		// isConnect and isPrint are true only when the stored value is above 0. For example, 2
		// gives true, and 0 or -1 gives false.
		printJob.isConnect = cursor.getInt(cursor.getColumnIndex("isConnect")) > 0 ? true : false;
		printJob.isPrint = cursor.getInt(cursor.getColumnIndex("isPrint")) > 0 ? true : false;
		printJob.jobType = cursor.getInt(cursor.getColumnIndex("jobType"));
		printJob.ticketType = cursor.getInt(cursor.getColumnIndex("ticketType"));
		// The reprint position, count, type and the two limits are plain ints copied as stored.
		// This method does not compare the count with the limits.
		printJob.reprintPos = cursor.getInt(cursor.getColumnIndex("reprintPos"));
		printJob.reprintReason = cursor.getString(cursor.getColumnIndex("reprintReason"));
		printJob.reprintData = cursor.getString(cursor.getColumnIndex("reprintData"));
		printJob.reprintNum = cursor.getInt(cursor.getColumnIndex("reprintNum"));
		printJob.reprintType = cursor.getInt(cursor.getColumnIndex("reprintType"));
		printJob.repNumLimit = cursor.getInt(cursor.getColumnIndex("repNumLimit"));
		printJob.repTimeLimit = cursor.getInt(cursor.getColumnIndex("repTimeLimit"));
		// createTime and printTime are kept as the stored text, so any time comparison means
		// parsing them in the caller's format.
		printJob.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
		printJob.printTime = cursor.getString(cursor.getColumnIndex("printTime"));
		return printJob;
	}
	/**
	 * 将数据库查询的数据转换为AliPayOff实体
	 * 
	 * @param cursor
	 * @return
	 */
	public static AliPayOff getAliPayOffByCursor(Cursor cursor) {
		// All seventeen columns are copied as strings, including amount and factAmount. These keep
		// whatever text format they were stored in and must be parsed before any comparison or
		// arithmetic.
		AliPayOff aliPayOff = new AliPayOff();
		aliPayOff.id = cursor.getString(cursor.getColumnIndex("id"));
		aliPayOff.scOrderId = cursor.getString(cursor.getColumnIndex("scOrderId"));
		aliPayOff.amount = cursor.getString(cursor.getColumnIndex("amount"));
		aliPayOff.URL = cursor.getString(cursor.getColumnIndex("URL"));
		aliPayOff.URLTime = cursor.getString(cursor.getColumnIndex("URLTime"));
		// URLStatus and queryStatus stay raw text, so callers compare them as strings, not
		// numbers.
		aliPayOff.URLStatus = cursor.getString(cursor.getColumnIndex("URLStatus"));
		aliPayOff.queryTime = cursor.getString(cursor.getColumnIndex("queryTime"));
		aliPayOff.queryStatus = cursor.getString(cursor.getColumnIndex("queryStatus"));
		aliPayOff.urlPiCi = cursor.getString(cursor.getColumnIndex("urlPiCi"));
		aliPayOff.buyerEmail = cursor.getString(cursor.getColumnIndex("buyerEmail"));
		aliPayOff.sellerEmail = cursor.getString(cursor.getColumnIndex("sellerEmail"));
		aliPayOff.tradeNo = cursor.getString(cursor.getColumnIndex("tradeNo"));
		aliPayOff.payType = cursor.getString(cursor.getColumnIndex("payType"));
		aliPayOff.factAmount = cursor.getString(cursor.getColumnIndex("factAmount"));
		aliPayOff.APPID = cursor.getString(cursor.getColumnIndex("APPID"));
		aliPayOff.optMan = cursor.getString(cursor.getColumnIndex("optMan"));
		aliPayOff.memo = cursor.getString(cursor.getColumnIndex("memo"));
		return aliPayOff;
	}
	


}
