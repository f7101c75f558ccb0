/*
 * Bridges 14443B (air protocol type 3) between spec objects and caller structures: one method
 * copies a tag report into an ISO14443BTag, and another adds a 14443B entry to an inventory
 * parameter set.
 */
package com.milerio.api;

import com.milerio.spec.ISO14443BTagDataReport;
import com.milerio.spec.SpecAIPInvenParamISO14443B;
import com.milerio.spec.SpecInvenParamSet;

public class ISO14443BInterface {
    //解析14443B TagReport
	public static int ISO14443B_ParseTagDataReport(Object tagReport,
            ISO14443BTag tagItem){
        // Returns -3 for a null or non-14443B report and -4 when its protocol type is not 3;
        // tagData is replaced only when the report carries data, otherwise it keeps its previous
        // value.
        if(tagReport == null )
            return -3;
        ISO14443BTagDataReport p = null;
        if(tagReport instanceof ISO14443BTagDataReport)
        {
            p = (ISO14443BTagDataReport)tagReport;
        }
        if( p == null ){ return -3; }
        if( p.m_AIPType != 3L  ){ return -4; }
        tagItem.aip_id = p.m_AIPType;
        tagItem.tag_id = p.m_PICCType;
        tagItem.ant_id = p.m_AntID;
        tagItem.metaFlags = p.m_metaFlags;
        if(p.m_tagData.readable_length()>0)
        {
            tagItem.tagData = new byte[p.m_tagData.readable_length()];
            System.arraycopy(p.m_tagData.GetReadtableBuffer(), 0,
                    tagItem.tagData,0, tagItem.tagData.length);
        }
        return 0;
	}
	
	public static Object ISO14443B_CreateInvenParam(
			Object invenParam, 
			byte param_wAntennaID,
			byte param_bAFI,
			byte param_bSlotNum)
	{
		// A wrong object type throws ClassCastException; the created entry is both added to the
		// set and returned.
		SpecInvenParamSet specInvenParam = (SpecInvenParamSet)invenParam;
        if(specInvenParam == null)
            return null;
        SpecAIPInvenParamISO14443B param = SpecAIPInvenParamISO14443B.create();
        if(param == null)
            return null;
        param.m_aipType = 3L;
        param.m_antID = param_wAntennaID;
        param.m_AFI = param_bAFI;
        param.m_slotNum = param_bSlotNum;

        specInvenParam.AddAirProtocol(param);
			
		return param;
	}

	// 根据标签类型获取标签名称
		public static String GetTagNameById(long pictType)
		{
			return "Unknown Tag"; 
		}

}
