/*
 * Both static pST overloads have empty bodies, so calling them has no effect.
 */
package com.seldarel.dish.takeout.util;

public class ExceptionUtil {
    public static void pST(Throwable throwable) {
    }

    public static void pST(Exception exception) {
    }
}
