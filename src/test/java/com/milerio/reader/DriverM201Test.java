/*
 * Runs one ISO15693 inventory through an M201 driver against an Rd5200Reader on a local port. It
 * parses each tag report and checks both the UID and the tag type the driver assigns. It then
 * empties the field and expects -21 from the next inventory. The reports are drained by asking
 * with 1 for the first one and 2 for each next one, until null.
 */
package com.milerio.reader;

import static org.junit.Assert.assertEquals;

import com.milerio.api.ADReaderInterface;
import com.milerio.api.GFunction;
import com.milerio.api.ISO15693Interface;
import com.milerio.api.ISO15693Tag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.rfid.Rd5200Reader;

/** M201 inventory (a frame per tag, then an end frame) and the tag type told from the UID. */
@RunWith(RobolectricTestRunner.class)
public class DriverM201Test {

    @Test
    public void inventoryNamesEachTagTypeFromItsUid() throws Exception {
        Rd5200Reader device = new Rd5200Reader();
        ADReaderInterface reader = new ADReaderInterface();
        assertEquals(0, reader.RDR_Open("RDType=M201;CommType=NET;RemoteIP=127.0.0.1;RemotePort=" + device.listen()));
        try {
            // SLIX (E0 04 01, bits 3-4 of byte 3 = 2), SLIX2 (= 1), SLI (= 0), and a tag of another maker
            device.setTagsInField("E004015012345678", "E004010800000001", "E004010000000002", "E0070000000000AA");
            Object params = ADReaderInterface.RDR_CreateInvenParamSpecList();
            ISO15693Interface.ISO15693_CreateInvenParam(params, (byte) 0, false, (byte) 0, (byte) 0);
            assertEquals(0, reader.RDR_TagInventory((byte) 0, null, 0, params));
            List<String> found = new ArrayList<>();
            for (Object rpt = reader.RDR_GetTagDataReport((byte) 1); rpt != null; rpt = reader.RDR_GetTagDataReport((byte) 2)) {
                ISO15693Tag tag = new ISO15693Tag();
                assertEquals(0, ISO15693Interface.ISO15693_ParseTagDataReport(rpt, tag));
                found.add(GFunction.encodeHexStr(tag.uid) + ":" + tag.tag_id);
            }
            // Worked from the first UID: byte 3 is 0x50, and (0x50 >> 3) & 3 = 2, giving 7.
            // Likewise 0x08 gives 1 and then 10, 0x00 gives 0 and then 1, and the E007 UID gives
            // 0. The reports come in the order the tags were put in the field.
            assertEquals(List.of("E004015012345678:7", "E004010800000001:10", "E004010000000002:1", "E0070000000000AA:0"), found);

            device.setTagsInField();
            assertEquals(-21, reader.RDR_TagInventory((byte) 0, null, 0, params));
        } finally {
            reader.RDR_Close();
            device.close();
        }
    }
}
