package com.jf.kdbpro.common.bean;

/**
 * Base of the responses that come back as plain JSON (MapToJsonBody calls) rather than inside
 * CommonData; each subclass declares its own data.
 */
public class BaseNetCode {
}
