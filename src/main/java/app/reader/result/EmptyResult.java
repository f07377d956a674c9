/*
 * Result carrying only the inherited communication status and no payload.
 */
package app.reader.result;

public class EmptyResult extends ResultBase {
}
