/*
 * Checks the MF frame layout on raw packets, then drives a simulated Bluetooth reader through
 * PosController to test how the receiver handles a corrupt frame, reply matching across the
 * request-id wrap, and how timeout, cancel and disconnect end a pending transceive. The @Config
 * shadows put ReaderLink's socket and adapter in place of the platform Bluetooth classes so the
 * reader answers in-process; tests that talk to it call connect first.
 */
package app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.pos.controller.CommResult;
import app.pos.controller.CommType;
import app.pos.controller.PosController;

import com.jf.kdbpro.stub.reader.ReaderLink;
import com.jf.kdbpro.stub.reader.SimulatedReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** The MF frame rules of RequestPacket, ResponsePacket and MessageComm's receiver. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ReaderLink.Socket.class, ReaderLink.Adapter.class})
public class MessageFramingTest {
    static final String ADDRESS = "00:15:83:0A:56:78";
    SimulatedReader reader;

    void connect() {
        reader = new SimulatedReader(ADDRESS, "M60B7654321", "M60M-READER-V2.60");
        ReaderLink.switchOn(reader);
        PosController.initialize(RuntimeEnvironment.getApplication(), CommType.BLUETOOTH, 0);
        assertTrue(PosController.connect(ADDRESS).success);
    }

    @After
    public void disconnect() {
        // Only tests that called connect have a link and a reader to shut down.
        if (reader != null) {
            PosController.disconnectPos();
            reader.switchOff();
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void requestFrameAndReplyResult() {
        // The id is bumped before use, so this frame carries 127.
        RequestPacket.sendId = 126;
        RequestPacket packet = new RequestPacket(0x8008);
        packet.addPart(new byte[96]);
        byte[] buf = new byte[200];
        int n = packet.build(buf);
        // 106 = 'M' 'F' (2) + BCD length (2) + 0x2F, command and id (4) + 96 body bytes + end byte
        // 0x02 + check byte; the length field counts the 100 bytes from 0x2F through the body.
        assertEquals(106, n);
        assertEquals(0x4D, buf[0]);
        assertEquals(0x46, buf[1]);
        assertEquals(0x01, buf[2]); // length 100 as BCD 01 00
        assertEquals(0x00, buf[3]);
        assertEquals(0x2F, buf[4]);
        assertEquals((byte) 0x80, buf[5]);
        assertEquals(0x08, buf[6]);
        assertEquals(127, buf[7]);
        assertEquals(0x02, buf[n - 2]);
        // The check byte XORs everything from the length through 0x02; the 96 zero bytes and the
        // 0x00 length byte leave it unchanged.
        assertEquals((byte) (0x01 ^ 0x2F ^ 0x80 ^ 0x08 ^ 0x7F ^ 0x02), buf[n - 1]);
        new RequestPacket(0x1D08).build(buf);
        assertEquals(1, buf[7]); // 127 wraps to 1

        // Length 6 covers 0x2F, the command, id 2 and the two ASCII digits of the result; "05"
        // selects the sixth CommResult.
        byte[] reply = {'M', 'F', 0x00, 0x06, 0x2F, 0x1D, 0x08, 2, '0', '5', 0x02, 0};
        assertEquals(CommResult.values()[5], new ResponsePacket(reply, reply.length).getResult());
        // A non-digit in the result code, or the code 99, gives OTHERERR.
        reply[9] = 'x';
        assertEquals(CommResult.OTHERERR, new ResponsePacket(reply, reply.length).getResult());
        reply[8] = '9';
        reply[9] = '9';
        assertEquals(CommResult.OTHERERR, new ResponsePacket(reply, reply.length).getResult());
    }

    @Test
    public void receiverDropsABadLengthAndMatchesRepliesAcrossTheIdWrap() throws Exception {
        connect();
        // a frame whose BCD length has a nibble above 9, then noise
        ReaderLink.Socket.last.getInputStreamFeeder().write(new byte[]{'M', 'F', (byte) 0xA0, 0x00, 0x2F, 0x1D, 0x08, 5, 'M', 0x13});
        // Waits up to 500 ms for the receiver to take the bad bytes off the link.
        for (int i = 0; i < 50 && MessageComm.comm.available() > 0; i++)
            sleep(10);
        sleep(400); // the receiver sleeps 300 ms after a read error

        RequestPacket.sendId = 126; // the next request is 127, answered with id 0
        assertEquals(CommResult.NOERROR, PosController.readPosStatus().status);
        // The request went out as 127 and the reply with id 0 still matched; the next request
        // wraps to id 1.
        assertEquals(127, RequestPacket.sendId);
        assertEquals(CommResult.NOERROR, PosController.readPosStatus().status);
        assertEquals(1, RequestPacket.sendId);
    }

    @Test
    public void timeoutCancelAndDisconnectEndAWait() {
        connect();
        // the reader does not answer a command it does not have
        assertEquals(CommResult.TIMEOUT, MessageComm.transceiveWithTimeout(new RequestPacket(0x1234), 300).getResult());

        // Cancel arrives after 200 ms, well inside the 5 s wait.
        new Thread(() -> { sleep(200); PosController.cancelComm(); }).start();
        assertEquals(CommResult.CANCEL, MessageComm.transceiveWithTimeout(new RequestPacket(0x1234), 5000).getResult());

        new Thread(() -> { sleep(200); PosController.disconnectPos(); }).start();
        long start = System.currentTimeMillis();
        assertEquals(CommResult.CONNDISCONNECT, MessageComm.transceiveWithTimeout(new RequestPacket(0x1234), 5000).getResult());
        // A disconnect must end the wait promptly rather than at the 5 s timeout, and leave the
        // controller disconnected.
        assertTrue(System.currentTimeMillis() - start < 2000);
        assertFalse(PosController.isConnected());
        // nothing is sent without a link
        assertEquals(CommResult.CONNDISCONNECT, PosController.readPosStatus().status);
    }
}
