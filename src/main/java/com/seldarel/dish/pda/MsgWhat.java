/*
 * Integer constants 0, 1 and 2 for start, entry and stop messages.
 */
package com.seldarel.dish.pda;

public interface MsgWhat {
    Integer start = 0;
    Integer entry = 1;
    Integer stop = 2;
}
