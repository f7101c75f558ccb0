// Stand-in for the HC710S UHF reader SDK's power mode (the SDK can't be had here).
package com.calvevia.hcpda.uhf.enums;

public enum InventoryModeForPower {
    POWER_SAVING_MODE
}
