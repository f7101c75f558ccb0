/*
 * Drives an RL8000 driver over NET against an Rl8000Reader on a local port. It checks the reader
 * information string, then runs an ISO14443A inventory over a field that also holds an ISO15693
 * tag. It connects to one of the tags found, makes one ISO14443-4 exchange, disconnects, and tries
 * a connect the device refuses. The device's command log then checks what reached it.
 */
package com.milerio.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.milerio.api.ADReaderInterface;
import com.milerio.api.GFunction;
import com.milerio.api.ISO14443AInterface;
import com.milerio.api.ISO14443ATag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.rfid.Rl8000Reader;

/** RL8000 over NET: reader information, ISO14443A inventory, connect, an ISO14443-4 exchange and disconnect. */
@RunWith(RobolectricTestRunner.class)
public class DriverRL8000Test {

    private final Rl8000Reader device = new Rl8000Reader();
    private final ADReaderInterface reader = new ADReaderInterface();

    @Before
    public void open() throws Exception {
        assertEquals(0, reader.RDR_Open("RDType=RL8000;CommType=NET;RemoteIP=127.0.0.1;RemotePort=" + device.listen()));
    }

    @After
    public void close() throws Exception {
        reader.RDR_Close();
        device.close();
    }

    @Test
    public void readerInformationIsParsedIntoItsReport() throws Exception {
        StringBuffer info = new StringBuffer();
        assertEquals(0, reader.RDR_GetReaderInfor(info));
        assertEquals("01.00:008000:0000000001", info.toString());   // version, product type, serial
    }

    @Test
    public void iso14443aTagsAreFoundConnectedAndExchangeApdus() throws Exception {
        device.putTag(2, 2, "A1B2C3D4");              // Mifare S50
        device.putTag(2, 0, "04112233445566");        // a 7-byte UID ISO14443A tag
        device.putTag(1, 1, "78563412500104E0");      // ISO15693, not asked for
        Object params = ADReaderInterface.RDR_CreateInvenParamSpecList();
        ISO14443AInterface.ISO14443A_CreateInvenParam(params, (byte) 0);
        // Only ISO14443A parameters are set, so the ISO15693 tag is not reported.
        assertEquals(0, reader.RDR_TagInventory((byte) 0, null, 0, params));
        List<String> found = new ArrayList<>();
        for (Object rpt = reader.RDR_GetTagDataReport((byte) 1); rpt != null; rpt = reader.RDR_GetTagDataReport((byte) 2)) {
            ISO14443ATag tag = new ISO14443ATag();
            assertEquals(0, ISO14443AInterface.ISO14443A_ParseTagDataReport(rpt, tag));
            found.add(GFunction.encodeHexStr(tag.uid) + ":" + tag.tag_id);
        }
        // Reports come in the order the tags were put in the field, and each tag_id equals the
        // second argument given to putTag (2 and 0).
        assertEquals(List.of("A1B2C3D4:2", "04112233445566:0"), found);

        ISO14443AInterface tag = new ISO14443AInterface();
        // The last argument is the UID length, 7 bytes for this UID.
        assertEquals(0, tag.ISO14443A_Connect(reader, 0, GFunction.decodeHex("04112233445566"), (byte) 7));
        byte[] apdu = GFunction.decodeHex("00A4040007D2760000850101");
        byte[] resp = new byte[32];
        // len goes in as the buffer's capacity, and its value after the call is used below as the
        // response length.
        int[] len = {resp.length};
        assertEquals(0, tag.ISO14443Ap4_Transceive(apdu, apdu.length, resp, len));
        // The response is the 11-byte APDU followed by 90 00, so 11 + 2 = 13 bytes.
        assertEquals("00A4040007D27600008501019000", GFunction.encodeHexStr(resp, len[0]));
        assertEquals(0, tag.ISO14443A_Disconnect());
        assertEquals(-3, tag.ISO14443Ap4_Transceive(apdu, apdu.length, resp, len));

        // the reader refuses a tag that is not in its field
        assertEquals(-17, new ISO14443AInterface().MFCL_Connect(reader, (byte) 0, GFunction.decodeHex("01020304")));
        // Five commands reached the device over the six driver calls made from the inventory on,
        // and they are checked in order.
        assertEquals(List.of("31", "32", "36", "33", "32"), device.commands());
    }
}
