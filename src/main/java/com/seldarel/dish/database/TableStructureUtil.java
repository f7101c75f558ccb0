/*
 * Holds, as string constants, the SQL that builds and removes this package's tables, plus
 * column-name lists to use with them. Each table has three pieces that travel together: a CREATE_
 * statement, a DATA_TABLE_ name and a DELETE_ statement. Because each DELETE_ uses DROP TABLE IF
 * EXISTS, a caller can run a DELETE_ and then the matching CREATE_ on a fresh or an existing
 * database. The statements and names are static, while the _FIELD arrays are instance fields, so
 * reading them needs an object of this class. Each array lists one table's columns in its own
 * order, and a column added to a CREATE_ has no entry in its array until one is added there too.
 */
package com.seldarel.dish.database;

/**
 * 数据库表信息
 */
public class TableStructureUtil {
    // <editor-fold defaultstate="collapsed" desc="Create query">
    public static final String CREATE_HALL = "    CREATE TABLE Hall (" +
            "id integer not null primary key Autoincrement ," +
            "HallID int null," +
            "cPrintId int NOT NULL DEFAULT (0)," +
            "Name nvarchar(20) NOT NULL," +
            "Name_English nvarchar(50) NULL," +
            "PrintID int NULL DEFAULT (0)," +
            "IsPriCostOrder nvarchar(1) NULL," +
            "C_PrintID int NULL," +
            "RecordUpdated tinyint NULL" +
            ");";

    /**
     * Like most tables here, it keeps its own autoincrement id apart from the nullable tablesId,
     * which TABLE_FIELD names first, so the two numbers can differ. Code, HallID, HallName and
     * OrderID are NOT NULL with no default, so an insert that leaves any of them out fails. Most
     * flag columns default to 0 or 1 and Status defaults to 'A', so they can be omitted.
     */
    public static final String CREATE_TABLES = "    CREATE TABLE `Tables` (" +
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
            ");";

    /**
     * The autoincrement id is separate from the nullable menuId. Name falls back to an empty
     * string, and flags such as isRate, flag, wxenable, isCountShow and isTc are NOT NULL with
     * defaults, so an insert that names only a few columns still succeeds. ShowImg is a longblob
     * that stores image bytes in the row, while imageSmallPath and imageBigPath hold only paths.
     */
    public static final String CREATE_MENU = "    CREATE TABLE `Menu` (" +
            "id integer not null primary key Autoincrement ,menuId int null," +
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
            "`isTc` tinyint NOT NULL DEFAULT (0)," +
            "`tcPeople` int NULL," +
            "`funit` varchar(50) NULL" +
            ");";

    /**
     * Only menuId is required, and nothing makes it unique, so several rows can share one menuId
     * with different units. price and vPrice are declared as text, not as numbers, so they compare
     * and sort as strings: for example, '9' sorts after '10'.
     */
    public static final String CREATE_MENUSPEC = "create table MenuSpec (" +
            "id integer not null primary key Autoincrement,menuId  int not null," +
            "unit  varchar(50)  null," +
            "price varchar(50)  null," +
            "vPrice varchar(50)  null);";

    /**
     * 菜品扩展信息
     */
    public static final String CREATE_ANNOTATE = " CREATE TABLE Annotate(" +
            "id integer not null primary key Autoincrement ,annoId int null," +
            "name varchar(20) NOT NULL DEFAULT ''," +
            "            AnnotateTypeID int NOT NULL," +
            "            CategoryID int NULL," +
            "MenuID int NULL," +
            "aType int NOT NULL DEFAULT (0)," +
            "aValue int NOT NULL DEFAULT (0)," +
            "PrintID int NOT NULL DEFAULT (0)," +
            "LCT datetime  NULL " +
            ");";

    /**
     * 菜品扩展信息组
     */
    public static final String CREATE_ANNOTATE_TYPE = "    CREATE TABLE AnnotateType(" +
            "id integer not null primary key Autoincrement ,typeId int null," +
            "Name varchar(20) NULL," +
            "isMust int NULL DEFAULT (0)" +
            ");";

    /**
     * Name is NOT NULL but defaults to an empty string. FircatID defaults to -1 rather than NULL,
     * so a row inserted without it reads -1, while ParentID, which has no default, reads NULL.
     * ODPType is a one-character text column that defaults to '0', separate from the integer
     * ODPTypeID.
     */
    public static final String CREATE_CATEGORY = "    CREATE TABLE Category (" +
            "id integer not null primary key Autoincrement ,cateId int null,Name varchar(10) NOT NULL DEFAULT ''," +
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
            ");";

    /**
     * LCT is an int here, while Annotate, Mlst and Msbumi declare LCT as datetime. AnnotatetypeID
     * and noteId are NOT NULL with no default, so every insert must supply both.
     */
    public static final String CREATE_COOK_MODE = "    CREATE TABLE CookMode (" +
            "id integer not null primary key Autoincrement ,LCT int NULL,MenuId int NULL," +
            "AnnotatetypeID int NOT NULL," +
            "noteId int NOT NULL" +
            ");";

    /**
     * 图片信息
     */
    public static final String CREATE_IMG = "CREATE TABLE Img (" +
            "id integer not null primary key Autoincrement ," +
            "            MenuId int NULL," +
            "Path nvarchar(255) NULL," +
            "PicName nvarchar(255) NULL," +
            "LastTime nvarchar(255) NULL" +
            ");";

    /**
     * Every column except the key is nullable and none is unique, so one menuId can have several
     * mapCode rows, each up to 255 characters.
     */
    public static final String CREATE_MENU_MAP = "CREATE TABLE MenuMap (" +
            "id integer not null primary key Autoincrement ," +
            "menuId int NULL,menuName varchar(60) NULL,menuUnit varchar(60) NULL," +
            "mapCode varchar(255) NULL" +
            ");";

    /**
     * The key is named autoId because the name id belongs to a varchar(60) column here. So the
     * "id" in REVERS_DESC_FIELD refers to that text column, not to the key.
     */
    public static final String CREATE_REVERS_DESC = "CREATE TABLE ReversDesc " +
            "(autoId integer not null primary key Autoincrement ,id varchar(60) NULL," +
            "name varchar(60) NULL" +
            ");";

    /**
     * MSID and MSMI are NOT NULL but default to 0, so a row inserted without them stores 0 and not
     * NULL. The remaining columns, including addPrice and the tc* columns, are nullable.
     */
    public static final String CREATE_MLST = "CREATE TABLE Mlst (" +
            "id integer not null primary key Autoincrement ,MSID int NOT NULL DEFAULT (0)," +
            "MSUN nvarchar(4) NULL,MSMI int NOT NULL DEFAULT (0)," +
            "MSMN nvarchar(50) NULL,MSMU nvarchar(4) NULL," +
            "MSQT double(50) NULL,MSDE nvarchar(255) NULL," +
            "addPrice decimal(10,2) NULL," +
            "tcCate nvarchar(20) NULL," +
            "tcType int NULL," +
            "tcNum int NULL," +
            "isMain tinyint NULL DEFAULT (0)," +
            "sortNo int NULL," +
            "LCT datetime NULL);";

    /**
     * It uses the same MSID, MSUN, MSMI and MSMU column names as Mlst, which lets the two tables
     * be joined on them. The MSSMI, MSMI and MSID integers default to 0 when omitted.
     */
    public static final String CREATE_MSBUMI = "CREATE TABLE Msbumi (" +
            "id integer not null primary key Autoincrement ," +
            "MSID int NOT NULL DEFAULT (0),MSUN nvarchar(4) NULL," +
            "MSMI int NOT NULL DEFAULT (0),MSMU nvarchar(4) NULL," +
            "MSSMI int NOT NULL DEFAULT (0),MSSMU nvarchar(4) NULL," +
            "MSSMN nvarchar(50) NULL,MSSQT decimal(10,2) NULL," +
            "addPrice decimal(10,2) NULL," +
            "isDefault tinyint NULL DEFAULT (0)," +
            "sortNo int NULL," +
            "LCT datetime NULL);";

    /**
     * scid, scna and scsn must be supplied on every insert. recordUpdated is varchar here, whereas
     * Hall, Menu and Category declare it as tinyint.
     */
    public static final String CREATE_STCA = "CREATE TABLE Stca (" +
            "id integer not null primary key Autoincrement ," +
            "recordUpdated varchar(50) null," +
            "scena varchar(50) null," +
            "scid  int not null," +
            "scna  varchar(50) not null," +
            "scsn int not null," +
            "shopId int null," +
            "tjlbType int null" +
            ");";

    /**
     * WorkNum is required but defaults to an empty string. Code is a text column with a numeric
     * default, so the column type makes that default read back as a string.
     */
    public static final String CREATE_PEOPLE_INFO = "    CREATE TABLE `PeopleInfo` (" +
            "id integer not null primary key Autoincrement ," +
            "            `WorkNum` nvarchar(10) NOT NULL DEFAULT ''," +
            "            `Name` nvarchar(20) NULL," +
            "`Code` nvarchar(10) NULL DEFAULT (1234)," +
            "            `isRole` nvarchar(50) NULL," +
            "`type` tinyint NULL DEFAULT (1)" +
            ");";

    /**
     * IPAddr, PartType, Port and PrintStyle are NOT NULL with no default, so an insert without any
     * of them fails. The print counts and the isSTOP and isBuzzer flags default to 0, while
     * NoWatch, PrnMemo and Status default to 1.
     */
    public static final String CREATE_PRINTER = "    CREATE TABLE Printer (" +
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
            ");";

    /**
     * jobId and printerId are required. reprintReason and reprintData are NOT NULL but default to
     * empty text, so a job row can be written before any reprint data exists. memo has no NULL
     * clause and so accepts NULL.
     */
    public static final String CREATE_PRINT_JOB = "CREATE TABLE `PrintJob` (" +
            "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT (0)," +
            "`jobId` int NOT NULL,`printerId` int NOT NULL," +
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
            "`reprintType` int NOT NULL DEFAULT (0),`repNumLimit` int NOT NULL DEFAULT (0)," +
            "`repTimeLimit` int NOT NULL DEFAULT (0)," +
            "`createTime` datetime NULL," +
            "`printTime` datetime NULL," +
            "`memo` varchar(255)" +
            ");";

    /**
     * type and name are required and have no default. payWayId defaults to 0, so rows inserted
     * without it all share that value, because nothing here makes it unique.
     */
    public static final String CREATE_PAY_WAY = "CREATE TABLE `payWay`(" +
            "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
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
            "`isCurrency` tinyint NOT NULL DEFAULT (0)," +
            "`isTrans` tinyint NOT NULL DEFAULT (1)," +
            "`isTotalTrans` tinyint NOT NULL DEFAULT (1)," +
            "`canCalZQ` tinyint NOT NULL DEFAULT (1)," +
            "`posPayID` varchar(2) NULL," +
            "`payTransCode` int NULL," +
            "`payTransSet` varchar(50) NULL," +
            "`dbOpration` varchar(50) NULL" +
            ");";

    /**
     * Every column except the key is nullable. URLStatus defaults to 0, while queryStatus has no
     * default, so a new row reads 0 for the first and NULL for the second.
     */
    public static final String CREATE_ALI_PAY_OFF = "CREATE TABLE `AliPayOff`(" +
            "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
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
            "`memo` varchar(255) NULL);";

    /**
     * Unlike the tables above, it has no autoincrement key and no primary key. Only op_id is
     * required, and the schema itself does not stop two rows from sharing an op_id.
     */
    public static final String CREATE_OPERATE = "CREATE TABLE `Operate` (" +
            "  `op_id` bigint(20) NOT NULL," +
            "  `ncode` varchar(10) DEFAULT NULL," +
            "  `name` varchar(20) DEFAULT NULL," +
            "  `check_name` varchar(20) DEFAULT NULL," +
            "  `remark` varchar(100) DEFAULT NULL," +
            "  `vercode` int(11) DEFAULT '0'" +
            ");";

    /**
     * Same shape as Operate: role_id is required but not unique. del_flag defaults to '0' when an
     * insert leaves it out.
     */
    public static final String CREATE_ROLE = "CREATE TABLE `Role` (" +
            "  `role_id` bigint(20) NOT NULL," +
            "  `role_code` varchar(10) DEFAULT NULL," +
            "  `name` varchar(32) DEFAULT NULL," +
            "  `remark` varchar(100) DEFAULT NULL ," +
            "  `del_flag` int(1) DEFAULT '0',  `vercode` int(11) DEFAULT NULL" +
            ");";

    /**
     * Link rows pairing a role_id with an op_id. Both columns are required, but nothing rejects a
     * duplicate pair.
     */
    public static final String CREATE_ROLE_OPERATE = "CREATE TABLE `RoleOperate` (" +
            "  `role_id` bigint(11) NOT NULL," +
            "  `op_id` bigint(11) NOT NULL" +
            ");";

    /**
     * Both ids are text, not bigint as in User and Role. They default to an empty string, so an
     * insert that omits them stores '' instead of failing.
     */
    public static final String CREATE_USER_ROLE = "CREATE TABLE `UserRole` (" +
            "`user_id` varchar(32) NOT NULL DEFAULT ''," +
            "`role_id` varchar(32) NOT NULL DEFAULT ''" +
            ");";

    /**
     * user_id is required but not declared unique. code defaults to an empty string and sid to 0.
     * The max_* money limits default to '0.00' when not given.
     */
    public static final String CREATE_USER = "CREATE TABLE `User` (" +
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
            ");";
    // </editor-fold>

    public static final String DATA_TABLE_TABLES = "Tables";
    /**
     * Each DATA_TABLE_ value is spelled exactly as the table name in its CREATE_ statement, so
     * code that refers to a table by these names reaches the table that statement built.
     */
    public static final String DATA_TABLE_HALL = "Hall";
    public static final String DATA_TABLE_ANNOTATE = "Annotate";
    public static final String DATA_TABLE_ANNOTATE_TYPE = "AnnotateType";
    public static final String DATA_TABLE_MENU = "Menu";
    public static final String DATA_TABLE_MENU_MAP = "MenuMap";
    public static final String DATA_TABLE_IMG = "Img";
    public static final String DATA_TABLE_STCA = "Stca";
    public static final String DATA_TABLE_REVERS_DESC = "ReversDesc";
    public static final String DATA_TABLE_MENU_SPEC = "MenuSpec";
    public static final String DATA_TABLE_MLST = "Mlst";
    public static final String DATA_TABLE_MSBUMI = "Msbumi";
    public static final String DATA_TABLE_CATEGORY = "Category";
    public static final String DATA_TABLE_COOK_MODE = "CookMode";
    public static final String DATA_TABLE_PEOPLE_INFO = "PeopleInfo";
    public static final String DATA_TABLE_PRINTER = "Printer";
    public static final String DATA_TABLE_PRINT_JOB = "PrintJob";
    public static final String DATA_TABLE_PAY_WAY = "payWay";
    public static final String DATA_TABLE_ALI_PAY_OFF = "AliPayOff";
    public static final String DATA_TABLE_OPERATE = "Operate";
    public static final String DATA_TABLE_ROLE = "Role";
    public static final String DATA_TABLE_ROLE_OPERATE = "RoleOperate";
    public static final String DATA_TABLE_USER = "User";
    public static final String DATA_TABLE_USER_ROLE = "UserRole";

    /**
     * IF EXISTS makes each drop a no-op on a database that never had the table, instead of an
     * error. Running a drop and then its CREATE_ gives back an empty table and discards every row
     * it held.
     */
    public static final String DELETE_HALL = "DROP TABLE IF EXISTS 'Hall';";
    public static final String DELETE_TABLES = "DROP TABLE IF EXISTS 'Tables';";
    public static final String DELETE_MENU = "DROP TABLE IF EXISTS 'Menu';";
    public static final String DELETE_ANNOTATE = "DROP TABLE IF EXISTS 'Annotate';";
    public static final String DELETE_ANNOTATE_TYPE = "DROP TABLE IF EXISTS 'AnnotateType';";
    public static final String DELETE_CATEGORY = "DROP TABLE IF EXISTS 'Category';";
    public static final String DELETE_COOK_MODE = "DROP TABLE IF EXISTS 'CookMode';";
    public static final String DELETE_IMG = "DROP TABLE IF EXISTS 'Img';";
    public static final String DELETE_MENU_MAP = "DROP TABLE IF EXISTS 'MenuMap';";
    public static final String DELETE_STCA = "DROP TABLE IF EXISTS 'Stca';";
    public static final String DELETE_REVERS_DESC = "DROP TABLE IF EXISTS 'ReversDesc';";
    public static final String DELETE_MENU_SPEC = "DROP TABLE IF EXISTS 'MenuSpec';";
    public static final String DELETE_MLST = "DROP TABLE IF EXISTS 'Mlst';";
    public static final String DELETE_MSBUMI = "DROP TABLE IF EXISTS 'Msbumi';";
    public static final String DELETE_PEOPLE_INFO = "DROP TABLE IF EXISTS 'PeopleInfo';";
    public static final String DELETE_PRINTER = "DROP TABLE IF EXISTS 'Printer';";
    /**
     * Despite the _OFF suffix, this drops PrintJob, the table built by CREATE_PRINT_JOB.
     */
    public static final String DELETE_PRINT_JOB_OFF = "DROP TABLE IF EXISTS 'PrintJob';";
    public static final String DELETE_PAY_WAY = "DROP TABLE IF EXISTS 'PayWay';";
    public static final String DELETE_ALI_PAY_OFF = "DROP TABLE IF EXISTS 'AliPayOff';";
    public static final String DELETE_OPERATE = "DROP TABLE IF EXISTS 'Operate';";
    public static final String DELETE_ROLE = "DROP TABLE IF EXISTS 'Role';";
    public static final String DELETE_ROLE_OPERATE = "DROP TABLE IF EXISTS 'RoleOperate';";
    public static final String DELETE_USER = "DROP TABLE IF EXISTS 'User';";
    public static final String DELETE_USER_ROLE = "DROP TABLE IF EXISTS 'UserRole';";

    // <editor-fold defaultstate="collapsed" desc="Field name">
    public String[] HALL_FIELD = {
            "hallId",//1
            "cPrintId",//2
            "name_English",//3
            "isPriCostOrder",//4
            "name",//5
            "printId",//6
            "recordUpdated",//7
    };

    /**
     * Holds 41 names, one for each Tables column except the autoincrement id. The order differs
     * from the CREATE statement: HallID and hallName come before code. Some names differ from the
     * declared columns only in letter case.
     */
    public String[] TABLE_FIELD = new String[]{
            "tablesId",//1
            "HallID",//2
            "hallName",//3
            "code",//4
            "capacity",//5
            "name",//6
            "status",//7
            "orderId",//8
            "StrDateTime",//9
            "EndDateTime",//10
            "Saleman",//11
            "TATYP",//12
            "IsUse",//13
            "CINA",//14
            "IsACD",//15
            "DTableID",//16
            "OldCode",//17
            "YDColor",//18
            "QYColor",//19
            "TmpAmount",//20
            "IsPrn",//21
            "minType",//22
            "minCharge",//23
            "popNum",//24
            "isServer",//25
            "Oldcapacity",//26
            "Unite",//27
            "isUnite",//28
            "isReserve",//29
            "VIP",//30
            "NearTime",//31
            "OKTime",//32
            "UniteTable",//33
            "YPCode",//34
            "LockTime",//35
            "addfeeNa",//36
            "tableorderlock",//37
            "AutoMode",//38
            "Serial_No",//39
            "AutoPlan",//40
            "path",//41
    };

    /**
     * Holds 60 names, starting with menuId. Unit3 and ShowImg from CREATE_MENU have no entry, so
     * anything driven only by this list never touches those two columns.
     */
    public String[] MENU_FIELD = new String[]{
            "menuId",//1
            "menuIngredient",//2
            "menuDishes",//3
            "englishName",//4
            "firstLetter",//5
            "name",//6
            "categoryId",//7
            "isDiscount",//8
            "discount",//9
            "recommend",//10
            "imageSmallPath",//11
            "imageBigPath",//12
            "quantity",//13
            "status",//14
            "hots",//15
            "isAnnotateShow",//16
            "cost1",//17
            "eprofit1",//18
            "cost2",//19
            "eprofit2",//20
            "cost3",//21
            "eprofit3",//22
            "canModifyAmount",//23
            "chefID",//24
            "SCSN",//25
            "recordUpdated",//26
            "profitRate",//27
            "isTag",//28
            "isSpecial",//29
            "isRate",//30
            "outPool",//31
            "tagUnit",//32
            "notDishTj",//33
            "isShowImg",//34
            "isFee",//35
            "isNewCreate",//36
            "isNote",//37
            "forceDap",//38
            "useTime",//39
            "enable",//40
            "sortNo",//41
            "barCode",//42
            "DCID",//43
            "flag",//44
            "imgDesc",//45
            "KJM",//46
            "makeTime",//47
            "isUp",//48
            "nonUp",//49
            "dealId",//50
            "isWeb",//51
            "uploadStatus",//52
            "wxEnable",//53
            "path",//54
            "isCountShow",//55
            "isUnitShow",//56
            "isWeight",//57
            "isTc",//58
            "tcPeople",//59
            "funit",//60
    };

    /**
     * Covers all four non-key columns, but unit comes last here, while it comes first in
     * CREATE_MENUSPEC.
     */
    public String[] MENUSPEC_FIELD = new String[]{
            "menuId",//1
            "price",//2
            "vPrice",//3
            "unit",//4
    };

    /**
     * Holds eight names. MenuID from CREATE_ANNOTATE has no entry, and aType is listed after
     * aValue and printId, the reverse of the CREATE order.
     */
    public String[] ANNOTATE_FIELD = new String[]{
            "annoId",//1
            "name",//2
            "annotateTypeId",//3
            "categoryId",//4
            "aValue",//5
            "printId",//6
            "aType",//7
            "LCT",//8
    };

    /**
     * Follows the CREATE_ANNOTATE_TYPE column order exactly and leaves out only the autoincrement
     * id.
     */
    public String[] ANNOTATE_TYPE_FIELD = new String[]{
            "typeId",//1
            "name",//2
            "isMust",//3
    };

    /**
     * Holds 25 names, matching every non-key Category column. The order starts with the id-like
     * columns (cateId, annotateTypeId, parentId) rather than following the CREATE order.
     */
    public String[] CATEGORY_FIELD = new String[]{
            "cateId",//1
            "annotateTypeId",//2
            "parentId",//3
            "name",//4
            "englishName",//5
            "aType",//6
            "sortNo",//7
            "isModify",//8
            "printer",//9
            "canDiscount",//10
            "firCatId",//11
            "ODPType",//12
            "isPreOut",//13
            "noWatch",//14
            "recordUpdated",//15
            "isGiveLQ",//16
            "isMealDish",//17
            "ODPTypeId",//18
            "isPrice",//19
            "canUseCard",//20
            "canPresent",//21
            "enable",//22
            "nonCalOrderFee",//23
            "nonCalIntegral",//24
            "maxCharge",//25
    };

    /**
     * Names the four non-key CookMode columns, with LCT first and menuId after annotateTypeId.
     */
    public String[] COOK_MODE_FIELD = new String[]{
            "LCT",//1
            "annotateTypeId",//2
            "menuId",//3
            "noteId",//4
    };

    /**
     * Lists all seven non-key Stca columns in the order of the CREATE statement.
     */
    public String[] STCA_FIELD = new String[]{
            "recordUpdated",//1
            "scena",//2
            "scid",//3
            "scna",//4
            "scsn",//5
            "shopId",//6
            "tjlbType",//7
    };

    /**
     * Puts code first, ahead of workNum, while CREATE_PEOPLE_INFO declares WorkNum first.
     */
    public String[] PEOPLE_INFO_FIELD = new String[]{
            "code",//1
            "workNum",//2
            "name",//3
            "isRole",//4
            "type",//5
    };

    /**
     * Holds 22 names, one for each User column in declaration order. User has no autoincrement
     * key, so user_id here is the table's own identifier.
     */
    public String[] USER_FIELD = new String[]{
            "user_id",//1
            "ncode",//2
            "name",//3
            "user_name",//4
            "password",//5
            "type",//6
            "palm_password",//7
            "enable",//8
            "max_ds",//9
            "max_amount",//10
            "max_all_ds ",//11
            "max_all_amount",//12
            "power_card",//13
            "max_odd_amount",//14
            "del_flag",//15
            "vercode",//16
            "code",//17
            "sid",//18
            "gong_hao",//19
            "em_code",//20
            "remark",//21
            "phone",//22
    };

    /**
     * Both UserRole columns, in declaration order.
     */
    public String[] USER_ROLE_FIELD = new String[]{
            "user_id",//1
            "role_id",//2
    };

    /**
     * All six Role columns, with role_id first.
     */
    public String[] ROLE_FIELD = new String[]{
            "role_id",//1
            "role_code",//2
            "name",//3
            "remark",//4
            "del_flag",//5
            "vercode",//6
    };

    /**
     * Both RoleOperate columns, role_id then op_id.
     */
    public String[] ROLE_OPERATE_FIELD = new String[]{
            "role_id",//1
            "op_id",//2
    };

    /**
     * All six Operate columns, in declaration order.
     */
    public String[] OPERATE_FIELD = new String[]{
            "op_id",//1
            "ncode",//2
            "name",//3
            "check_name",//4
            "remark",//5
            "vercode",//6
    };

    /**
     * Holds 21 names, covering every payWay column except the autoincrement id, in the order of
     * CREATE_PAY_WAY.
     */
    public String[] PAY_WAY_FIELD = new String[]{
            "payWayId",//1
            "type",//2
            "name",//3
            "recordUpdated",//4
            "canServiceFee",//5
            "canChange",//6
            "canIntegral",//7
            "canCalAmount",//8
            "canUseBefDis",//9
            "canFirPayDDish",//10
            "canGetOutMoney",//11
            "dishPayWay",//12
            "moneyRate",//13
            "isCurrency",//14
            "isTrans",//15
            "isTotalTrans",//16
            "canCalZQ",//17
            "posPayID",//18
            "payTransCode",//19
            "payTransSet",//20
            "dbOpration",//21
    };

    /**
     * Holds 14 names for every non-key Mlst column. MSUN sits sixth here but second in the CREATE
     * statement.
     */
    public String[] MLST_FIELD = new String[]{
            "MSID",//1
            "MSMI",//2
            "MSMN",//3
            "MSMU",//4
            "MSQT",//5
            "MSUN",//6
            "MSDE",//7
            "addPrice",//8
            "tcCate",//9
            "tcType",//10
            "tcNum",//11
            "isMain",//12
            "sortNo",//13
            "LCT",//14
    };

    /**
     * Holds 12 names for every non-key Msbumi column, in declaration order.
     */
    public String[] MSBUMI_FIELD = new String[]{
            "MSID",//1
            "MSUN",//2
            "MSMI",//3
            "MSMU",//4
            "MSSMI",//5
            "MSSMU",//6
            "MSSMN",//7
            "MSSQT",//8
            "addPrice",//9
            "isDefault",//10
            "sortNo",//11
            "LCT",//12
    };

    /**
     * Unlike the other lists, this one starts with id, which is the autoincrement key. Code that
     * writes every listed column therefore supplies the key value itself.
     */
    public String[] PRINTER_FIELD = new String[]{
            "id",//1
            "NoWatch",//2
            "PrnName",//3
            "PrintType",//4
            "isSTOP",//5
            "PartPrnNum",//6
            "MidPrnNum",//7
            "FullPrnNum",//8
            "WMJiePrnNum",//9
            "WMTuiPrnNum",//10
            "IPAddr",//11
            "PartType",//12
            "PrnMemo",//13
            "Port",//14
            "Name",//15
            "PrintStyle",//16
            "isBuzzer",//17
            "Status",//18
    };

    /**
     * The four non-key Img columns, in declaration order.
     */
    public String[] IMG_FIELD = new String[]{
            "MenuId",//1
            "Path",//2
            "PicName",//3
            "LastTime",//4
    };

    /**
     * Covers the four non-key MenuMap columns. "MenuId" is capitalised differently from the menuId
     * column.
     */
    public String[] MENU_MAP_FIELD = new String[]{
            "MenuId",//1
            "menuName",//2
            "menuUnit",//3
            "mapCode",//4
    };

    /**
     * Both entries name ordinary columns: "id" is the varchar(60) column, not the autoId key.
     */
    public String[] REVERS_DESC_FIELD = new String[]{
            "id",//1
            "name",//2
    };
    // </editor-fold>
}
