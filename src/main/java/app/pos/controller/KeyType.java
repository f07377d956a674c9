package app.pos.controller;

/**
 * Kind of master key sent by loadMainKey; its code is the first byte of the 0x3A22 request.
 */
public enum KeyType {
    KEK_DXY_PRODUCE(0x00);

    private final byte code;

    KeyType(int code) {
        // Only the low byte of each code is kept and sent.
        this.code = (byte) code;
    }

    public byte toByte() {
        return code;
    }
}
