/*
 * Holds tag identifiers as byte arrays, one public static field per tag, each one or two bytes
 * long; every two-byte entry begins with 0x9F or 0x5F. Each field name repeats its bytes in hex,
 * so tag9F26 holds 0x9F then 0x26.
 */
package app.pos.controller;

/**
 * The fields are static and not final, so every user shares one array instance, and a write to an
 * element is seen by all holders of that field.
 */
public class KeyConstants {
    /**
     * The (byte) casts are needed because 0x9F and 0x5F are int literals. 0x9F is above 127, so it
     * is stored as the signed byte value -97.
     */
    public static byte[] tag9F26 = new byte[] {(byte) 0x9F, (byte) 0x26};
    public static byte[] tag82 = new byte[] {(byte) 0x82};
    public static byte[] tag9F36 = new byte[] {(byte) 0x9F, (byte) 0x36};
    public static byte[] tag9F27 = new byte[] {(byte) 0x9F, (byte) 0x27};
    public static byte[] tag84 = new byte[] {(byte) 0x84};
    public static byte[] tag9F10 = new byte[] {(byte) 0x9F, (byte) 0x10};
    public static byte[] tag9F02 = new byte[] {(byte) 0x9F, (byte) 0x02};
    public static byte[] tag9F03 = new byte[] {(byte) 0x9F, (byte) 0x03};
    public static byte[] tag9F09 = new byte[] {(byte) 0x9F, (byte) 0x09};
    public static byte[] tag9F34 = new byte[] {(byte) 0x9F, (byte) 0x34};
    public static byte[] tag9F1E = new byte[] {(byte) 0x9F, (byte) 0x1E};
    public static byte[] tag9F33 = new byte[] {(byte) 0x9F, (byte) 0x33};
    public static byte[] tag9F1A = new byte[] {(byte) 0x9F, (byte) 0x1A};
    public static byte[] tag9F35 = new byte[] {(byte) 0x9F, (byte) 0x35};
    public static byte[] tag95 = new byte[] {(byte) 0x95};
    public static byte[] tag5F2A = new byte[] {(byte) 0x5F, (byte) 0x2A};
    public static byte[] tag9A = new byte[] {(byte) 0x9A};
    public static byte[] tag9F41 = new byte[] {(byte) 0x9F, (byte) 0x41};
    public static byte[] tag9C = new byte[] {(byte) 0x9C};
    public static byte[] tag9F37 = new byte[] {(byte) 0x9F, (byte) 0x37};
    public static byte[] tag9F63 = new byte[] {(byte) 0x9F, (byte) 0x63};
}
