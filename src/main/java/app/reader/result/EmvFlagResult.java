/*
 * Result pairing the inherited status with a single success flag.
 */
package app.reader.result;

public class EmvFlagResult extends ResultBase {
    public boolean success;

}
