package app.pos.controller;

/**
 * Key slot on the reader that a master or work key is loaded into.
 */
public enum KeyUsage {
    INDEX0(0x00);

    private final byte code;

    KeyUsage(int code) {
        // Only the low byte of the code is kept as the slot number.
        this.code = (byte) code;
    }

    public byte toByte() {
        return code;
    }
}
