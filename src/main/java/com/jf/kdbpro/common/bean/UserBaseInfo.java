package com.jf.kdbpro.common.bean;

import java.io.Serializable;

/**
 * The login session; stored whole under "sessionid".
 */
public class UserBaseInfo implements Serializable {
    private String sessionId;

    /**
     * The whole object is saved, so any field added here must be Serializable.
     */
    public String getSessionId() {
        return sessionId;
    }
}
