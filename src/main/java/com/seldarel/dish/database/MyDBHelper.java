/*
 * Owns the app's local SQLite database through one SQLiteOpenHelper instance. On first creation,
 * and on every version increase, it drops and recreates the whole schema in a single transaction.
 * Afterwards it offers raw execute and query helpers, plus typed readers for Menu, MenuSpec,
 * Annotate, Category, MenuMap, ReversDesc and payWay rows. Callers get the instance from
 * getInstance; each reader opens the writable connection, stores it in the shared db field, runs
 * one SELECT, maps every row through SMIDishDBAssistUtil and closes the cursor before returning
 * the list. The same db field is reused by getDB and close, and dbExecSQLWithClose closes that
 * connection, which the next getWritableDatabase call reopens.
 */
package com.seldarel.dish.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.seldarel.dish.entity.db.Annotate;
import com.seldarel.dish.entity.db.Category;
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.entity.db.MenuMap;
import com.seldarel.dish.entity.db.MenuSpec;
import com.seldarel.dish.entity.db.PayWay;
import com.seldarel.dish.entity.db.ReversDesc;
import com.seldarel.dish.util.ExceptionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义本地数据库SQLite的数据库帮助类
 * 1.继承系统帮助类
 * 2.参数DB_NAME:数据库名称
 * 3.参数VERSION:数据库版本号
 */
public class MyDBHelper extends SQLiteOpenHelper {
	/**
	 * File name handed to SQLiteOpenHelper, which keeps the database under this name in the app's
	 * private databases directory.
	 */
	private static final String DB_NAME = "SMIdish.db";	//本地数据库名称
	/**
	 * Schema version compared with the one stored in the file. Any increase makes the platform
	 * call onUpgrade, which here drops and recreates every table, so all locally stored rows are
	 * lost. onDowngrade is not overridden, so a lower value falls to the platform's default
	 * handling.
	 */
	private static final int VERSION = 13;	//本地数据库版本
	/**
	 * Last connection obtained by any method. Every query method overwrites it, getDB reuses it
	 * while it stays open, and close and dbExecSQLWithClose close it.
	 */
	private SQLiteDatabase db;	//本地数据库连接对象
	
	//单例
	private static MyDBHelper myDBHelper = null;
	/**
	 * Creates the helper lazily, checking for null both outside and inside the class lock so only
	 * the first caller constructs it. The Context passed on that first call is the one the helper
	 * keeps; contexts given on later calls are ignored. Every constructor is private, so
	 * myDBHelper is the only instance, which is why the methods below can call
	 * myDBHelper.getWritableDatabase() in place of this.
	 */
	public static MyDBHelper getInstance(Context context){
		if(myDBHelper == null){
			synchronized(MyDBHelper.class){
				// Second check under the lock, so a thread that waited while another thread built
				// the helper does not build a second one.
				if(myDBHelper == null){
					myDBHelper = new MyDBHelper(context);
				}
			}
		}
		return myDBHelper;
	}
	
	/**
	 * Passes everything straight to SQLiteOpenHelper; a null factory means the default cursor
	 * implementation is used.
	 */
	private MyDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	private MyDBHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}
	
	/**
	 * Used by getInstance; binds the fixed DB_NAME and VERSION so every caller opens the same file
	 * at the same schema version.
	 */
	private MyDBHelper(Context context) {
		this(context, DB_NAME, null, VERSION);
	}

	/**
	 * Called by the platform during the first getReadableDatabase or getWritableDatabase call when
	 * the file does not exist yet. The DROP statements in initDBDataTables are then no-ops because
	 * of IF EXISTS.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//第一次创建时调用(安装程序时)
		initDBDataTables(db);
	}
	
	//删除并重建本地数据库的所有数据表
	public void initDBDataTables(SQLiteDatabase db){
		// Wipes and rebuilds the complete schema. It is public, so calling it on a live connection
		// also discards every stored row, not only at creation or upgrade. All statements share
		// one transaction: if any execSQL throws SQLException, setTransactionSuccessful is skipped
		// and endTransaction rolls everything back, leaving the previous tables in place rather
		// than a half-built schema. The exception is not rethrown, so callers get no signal that
		// it failed.
		try {
			db.beginTransaction();//开启事务
			
			// Tables are dropped first so a rerun from onUpgrade starts empty. SQLite reads these
			// single-quoted names as table identifiers, and identifiers ignore case, so 'PayWay'
			// below also removes the table created as `payWay`.
			db.execSQL("DROP TABLE IF EXISTS 'Hall';");//餐厅表
			db.execSQL("DROP TABLE IF EXISTS 'Tables';");//餐台表
			db.execSQL("DROP TABLE IF EXISTS 'Menu';");//菜品单
			db.execSQL("DROP TABLE IF EXISTS 'MenuSpec';");//菜品规格单
			db.execSQL("DROP TABLE IF EXISTS 'Annotate';");//备注表
			db.execSQL("DROP TABLE IF EXISTS 'AnnotateType';");//备注分类表
			db.execSQL("DROP TABLE IF EXISTS 'Category';");//菜品分类表
			db.execSQL("DROP TABLE IF EXISTS 'CookMode';");//备注-菜品,菜品-备注关系表
			db.execSQL("DROP TABLE IF EXISTS 'Stca';");//促销类别
			db.execSQL("DROP TABLE IF EXISTS 'PeopleInfo';");//服务员信息表
			db.execSQL("DROP TABLE IF EXISTS 'User';");//新版用户表
			db.execSQL("DROP TABLE IF EXISTS 'UserRole';");//用户角色关系表
			db.execSQL("DROP TABLE IF EXISTS 'Role';");//角色表
			db.execSQL("DROP TABLE IF EXISTS 'RoleOperate';");//角色权限表
			db.execSQL("DROP TABLE IF EXISTS 'Operate';");//角色权限名字表
			db.execSQL("DROP TABLE IF EXISTS 'PayWay';");//结算方式表
			db.execSQL("DROP TABLE IF EXISTS 'Mlst';");//菜品套餐表
			db.execSQL("DROP TABLE IF EXISTS 'Msbumi';");//菜品套餐组件表
			db.execSQL("DROP TABLE IF EXISTS 'Printer';");//打印机地址表
			db.execSQL("DROP TABLE IF EXISTS 'AliPayOff';");//支付宝支付表
			db.execSQL("DROP TABLE IF EXISTS 'Img';");//菜品图片表
			db.execSQL("DROP TABLE IF EXISTS 'PrintJob';");//打印任务表
			db.execSQL("DROP TABLE IF EXISTS 'MenuMap';");//助记码菜品表
			// SQLite accepts the declared types used below (nvarchar(20), double(53,0),
			// decimal(19,4), longblob) and derives only an affinity from each name without
			// enforcing lengths: INTEGER for int and tinyint, TEXT for nvarchar, REAL for double,
			// NUMERIC for decimal and datetime. Most tables get an autoincrement key. Several also
			// carry a separate id from the row data (menuId, cateId, annoId, payWayId), and the
			// queries below join and filter on those ids rather than on the key.
			db.execSQL("DROP TABLE IF EXISTS 'ReversDesc';");//反结账表
			
			//1.餐厅表 -- Hall
			db.execSQL("    CREATE TABLE Hall (" +
						"id integer not null primary key Autoincrement ," +
						"HallID int null," +
						"cPrintId int NOT NULL DEFAULT (0)," +
					    "Name nvarchar(20) NOT NULL," +
					    "Name_English nvarchar(50) NULL," +
					    "PrintID int NULL DEFAULT (0)," +
					    "IsPriCostOrder nvarchar(1) NULL," +
					    "C_PrintID int NULL," +
					    "RecordUpdated tinyint NULL);");	
			
			//2.餐台表 -- Tables
			db.execSQL("    CREATE TABLE `Tables` (" +
						"id integer not null primary key Autoincrement ," +
						"tablesId int null," +
						"`Code` int NOT NULL," +
					    "`Name` nvarchar(10) NULL," +
					    "`HallID` int NOT NULL," +
					    "`HallName` int NOT NULL," +
					    "`OrderID` int NOT NULL ," +
					    "`StrDateTime` datetime NULL ," +
					    "`EndDateTime` datetime NULL ," +
					    "`capacity` int NULL," +
					    "`Status` nvarchar(1) NOT NULL DEFAULT ('A')," +
					    "`Saleman` nvarchar(20) NOT NULL DEFAULT ('无')," +
					    "`TATYP` int NOT NULL DEFAULT (1) ," +
					    "`IsUse` tinyint NOT NULL DEFAULT (0)," +
					    "`CINA` nvarchar(255) NULL," +
					    "`IsACD` tinyint NULL," +
					    "`DTableID` int NULL," +
					    "`OldCode` nvarchar(10) NULL," +
					    "`YDColor` nvarchar(50) NULL," +
					    "`QYColor` nvarchar(50) NULL," +
					    "`TmpAmount` double(53,0) NULL ," +
					    "`IsPrn` tinyint NOT NULL DEFAULT (0) ," +
					    "`minType` int NOT NULL DEFAULT (0) ," +
					    "`minCharge` double(53,0) NOT NULL DEFAULT (0) ," +
					    "`popNum` int NOT NULL DEFAULT (0) ," +
					    "`isServer` tinyint NOT NULL DEFAULT (1) ," +
					    "`Oldcapacity` int NOT NULL DEFAULT (0) ," +
					    "`Unite` tinyint NOT NULL DEFAULT (0) ," +
					    "`isUnite` int NOT NULL DEFAULT (0) ," +
					    "`isReserve` tinyint NOT NULL DEFAULT (0) ," +
					    "`VIP` nvarchar(20) NULL ," +
					    "`NearTime` datetime NULL ," +
					    "`OKTime` int NOT NULL DEFAULT (0) ," +
					    "`UniteTable` nvarchar(20) NULL ," +
					    "`YPCode` nvarchar(10) NULL ," +
					    "`LockTime` datetime NULL ," +
					    "`addfeeNa` nvarchar(10) NULL ," +
					    "`tableorderlock` tinyint NULL ," +
					    "`AutoMode` int NULL DEFAULT (0) ," +
					    "`Serial_No` varchar(50) NULL ," +
					    "`AutoPlan` int NULL, " +
					    "`path` nvarchar(50) NULL " +
					    ");");
			
			//3.菜品表 -- Menu
			db.execSQL("    CREATE TABLE `Menu` (" +
						"id integer not null primary key Autoincrement ," +
						"menuId int null," +
						"`Name` varchar(50) NOT NULL DEFAULT ''," +
					    "`FirstLetter` varchar(20) NULL," +
					    "`englishName` varchar(100) NULL," +
					    "`CategoryID` int NULL," +
					    "`Cost1` decimal(19,4) NULL," +
					    "`Eprofit1` double(53,0) NULL DEFAULT (0)," +
					    "`Cost2` decimal(19,4) NULL," +
					    "`Eprofit2` double(53,0) NULL DEFAULT (0)," +
					    "`Unit3` varchar(4) NULL," +
					    "`Cost3` decimal(19,4) NULL," +
					    "`Eprofit3` double(53,0) NULL DEFAULT (0)," +
					    "`CanModifyAmount` tinyint NULL DEFAULT (0)," +
					    "`Discount` decimal(16,2) NULL," +
					    "`IsDisCount` tinyint NULL DEFAULT (0)," +
					    "`Status` int NULL DEFAULT (0)," +
					    "`ChefID` varchar(20) NULL," +
					    "`SCSN` int NULL DEFAULT (0)," +
					    "`Quantity` double(53,0) NULL DEFAULT (10000)," +
					    "`RecordUpdated` tinyint NULL," +
					    "`ProfitRate` double(53,0) NULL," +
					    "`istag` varchar(30) NULL," +
					    "`isSpecial` tinyint NULL DEFAULT (0)," +
					    "`isRate` int NOT NULL DEFAULT (1)," +
					    "`OutPool` varchar(20) NULL," +
					    "`tagUnit` varchar(10) NULL," +
					    "`NotDishTj` tinyint NULL DEFAULT (0)," +
					    "`IsShowImg` tinyint NULL," +
					    "`ShowImg` longblob NULL," +
					    "`isFee` tinyint NULL DEFAULT (1)," +
					    "`IsNewCreate` tinyint NULL DEFAULT (0)," +
					    "`isNote` tinyint NULL DEFAULT (0)," +
					    "`ForceDap` tinyint NULL DEFAULT (0)," +
					    "`UseTime` datetime NULL," +
					    "`enable` int NULL DEFAULT (1)," +
					    "`SortNo` int NULL," +
					    "`barCode` varchar(30) NULL," +
					    "`DCID` int NULL," +
					    "`flag` int NOT NULL DEFAULT (0)," +
					    "`ImgDesc` varchar(255) NULL," +
					    "`KJM` varchar(20) NULL," +
					    "`maketime` int NULL DEFAULT (300)," +
					    "`IsUp` int NULL," +
					    "`Nonup` varchar(50) NULL," +
					    "`DealId` varchar(50) NULL," +
					    "`isWeb` int NULL," +
					    "`uploadstatus` int NULL," +
					    "`wxenable` tinyint NOT NULL DEFAULT (1)," +
					    "`recommend` tinyint NULL DEFAULT (0)," +
					    "`menuIngredient` varchar(100) NULL," +
					    "`menuDishes` varchar(100) NULL," +
					    "`imageSmallPath` nvarchar(50) NULL," +
					    "`hots` nvarchar(10) NULL," +
					    "`path` nvarchar(10) NULL ," +
					    "`imageBigPath` nvarchar(50) NULL," +
					    "`isAnnotateShow` tinyint NOT NULL DEFAULT (0)," +
					    "`isCountShow` tinyint NOT NULL DEFAULT (0)," +
					    "`isUnitShow` tinyint NOT NULL DEFAULT (0)," +
					    "`isWeight` tinyint NOT NULL DEFAULT (0)," +
					    "`isTc` tinyint NOT NULL DEFAULT (0),"+
					    "`tcPeople` int NULL,"+	
					    "`funit` varchar(50) NULL"+					    
					    ");");
			
			//4.菜品规格表 -- MenuSpec
			db.execSQL("create table MenuSpec " +
							"(id integer not null primary key Autoincrement," +
							"menuId  int not null," +
							"unit  varchar(50)  null," +
							"price varchar(50)  null," +
							"vPrice varchar(50)  null" +
							");");
			
			//5.备注表 Annotate
			db.execSQL(" CREATE TABLE Annotate(" +
						"id integer not null primary key Autoincrement ," +
						"annoId int null," +
						"name varchar(20) NOT NULL DEFAULT ''," +
                        "            AnnotateTypeID int NOT NULL," +
                        "            CategoryID int NULL," +
                        "MenuID int NULL," +
                        "aType int NOT NULL DEFAULT (0)," +
                        "aValue int NOT NULL DEFAULT (0)," +
                        "PrintID int NOT NULL DEFAULT (0)," +
                        "LCT datetime  NULL " +
                        ");");
			
			//6.备注分类表 AnnotateType
			db.execSQL("    CREATE TABLE AnnotateType(" +
						"id integer not null primary key Autoincrement ," +
						"typeId int null," +
						"Name varchar(20) NULL," +
					    "isMust int NULL DEFAULT (0)" +
					    ");");
			
			//7.菜品分类表 Category
			db.execSQL("    CREATE TABLE Category (" +
						"id integer not null primary key Autoincrement ," +
						"cateId int null," +
						"Name varchar(10) NOT NULL DEFAULT ''," +
	                    "            IsModify tinyint NOT NULL DEFAULT (0)," +
	                    "Printer varchar(50) NULL," +
	                    "CanDiscount tinyint NOT NULL DEFAULT (0)," +
	                    "AnnotateTypeID int NULL," +
	                    "FircatID int NULL DEFAULT ((-1))," +
	                    "            ODPType char(1) NULL DEFAULT ('0')," +
	                    "            IsPreOut tinyint NOT NULL DEFAULT (1)," +
	                    "Nowatch tinyint NULL DEFAULT (0)," +
	                    "RecordUpdated tinyint NULL," +
	                    "IsGiveLQ tinyint NOT NULL DEFAULT (0)," +
	                    "IsMealDish tinyint NULL," +
	                    "ODPTypeID int NOT NULL DEFAULT (0)," +
	                    "isPrice tinyint NULL DEFAULT (1)," +
	                    "CanUseCard tinyint NULL DEFAULT (1)," +
	                    "CanPresent tinyint NULL DEFAULT (1)," +
	                    "enable tinyint NULL DEFAULT (1)," +
	                    "ParentID int NULL," +
	                    "sortNo int NULL," +
	                    "aType int NULL DEFAULT (0)," +
	                    "nonCalOrderFee tinyint NULL DEFAULT (0)," +
	                    "NonCalIntegral tinyint NULL DEFAULT (0)," +
	                    "MaxCharge tinyint NULL DEFAULT (0)," +
	                    "englishname varchar(100) NULL" +
					    ");");
			
			//8.CookMode -- 备注菜品关系表
			db.execSQL("    CREATE TABLE CookMode (" +
						"id integer not null primary key Autoincrement ," +
						"LCT int NULL," +
						"MenuId int NULL," +
					    "AnnotatetypeID int NOT NULL," +
					    "noteId int NOT NULL" +
					    ");");
			
			//9.stca -- 促销表
			db.execSQL("CREATE TABLE Stca " +
						"(id integer not null primary key Autoincrement ," +
						"recordUpdated varchar(50) null," +
						"scena varchar(50) null," +
						"scid  int not null," +
						"scna  varchar(50) not null," +
						"scsn int not null," +
						"shopId int null," +
						"tjlbType int null" +
						");");
			
			//10.PeopleInfo -- 人员信息表
			db.execSQL("    CREATE TABLE `PeopleInfo` (" +
						"id integer not null primary key Autoincrement ," +
					    "            `WorkNum` nvarchar(10) NOT NULL DEFAULT ''," +
					    "            `Name` nvarchar(20) NULL," +
					    "`Code` nvarchar(10) NULL DEFAULT (1234)," +
					   "            `isRole` nvarchar(50) NULL," +
					  "`type` tinyint NULL DEFAULT (1)" +
					   ");");
			
			//11.User -- 用户信息表
			db.execSQL("CREATE TABLE `User` (" +
				      "`user_id` bigint(20) NOT NULL," +
				  	  "`ncode` varchar(50) NULL," +
				 	  "`name` varchar(50) NULL," +
				 	  "`user_name` varchar(50) NULL," +
				 	  "`password` varchar(40) NULL," +
				 	  "`type` int NULL," +
				 	  "`palm_password` varchar(20) NULL," +
				 	  "`enable` tinyint NULL," +
				 	  "`max_ds` decimal(10,2) DEFAULT '0.00' ," +
				 	  "`max_amount` decimal(10,2) DEFAULT '0.00' ," +
				 	  "`max_all_ds` decimal(10,2) DEFAULT '0.00' ," +
				 	  "`max_all_amount` decimal(10,2) DEFAULT '0.00' ," +
				 	  "`power_card` varchar(32) DEFAULT NULL ," +
				 	  "`max_odd_amount` decimal(10,2) DEFAULT '0.00' ," +
				 	  "`del_flag` int(1) DEFAULT '0'," +
				 	  "`vercode` int(11) DEFAULT NULL," +
				 	  "`code` varchar(32) NOT NULL DEFAULT ''," +
				 	  "`sid` int NOT NULL DEFAULT (0)," +
				 	  "`gong_hao` varchar(20) NULL," +
				 	  "`em_code` varchar(20) NULL," +
				 	  "`remark` varchar(200) NULL," +
				 	  "`phone` varchar(200) NULL" +
	                      ");");
			
			//12.UserRole -- 用户角色关系表
			db.execSQL("CREATE TABLE `UserRole` (" +
			 	  		"`user_id` varchar(32) NOT NULL DEFAULT ''," +
				    	"`role_id` varchar(32) NOT NULL DEFAULT ''" +
				    	");");
			
			//13.Role -- 角色表
			db.execSQL("CREATE TABLE `Role` (" +
			  	  		"  `role_id` bigint(20) NOT NULL," +
			    		"  `role_code` varchar(10) DEFAULT NULL," +
			    		"  `name` varchar(32) DEFAULT NULL," +
			    		"  `remark` varchar(100) DEFAULT NULL ," +
			    		"  `del_flag` int(1) DEFAULT '0'," +
			    		"  `vercode` int(11) DEFAULT NULL" +
			    		");");
			
			//14.RoleOperate -- 角色权限表
			db.execSQL("CREATE TABLE `RoleOperate` (" +
					    "  `role_id` bigint(11) NOT NULL," +
					    "  `op_id` bigint(11) NOT NULL" +
					    ");");
			
			//15.Operate -- 角色权限名称表
			db.execSQL("CREATE TABLE `Operate` (" +
			 	  		"  `op_id` bigint(20) NOT NULL," +
			    		"  `ncode` varchar(10) DEFAULT NULL," +
			    		"  `name` varchar(20) DEFAULT NULL," +
			    		"  `check_name` varchar(20) DEFAULT NULL," +
			    		"  `remark` varchar(100) DEFAULT NULL," +
			    		"  `vercode` int(11) DEFAULT '0'" +
			    		");");
				    	
				    	
			//17.PayWay 结算方式
			db.execSQL("CREATE TABLE `payWay`" +
						"(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
						"`payWayId` int NOT NULL DEFAULT (0)," +
						"`type` int NOT NULL ," +
						"`name` nvarchar(10) NOT NULL ," +
						"`recordUpdated` tinyint NULL," +
						"`canServiceFee` tinyint NULL DEFAULT (1)," +
						"`canChange` tinyint NULL DEFAULT (1)," +
						"`canIntegral` tinyint NOT NULL DEFAULT (1)," +
						"`canCalAmount` tinyint NOT NULL DEFAULT (1)," +
						"`canUseBefDis` tinyint NOT NULL DEFAULT (0)," +
						"`canFirPayDDish` tinyint NOT NULL DEFAULT (0)," +
						"`canGetOutMoney` tinyint NOT NULL DEFAULT (0)," +
						"`dishPayWay` int NOT NULL DEFAULT (0)," +
						"`moneyRate` double(53,0) NOT NULL DEFAULT (100)," +
						"`isCurrency` tinyint NOT NULL DEFAULT (0),"+
						"`isTrans` tinyint NOT NULL DEFAULT (1),"+
						"`isTotalTrans` tinyint NOT NULL DEFAULT (1),"+
						"`canCalZQ` tinyint NOT NULL DEFAULT (1),"+
						"`posPayID` varchar(2) NULL,"+
						"`payTransCode` int NULL,"+
						"`payTransSet` varchar(50) NULL,"+
						"`dbOpration` varchar(50) NULL"+
						");");
			
			//18.菜品套餐 -- Mlst
			db.execSQL("CREATE TABLE Mlst" +
						" (id integer not null primary key Autoincrement ," +
					    "MSID int NOT NULL DEFAULT (0),"+ 
						"MSUN nvarchar(4) NULL,"+ 
						"MSMI int NOT NULL DEFAULT (0),"+
						"MSMN nvarchar(50) NULL,"+ 
						"MSMU nvarchar(4) NULL,"+ 
						"MSQT double(50) NULL,"+
						"MSDE nvarchar(255) NULL,"+ 
						"addPrice decimal(10,2) NULL,"+ 
						"tcCate nvarchar(20) NULL,"+ 
						"tcType int NULL,"+ 
						"tcNum int NULL,"+ 
						"isMain tinyint NULL DEFAULT (0)," +
						"sortNo int NULL,"+
						"LCT datetime NULL"+
						");");
			
			//19.菜品套餐组件 -- Msbumi
			db.execSQL("CREATE TABLE Msbumi" +
					    " (id integer not null primary key Autoincrement ," +
						"MSID int NOT NULL DEFAULT (0),"+ 
						"MSUN nvarchar(4) NULL,"+ 
						"MSMI int NOT NULL DEFAULT (0),"+ 
						"MSMU nvarchar(4) NULL,"+ 
						"MSSMI int NOT NULL DEFAULT (0),"+ 
						"MSSMU nvarchar(4) NULL,"+ 
						"MSSMN nvarchar(50) NULL,"+ 
						"MSSQT decimal(10,2) NULL,"+ 
						"addPrice decimal(10,2) NULL,"+ 
					    "isDefault tinyint NULL DEFAULT (0)," +
					    "sortNo int NULL,"+
						"LCT datetime NULL"+
					    ");");
			
			//20.打印机地址表 -- Printer
			db.execSQL("    CREATE TABLE Printer (" +
						"id integer not null primary key Autoincrement ," +
					    "NoWatch tinyint NOT NULL DEFAULT (1)," +
					    "PrnName nvarchar(50) NULL," +
					    "PrintType int NOT NULL DEFAULT (1)," +
					    "isSTOP tinyint NOT NULL DEFAULT (0)," +
					    "PartPrnNum int NOT NULL DEFAULT (0)," +
					    "MidPrnNum int NOT NULL DEFAULT (0)," +
					    "FullPrnNum int NOT NULL DEFAULT (0)," +
					    "WMJiePrnNum int NOT NULL DEFAULT (0)," +
					    "WMTuiPrnNum int NOT NULL DEFAULT (0)," +
					    "IPAddr nvarchar(255) NOT NULL," +
					    "PartType int NOT NULL," +
					    "PrnMemo tinyint NOT NULL DEFAULT (1)," +
					    "Port nvarchar(50) NOT NULL," +
					    "Name nvarchar(50) NULL," +
					    "PrintStyle int NOT NULL," +
					    "isBuzzer tinyint NOT NULL DEFAULT (0)," +
					    "Status int NOT NULL DEFAULT (1)" +
					    ");");
			
			//21.支付宝支付表 -- AliPayOff
			db.execSQL("CREATE TABLE `AliPayOff`" +
						"(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
						"`scOrderId` varchar(50) NULL," +
						"`amount` double(53,0) NULL ," +
						"`URL` varchar(255) NULL," +
						"`URLTime` datetime NULL," +
						"`URLStatus` int NULL DEFAULT (0)," +
						"`queryTime` datetime NULL," +
						"`queryStatus` int NULL," +
						"`urlPiCi` int NULL," +
						"`buyerEmail` varchar(100) NULL," +
						"`sellerEmail` varchar(100) NULL," +
						"`tradeNo` varchar(100) NULL," +
						"`payType` varchar(50) NULL," +
						"`factAmount` double(53,0) NULL," +
						"`APPID` varchar(50) NULL," +
						"`optMan` varchar(50) NULL," +
						"`memo` varchar(255) NULL" +
						");");
			
			//22.菜品图片表 -- Img
			db.execSQL("CREATE TABLE Img " +
						"(id integer not null primary key Autoincrement ," +
					    "            MenuId int NULL," +
					    "Path nvarchar(255) NULL," +
					    "PicName nvarchar(255) NULL," +
					    "LastTime nvarchar(255) NULL" +
					    ");");
			
			//23.打印任务表 -- PrintJob
			db.execSQL("CREATE TABLE `PrintJob` " +
						"(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT (0)," +
					    "`jobId` int NOT NULL," +
					    "`printerId` int NOT NULL," +
					    "`orderId` varchar(100) NOT NULL DEFAULT ''," +
					    "`addNum` int DEFAULT (0)," +
					    "`isConnect` tinyint NULL," +
					    "`isPrint` tinyint NULL," +
					    "`jobType` int NOT NULL DEFAULT (0)," +
					    "`ticketType` int NOT NULL DEFAULT (0)," +
					    "`reprintPos` int NOT NULL DEFAULT (0)," +
					    "`reprintReason` text NOT NULL DEFAULT ''," +
					    "`reprintData` text NOT NULL DEFAULT ''," +
					    "`reprintNum` int NOT NULL DEFAULT (0)," +
					    "`reprintType` int NOT NULL DEFAULT (0)," +
					    "`repNumLimit` int NOT NULL DEFAULT (0)," +
					    "`repTimeLimit` int NOT NULL DEFAULT (0)," +
					    "`createTime` datetime NULL," +
					    "`printTime` datetime NULL," +
					    "`memo` varchar(255)" +
					    ");");
			
			//24.助记码菜品表 -- MenuMap   
			db.execSQL("CREATE TABLE MenuMap " +
					    "(id integer not null primary key Autoincrement ," +
						"menuId int NULL," +
						"menuName varchar(60) NULL," +
						"menuUnit varchar(60) NULL," +
						"mapCode varchar(255) NULL" +
						");");

			//25.反结账表 -- ReversDesc
			db.execSQL("CREATE TABLE ReversDesc " +
					    "(autoId integer not null primary key Autoincrement ," +
						"id varchar(60) NULL," +
						"name varchar(60) NULL" +
						");");
			
			// Reached only if every DROP and CREATE succeeded. Without this mark, endTransaction
			// would roll the whole rebuild back.
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			// Hands the exception to ExceptionUtil.pST and swallows it. Because the transaction
			// was never marked successful, the finally block rolls it back.
			ExceptionUtil.pST(e);
		} finally {
			// Runs on success and on failure alike, so the transaction begun above is always
			// ended, either committed or rolled back.
			db.endTransaction();
		}
	}

	/**
	 * The platform calls this when the stored version is below VERSION. Both version numbers are
	 * ignored and the schema is rebuilt empty; for example, going from 12 to 13 drops every table
	 * listed in initDBDataTables together with its data.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//数据库更新时调用(更新时)
		initDBDataTables(db);
	}
	
	/**
	 * 执行 -- 执行SQL并返回最后插入的行ID
	 * 
	 */
	public String dbExecSQL(String sql){
		// Runs one statement, then asks SQLite for last_insert_rowid() on the same connection and
		// returns it as text; for example, it returns "57" after an INSERT that created row 57.
		// The value belongs to the connection, not to the statement. After an UPDATE or DELETE it
		// is still the id of the most recent earlier insert, or "0" if none has happened since the
		// connection opened. If execSQL throws, no cursor is created and the exception reaches the
		// caller.
		db = myDBHelper.getWritableDatabase();
		db.execSQL(sql);
		Cursor cursor = db.rawQuery("SELECT LAST_INSERT_ROWID() ", null);
		// SELECT LAST_INSERT_ROWID() yields exactly one row, so moveToFirst lands on it and column
		// 0 holds the id.
		cursor.moveToFirst();
		String ROWID = cursor.getString(0);
		cursor.close();
		return ROWID;
	}
	
	/**
	 * 执行 -- 执行SQL并返回最后插入的行ID,随后关闭数据库连接
	 * 
	 */
	public String dbExecSQLWithClose(String sql){
		// Same steps as dbExecSQL, but the shared connection is closed after the id is read. The
		// next method that calls getWritableDatabase gets a freshly opened connection, on which
		// last_insert_rowid starts again at 0.
		db = myDBHelper.getWritableDatabase();
		db.execSQL(sql);
		Cursor cursor = db.rawQuery("SELECT LAST_INSERT_ROWID() ", null);
		cursor.moveToFirst();
		String ROWID = cursor.getString(0);
		cursor.close();
		db.close();
		return ROWID;
	}
	
	/**
	 * 查询 -- 数据库操作封装之自定义SQL说明
	 * 
	 */
	public Cursor rawQuery(String sql,String[] args){
		// Returns the cursor still open: the caller owns it and must close it. The connection
		// stays open and cached in db.
		db = myDBHelper.getWritableDatabase();
		return db.rawQuery(sql, args);
	}
	
	/**
	 * 菜品信息 -- 模糊匹配菜品
	 * 
	 */
	public List<Menu> queryMenuDataByLikeName(String args){
		// Substring search over Name, FirstLetter, menuId and barCode, where a row matches if any
		// one of the four contains the text. SQLite's LIKE ignores case for ASCII letters and
		// compares the integer menuId as text, so "12" also finds menuId 312.
		List<Menu> data = new ArrayList<Menu>();
		db = myDBHelper.getWritableDatabase();
		String sql = "SELECT * FROM Menu WHERE Menu.[Name] LIKE ? OR Menu.[FirstLetter] LIKE ? " +
				     "OR Menu.[menuId] LIKE ?  OR Menu.[barCode] LIKE ?;";
		// For args "ab" the pattern is "%ab%", bound to all four placeholders. An empty args gives
		// "%%", which matches every menu because Name is NOT NULL. Any % or _ inside args acts as
		// a wildcard.
		String pattern = "%"+args+"%";
		Cursor cursor = db.rawQuery(sql, new String[]{pattern, pattern, pattern, pattern});
		// Each row is mapped by SMIDishDBAssistUtil.getMenuByCursor. The list keeps whatever order
		// SQLite returns, since there is no ORDER BY.
		while(cursor.moveToNext()){		
			data.add(SMIDishDBAssistUtil.getMenuByCursor(cursor));
		}
		cursor.close();
		return data;
	}
	
	/**
	 * 备注信息 -- 根据菜品Id通过菜品分类标识返回可用的备注信息
	 * 
	 */
	public List<Annotate> queryAnnotateByMenuIdFromACM(String menuId){
		// Finds notes through the menu's category. Menu.menuId picks the menu, its CategoryID
		// picks Category rows by cateId, and each category's AnnotateTypeID selects every Annotate
		// row of that type. Categories whose AnnotateTypeID is 1 are skipped. DISTINCT removes
		// repeats when several category rows share a type. Example: if menu 8 is in category 3 and
		// category 3 has AnnotateTypeID 2, all Annotate rows of type 2 are returned; if category 3
		// had type 1, the result would be empty.
		List<Annotate> data = new ArrayList<Annotate>();
		db = myDBHelper.getWritableDatabase();
		String sql = "SELECT DISTINCT Annotate.* FROM Annotate,Category,Menu " +
					 "WHERE Annotate.[AnnotateTypeID] = Category.[AnnotateTypeID] AND " +
					 "Category.[AnnotateTypeID] != '1' AND " +
					 "Category.[cateId] = Menu.[CategoryID] AND " +
					 "Menu.[menuId] = ?;";
		// String.valueOf returns a String argument unchanged, except that null becomes the text
		// "null", which matches no integer menuId.
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(menuId)});
		while(cursor.moveToNext()){		
			data.add(SMIDishDBAssistUtil.getAnnotateByCursor(cursor));
		}
		cursor.close();
		return data;
	}
	
	/**
	 * 助记码菜品信息 -- 根据助记码返回对应的菜品
	 * 
	 */
	public List<MenuMap> queryMenuMapByMapCode(String mapCode){
		// Exact, case-sensitive match on mapCode, unlike the LIKE search in
		// queryMenuDataByLikeName. Nothing makes mapCode unique, so one code can return several
		// MenuMap rows.
		List<MenuMap> data = new ArrayList<MenuMap>();
		db = myDBHelper.getWritableDatabase();
		String sql = "SELECT * FROM MenuMap WHERE MenuMap.[mapCode] = ?;";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(mapCode)});
		while(cursor.moveToNext()){		
			data.add(SMIDishDBAssistUtil.getMenuMapByCursor(cursor));
		}
		cursor.close();
		return data;
	}
	
	/**
	 * 反结账信息 -- 查询所有反结账信息
	 * 
	 */
	public List<ReversDesc> queryAllRevers(){
		// Reads every ReversDesc row with no filter. An empty table gives an empty list, not null.
		List<ReversDesc> data = new ArrayList<ReversDesc>();
		db = myDBHelper.getWritableDatabase();
		String sql = "SELECT * FROM ReversDesc;";
		Cursor cursor = db.rawQuery(sql, null);
		while(cursor.moveToNext()){		
			data.add(SMIDishDBAssistUtil.getReversByCursor(cursor));
		}
		cursor.close();
		return data;
	}
	
	/**
	 * 助记码菜品信息 -- 查询所有助记码菜品信息
	 * 
	 */
	public List<MenuMap> queryAllMenuMap(){
		// Returns the full MenuMap table, mapped by the same getMenuMapByCursor as
		// queryMenuMapByMapCode, so both methods return entries of the same shape.
		List<MenuMap> data = new ArrayList<MenuMap>();
		db = myDBHelper.getWritableDatabase();
		String sql = "SELECT * FROM MenuMap;";
		Cursor cursor = db.rawQuery(sql, null);
		while(cursor.moveToNext()){		
			data.add(SMIDishDBAssistUtil.getMenuMapByCursor(cursor));
		}
		cursor.close();
		return data;
	}
	
	/**
	 * 备注信息 -- 根据菜品Id通过菜品备注标识返回可用的备注信息
	 * 
	 */
	public List<Annotate> queryAnnotateByMenuIdFromAC(String menuId){
		// Finds notes linked to the menu directly through CookMode rather than through its
		// category. A CookMode row for the menu must name the note with noteId = annoId and must
		// also carry the same AnnotateTypeID, so a link whose type differs from the note's type is
		// not returned. The lower-case table names still resolve to Annotate and CookMode because
		// SQLite ignores case in identifiers.
		List<Annotate> data = new ArrayList<Annotate>();
		db = myDBHelper.getWritableDatabase();
		String sql = "SELECT DISTINCT annotate.* FROM annotate,cookmode " +
					 "WHERE cookmode.[MenuId] =? AND cookmode.[noteId] = annotate.[annoId] " +
					 "AND cookmode.[AnnotatetypeID] = annotate.[AnnotateTypeID]";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(menuId)});
		while(cursor.moveToNext()){		
			data.add(SMIDishDBAssistUtil.getAnnotateByCursor(cursor));
		}
		cursor.close();
		return data;
	}
	
	/**
	 * 备注信息 -- 返回备注类型标识为1的备注信息
	 * 
	 */
	public List<Annotate> queryOtherAnnotateByAnnoTypeIdFromA(){
		// Returns the notes of AnnotateTypeID 1, the type that queryAnnotateByMenuIdFromACM leaves
		// out. The literal '1' is compared with an INTEGER-affinity column, so SQLite converts it
		// to the number 1 first.
		List<Annotate> data = new ArrayList<Annotate>();
		db = myDBHelper.getWritableDatabase();
		String sql = "SELECT * FROM annotate WHERE annotate.[AnnotateTypeID] = '1'";
		Cursor cursor = db.rawQuery(sql, null);
		while(cursor.moveToNext()){		
			data.add(SMIDishDBAssistUtil.getAnnotateByCursor(cursor));
		}
		cursor.close();
		return data;
	}
	
	/**
	 * 查询 -- 菜品分类信息返回菜品分类列表
	 * 
	 */
	public List<Category> queryCategory(){
		// Sorted by sortNo ascending. SQLite puts rows whose sortNo is NULL before all numbered
		// ones, and rows with equal sortNo come back in no guaranteed order.
		List<Category> data = new ArrayList<Category>();
		db = myDBHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM Category ORDER BY sortNo", null);
		while(cursor.moveToNext()){		
			data.add(SMIDishDBAssistUtil.getCategoryByCursor(cursor));
		}
		cursor.close();
		return data;
	}
	
	/**
	 * 查询 -- 根据菜品分类id返回菜品分类信息
	 * 
	 */
	public List<Category> queryCategoryByCategoryId(String categoryId){
		// Returns every Category row whose cateId equals the argument. The schema does not make
		// cateId unique, so the list can hold several rows, and an unknown id gives an empty list.
		// cateId has INTEGER affinity, so the bound text "5" is compared as the number 5.
		List<Category> data = new ArrayList<Category>();
		db = myDBHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM Category WHERE cateId = ?",new String[]{categoryId});
		while(cursor.moveToNext()){		
			data.add(SMIDishDBAssistUtil.getCategoryByCursor(cursor));
		}
		cursor.close();
		return data;
	}
	
	/**
	 * 查询 -- 根据备注分类id返回备注信息
	 * 
	 */
	public List<Annotate> queryAnnotateByAnnotateTypeID(String annotateTypeId){
		// Same type filter as queryOtherAnnotateByAnnoTypeIdFromA, but with the type id bound as a
		// parameter; passing "1" returns the same rows.
		List<Annotate> data = new ArrayList<Annotate>();
		db = myDBHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM Annotate WHERE AnnotateTypeID=?",new String[]{annotateTypeId});
		while(cursor.moveToNext()){		
			data.add(SMIDishDBAssistUtil.getAnnotateByCursor(cursor));
		}
		cursor.close();
		return data;
	}
	
	/**
	 * Loads every menu and attaches its specifications. For each Menu row it calls
	 * queryMenuSpecByMenuId while the outer cursor is still open, so n menus cost n + 1 queries.
	 * The nested call reassigns db, but getWritableDatabase hands back the same open connection,
	 * so the outer cursor stays usable.
	 */
	public ArrayList<Menu> queryMenuAndMenuSpec(){
		ArrayList<Menu> data = new ArrayList<>();
		db = myDBHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM Menu;", null);
		while(cursor.moveToNext()){
			Menu menu = SMIDishDBAssistUtil.getMenuByCursor(cursor);
			// menuSpecList is replaced, not merged; a menu with no MenuSpec rows gets an empty
			// list.
			menu.menuSpecList = queryMenuSpecByMenuId(menu.menuId);
			data.add(menu);
		}
		cursor.close();
		return data;
	}
	
	/**
	 * Same loading as queryMenuAndMenuSpec, limited to menus whose Status or Quantity is 0. Status
	 * has INTEGER affinity and Quantity has REAL affinity, so the text '0' becomes 0 and 0.0 and
	 * matches either column. A menu with Quantity 0.5 and Status 1 is not returned.
	 */
	public ArrayList<Menu> querySellOutMenuAndMenuSpec(){
		ArrayList<Menu> data = new ArrayList<>();
		db = myDBHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM Menu WHERE status = '0' OR quantity = '0';", null);
		while(cursor.moveToNext()){
			Menu menu = SMIDishDBAssistUtil.getMenuByCursor(cursor);
			menu.menuSpecList = queryMenuSpecByMenuId(menu.menuId);
			data.add(menu);
		}
		cursor.close();
		return data;
	}
	
	
	/**
	 * 查询 -- 菜品规格信息表数据表
	 * 
	 */
	public List<MenuSpec> queryMenuSpecByMenuId(String menuId){
		// Looks specifications up by the menu's data id, not by MenuSpec.id. MenuId in the SQL
		// resolves to the menuId column because column names ignore case. The bound text is
		// compared numerically with this INTEGER column, so "42" finds rows stored with 42.
		List<MenuSpec> data = new ArrayList<MenuSpec>();
		db = myDBHelper.getWritableDatabase();
		String sql = "SELECT * FROM MenuSpec WHERE MenuId =?;";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(menuId)});
		while(cursor.moveToNext()){
			data.add(SMIDishDBAssistUtil.getMenuSpecByCursor(cursor));
		}
		cursor.close();
		return data;
	}
	
	/**
	 * 查询 -- 结算方式表数据表,根据参数决定是否包含类型7
	 * 
	 */
	public List<PayWay> queryPayWay(boolean isShow){
		// isShow picks the type filter: true returns types 1, 4, 5, 6 and 7, false the same set
		// without 7. Example: with rows of types 1, 2 and 7, true returns the type 1 and type 7
		// rows, and false returns only the type 1 row.
		List<PayWay> data = new ArrayList<PayWay>();
		db = myDBHelper.getWritableDatabase();
		String sql = isShow? "SELECT * FROM payWay WHERE type IN (1,4,5,6,7)" : "SELECT * FROM payWay WHERE type IN (1,4,5,6)";
		Cursor cursor = db.rawQuery(sql, null);
		while(cursor.moveToNext()){
			data.add(SMIDishDBAssistUtil.getPayWayByCursor(cursor));
		}
		cursor.close();
		return data;
	}
	
	/**
	 * Selects types 1, 5, 6 and 7 with payWayId below 100 and a dbOpration that contains neither
	 * of the two listed words. A row whose dbOpration is NULL is left out too, because NOT LIKE on
	 * NULL yields NULL, which WHERE treats as false. Type 4 is never included.
	 */
	public List<PayWay> queryMemberRechargePayWay(){
		List<PayWay> data = new ArrayList<PayWay>();
		db = myDBHelper.getWritableDatabase();
		String sql = "SELECT * FROM payWay WHERE type IN (1,5,6,7) AND dbOpration NOT LIKE '%会员%' " +
				     "AND dbOpration NOT LIKE '%金康%' AND payWayId < 100 ";
		Cursor cursor = db.rawQuery(sql, null);
		while(cursor.moveToNext()){
			data.add(SMIDishDBAssistUtil.getPayWayByCursor(cursor));
		}
		cursor.close();
		return data;
	}

	/**
	 * Broad OR filter: a row is included when dbOpration contains any of the five listed words,
	 * when payWayId is above 100, or when type is 4; isShow true also admits type 7. Because the
	 * conditions are ORed, a type 7 row whose dbOpration matches is returned even when isShow is
	 * false. A payWayId of exactly 100 qualifies only through one of the other conditions.
	 */
	public List<PayWay> queryQuickPayWay(boolean isShow){
		List<PayWay> data = new ArrayList<PayWay>();
		db = myDBHelper.getWritableDatabase();
		String sql = isShow? "SELECT * FROM payWay WHERE dbOpration LIKE '%支付宝%' OR dbOpration LIKE '%微信%' "
				+ "OR dbOpration LIKE '%互联网%' OR dbOpration LIKE '%金康卡%' OR dbOpration LIKE '%微会员%' "
				+ "OR payWayId > 100 OR type = 4 OR type = 7 "
				: "SELECT * FROM payWay WHERE dbOpration LIKE '%支付宝%' OR dbOpration LIKE '%微信%'  "
				+ "OR dbOpration LIKE '%互联网%' OR dbOpration LIKE '%金康卡%' OR dbOpration LIKE '%微会员%'"
				+ "OR payWayId > 100 OR type = 4";
		Cursor cursor = db.rawQuery(sql, null);
		while(cursor.moveToNext()){
			data.add(SMIDishDBAssistUtil.getPayWayByCursor(cursor));
		}
		cursor.close();
		return data;
	}
	
	/**
	 * 其他 -- 获取本地数据库连接对象
	 * 
	 */
	public SQLiteDatabase getDB() { 
        // Reuses the cached connection while it is open, and fetches a new one after close() or
        // dbExecSQLWithClose has closed it. Callers therefore get an open SQLiteDatabase unless
        // opening throws.
        if(db == null || !db.isOpen()){ 
            db = myDBHelper.getWritableDatabase(); 
        } 
        return db; 
    }
	
	/**
	 * 其他 -- 关闭本地数据库连接
	 * 
	 */
	@Override
	public void close() { 
        // Overrides SQLiteOpenHelper.close but closes only the connection cached in db; the null
        // check covers the case where no method has opened one yet. getDB or any query method
        // reopens it afterwards, since each calls getWritableDatabase again.
        if (db != null) { 
            db.close(); 
        } 
    } 
}
