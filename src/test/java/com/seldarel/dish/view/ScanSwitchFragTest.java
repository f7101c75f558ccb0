/*
 * Checks ScanSwitchFrag.deviceScanType against three device models by overwriting the static
 * Build.MODEL through reflection, with an @After method restoring it.
 */
package com.seldarel.dish.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Build;

import com.seldarel.dish.pda.ScanType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The PDA plug-in is chosen by the device model. */
@RunWith(RobolectricTestRunner.class)
public class ScanSwitchFragTest {

    /**
     * Captured when the test instance is created, before any test changes it.
     */
    private final String model = Build.MODEL;

    @After
    public void restore() {
        // Build.MODEL is a static field shared by every test in the JVM, so it is put back even
        // when an assertion fails.
        ReflectionHelpers.setStaticField(Build.class, "MODEL", model);
    }

    @Test
    public void scanTypeFollowsModel() {
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "HC720S");
        assertEquals(ScanType.HIGH, ScanSwitchFrag.deviceScanType());
        // A lower-case model with a suffix still maps to UHF, so the match is not a plain
        // exact-case comparison.
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "hc710s-pro");
        assertEquals(ScanType.UHF, ScanSwitchFrag.deviceScanType());
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "A8");
        // A model that is not matched gives null rather than a default scan type.
        assertNull(ScanSwitchFrag.deviceScanType());
    }
}
