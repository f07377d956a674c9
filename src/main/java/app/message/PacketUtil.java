/*
 * Computes each frame's XOR checksum and packs 0 to 99 into one BCD byte, so 47 becomes 0x47.
 */
package app.message;

public class PacketUtil {

    public static byte checksum(byte[] content, int sz) {
        byte cc = 0;
        for (int i = 0; i < sz; i++)
            cc = (byte) (content[i] ^ cc);
        return cc;
    }

    public static byte toBcd(int value) {
        return (byte) (((value / 10) << 4) + (value - 10 * (value / 10)) & 0xFF);
    }
}
