/*
 * Subclass of the ISO114443a connection parameters that presets m_AIPId to 2 and m_TagId to 0.
 */
package com.milerio.spec;

public class SpecConnPrmsMfclS50 extends SpecConnPrmsISO114443a {
    public SpecConnPrmsMfclS50() {
        m_AIPId = 2;
        m_TagId = 0;
    }

    public static SpecConnPrmsMfclS50 Create(){ return new SpecConnPrmsMfclS50();}
}
