/*
 * Declares design width 480 and height 854 as private constants beside a main method.
 */
package com.seldarel.dish.util.dimens.generator;

public class DimenGenerator {

    private static final int DESIGN_WIDTH = 480;
    private static final int DESIGN_HEIGHT = 854;

    public static void main(String[] args) {
    }
}
