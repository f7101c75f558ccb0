// Replacement for FlycoTabLayout's OnTabSelectListener (library not served here): told when a tab is tapped.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
