/*
 * Builds one outgoing frame. Parts are appended in call order, and build lays out the header, the
 * concatenated parts, a 0x02 trailer and a checksum, and gives the frame a fresh id. The id is a
 * static counter shared by every packet; the receiver thread and waitForResponse compare incoming
 * ids against it to find the reply.
 */
package app.message;

import app.codec.ByteArrays;
import app.codec.HexCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RequestPacket {

    /**
     * -1 means no frame has been built yet; the first nextSendId call picks a random start.
     */
    public static int sendId = -1;

    List<byte[]> parts = new ArrayList<>();

    public int command;

    public RequestPacket(int command) {
        this.command = command;
    }

    public void addHexString(String hex) {
        addPart(ByteArrays.encodeGbk(hex));
    }

    public void addString(String value) {
        addPart(HexCodec.lengthPrefixedGbk(value));
    }

    /**
     * buff must hold the content plus 10 bytes. The length field is content plus 4 (the 0x2F byte,
     * the two command bytes and the id), written as four BCD digits, so 3 content bytes give 0x00
     * 0x07 and a 13-byte frame. The command is big-endian, so 258 becomes 0x01 0x02. Each call
     * takes a new id, so building the same packet twice sends two ids.
     */
    public int build(byte[] buff) {
        int i = 0;
        byte[] content = ByteArrays.concat(parts);

        buff[0] = (byte) 0x4D;
        buff[1] = (byte) 0x46;
        int tmp = content.length + 4;
        buff[2] = PacketUtil.toBcd((tmp / 100) & 0xff);
        buff[3] = PacketUtil.toBcd((tmp % 100) & 0xff);
        buff[4] = (byte) 0x2F;
        buff[5] = (byte) ((command / 256) & 0xFF);
        buff[6] = (byte) ((command % 256) & 0xFF);
        nextSendId();
        buff[7] = (byte) sendId;

        int idx = 8;
        if (content != null) {
            for (i = 0; i < content.length; i++) {
                buff[idx++] = content[i];
            }
        }
        buff[idx++] = 0x02;

        // The checksum covers byte 2 through the trailer, leaving out the two header bytes.
        byte[] tmp2 = new byte[idx - 2];
        for (i = 2; i < idx; i++) {
            tmp2[i - 2] = buff[i];
        }
        buff[idx++] = PacketUtil.checksum(tmp2, tmp2.length);

        return idx;
    }

    public void addShort(short value) {
        // High byte first.
        addPart(new byte[]{(byte) (value >> 8 & 0xFF), (byte) (value & 0xFF)});
    }

    public void addBytes(byte[] value) {
        if (value != null)
            addBytesWithLength(value, value.length);
        else
            addBytesWithLength(value, 0);
    }

    public void addPart(byte[] value) {
        // Null parts are skipped and add nothing to the frame.
        if (value != null)
            parts.add(value);
    }

    public void addBytesWithLength(byte[] value, int length) {
        addPart(HexCodec.lengthPrefixedSized(value, length));
    }

    public void addByte(byte value) {
        addPart(new byte[] { value });
    }

    /**
     * Advances the frame id; wraps from 127 back to 1.
     */
    public static void nextSendId() {
        if (sendId == -1) {
            // 生成随机起始id
            Random random = new Random();
            // The mask yields 0 to 127, and the step below then gives a first id from 1 to 127, so
            // 0 is never sent.
            sendId = random.nextInt() & 0x7F;
        }
        if (sendId == 127) {
            sendId = 1;
        } else {
            sendId++;
        }
    }
}
