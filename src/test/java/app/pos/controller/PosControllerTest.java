/*
 * Drives every PosController command through the shadowed Bluetooth socket and adapter to a
 * SimulatedReader, so each command is framed, sent, answered and parsed as it would be on a
 * device. @Before builds a reader with a known address, serial and version and connects to it, and
 * @After disconnects. The first test checks device info, key loading, and the values the reader
 * derives from those keys. The second checks the payment commands, including the pushes the reader
 * sends before a reply.
 */
package app.pos.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.message.MessageComm;
import app.reader.config.CommConfig;
import app.reader.result.ByteResult;
import app.reader.result.CardReadResult;
import app.reader.result.KsnResult;
import app.reader.result.RawDataResult;
import app.reader.result.TextResult;
import app.reader.result.TransactionResult;

import com.jf.kdbpro.stub.reader.ReaderLink;
import com.jf.kdbpro.stub.reader.SimulatedReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Every PosController command, through MessageComm and CommBluetooth, to the simulated reader. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ReaderLink.Socket.class, ReaderLink.Adapter.class})
public class PosControllerTest {
    static final String ADDRESS = "00:15:83:0A:12:34";
    static final String SERIAL = "00000302M60A1234567";
    static final String VERSION = "M60M-READER-V2.60";
    SimulatedReader reader;

    @Before
    public void connect() {
        reader = new SimulatedReader(ADDRESS, SERIAL, VERSION);
        ReaderLink.switchOn(reader);
        PosController.initialize(RuntimeEnvironment.getApplication(), CommType.BLUETOOTH, 0);
        // connect opens the RFCOMM socket and sets the reader's clock (0x1D04)
        assertTrue(PosController.connect(ADDRESS).success);
    }

    @After
    public void disconnect() {
        PosController.disconnectPos();
        reader.switchOff();
        // progressListener and cardReader are static, so clearing them stops one test's listener
        // from receiving the next test's pushes.
        PosController.progressListener = null;
        PosController.cardReader = null;
    }

    static byte[] filled(int n, int value) {
        byte[] b = new byte[n];
        Arrays.fill(b, (byte) value);
        return b;
    }

    @Test
    public void signInLoadsKeysThatTheReaderReportsBack() {
        // the clock command's terminal log push (0x1DAB) was logged before its reply
        assertTrue(ShadowLog.getLogsForTag("Terminal").stream().anyMatch(l -> l.msg.startsWith("clock set to ")));

        // readPosInfo puts the reader's serial in text and its version in extra.
        TextResult info = PosController.readPosInfo();
        assertEquals(CommResult.NOERROR, info.status);
        assertEquals(SERIAL, info.text);
        assertEquals(VERSION, info.extra);

        byte[] tmk = filled(16, 0x11);
        // The 16-byte key goes as two 8-byte halves plus a 4-byte value. Those four bytes,
        // 01020304, later open snData.
        assertTrue(PosController.loadMainKey(KeyType.KEK_DXY_PRODUCE, KeyUsage.INDEX0, KeyIndex.DOUBLE,
                Arrays.copyOfRange(tmk, 0, 8), Arrays.copyOfRange(tmk, 8, 16), new byte[]{1, 2, 3, 4}).success);
        // Three 20-byte groups, each with its last four bytes set: A0 in the first group, A1 in
        // the second, A2 in the third.
        byte[] work = new byte[60];
        for (int g = 0; g < 3; g++)
            Arrays.fill(work, g * 20 + 16, g * 20 + 20, (byte) (0xA0 + g));
        assertTrue(PosController.loadWorkKey(KeyUsage.INDEX0, WorkKeyType.DOUBLEMAG, work, 60).success);
        // a block of the wrong size for its layout is refused before anything is sent
        assertEquals(CommResult.PARAMSERR, PosController.loadWorkKey(KeyUsage.INDEX0, WorkKeyType.DOUBLE, work, 60).status);

        TransactionResult terminal = PosController.readTerminalInfo("5A6B7C");
        assertEquals(CommResult.NOERROR, terminal.status);
        assertEquals(SERIAL, terminal.tusn);
        assertEquals("5A6B7C", terminal.random);
        // snData is 32 hex characters. It holds the 4 bytes from loadMainKey followed by the last
        // 4 bytes of each work-key group.
        assertEquals("01020304" + "A0A0A0A0" + "A1A1A1A1" + "A2A2A2A2", terminal.snData);

        // Each field is a 2-digit tag, a 3-digit length, then the value. That gives 05 019 and the
        // 19-character serial, 06 006 and the random, 07 032 and snData, and 08 008 and a
        // space-padded version. The header A2 092 counts what follows: 7 + 24 + 11 + 37 + 13 = 92.
        assertEquals("A2092" + "0400203" + "05019" + SERIAL + "06006" + "5A6B7C"
                        + "07032" + terminal.snData + "08008" + "V1.53   ",
                PosController.buildPrintData("5A6B7C"));
        assertEquals(CommResult.NOERROR, PosController.readPosStatus().status);
    }

    @Test
    public void paymentCommandsAndTheirPushes() {
        List<String> progress = new ArrayList<>();
        // A one-element array lets the lambda write to it. The -1 start shows whether the push
        // ever arrived.
        byte[] cardReaderStatus = {-1};
        PosController.progressListener = (current, total) -> progress.add(current + "/" + total);
        PosController.cardReader = value -> cardReaderStatus[0] = value;

        // The text has one line break, and the reported count is 2.
        assertEquals(2, PosController.sendTextCommand("请插卡\n或刷卡", 5, false).count);

        CommConfig config = new CommConfig();
        config.setTimeout((byte) 3);
        config.setFirstData(new byte[]{0x12, 0x34});
        ByteResult transaction = PosController.sendTransactionInfo(config);
        assertEquals(CommResult.NOERROR, transaction.status);
        assertEquals(0, transaction.value);
        assertEquals(1, cardReaderStatus[0]); // the 0x800A push reached the card-reader listener

        byte[] block = {1, 2, 3, 4, 5, 6, 7, 8};
        KsnResult mac = PosController.calculateMac(MacAlgorithm.X919, block, block.length);
        assertEquals(CommResult.NOERROR, mac.status);
        assertArrayEquals(block, mac.mac); // one block and no MAC key loaded
        RawDataResult encrypted = PosController.encryptData((byte) 0, block);
        assertArrayEquals(block, encrypted.data);

        // Two 300-byte chunks, one of 0x31 and one of 0x32. The returned signData is their hex:
        // 600 bytes as 1200 characters, starting 3131 and ending 3232.
        List<byte[]> chunks = Arrays.asList(filled(300, 0x31), filled(300, 0x32));
        CardReadResult upload = PosController.uploadData(chunks, "FLEET", "C001");
        assertEquals(CommResult.NOERROR, upload.status);
        assertEquals(Arrays.asList("1/3", "2/3", "3/3"), progress); // 0x9015 pushes before the reply
        assertEquals(0, upload.cardType);
        assertEquals(1200, upload.signData.length());
        assertTrue(upload.signData.startsWith("3131") && upload.signData.endsWith("3232"));

        assertTrue(PosController.verifySignature(new byte[]{0x30, 0x31}));
        // An empty signature is refused.
        assertFalse(PosController.verifySignature(new byte[0]));

        assertEquals(CommResult.NOERROR, PosController.sendConfigCommand("leadingnumber=30;npacklen=64", 1000).getResult());
        // The link is still up after the whole sequence of commands.
        assertTrue(MessageComm.isConnected());
    }
}
