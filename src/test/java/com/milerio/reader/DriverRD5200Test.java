/*
 * Exercises the RD5200 driver over NET against an Rd5200Reader on a local port: reader
 * information, repeated inventories, a connected tag's block write and read, a presence check, a
 * configuration block saved and reset, and a batch access over several tags. JUnit makes a fresh
 * instance per test, so each test gets its own device and driver. @Before opens the link, and
 * @After closes the driver and then the device.
 */
package com.milerio.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.milerio.api.ADReaderInterface;
import com.milerio.api.GFunction;
import com.milerio.api.ISO15693Interface;
import com.milerio.api.ISO15693Tag;
import com.milerio.iso15693.tagaccess.SpecReadMultipleBlocks;
import com.milerio.iso15693.tagaccess.SpecWriteMultipleBlocks;
import com.milerio.spec.SpecMultipleAccessTagSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.rfid.Rd5200Reader;

/** RD5200 inventory over NET against the stand-in reader: the reply parsed into tag reports. */
@RunWith(RobolectricTestRunner.class)
public class DriverRD5200Test {
    private final Rd5200Reader device = new Rd5200Reader();
    private final ADReaderInterface reader = new ADReaderInterface();

    @Before
    public void open() throws Exception {
        // listen() starts the device and gives the port that goes into the connection string, so
        // the driver is open before any test body runs.
        assertEquals(0, reader.RDR_Open("RDType=RD5200;CommType=NET;RemoteIP=127.0.0.1;RemotePort=" + device.listen()));
    }

    @After
    public void close() throws Exception {
        reader.RDR_Close();
        device.close();
    }

    /**
     * Runs one inventory, asserts its return code, then drains the reports: 1 asks for the first,
     * 2 for each next, and null ends the loop. Each report must parse and come from antenna 1, and
     * the UIDs are collected as hex in report order. The loop also runs after a failed inventory,
     * so an empty result shows that no report was left over.
     */
    private List<String> inventory(int expected) {
        Object params = ADReaderInterface.RDR_CreateInvenParamSpecList();
        ISO15693Interface.ISO15693_CreateInvenParam(params, (byte) 0, false, (byte) 0, (byte) 0);
        assertEquals(expected, reader.RDR_TagInventory((byte) 0x02, null, 0, params));
        List<String> uids = new ArrayList<>();
        for (Object rpt = reader.RDR_GetTagDataReport((byte) 1); rpt != null; rpt = reader.RDR_GetTagDataReport((byte) 2)) {
            ISO15693Tag tag = new ISO15693Tag();
            assertEquals(0, ISO15693Interface.ISO15693_ParseTagDataReport(rpt, tag));
            assertEquals(1, tag.ant_id);
            uids.add(GFunction.encodeHexStr(tag.uid));
        }
        return uids;
    }

    @Test
    public void readerInformationIsParsedIntoItsReport() {
        StringBuffer info = new StringBuffer();
        assertEquals(0, reader.RDR_GetReaderInfor(info));
        assertTrue(info.toString(), info.toString().startsWith("[FLA=0300]:[PRODT=005200;FIRMV=01.00.00;HARDV=01.00.00;BASIC_SERN=0000000001]:[ANT=01]"));
    }

    @Test
    public void inventoryReportsEachTagInFieldAndNoTagAsMinus21() {
        device.setTagsInField("E004015012345678", "E0040150AABBCCDD");
        List<String> expected = List.of("E004015012345678", "E0040150AABBCCDD");
        assertEquals(expected, inventory(0));
        assertEquals(expected, inventory(0));     // the next round (next PID) reports them again, once each

        device.setTagsInField();
        assertEquals(List.of(), inventory(-21));
        assertNull(reader.RDR_GetTagDataReport((byte) 1));
    }

    @Test
    public void connectedTagBlocksAreWrittenAndReadBack() {
        device.setTagsInField("E004015012345678");
        ISO15693Interface tag = new ISO15693Interface();
        // 7 is the same tag type that addTag gives each entry, and 1 is the antenna; the UID must
        // be in the field for the connect to return 0.
        assertEquals(0, tag.ISO15693_Connect(reader, 7, (byte) 1, GFunction.decodeHex("E004015012345678")));
        byte[] data = GFunction.decodeHex("0102030405060708");
        // Two blocks starting at block 3 take the 8 data bytes, which makes 4 bytes a block;
        // reading them back yields numRead 2 and size 8.
        assertEquals(0, tag.ISO15693_WriteMultipleBlocks(3, 2, data));
        long[] numRead = new long[1];
        long[] size = new long[1];
        byte[] blocks = new byte[16];
        assertEquals(0, tag.ISO15693_ReadMultiBlocks(false, 3, 2, numRead, blocks, size));
        assertEquals(2, numRead[0]);
        assertEquals("0102030405060708", GFunction.encodeHexStr(blocks, (int) size[0]));
        byte[] all = new byte[64];                      // 16 blocks in one command: the reply's length byte is 0x80
        // Blocks 0 to 15 at 4 bytes each give 16 × 4 = 64, the size checked below, which exactly
        // fills the 64-byte buffer.
        assertEquals(0, tag.ISO15693_ReadMultiBlocks(false, 0, 16, numRead, all, size));
        assertEquals(16, numRead[0]);
        assertEquals(64, size[0]);

        device.setTagsInField();                        // the tag left the field: its error comes back
        // The call itself returns -17, while the reader's own error code 0x0F is read separately.
        // Disconnect still returns 0 with no tag in the field.
        assertEquals(-17, tag.ISO15693_ReadMultiBlocks(false, 3, 2, numRead, blocks, size));
        assertEquals(0x0F, reader.RDR_GetReaderLastReturnError());
        assertEquals(0, tag.ISO15693_Disconnect());
    }

    @Test
    public void presenceCheckTellsWhichTagsAreInField() {
        device.setTagsInField("E004015012345678");
        Object set = reader.RDR_CreateCheckExistTagsSet();
        assertEquals(0, reader.RDR_AddCheckExistTag(set, (byte) 0, null, (byte) 8, GFunction.decodeHex("E004015012345678")));
        assertEquals(0, reader.RDR_AddCheckExistTag(set, (byte) 1, new byte[]{2}, (byte) 8, GFunction.decodeHex("E0040150AABBCCDD")));
        assertEquals(0, reader.RDR_PICC_CheckTagExist(set));
        boolean[] found = new boolean[1];
        // Results come in reverse order of adding, so index 0 is the absent AABBCCDD tag (false)
        // and index 1 is the tag in the field (true).
        assertEquals(0, reader.RDR_GetCheckTagExistResult(set, 0, found));  // the last one added comes first
        assertEquals(false, found[0]);
        assertEquals(0, reader.RDR_GetCheckTagExistResult(set, 1, found));
        assertEquals(true, found[0]);
    }

    @Test
    public void configBlockIsWrittenSavedAndResetByFactoryDefault() {
        byte[] block = GFunction.decodeHex("0102030405060708090A0B0C0D0E");
        assertEquals(0, reader.RDR_WriteConfigBlock(5, block, block.length, 0));
        assertEquals(0, reader.RDR_SaveConfigBlock(5));
        byte[] read = new byte[14];
        assertEquals(0, reader.RDR_ReadCfgBlock(5, read));
        assertEquals("0102030405060708090A0B0C0D0E", GFunction.encodeHexStr(read));

        // Loading the factory default undoes the save, so block 5 then reads as 14 zero bytes.
        assertEquals(0, reader.RDR_LoadFactoryDefault());
        assertEquals(0, reader.RDR_ReadCfgBlock(5, read));
        assertEquals("0000000000000000000000000000", GFunction.encodeHexStr(read));
    }

    /**
     * Adds one tag entry to the set and then configures it. The SetLastATag and AddLastATag calls
     * act on the most recently added tag, so they must come after ISO15693_AddNewAccessTag and
     * before the next tag is added. Each entry gets tag type 7, antenna 1 and one command.
     */
    private static void addTag(ADReaderInterface reader, SpecMultipleAccessTagSet set, String uid, Object command) {
        assertEquals(0, ISO15693Interface.ISO15693_AddNewAccessTag(set, (byte) 1, GFunction.decodeHex(uid), false, false, false));
        assertEquals(0, reader.RDR_SetLastATagTagType(set, 7));
        assertEquals(0, reader.RDR_SetLastATagAntennas(set, new byte[]{1}, (byte) 1));
        assertEquals(0, reader.RDR_AddLastATagAccessCommand(set, command));
    }

    @Test
    public void batchAccessRunsEachTagsCommandsAndReportsEachResult() {
        device.setTagsInField("E004015012345678", "E0040150AABBCCDD");
        // The set gets three entries: a write to the first tag, a read of the second tag, and a
        // read of a UID that is not in the field.
        SpecMultipleAccessTagSet set = reader.CreateMultipleAccessTagSet(false, false, false, 0);
        SpecWriteMultipleBlocks write = ISO15693Interface.ISO15693_CreateTAWriteMultipleBlocks(null, 0, 2, GFunction.decodeHex("1122334455667788"), 8);
        SpecReadMultipleBlocks read = ISO15693Interface.ISO15693_CreateTAReadMultipleBlocks(null, false, 0, 2);
        SpecReadMultipleBlocks absent = ISO15693Interface.ISO15693_CreateTAReadMultipleBlocks(null, false, 0, 2);
        addTag(reader, set, "E004015012345678", write);
        addTag(reader, set, "E0040150AABBCCDD", read);
        addTag(reader, set, "E004015000000000", absent);
        // The batch call returns 0 even though one tag is absent. Each command's own m_ErrorCode
        // carries its result, and the absent tag's command gets -17.
        assertEquals(0, reader.RDR_AccessMultipleTags(set));

        assertEquals(0, write.m_ErrorCode);
        assertEquals(0, read.m_ErrorCode);
        assertEquals(2, read.m_respNumRead);
        // The second tag was never written, so blocks 0 and 1 read as 8 zero bytes.
        assertEquals("0000000000000000", GFunction.encodeHexStr(read.m_respBlocksData.GetReadtableBuffer()));
        assertEquals(-17, absent.m_ErrorCode);

        ISO15693Interface tag = new ISO15693Interface();          // the write landed on the first tag only
        assertEquals(0, tag.ISO15693_Connect(reader, 7, (byte) 1, GFunction.decodeHex("E004015012345678")));
        long[] numRead = new long[1];
        long[] size = new long[1];
        byte[] blocks = new byte[8];
        assertEquals(0, tag.ISO15693_ReadMultiBlocks(false, 0, 2, numRead, blocks, size));
        assertEquals("1122334455667788", GFunction.encodeHexStr(blocks));
    }
}
