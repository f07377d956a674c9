/*
 * Result carrying a single byte value with the inherited status.
 */
package app.reader.result;

public class ByteResult extends ResultBase {
    public byte value;
}
