package app.pos.controller;

/**
 * Layout of the work-key block given to loadWorkKey (see its comment): DOUBLEMAG 60 bytes,
 * DOUBLE 40, SIGNALE 24, SIGNALEMAG 36.
 */
public enum WorkKeyType {
    /**
     * Pick the constant whose length matches the block given to loadWorkKey.
     */
    DOUBLEMAG,
    DOUBLE,
    SIGNALE,
    SIGNALEMAG
}
