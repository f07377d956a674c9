/*
 * Base type holding the communication status shared by its subclasses.
 */
package app.reader.result;

import app.pos.controller.CommResult;

public class ResultBase {
    public CommResult status;
}
