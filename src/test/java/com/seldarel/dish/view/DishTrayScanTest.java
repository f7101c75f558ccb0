/*
 * Opens the order page DishActivity with a set Build.MODEL so it picks the HF or UHF reader, feeds
 * tray tags through Rd5200Reader or UHFReader, and checks the cart. @Before seeds dish 101 at 28
 * per 份 into the Menu, MenuSpec and MenuMap tables and into the in-memory category and menu lists.
 * It also points the serial port pref at a temp file and clears static scan state. @After restores
 * the model and detaches the readers. readTrays presses the scan key once to start and once to
 * stop, waiting on the handler's checkDish list in between.
 */
package com.seldarel.dish.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;

import com.calvevia.hcpda.uhf.UHFReader;
import com.seldarel.dish.database.DBOperateUtil;
import com.seldarel.dish.entity.db.Category;
import com.seldarel.dish.entity.db.Menu;
import com.seldarel.dish.entity.db.MenuSpec;
import com.seldarel.dish.presenter.Constant;
import com.seldarel.dish.util.data.SPUtil;
import com.seldarel.dish.widget.popwindow.BindCodePopWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.rfid.Rd5200Reader;
import standin.rfid.ShadowNdkSupport;

/** 点菜页: PDA 扫码键读到的餐盘码(MenuMap)加入购物车, 未关联的码弹出绑定框; 高频(HC720S)与超高频(HC710S)插件各一遍。 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNdkSupport.class)
public class DishTrayScanTest {
    /**
     * The tray code mapped to dish 101 in MenuMap; other codes have no dish.
     */
    private static final String TRAY = "E004015012345678";
    private final String model = Build.MODEL;
    private final Context ctx = RuntimeEnvironment.getApplication();
    private String port;

    @Before
    public void shop() throws Exception {
        SPUtil.getInstance(ctx);
        SPUtil.setSPData("PdaDishOrderAdd", true);
        SPUtil.setSPData("PdaDishOrderNotFoundConfirm", true);
        SPUtil.setSPData("PdaDishOrderCardType", "ISO15693");
        // A temp file path serves as the serial port name; Rd5200Reader attaches to that path and
        // @After detaches from it.
        File dev = File.createTempFile("ttysWK", "");
        dev.deleteOnExit();
        port = dev.getPath();
        SPUtil.setSPData("PdaDishOrderComName", port);

        // The database rows and the Constant lists describe the same dish, menuId 101 in category
        // 1.
        DBOperateUtil.dbInsert(ctx, "Menu", new String[]{"menuId", "Name", "CategoryID"}, new String[]{"101", "红烧肉", "1"});
        DBOperateUtil.dbInsert(ctx, "MenuSpec", new String[]{"menuId", "unit", "price"}, new String[]{"101", "份", "28"});
        DBOperateUtil.dbInsert(ctx, "MenuMap", new String[]{"menuId", "menuName", "menuUnit", "mapCode"}, new String[]{"101", "红烧肉", "份", TRAY});
        Category cate = new Category();
        cate.cateId = "1";
        cate.name = "热菜";
        Menu menu = new Menu();
        menu.menuId = "101";
        menu.name = "红烧肉";
        menu.categoryId = "1";
        MenuSpec spec = new MenuSpec();
        spec.menuId = "101";
        spec.unit = "份";
        spec.price = "28";
        menu.menuSpecList.add(spec);
        // The static lists are cleared first so entries from an earlier test do not remain.
        Constant.categoryData.clear();
        Constant.categoryData.add(cate);
        Constant.menuData.clear();
        Constant.menuData.add(menu);
        // Clears the static scan service field so the page does not start with one left from an
        // earlier test.
        ReflectionHelpers.setStaticField(ScanSwitchFrag.class, "pdaScanService", null);
        // 进程内的今日已点餐盘码 (静态) 每次从空开始
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(Constant.class, "cacheCodeMap")).clear();
    }

    @After
    public void restore() {
        // Build.MODEL is static, so it is reset here, or later tests would still see HC720S or
        // HC710S.
        ReflectionHelpers.setStaticField(Build.class, "MODEL", model);
        Rd5200Reader.detach(port);
        // setTagsInField with no codes empties the UHF reader's field.
        UHFReader.getInstance().setTagsInField();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 rounds of 25 ms, about 5 seconds, idling the main looper each round,
        // then idles once more so that work posted after the condition also runs.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    /** 按一次扫码键读盘, 等读到 n 个码后再按一次停止; 返回点菜页的 DishFragment */
    private DishFragment readTrays(ActivityController<DishActivity> ac, int n) throws Exception {
        DishActivity activity = ac.get();
        DishFragment fragment = ReflectionHelpers.getField(activity, "dishFragment");
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, 287));
        // The handler's checkDish list collects the codes read; its size shows when n codes have
        // arrived.
        List<?> codes = ReflectionHelpers.getField(ReflectionHelpers.getField(fragment, "handler"), "checkDish");
        await(() -> codes.size() >= n);
        // The same key-up, key code 287, both starts and stops reading.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, 287));
        // await(() -> false) always runs the full 5 seconds, letting the stop and its follow-up
        // work finish.
        await(() -> false);
        return fragment;
    }

    private ActivityController<DishActivity> openDishPage() {
        Intent i = new Intent(ctx, DishActivity.class);
        i.putExtra("NewTable", "A01");
        i.putExtra("TableDish", "1");
        i.putExtra("OrderRemark", "");
        i.putExtra("DishOrderExist", false);
        // setup() takes the activity through create, start and resume with the table extras.
        return Robolectric.buildActivity(DishActivity.class, i).setup();
    }

    private static List<String> cart() {
        List<String> ids = new ArrayList<>();
        // Lists each selected menu as menuId x saleCount, so one portion of dish 101 gives 101x1.
        for (Menu m : Constant.getCategorySelectMenus()) ids.add(m.menuId + "x" + m.saleCount);
        return ids;
    }

    @Test
    public void hfTrayTagBecomesItsDishAndUnknownTagOffersBinding() throws Exception {
        // HC720S selects the HF plugin, and the reader is attached to the port before the page
        // opens.
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "HC720S");
        Rd5200Reader reader = new Rd5200Reader();
        reader.attach(port);
        ActivityController<DishActivity> ac = openDishPage();

        reader.setTagsInField(TRAY);
        readTrays(ac, 1);
        assertEquals(List.of("101x1"), cart());

        reader.setTagsInField("E0040150AABBCCDD");
        DishFragment fragment = readTrays(ac, 1);
        // The unknown code leaves the cart at 101x1 and opens the bind popup instead.
        BindCodePopWindow bind = ReflectionHelpers.getField(fragment, "bindPopWindow");
        assertNotNull(bind);
        assertEquals(List.of("101x1"), cart());
        // The HF reader recorded the command 31AA while reading.
        assertTrue(reader.commands().contains("31AA"));
        // The activity is ended before @After detaches the reader.
        ac.pause().stop().destroy();
    }

    @Test
    public void uhfTrayTagBecomesItsDish() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "HC710S");
        ActivityController<DishActivity> ac = openDishPage();
        // Waits for the UHF reader to connect before any tag is placed in its field.
        await(() -> UHFReader.getInstance().isConnected());

        UHFReader.getInstance().setTagsInField(TRAY);
        readTrays(ac, 1);
        assertEquals(List.of("101x1"), cart());
        ac.pause().stop().destroy();
    }
}
