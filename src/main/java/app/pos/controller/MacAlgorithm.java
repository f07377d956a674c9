package app.pos.controller;

/**
 * MAC algorithm byte of the 0x1A22 request: ANSI X9.19 or the UnionPay ECB MAC.
 */
public enum MacAlgorithm {
    X919(0x00),
    ECB(0x01);

    private final byte code;

    MacAlgorithm(int code) {
        // Only the low byte of the code reaches the request.
        this.code = (byte) code;
    }

    public byte toByte() {
        return code;
    }
}
