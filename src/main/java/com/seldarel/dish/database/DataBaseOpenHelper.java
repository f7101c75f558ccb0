/*
 * Defines the local SQLite schema: the helper opens one database file under a fixed name and
 * schema version, and whenever the stored version is older it wipes and rebuilds every table. The
 * rebuild first drops each known table and then recreates all of them inside a single transaction.
 * If any SQL statement fails, the drops and creates already made are rolled back. Rows are not
 * migrated from one version to the next, so an upgrade leaves every table empty.
 */
package com.seldarel.dish.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.seldarel.dish.util.ExceptionUtil;

public class DataBaseOpenHelper extends SQLiteOpenHelper {

    /**
     * The file name is resolved in the app's database directory. Changing it opens a new, separate
     * file instead of upgrading the existing one.
     */
    private static final String name = "SMIdish.db";

    /**
     * Schema version handed to SQLiteOpenHelper. Raising it, e.g. from 13 to 14, makes the next
     * open of an existing file call onUpgrade(db, 13, 14), which rebuilds all tables. Lowering it
     * below the stored value goes to onDowngrade, which this class does not override.
     */
    private static final int version = 13;


	public DataBaseOpenHelper(Context context) {
		// The null factory selects the default cursor factory. Nothing is opened here; the file is
		// opened on the first getReadableDatabase or getWritableDatabase call, and onCreate or
		// onUpgrade runs at that point.
		super(context, name, null, version);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * Ignores oldVersion and newVersion, so an upgrade from 12 and an upgrade from 1 end in the
	 * same freshly built schema with every table empty. SQLiteOpenHelper calls this inside its own
	 * transaction, so the transaction begun in initDBDataTables nests within it.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        initDBDataTables(db);
	}


	/**
	 * 重新建表
	 */
	public void initDBDataTables(SQLiteDatabase db){
		
		// All drops run before any create, so each CREATE TABLE finds no table of that name.
		// Without the drops, a rebuild on an existing file would fail on the first CREATE and roll
		// back.
		try{
			// Everything up to setTransactionSuccessful is one unit. If any statement throws,
			// endTransaction in the finally block rolls back every drop and create, so the
			// database is never left half dropped.
			db.beginTransaction();
			// IF EXISTS makes each drop a no-op when the table was never created. SQLite table
			// names are case-insensitive, so dropping 'PayWay' also removes the table created
			// below as payWay.
			db.execSQL("DROP TABLE IF EXISTS 'Hall';");
			db.execSQL("DROP TABLE IF EXISTS 'Tables';");
			db.execSQL("DROP TABLE IF EXISTS 'Menu';");
			db.execSQL("DROP TABLE IF EXISTS 'MenuSpec';");
			db.execSQL("DROP TABLE IF EXISTS 'Annotate';");
			db.execSQL("DROP TABLE IF EXISTS 'AnnotateType';");
			db.execSQL("DROP TABLE IF EXISTS 'Category';");
			db.execSQL("DROP TABLE IF EXISTS 'CookMode';");
			db.execSQL("DROP TABLE IF EXISTS 'Stca';");
			db.execSQL("DROP TABLE IF EXISTS 'PeopleInfo';");
			db.execSQL("DROP TABLE IF EXISTS 'User';");
			db.execSQL("DROP TABLE IF EXISTS 'UserRole';");
			db.execSQL("DROP TABLE IF EXISTS 'Role';");
			db.execSQL("DROP TABLE IF EXISTS 'RoleOperate';");
			db.execSQL("DROP TABLE IF EXISTS 'Operate';");
			db.execSQL("DROP TABLE IF EXISTS 'PayWay';");
			db.execSQL("DROP TABLE IF EXISTS 'Mlst';");
			db.execSQL("DROP TABLE IF EXISTS 'Msbumi';");
			db.execSQL("DROP TABLE IF EXISTS 'Printer';");
			db.execSQL("DROP TABLE IF EXISTS 'AliPayOff';");
			db.execSQL("DROP TABLE IF EXISTS 'Img';");
			db.execSQL("DROP TABLE IF EXISTS 'PrintJob';");
			db.execSQL("DROP TABLE IF EXISTS 'MenuMap';");

			// Every table created below has a matching drop in this list. A table added to the
			// schema needs both a drop and a create; otherwise a rebuild on an existing file fails
			// with "table already exists" and rolls back.
			db.execSQL("DROP TABLE IF EXISTS 'ReversDesc';");
			// SQLite maps declared types such as nvarchar(20), tinyint or double(53,0) to a type
			// affinity and does not enforce the lengths, so a 30-character Name is stored whole.
			// Like Tables, Menu and Category, Hall pairs an autoincrement local id with a separate
			// nullable id column, here HallID.
			db.execSQL("    CREATE TABLE Hall (id integer not null primary key Autoincrement ,HallID int null,cPrintId int NOT NULL DEFAULT (0),Name nvarchar(20) NOT NULL,Name_English nvarchar(50) NULL,PrintID int NULL DEFAULT (0),IsPriCostOrder nvarchar(1) NULL,C_PrintID int NULL,RecordUpdated tinyint NULL);");
			// An insert that omits Status gets 'A', and one that omits TATYP gets 1. Code, HallID,
			// HallName and OrderID are NOT NULL with no default, so every insert must supply them;
			// HallName is declared int.
			db.execSQL("    CREATE TABLE `Tables` (id integer not null primary key Autoincrement ,tablesId int null,`Code` int NOT NULL,`Name` nvarchar(10) NULL,`HallID` int NOT NULL,`HallName` int NOT NULL,`OrderID` int NOT NULL ,`StrDateTime` datetime NULL ,`EndDateTime` datetime NULL ,`capacity` int NULL,`Status` nvarchar(1) NOT NULL DEFAULT ('A'),`Saleman` nvarchar(20) NOT NULL DEFAULT ('无'),`TATYP` int NOT NULL DEFAULT (1) ,`IsUse` tinyint NOT NULL DEFAULT (0),`CINA` nvarchar(255) NULL,`IsACD` tinyint NULL,`DTableID` int NULL,`OldCode` nvarchar(10) NULL,`YDColor` nvarchar(50) NULL,`QYColor` nvarchar(50) NULL,`TmpAmount` double(53,0) NULL ,`IsPrn` tinyint NOT NULL DEFAULT (0) ,`minType` int NOT NULL DEFAULT (0) ,`minCharge` double(53,0) NOT NULL DEFAULT (0) ,`popNum` int NOT NULL DEFAULT (0) ,`isServer` tinyint NOT NULL DEFAULT (1) ,`Oldcapacity` int NOT NULL DEFAULT (0) ,`Unite` tinyint NOT NULL DEFAULT (0) ,`isUnite` int NOT NULL DEFAULT (0) ,`isReserve` tinyint NOT NULL DEFAULT (0) ,`VIP` nvarchar(20) NULL ,`NearTime` datetime NULL ,`OKTime` int NOT NULL DEFAULT (0) ,`UniteTable` nvarchar(20) NULL ,`YPCode` nvarchar(10) NULL ,`LockTime` datetime NULL ,`addfeeNa` nvarchar(10) NULL ,`tableorderlock` tinyint NULL ,`AutoMode` int NULL DEFAULT (0) ,`Serial_No` varchar(50) NULL ,`AutoPlan` int NULL, `path` nvarchar(50) NULL );");
			// Omitted columns take their defaults, e.g. Quantity 10000, maketime 300 and isRate 1.
			// ShowImg is declared longblob, which SQLite gives BLOB affinity, so image bytes are
			// stored as given.
			db.execSQL("    CREATE TABLE `Menu` (id integer not null primary key Autoincrement ,menuId int null,`Name` varchar(50) NOT NULL DEFAULT '',`FirstLetter` varchar(20) NULL,`englishName` varchar(100) NULL,`CategoryID` int NULL,`Cost1` decimal(19,4) NULL,`Eprofit1` double(53,0) NULL DEFAULT (0),`Cost2` decimal(19,4) NULL,`Eprofit2` double(53,0) NULL DEFAULT (0),`Unit3` varchar(4) NULL,`Cost3` decimal(19,4) NULL,`Eprofit3` double(53,0) NULL DEFAULT (0),`CanModifyAmount` tinyint NULL DEFAULT (0),`Discount` decimal(16,2) NULL,`IsDisCount` tinyint NULL DEFAULT (0),`Status` int NULL DEFAULT (0),`ChefID` varchar(20) NULL,`SCSN` int NULL DEFAULT (0),`Quantity` double(53,0) NULL DEFAULT (10000),`RecordUpdated` tinyint NULL,`ProfitRate` double(53,0) NULL,`istag` varchar(30) NULL,`isSpecial` tinyint NULL DEFAULT (0),`isRate` int NOT NULL DEFAULT (1),`OutPool` varchar(20) NULL,`tagUnit` varchar(10) NULL,`NotDishTj` tinyint NULL DEFAULT (0),`IsShowImg` tinyint NULL,`ShowImg` longblob NULL,`isFee` tinyint NULL DEFAULT (1),`IsNewCreate` tinyint NULL DEFAULT (0),`isNote` tinyint NULL DEFAULT (0),`ForceDap` tinyint NULL DEFAULT (0),`UseTime` datetime NULL,`enable` int NULL DEFAULT (1),`SortNo` int NULL,`barCode` varchar(30) NULL,`DCID` int NULL,`flag` int NOT NULL DEFAULT (0),`ImgDesc` varchar(255) NULL,`KJM` varchar(20) NULL,`maketime` int NULL DEFAULT (300),`IsUp` int NULL,`Nonup` varchar(50) NULL,`DealId` varchar(50) NULL,`isWeb` int NULL,`uploadstatus` int NULL,`wxenable` tinyint NOT NULL DEFAULT (1),`recommend` tinyint NULL DEFAULT (0),`menuIngredient` varchar(100) NULL,`menuDishes` varchar(100) NULL,`imageSmallPath` nvarchar(50) NULL,`hots` nvarchar(10) NULL,`path` nvarchar(10) NULL ,`imageBigPath` nvarchar(50) NULL,`isAnnotateShow` tinyint NOT NULL DEFAULT (0),`isCountShow` tinyint NOT NULL DEFAULT (0),`isUnitShow` tinyint NOT NULL DEFAULT (0),`isWeight` tinyint NOT NULL DEFAULT (0),`isTc` tinyint NOT NULL DEFAULT (0),`tcPeople` int NULL,`funit` varchar(50) NULL);");
			// A spec row refers to its menu only through menuId. No foreign key is declared, so
			// SQLite neither checks the reference nor cascades deletes from Menu. The price and
			// vPrice columns have text affinity.
			db.execSQL("create table MenuSpec (id integer not null primary key Autoincrement,menuId  int not null,unit  varchar(50)  null,price varchar(50)  null,vPrice varchar(50)  null);");
			db.execSQL(" CREATE TABLE Annotate(id integer not null primary key Autoincrement ,annoId int null,name varchar(20) NOT NULL DEFAULT '',            AnnotateTypeID int NOT NULL,            CategoryID int NULL,MenuID int NULL,aType int NOT NULL DEFAULT (0),aValue int NOT NULL DEFAULT (0),PrintID int NOT NULL DEFAULT (0),LCT datetime  NULL );");
			db.execSQL("    CREATE TABLE AnnotateType(id integer not null primary key Autoincrement ,typeId int null,Name varchar(20) NULL,isMust int NULL DEFAULT (0));");
			// FircatID defaults to -1 and ODPType to '0' when an insert leaves them out. IsPreOut,
			// isPrice, CanUseCard, CanPresent and enable default to 1.
			db.execSQL("    CREATE TABLE Category (id integer not null primary key Autoincrement ,cateId int null,Name varchar(10) NOT NULL DEFAULT '',            IsModify tinyint NOT NULL DEFAULT (0),Printer varchar(50) NULL,CanDiscount tinyint NOT NULL DEFAULT (0),AnnotateTypeID int NULL,FircatID int NULL DEFAULT ((-1)),            ODPType char(1) NULL DEFAULT ('0'),            IsPreOut tinyint NOT NULL DEFAULT (1),Nowatch tinyint NULL DEFAULT (0),RecordUpdated tinyint NULL,IsGiveLQ tinyint NOT NULL DEFAULT (0),IsMealDish tinyint NULL,ODPTypeID int NOT NULL DEFAULT (0),isPrice tinyint NULL DEFAULT (1),CanUseCard tinyint NULL DEFAULT (1),CanPresent tinyint NULL DEFAULT (1),enable tinyint NULL DEFAULT (1),ParentID int NULL,sortNo int NULL,aType int NULL DEFAULT (0),nonCalOrderFee tinyint NULL DEFAULT (0),NonCalIntegral tinyint NULL DEFAULT (0),MaxCharge tinyint NULL DEFAULT (0),englishname varchar(100) NULL);");
			db.execSQL("    CREATE TABLE CookMode (id integer not null primary key Autoincrement ,LCT int NULL,MenuId int NULL,AnnotatetypeID int NOT NULL,noteId int NOT NULL);");
			db.execSQL("CREATE TABLE Stca (id integer not null primary key Autoincrement ,recordUpdated varchar(50) null,scena varchar(50) null,scid  int not null,scna  varchar(50) not null,scsn int not null,shopId int null,tjlbType int null);");
			db.execSQL("    CREATE TABLE `PeopleInfo` (id integer not null primary key Autoincrement ,            `WorkNum` nvarchar(10) NOT NULL DEFAULT '',            `Name` nvarchar(20) NULL,`Code` nvarchar(10) NULL DEFAULT (1234),            `isRole` nvarchar(50) NULL,`type` tinyint NULL DEFAULT (1));");
			// User, UserRole, Role, RoleOperate and Operate declare no primary key. SQLite
			// therefore keys their rows by the hidden rowid and accepts repeated user_id, role_id
			// or op_id values.
			db.execSQL("CREATE TABLE `User` (`user_id` bigint(20) NOT NULL,`ncode` varchar(50) NULL,`name` varchar(50) NULL,`user_name` varchar(50) NULL,`password` varchar(40) NULL,`type` int NULL,`palm_password` varchar(20) NULL,`enable` tinyint NULL,`max_ds` decimal(10,2) DEFAULT '0.00' ,`max_amount` decimal(10,2) DEFAULT '0.00' ,`max_all_ds` decimal(10,2) DEFAULT '0.00' ,`max_all_amount` decimal(10,2) DEFAULT '0.00' ,`power_card` varchar(32) DEFAULT NULL ,`max_odd_amount` decimal(10,2) DEFAULT '0.00' ,`del_flag` int(1) DEFAULT '0',`vercode` int(11) DEFAULT NULL,`code` varchar(32) NOT NULL DEFAULT '',`sid` int NOT NULL DEFAULT (0),`gong_hao` varchar(20) NULL,`em_code` varchar(20) NULL,`remark` varchar(200) NULL,`phone` varchar(200) NULL);");		

			// Both columns are declared varchar, unlike the bigint user_id in User and role_id in
			// Role. A row is only valid with both values present, and each defaults to an empty
			// string.
			db.execSQL("CREATE TABLE `UserRole` (`user_id` varchar(32) NOT NULL DEFAULT '',`role_id` varchar(32) NOT NULL DEFAULT '');");		

			db.execSQL("CREATE TABLE `Role` (  `role_id` bigint(20) NOT NULL,  `role_code` varchar(10) DEFAULT NULL,  `name` varchar(32) DEFAULT NULL,  `remark` varchar(100) DEFAULT NULL ,  `del_flag` int(1) DEFAULT '0',  `vercode` int(11) DEFAULT NULL);");		
			
			db.execSQL("CREATE TABLE `RoleOperate` (  `role_id` bigint(11) NOT NULL,  `op_id` bigint(11) NOT NULL);");		
			
			db.execSQL("CREATE TABLE `Operate` (  `op_id` bigint(20) NOT NULL,  `ncode` varchar(10) DEFAULT NULL,  `name` varchar(20) DEFAULT NULL,  `check_name` varchar(20) DEFAULT NULL,  `remark` varchar(100) DEFAULT NULL,  `vercode` int(11) DEFAULT '0');");
			
			// Created under the name payWay, the table the drop list names PayWay. Omitted columns
			// take their defaults, e.g. moneyRate 100, canChange 1 and isCurrency 0.
			db.execSQL("CREATE TABLE `payWay`(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,`payWayId` int NOT NULL DEFAULT (0),`type` int NOT NULL ,`name` nvarchar(10) NOT NULL ,`recordUpdated` tinyint NULL,`canServiceFee` tinyint NULL DEFAULT (1),`canChange` tinyint NULL DEFAULT (1),`canIntegral` tinyint NOT NULL DEFAULT (1),`canCalAmount` tinyint NOT NULL DEFAULT (1),`canUseBefDis` tinyint NOT NULL DEFAULT (0),`canFirPayDDish` tinyint NOT NULL DEFAULT (0),`canGetOutMoney` tinyint NOT NULL DEFAULT (0),`dishPayWay` int NOT NULL DEFAULT (0),`moneyRate` double(53,0) NOT NULL DEFAULT (100),`isCurrency` tinyint NOT NULL DEFAULT (0),`isTrans` tinyint NOT NULL DEFAULT (1),`isTotalTrans` tinyint NOT NULL DEFAULT (1),`canCalZQ` tinyint NOT NULL DEFAULT (1),`posPayID` varchar(2) NULL,`payTransCode` int NULL,`payTransSet` varchar(50) NULL,`dbOpration` varchar(50) NULL);");

			// MSID and MSMI are NOT NULL but default to 0. isMain defaults to 0, and LCT is a
			// nullable datetime, as in Msbumi below.
			db.execSQL("CREATE TABLE Mlst (id integer not null primary key Autoincrement ,MSID int NOT NULL DEFAULT (0),MSUN nvarchar(4) NULL,MSMI int NOT NULL DEFAULT (0),MSMN nvarchar(50) NULL,MSMU nvarchar(4) NULL,MSQT double(50) NULL,MSDE nvarchar(255) NULL,addPrice decimal(10,2) NULL,tcCate nvarchar(20) NULL,tcType int NULL,tcNum int NULL,isMain tinyint NULL DEFAULT (0),sortNo int NULL,LCT datetime NULL);");
			db.execSQL("CREATE TABLE Msbumi (id integer not null primary key Autoincrement ,MSID int NOT NULL DEFAULT (0),MSUN nvarchar(4) NULL,MSMI int NOT NULL DEFAULT (0),MSMU nvarchar(4) NULL,MSSMI int NOT NULL DEFAULT (0),MSSMU nvarchar(4) NULL,MSSMN nvarchar(50) NULL,MSSQT decimal(10,2) NULL,addPrice decimal(10,2) NULL,isDefault tinyint NULL DEFAULT (0),sortNo int NULL,LCT datetime NULL);");
			// IPAddr, Port, PartType and PrintStyle are NOT NULL with no default, so every printer
			// row must supply them. Status and PrintType default to 1.
			db.execSQL("    CREATE TABLE Printer (id integer not null primary key Autoincrement ,NoWatch tinyint NOT NULL DEFAULT (1),PrnName nvarchar(50) NULL,PrintType int NOT NULL DEFAULT (1),isSTOP tinyint NOT NULL DEFAULT (0),PartPrnNum int NOT NULL DEFAULT (0),MidPrnNum int NOT NULL DEFAULT (0),FullPrnNum int NOT NULL DEFAULT (0),WMJiePrnNum int NOT NULL DEFAULT (0),WMTuiPrnNum int NOT NULL DEFAULT (0),IPAddr nvarchar(255) NOT NULL,PartType int NOT NULL,PrnMemo tinyint NOT NULL DEFAULT (1),Port nvarchar(50) NOT NULL,Name nvarchar(50) NULL,PrintStyle int NOT NULL,isBuzzer tinyint NOT NULL DEFAULT (0),Status int NOT NULL DEFAULT (1));");
			
			
			db.execSQL("CREATE TABLE `AliPayOff`(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,`scOrderId` varchar(50) NULL,`amount` double(53,0) NULL ,`URL` varchar(255) NULL,`URLTime` datetime NULL,`URLStatus` int NULL DEFAULT (0),`queryTime` datetime NULL,`queryStatus` int NULL,`urlPiCi` int NULL,`buyerEmail` varchar(100) NULL,`sellerEmail` varchar(100) NULL,`tradeNo` varchar(100) NULL,`payType` varchar(50) NULL,`factAmount` double(53,0) NULL,`APPID` varchar(50) NULL,`optMan` varchar(50) NULL,`memo` varchar(255) NULL);");
			db.execSQL("CREATE TABLE Img (id integer not null primary key Autoincrement ,            MenuId int NULL,Path nvarchar(255) NULL,PicName nvarchar(255) NULL,LastTime nvarchar(255) NULL);");
			// jobId and printerId must be supplied. reprintReason and reprintData are NOT NULL
			// text with defaults, and counters such as addNum, reprintNum and repNumLimit start at
			// 0.
			db.execSQL("CREATE TABLE `PrintJob` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT (0),`jobId` int NOT NULL,`printerId` int NOT NULL,`orderId` varchar(100) NOT NULL DEFAULT '',`addNum` int DEFAULT (0),`isConnect` tinyint NULL,`isPrint` tinyint NULL,`jobType` int NOT NULL DEFAULT (0),`ticketType` int NOT NULL DEFAULT (0),`reprintPos` int NOT NULL DEFAULT (0),`reprintReason` text NOT NULL DEFAULT '',`reprintData` text NOT NULL DEFAULT '',`reprintNum` int NOT NULL DEFAULT (0),`reprintType` int NOT NULL DEFAULT (0),`repNumLimit` int NOT NULL DEFAULT (0),`repTimeLimit` int NOT NULL DEFAULT (0),`createTime` datetime NULL,`printTime` datetime NULL,`memo` varchar(255));");
			db.execSQL("CREATE TABLE MenuMap (id integer not null primary key Autoincrement ,menuId int NULL,menuName varchar(60) NULL,menuUnit varchar(60) NULL,mapCode varchar(255) NULL);");
			// ReversDesc names its autoincrement key autoId, which leaves id free as an ordinary
			// varchar(60) column.
			db.execSQL("CREATE TABLE ReversDesc (autoId integer not null primary key Autoincrement ,id varchar(60) NULL,name varchar(60) NULL);");
			// Reached only when every statement above has succeeded. Marking success here is what
			// lets endTransaction commit instead of rolling back.
			db.setTransactionSuccessful();
		}catch(SQLException e){
			// The SQLException is handed to ExceptionUtil.pST and not rethrown. A failed rebuild
			// therefore returns normally to onUpgrade, with its own changes rolled back.
			ExceptionUtil.pST(e);
		}finally{
			// Runs on both success and failure and closes the transaction begun above. Without it
			// the transaction would stay open on this connection.
			db.endTransaction();
		}
	}
}
