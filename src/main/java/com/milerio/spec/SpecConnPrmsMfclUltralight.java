/*
 * Subclass of the ISO114443a connection parameters that presets m_AIPId to 2 and m_TagId to 1.
 */
package com.milerio.spec;

public class SpecConnPrmsMfclUltralight extends SpecConnPrmsISO114443a {
    public SpecConnPrmsMfclUltralight() {
        m_AIPId = 2;
        m_TagId = 1;
    }

    public static SpecConnPrmsMfclUltralight Create(){ return new SpecConnPrmsMfclUltralight();}
}
