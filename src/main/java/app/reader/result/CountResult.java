/*
 * Result pairing the inherited communication status with an integer count.
 */
package app.reader.result;

public class CountResult extends ResultBase {
    public int count;

}
