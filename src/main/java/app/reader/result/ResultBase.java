package app.reader.result;

import app.pos.controller.CommStatus;

/**
 * Base of the reader results; status holds the communication outcome.
 */
public class ResultBase {
    public CommStatus status;
}
