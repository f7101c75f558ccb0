/*
 * Provides the shared setup for the local-mode tests. openTables starts the app and writes the
 * prefs of a registered device pointing at ShopServer.MOB_URL. It then downloads base data with
 * BaseDataTranslator, stores it with DatabaseInsertExecutorPool, and copies categories, menus and
 * sold-out menus from the database into Constant's static lists before starting TableActivity.
 * openTable and openTableAndOrder take a table into ordering, while text, tableAmount and
 * lastToast read screen state. openTables must run first, because the other helpers need the table
 * screen and the loaded menus.
 */
package com.seldarel.dish.view;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.Toast;
import android.widget.TextView;

import com.seldarel.dish.AppMain;
import com.seldarel.dish.R;
import com.seldarel.dish.database.MyDBHelper;
import com.seldarel.dish.entity.db.BaseData;
import com.seldarel.dish.presenter.BaseDataTranslator;
import com.seldarel.dish.presenter.Constant;
import com.seldarel.dish.presenter.DatabaseInsertExecutorPool;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import standin.server.ShopServer;

/**
 * 本地版桌台主页(TableActivity)的测试前提: 以已注册设备的设置(mobserver 指向替身门店服务器)直接进入, 不经授权门禁;
 * 基础数据照 LaunchActivity 下载入库。每个测试类一个 JVM(app 的单例与静态数据跨测试不复位)。
 */
final class OfflineShop {

    /**
     * The field is package-private so that tests can run their own steps on the same Run.
     */
    final AppMain.Run screens = new AppMain.Run();

    /** 已注册设备的设置与基础数据, 再进入本地版桌台主页 */
    void openTables() throws Exception {
        screens.start();
        for (String step : new String[]{"pref mobserver_ip " + ShopServer.MOB_URL, "pref ShopId 1001", "pref SMISN T1",
                "pref ProductionEnvironment true", "pref V1SPrint true"}) {
            screens.step(step);
        }
        Context ctx = RuntimeEnvironment.getApplication();
        BaseDataTranslator translator = new BaseDataTranslator();
        // The listener only reacts to success and failure; the start callback does nothing.
        translator.setBaseDataTranslatorListener(new BaseDataTranslator.BaseDataTranslatorListener() {
            public void getBaseDataStart() {
            }

            public void getBaseDataSucceed(BaseData data) {
                DatabaseInsertExecutorPool pool = new DatabaseInsertExecutorPool();
                pool.setBaseDataInsertListener(new DatabaseInsertExecutorPool.BaseDataInsertListener() {
                    public void baseDataInsertSucceed() {
                        // addAll appends to Constant's lists rather than replacing them, and it
                        // runs only after the database insert reports success.
                        Constant.categoryData.addAll(MyDBHelper.getInstance(ctx).queryCategory());
                        Constant.menuData.addAll(MyDBHelper.getInstance(ctx).queryMenuAndMenuSpec());
                        Constant.sellOutMenuData.addAll(MyDBHelper.getInstance(ctx).querySellOutMenuAndMenuSpec());
                    }

                    public void baseDataInsertFailed() {
                    }
                });
                pool.startExecute(ctx, data);
            }

            public void getBaseDataFailed(int code, String msg) {
                // A failed download throws from the callback, so the test fails with the server's
                // message.
                throw new AssertionError(msg);
            }
        });
        translator.getArrayData(ctx);
        // The fixed wait gives the download and the insert time to finish. The next line then
        // requires at least one menu before the table screen opens.
        screens.step("wait 3000");
        assertTrue(Constant.menuData.size() > 0);
        screens.step("start TableActivity");
        screens.step("wait 2000");
    }

    String text(String id) throws Exception {
        return ((TextView) screens.find(id)).getText().toString();
    }

    /** 最近一条提示(CustomToast 的 tv_prompt) */
    static String lastToast() {
        List<Toast> toasts = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Takes the last toast shown and reads its tv_prompt label. If no toast has been shown,
        // get(-1) throws IndexOutOfBoundsException.
        return ((TextView) toasts.get(toasts.size() - 1).getView().findViewById(R.id.tv_prompt)).getText().toString();
    }

    private boolean popupShown(String id) throws Exception {
        try {
            return screens.find(id).isShown();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** 桌台格子里显示的消费金额(空台不显示) */
    String tableAmount(String table) throws Exception {
        // Climbs two parents from the table's name view to its cell and reads the amount label
        // there; a hidden label gives "".
        TextView amount = ((View) screens.find(table).getParent().getParent()).findViewById(R.id.tvTableDetailAmount);
        return amount.isShown() ? amount.getText().toString() : "";
    }

    /** 以 2 人开台(未登录时先在弹出的验证里以工号 001 登录), 进入点菜 */
    void openTable(String table) throws Exception {
        // With OrderDiner on, clicking a table asks for a diner count, which both branches below
        // fill in as 2.
        screens.step("pref OrderDiner true");
        screens.step("click " + table);
        screens.step("wait 1000");
        // If the staff verification popup is up, the test signs in as 001 and gives the diner
        // count in that same form; otherwise only the diner dialog is filled in.
        for (String step : popupShown("etVerifyPeopleWorkNumber") ? new String[]{"type etVerifyPeopleWorkNumber 001",
                "type etVerifyPeoplePwd 1234", "type etVerifyPeopleDish 2", "click tvVerifyPeopleEnter"} : new String[]{
                "type etOrderDiner 2", "click tvOrderDinerEnter"}) {
            screens.step(step);
        }
        screens.step("wait 2000");
    }

    /** 开台, 点宫保鸡丁与鱼香肉丝下单 */
    void openTableAndOrder(String table) throws Exception {
        // Orders 宫保鸡丁 and 鱼香肉丝, which tests count as 38 + 32 = 70.
        openTable(table);
        for (String step : new String[]{"click 宫保鸡丁", "click 鱼香肉丝", "click ivDishShopCart", "click tvDishOrder", "wait 3000"}) {
            screens.step(step);
        }
    }
}
