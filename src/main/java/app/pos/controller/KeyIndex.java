package app.pos.controller;

/**
 * Length of a master key: DOUBLE is a 16-byte key sent as two 8-byte halves.
 */
public enum KeyIndex {
    DOUBLE(0x02);

    private final byte code;

    KeyIndex(int code) {
        // Only the low 8 bits of the code are kept for the wire.
        this.code = (byte) code;
    }

    public byte toByte() {
        return code;
    }
}
