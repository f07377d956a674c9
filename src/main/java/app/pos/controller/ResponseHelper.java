package app.pos.controller;

import android.util.Log;

/**
 * Handles the status byte that follows the reader's serial in the 0x8008 reply.
 */
public class ResponseHelper {
    public static void handle(byte status) {
        // Masking with 0xFF logs the byte as 0 to 255 instead of a negative number.
        Log.d("ResponseHelper", "reader status:" + (status & 0xFF));
    }
}
