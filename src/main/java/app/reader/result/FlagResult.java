/*
 * Holds a success flag only, with no status field from ResultBase.
 */
package app.reader.result;

public class FlagResult {
    public boolean success;
}
