/*
 * Maps three menu-item kinds to the string codes "1", "2" and "3", which getMNTY returns.
 */
package com.seldarel.dish.entity.order;

/**
 * 菜品类型 mnty
 */
public enum DetailType {
    NEW_MENU("1"),//新菜品
    MEAL_DISH("2"),//套餐
    MENU_COMPONENT("3");//菜品套餐组件
    private String mnty;
    private DetailType(String mnty) {
        this.mnty = mnty;
    }

    public String getMNTY() {
        return mnty;
    }
}
