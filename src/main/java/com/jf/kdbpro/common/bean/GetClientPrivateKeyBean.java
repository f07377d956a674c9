package com.jf.kdbpro.common.bean;

/**
 * Reply of getClientPrivateKey, plain JSON: {"data":{"key":...}}.
 */
public class GetClientPrivateKeyBean {
    private GetClientPrivateKey data;

    /**
     * Null when the reply has no data object.
     */
    public GetClientPrivateKey getData() {
        return data;
    }
}
