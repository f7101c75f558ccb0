/*
 * Spec holding an antenna list buffer and a UID buffer, plus an m_found flag that starts false.
 */
package com.milerio.spec;

import com.milerio.transport.BufferPack;

public class SpecCheckExistTag extends Spec {
    public BufferPack m_antlist = new BufferPack();
    public BufferPack m_uid = new BufferPack();
    public boolean m_found = false;

    public static SpecCheckExistTag create(){ return new SpecCheckExistTag();}
}
