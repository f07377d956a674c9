/*
 * Result pairing the inherited status with a single success flag.
 */
package app.reader.result;

public class ChipFlagResult extends ResultBase {
    public boolean success;

}
