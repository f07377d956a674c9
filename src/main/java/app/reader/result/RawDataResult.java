/*
 * Result carrying a raw byte array, which stays null until assigned.
 */
package app.reader.result;

public class RawDataResult extends ResultBase {
    public byte[] data;

}
