/*
 * One output operation that can be chained through Spec links, with an output number, a mode, and
 * int settings named frequency, active and inactive.
 */
package com.milerio.spec;

/**
 * 一路输出的操作
 */
public class SpecOutputRecord extends Spec {
    public byte outputNum = 0;
    public byte outputMode = 0;
    public int outputFrequency = 0;
    public int outputActive = 0;
    public int outputInactive = 0;

    public static SpecOutputRecord create() {
        return new SpecOutputRecord();
    }
}
