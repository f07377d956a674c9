/*
 * Result carrying a single byte value with the inherited status.
 */
package app.reader.result;

public class SingleByteResult extends ResultBase {
    public byte value;

}
