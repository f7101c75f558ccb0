/*
 * Holds one ISO15693 tag's ids, DSFID, eight-byte UID and RSSI on top of TagDataReport.
 */
package com.milerio.api;

import com.milerio.utility.TagDataReport;

public class ISO15693Tag extends TagDataReport {
	   public long aip_id = 0;
	   public long tag_id = 0;
	   public long ant_id = 0;
	   public byte dsfid = 0;
	   public byte[] uid = new byte[8];
	   public long rssi = 0;
	   public ISO15693Tag(){

	    }
	}
