// Stand-in for the HC PDA power-control library (no PDA hardware can be had here): every switch is taken and changes nothing, as on an idle device.
package com.hc.pda;

public class HcPowerCtrl {
    public void identityPower(int state) {
    }

    public void identityCtrl(int state) {
    }

    public void psamPower(int state) {
    }

    public void psamCtrl(int state) {
    }

    public void scanPower(int state) {
    }

    public void scanTrig(int state) {
    }

    public void fingerPower(int state) {
    }

    public void uhfPower(int state) {
    }

    public void uhfCtrl(int state) {
    }
}
