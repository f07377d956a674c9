package com.jf.kdbpro.common.bean;

/**
 * An upload/submit token handed out by getToken.
 */
public class Token {
    private String token;

    /**
     * Null when the reply carries no token.
     */
    public String getToken() {
        return token;
    }
}
