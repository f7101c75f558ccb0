/*
 * Holds one string constant used as the key for scanned menu data.
 */
package com.seldarel.dish.presenter;

public class IntentExtraKey {

    /**扫码后的菜品数据，具体的数据类型需要自己解析*/
    public final static String CUSTOMER_SCANNER_MENU = "customer_scanner_menu";
}
