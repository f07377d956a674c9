/*
 * Result holding an eight-byte array named mac, which starts out zeroed.
 */
package app.reader.result;

public class KsnResult extends ResultBase {
    public byte[] mac = new byte[8];

}
