/*
 * Lists the kinds of LAN printing failure, each with an integer code: PRINT_ERROR is 0 and the
 * others are 1 to 4.
 */
package com.seldarel.dish.util.print.lanprint;

public enum LANPrintError {
    CONNECT_ERROR(1),
    TOTAL_DATA_ERROR(2),
    CATE_DATA_ERROR(3),
    MENU_DATA_ERROR(4),
    PRINT_ERROR(0);

    private int value = 0;

    LANPrintError(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
