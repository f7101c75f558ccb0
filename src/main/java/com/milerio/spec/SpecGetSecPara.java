/*
 * Tag access spec with a flag for reading the security byte and a five-byte response array.
 */
package com.milerio.spec;

public class SpecGetSecPara extends SpecTagAccess {
    public boolean m_reqReadSecByte = false;
    public byte[] m_respSecData = new byte[5];

    public static SpecGetSecPara Create(){ return new SpecGetSecPara();}
}
