/*
 * Marks the first dish sold out on the sell-out page, then leaves and reopens the page, expecting
 * the list reloaded from the shop server to still show it as sold out. It then orders at A01,
 * where only 鱼香肉丝 reaches the cart, and checks that the ordered dish is listed first on the
 * sell-out page.
 */
package com.seldarel.dish.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 本地版: 沽清一道菜, 重新打开沽清页看到它已沽清, 点菜时它点不进购物车; 已点的菜在沽清页置顶。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h960dp")
public class OfflineSellOutJobTest {

    private final OfflineShop shop = new OfflineShop();

    @Test
    public void soldOutDishStaysSoldOutAndCannotBeOrdered() throws Exception {
        shop.openTables();
        // The first tvMenuSellOut click acts on the row the later check reads, 宫保鸡丁. The page is
        // then closed and opened again so its data is read anew.
        for (String step : new String[]{"click llTabQuery", "click llGoodsSellOut", "wait 3000", "click tvMenuSellOut", "wait 1000", "back", "wait 1000",
                "click llGoodsSellOut", "wait 3000"}) {
            shop.screens.step(step);
        }
        // 第一行宫保鸡丁: 重新从门店服务器读回的沽清单里已沽清
        assertEquals("宫保鸡丁", shop.text("tvMenuName"));
        // The button now offers to cancel the sell-out, which shows the dish is sold out.
        assertEquals("取消沽清", shop.text("tvMenuSellOut"));

        shop.screens.step("back");
        shop.screens.step("wait 1000");
        shop.screens.step("click llTabTable");
        shop.openTable("A01");
        shop.screens.step("click 宫保鸡丁");
        shop.screens.step("click 鱼香肉丝");
        // 32.0 is the price of 鱼香肉丝 alone, so the click on the sold-out 宫保鸡丁 added nothing to the
        // cart.
        assertEquals("32.0", shop.text("tvMenuPayment"));

        // 沽清页里已点的鱼香肉丝置顶
        for (String step : new String[]{"back", "wait 1000", "click llTabQuery", "click llGoodsSellOut", "wait 3000"}) {
            shop.screens.step(step);
        }
        // The first row on the page is now the ordered 鱼香肉丝, not 宫保鸡丁.
        assertEquals("鱼香肉丝", shop.text("tvMenuName"));
    }
}
