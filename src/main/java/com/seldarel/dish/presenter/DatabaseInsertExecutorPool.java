/*
 * Replaces table rows from a BaseData object on a background thread, and runs single lookups for a
 * caller that waits on them. startExecute empties sixteen tables and then refills them, plus five
 * user and permission tables, inside one transaction; startExecuteMenuData does the same for the
 * menu and spec tables only. Both report through the listener, which the worker thread reads when
 * the task ends. The query methods submit one task, block on its Future, and return a result field
 * that the task assigned. Every public method shuts the executor down, so an instance serves a
 * single call.
 */
package com.seldarel.dish.presenter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.blankj.utilcode.utils.EmptyUtils;
import com.seldarel.dish.database.DBOperateUtil;
import com.seldarel.dish.database.MyDBHelper;
import com.seldarel.dish.database.TableStructureUtil;
import com.seldarel.dish.entity.db.Annotate;
import com.seldarel.dish.entity.db.AnnotateType;
import com.seldarel.dish.entity.db.BaseData;
import com.seldarel.dish.entity.db.Category;
import com.seldarel.dish.entity.db.CookMode;
import com.seldarel.dish.entity.db.Hall;
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.entity.db.MenuMap;
import com.seldarel.dish.entity.db.MenuSpec;
import com.seldarel.dish.entity.db.Mlst;
import com.seldarel.dish.entity.db.Msbumi;
import com.seldarel.dish.entity.db.Operate;
import com.seldarel.dish.entity.db.PayWay;
import com.seldarel.dish.entity.db.PeopleInfo;
import com.seldarel.dish.entity.db.Printer;
import com.seldarel.dish.entity.db.ReversDesc;
import com.seldarel.dish.entity.db.Role;
import com.seldarel.dish.entity.db.RoleOperate;
import com.seldarel.dish.entity.db.Stca;
import com.seldarel.dish.entity.db.Tables;
import com.seldarel.dish.entity.db.User;
import com.seldarel.dish.entity.db.UserRole;
import com.seldarel.dish.util.ExceptionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DatabaseInsertExecutorPool {
    /**
     * Outcome callbacks for the two write methods. Both run on the pool's worker thread, not on
     * the thread that started the write, so receivers that touch views must switch threads
     * themselves.
     */
    public interface BaseDataInsertListener {
        public void baseDataInsertSucceed();
        public void baseDataInsertFailed();
    }

    /**
     * Read only at the end of a write task, so set it before calling startExecute or
     * startExecuteMenuData. If it is left null, the outcome triggers no callback.
     */
    private BaseDataInsertListener baseDataInsertListener;
    public void setBaseDataInsertListener(BaseDataInsertListener baseDataInsertListener) {
        this.baseDataInsertListener = baseDataInsertListener;
    }

    /**
     * Created with the instance and shut down by every public method below, after which it rejects
     * new tasks with RejectedExecutionException. So each instance supports one call, and a second
     * operation needs a new DatabaseInsertExecutorPool.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();//空闲线程60秒后回收

    //在线程池中执行数据库操作，通过MyDBHelper.getInstance()获取数据库单例
    public void startExecute(final Context context, final BaseData baseData){
        // execute returns at once, so the caller does not learn the outcome from this method; it
        // arrives only through the listener.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                //获取表生成的相关语句
                TableStructureUtil tableStructureUtil = new TableStructureUtil();
                //获取数据库操作对象
                final SQLiteDatabase db = MyDBHelper.getInstance(context).getDB();

                // The clears and all inserts run between beginTransaction and
                // setTransactionSuccessful. The endTransaction in the finally block commits only
                // if that mark was reached, and otherwise rolls back.
                db.beginTransaction();
                try {
                    //先把所有表的数据清空
                    DBOperateUtil.dbDelete(context, "Hall");
                    // Sixteen tables are cleared before any insert. The User, Role, Operate,
                    // RoleOperate and UserRole tables filled further down are not cleared here, so
                    // their existing rows stay and the new rows are inserted alongside them.
                    DBOperateUtil.dbDelete(context, "Tables");
                    DBOperateUtil.dbDelete(context, "Menu");
                    DBOperateUtil.dbDelete(context, "MenuSpec");
                    DBOperateUtil.dbDelete(context, "Annotate");
                    DBOperateUtil.dbDelete(context, "AnnotateType");
                    DBOperateUtil.dbDelete(context, "Category");
                    DBOperateUtil.dbDelete(context, "CookMode");
                    DBOperateUtil.dbDelete(context, "Stca");
                    DBOperateUtil.dbDelete(context, "PeopleInfo");
                    // The table name is written payWay here and in its insert below; keep both
                    // spellings in step.
                    DBOperateUtil.dbDelete(context, "payWay");
                    DBOperateUtil.dbDelete(context, "Mlst");
                    DBOperateUtil.dbDelete(context, "Msbumi");
                    DBOperateUtil.dbDelete(context, "Printer");
                    DBOperateUtil.dbDelete(context, "MenuMap");
                    DBOperateUtil.dbDelete(context, "ReversDesc");

                    //新增表数据
                    Hall[] hall = baseData.hall;
                    // EmptyUtils.isEmpty is true for both a null and a zero-length array, so a
                    // missing section skips its loop and the table, already cleared above, stays
                    // empty. Example: a hall array of length 0 gives no Hall rows and no error.
                    if (!EmptyUtils.isEmpty(hall)) {
                        for (Hall hall1 : hall) {
                            DBOperateUtil.dbInsert(context, "Hall",
                                    tableStructureUtil.HALL_FIELD, hall1.getValues());
                        }
                    }

                    Tables[] tables = baseData.tables;
                    if (!EmptyUtils.isEmpty(tables)) {
                        for (Tables tables1 : tables) {
                            DBOperateUtil.dbInsert(context, "Tables",
                                    tableStructureUtil.TABLE_FIELD, tables1.getValues());
                        }
                    }

                    //菜单表-------------------------------------------------------------------------
                    Menu[] menu = baseData.menu;
                    if (!EmptyUtils.isEmpty(menu)) {
                        for (Menu menu1 : menu) {
                            DBOperateUtil.dbInsert(context, "Menu",
                                    tableStructureUtil.MENU_FIELD, menu1.getValues());

                            // Specs come from each Menu's own menuSpec array and are inserted
                            // right after their parent, so BaseData carries no separate spec list
                            // here. A menu with no specs adds only its Menu row.
                            MenuSpec[] menuSpecs = menu1.menuSpec;
                            if(!EmptyUtils.isEmpty(menuSpecs)){
                                for (MenuSpec menuSpec : menuSpecs){
                                    DBOperateUtil.dbInsert(context, "MenuSpec",
                                            tableStructureUtil.MENUSPEC_FIELD, menuSpec.getValues());
                                }
                            }
                        }
                    }

                    Annotate[] annotate = baseData.annotate;
                    if (!EmptyUtils.isEmpty(annotate)) {
                        for (Annotate annotate1 : annotate) {
                            DBOperateUtil.dbInsert(context, "Annotate",
                                    tableStructureUtil.ANNOTATE_FIELD, annotate1.getValues());
                        }
                    }

                    AnnotateType[] annotateType = baseData.annotateType;
                    if (!EmptyUtils.isEmpty(annotateType)) {
                        for (AnnotateType annotateType1 : annotateType) {
                            DBOperateUtil.dbInsert(context, "AnnotateType",
                                    tableStructureUtil.ANNOTATE_TYPE_FIELD, annotateType1.getValues());
                        }
                    }

                    Category[] category = baseData.category;
                    if (!EmptyUtils.isEmpty(category)) {
                        for (Category category1 : category) {
                            DBOperateUtil.dbInsert(context, "Category",
                                    tableStructureUtil.CATEGORY_FIELD, category1.getValues());
                        }
                    }

                    CookMode[] cookMode = baseData.cookMode;
                    if (!EmptyUtils.isEmpty(cookMode)) {
                        for (CookMode cookMode1 : cookMode) {
                            DBOperateUtil.dbInsert(context, "CookMode",
                                    tableStructureUtil.COOK_MODE_FIELD, cookMode1.getValues());
                        }
                    }

                    Stca[] stca = baseData.stca;
                    if (!EmptyUtils.isEmpty(stca)) {
                        for (Stca stca1 : stca) {
                            DBOperateUtil.dbInsert(context, "Stca",
                                    tableStructureUtil.STCA_FIELD, stca1.getValues());
                        }
                    }

                    PeopleInfo[] peopleInfo = baseData.peopleInfo;
                    if (!EmptyUtils.isEmpty(peopleInfo)) {
                        for (PeopleInfo peopleInfo1 : peopleInfo) {
                            DBOperateUtil.dbInsert(context, "PeopleInfo",
                                    tableStructureUtil.PEOPLE_INFO_FIELD, peopleInfo1.getValues());
                        }
                    }

                    //******************************************************************
                    //管理的用户表信息写入数据库
                    User[] users = baseData.users;
                    // The user and permission entities supply their own column list (the static
                    // sqlMGFields) and their values from getMGValues, instead of the
                    // TableStructureUtil field lists used by the other tables.
                    if (!EmptyUtils.isEmpty(users)){
                        for (User user : users) {
                            DBOperateUtil.dbInsert(context, "User",
                                    User.sqlMGFields, user.getMGValues());
                        }
                    }

                    //用户角色表信息写入数据库
                    Role[] role = baseData.role;
                    if (!EmptyUtils.isEmpty(role)){
                        for (Role role1 : role) {
                            DBOperateUtil.dbInsert(context, "Role",
                                    Role.sqlMGFields, role1.getMGValues());
                        }
                    }

                    //权限操作表信息写入数据库
                    Operate[] operate = baseData.operate;
                    if (!EmptyUtils.isEmpty(operate)){
                        for (Operate operate1 : operate) {
                            DBOperateUtil.dbInsert(context, "Operate",
                                    Operate.sqlMGFields, operate1.getMGValues());
                        }
                    }

                    //角色权限表信息写入数据库
                    RoleOperate[] rolerOperate = baseData.roleOperate;
                    if (!EmptyUtils.isEmpty(rolerOperate)){
                        for (RoleOperate roleOperate : rolerOperate) {
                            DBOperateUtil.dbInsert(context, "RoleOperate",
                                    RoleOperate.sqlMGFields, roleOperate.getMGValues());
                        }
                    }

                    //角色用户表信息写入数据库
                    UserRole[] userRole = baseData.userRole;
                    if (!EmptyUtils.isEmpty(userRole)){
                        for (UserRole userRole1 : userRole) {
                            DBOperateUtil.dbInsert(context, "UserRole",
                                    UserRole.sqlMGFields, userRole1.getMGValues());
                        }
                    }

                    //********************************************************************
                    PayWay[] payWay = baseData.payWay;
                    if (!EmptyUtils.isEmpty(payWay)) {
                        for (PayWay payWay1 : payWay) {
                            DBOperateUtil.dbInsert(context, "payWay",
                                    tableStructureUtil.PAY_WAY_FIELD, payWay1.getValues());
                        }
                    }

                    Mlst[] mlst = baseData.mlst;
                    if (!EmptyUtils.isEmpty(mlst)) {
                        for (Mlst mlst1 : mlst) {
                            DBOperateUtil.dbInsert(context, "Mlst",
                                    tableStructureUtil.MLST_FIELD, mlst1.getValues());
                        }
                    }

                    Msbumi[] msbumies = baseData.msbumi;
                    if (!EmptyUtils.isEmpty(msbumies)) {
                        for (Msbumi msbumi : msbumies) {
                            DBOperateUtil.dbInsert(context, "Msbumi",
                                    tableStructureUtil.MSBUMI_FIELD, msbumi.getValues());
                        }
                    }

                    Printer[] printers = baseData.printer;
                    if (!EmptyUtils.isEmpty(printers)) {
                        for (Printer printer : printers) {
                            DBOperateUtil.dbInsert(context, "Printer",
                                    tableStructureUtil.PRINTER_FIELD, printer.getValues());
                        }
                    }

                    MenuMap[] menuMaps = baseData.menuMap;
                    if (!EmptyUtils.isEmpty(menuMaps)) {
                        for (MenuMap menuMap : menuMaps) {
                            DBOperateUtil.dbInsert(context, "MenuMap",
                                    tableStructureUtil.MENU_MAP_FIELD, menuMap.getValues());
                        }
                    }

                    ReversDesc[] reversDescs = baseData.reversDesc;
                    if (!EmptyUtils.isEmpty(reversDescs)) {
                        for (ReversDesc reversDesc : reversDescs) {
                            DBOperateUtil.dbInsert(context, "ReversDesc",
                                    tableStructureUtil.REVERS_DESC_FIELD, reversDesc.getValues());
                        }
                    }

                    // Reached only when every clear and insert returned without throwing; any
                    // exception before this point jumps to the catch and leaves the transaction
                    // unmarked.
                    db.setTransactionSuccessful();

                    // The success callback runs while the transaction is still open; the commit
                    // happens afterwards in the finally block.
                    if (baseDataInsertListener != null) {
                        baseDataInsertListener.baseDataInsertSucceed();
                    }

                } catch (Exception e) {
                    // The first exception from any clear or insert ends the run. Later sections
                    // are not attempted, and the unmarked transaction is rolled back in finally.
                    if (baseDataInsertListener != null) {
                        baseDataInsertListener.baseDataInsertFailed();
                    }
                    ExceptionUtil.pST(e);
                } finally {
                    // endTransaction must run on every path to close out the transaction, which is
                    // why it sits in finally; close follows it on the same handle.
                    db.endTransaction();
                    db.close();
                }
            }
        });
        // shutdownNow is called right after handing the task off, without waiting for it; from
        // this point the pool accepts no further tasks.
        executor.shutdownNow();//关闭线程池
    }

    /**
     * 更新菜单内容
     * @param context
     * @param baseData
     */
    public void startExecuteMenuData(final Context context, final BaseData baseData){
        // Same transaction and callback pattern as startExecute, limited to the menu and spec
        // tables.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                //获取表生成的相关语句
                TableStructureUtil tableStructureUtil = new TableStructureUtil();
                //获取数据库操作对象
                final SQLiteDatabase db = MyDBHelper.getInstance(context).getDB();

                db.beginTransaction();
                try {
                    // Only Menu and MenuSpec are cleared; other tables keep their rows. A menu
                    // array of length zero clears both tables, inserts nothing and still reports
                    // success.
                    DBOperateUtil.dbDelete(context, "Menu");
                    DBOperateUtil.dbDelete(context, "MenuSpec");
                    //菜单表-------------------------------------------------------------------------
                    Menu[] menu = baseData.menu;
                    // A null menu array throws; the failure listener is then called and the old
                    // menu rows are restored by rollback. Items without specs are inserted alone.
                    for (int i = 0; i < menu.length; i++) {
                        DBOperateUtil.dbInsert(context, "Menu",
                                tableStructureUtil.MENU_FIELD, menu[i].getValues());

                        MenuSpec[] menuSpecs = menu[i].menuSpec;
                        for (int j = 0; menuSpecs != null && j < menuSpecs.length; j++) {
                            DBOperateUtil.dbInsert(context, "MenuSpec",
                                    tableStructureUtil.MENUSPEC_FIELD, menuSpecs[j].getValues());
                        }
                    }

                    // As in startExecute, the success mark comes only after all menu and spec
                    // inserts.
                    db.setTransactionSuccessful();

                    if (baseDataInsertListener != null) {
                        baseDataInsertListener.baseDataInsertSucceed();
                    }

                } catch (Exception e) {
                    if (baseDataInsertListener != null) {
                        baseDataInsertListener.baseDataInsertFailed();
                    }
                    ExceptionUtil.pST(e);
                } finally {
                    db.endTransaction();
                    db.close();
                }
            }
        });

        // Shuts the pool down right after the hand-off, so this instance cannot run another
        // operation.
        executor.shutdownNow();//关闭线程池
    }

    /**
     * The worker thread assigns these result fields. Each query method waits for its task to
     * finish and then returns the field.
     */
    private List<Menu> menuList = new ArrayList<>();

    /**
     * Blocks the caller until the task ends, so the query methods stay synchronous even when
     * called from the main thread. By the Future contract, a normal return from get makes the
     * worker's field assignment visible here without volatile.
     */
    private void awaitTask(Future<?> future) {
        try {
            future.get();
        } catch (InterruptedException e) {
            // Catching the interrupt clears the thread's flag, so it is set again for code further
            // up. The method then returns without waiting, and the caller may read the field
            // before the task has assigned it.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            // A failure inside the query arrives wrapped here and goes no further, and the calling
            // method still returns its field, which is the empty list from the field initializer.
            // Example: if queryCategory throws, get throws ExecutionException and
            // starCategoryExecuse returns an empty list.
            ExceptionUtil.pST(e);
        }
    }
    /**根据名字查询菜单信息*/
    public List<Menu> starMenuExecuse(final Context context, final String likename) {
        // The query runs on the pool thread and this method waits for it before shutdownNow
        // and the return.
        awaitTask(executor.submit(new Runnable() {
            @Override
            public void run() {
                // Replaces the whole field on the pool thread; the caller reads it after awaitTask
                // returns.
                menuList = MyDBHelper.getInstance(context).queryMenuDataByLikeName(likename);
            }
        }));
        // The shutdown comes after the wait, so the query has finished or failed by now unless the
        // wait was interrupted.
        executor.shutdownNow();//关闭线程池
        return menuList;
    }


    /**
     * Result slot for starMenuMapExecuse, filled by its task.
     */
    private List<MenuMap> menuMapList = new ArrayList<>();
    /**根据大分类查询子菜单菜单信息*/
    public List<MenuMap> starMenuMapExecuse(final Context context, final String mapCode) {
        awaitTask(executor.submit(new Runnable() {
            @Override
            public void run() {
                menuMapList = MyDBHelper.getInstance(context).queryMenuMapByMapCode(mapCode);
            }
        }));
        executor.shutdownNow();//关闭线程池
        return menuMapList;
    }

    /**
     * Result slot for starAnnotateExecuse, filled by its task.
     */
    private List<Annotate> annotateList = new ArrayList<>();
    /**根据id查询菜单的口味*/
    public List<Annotate> starAnnotateExecuse(final Context context, final String id) {
        awaitTask(executor.submit(new Runnable() {
            @Override
            public void run() {
                annotateList = MyDBHelper.getInstance(context).queryAnnotateByMenuIdFromACM(id);
            }
        }));
        executor.shutdownNow();//关闭线程池
        return annotateList;
    }

    /**
     * Shared by both starCategoryExecuse overloads; each call replaces the whole list.
     */
    private List<Category> categoryList = new ArrayList<>();
    /**查询所有菜单大类信息*/
    public List<Category> starCategoryExecuse(final Context context) {
        awaitTask(executor.submit(new Runnable() {
            @Override
            public void run() {
                categoryList = MyDBHelper.getInstance(context).queryCategory();
            }
        }));
        executor.shutdownNow();//关闭线程池
        return categoryList;
    }

    /**
     * Same wait-then-return pattern as the no-argument overload, but it loads through
     * queryCategoryByCategoryId with the given id.
     */
    public List<Category> starCategoryExecuse(final Context context, final String id) {
        awaitTask(executor.submit(new Runnable() {
            @Override
            public void run() {
                categoryList = MyDBHelper.getInstance(context).queryCategoryByCategoryId(id);
            }
        }));
        // Like the other queries, this ends the pool, so a later call on this instance is
        // rejected.
        executor.shutdownNow();//关闭线程池
        return categoryList;
    }
}
