// Stand-in for the Urovo PDA HF-module power switch (no PDA hardware can be had here): switching on and off succeeds (0), as on an idle device.
package com.urovo.hf;

public class HfSwitchLib {
    public static int hf_switch_init() {
        return 0;
    }

    public static int hf_switch_exit() {
        return 0;
    }
}
