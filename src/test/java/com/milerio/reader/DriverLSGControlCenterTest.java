/*
 * Opens an LSGControlCenter driver over NET to a GateController listening on a local port and
 * checks the information string it reports. It then sets the gate's in and out counters and reads
 * them back through the driver. The finally block closes the reader before the gate, so both are
 * released even when an assertion fails.
 */
package com.milerio.reader;

import static org.junit.Assert.assertEquals;

import com.milerio.api.ADReaderInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.rfid.GateController;

/** Gate control center over NET: opened through its info command, then its passing counters. */
@RunWith(RobolectricTestRunner.class)
public class DriverLSGControlCenterTest {

    @Test
    public void passingCountersAreRead() throws Exception {
        GateController gate = new GateController();
        ADReaderInterface reader = new ADReaderInterface();
        assertEquals(0, reader.RDR_Open("RDType=LSGControlCenter;CommType=NET;RemoteIP=127.0.0.1;RemotePort=" + gate.listen()));
        try {
            StringBuffer info = new StringBuffer();
            assertEquals(0, reader.RDR_GetReaderInfor(info));
            assertEquals("01.00:474028:0000000001", info.toString());

            gate.setCounters(10000, 70_000);
            // The one-element arrays are the out-parameters the driver fills with the in and out
            // counts.
            long[] in = new long[1];
            long[] out = new long[1];
            assertEquals(0, reader.RDR_GetPassingCounter(in, out));
            assertEquals(10000, in[0]);
            assertEquals(70_000, out[0]);
        } finally {
            reader.RDR_Close();
            gate.close();
        }
    }
}
