package app.pos.controller;

/**
 * The link to the reader; MessageComm.init picks the matching CommChannel.
 */
public enum CommType {
    /**
     * A new link type needs a matching CommChannel in MessageComm.init.
     */
    BLUETOOTH,
    BLE,
    AUDIO,
    HID
}
