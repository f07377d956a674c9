/*
 * Result carrying two strings, text and extra, with the status.
 */
package app.reader.result;

public class TextResult extends ResultBase {
    public String text;
    public String extra;
}
