package app.pos.controller;

/**
 * Outcome of one exchange with the reader. A reply carries it as two ASCII digits that
 * ResponsePacket.getResult uses as the ordinal, so the order is the wire order and "00" is
 * NOERROR. MessageComm maps its own link errors onto CONNFAIL, CONNDISCONNECT, TIMEOUT, CANCEL and
 * OTHERERR.
 */
public enum CommResult {
    /**
     * Adding a constant anywhere but at the end changes which result every later reply code
     * decodes to.
     */
    NOERROR("Success"),
    PARAMSERR("Parameter error"),
    CANCEL("Cancelled"),
    CONNFAIL("Connection failed"),
    CONNDISCONNECT("Disconnected"),
    TIMEOUT("Timed out"),
    OTHERERR("Other error");

    private final String displayName;

    CommResult(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Text for the user only; the wire uses the ordinal.
     */
    public String toDisplayName() {
        return displayName;
    }
}
