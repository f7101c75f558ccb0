/*
 * Subclass of the ISO114443a connection parameters that presets m_AIPId to 2 and m_TagId to 5.
 */
package com.milerio.spec;

public class SpecConnPrmsNTAG21x extends SpecConnPrmsISO114443a {
    public SpecConnPrmsNTAG21x() {
        m_AIPId = 2;
        m_TagId = 5;
    }

    public static SpecConnPrmsNTAG21x Create(){ return new SpecConnPrmsNTAG21x();}
}
