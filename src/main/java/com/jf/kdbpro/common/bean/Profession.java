package com.jf.kdbpro.common.bean;

import java.io.Serializable;

/**
 * A profession of the two-level profession list (code, name).
 */
public class Profession implements Serializable {
    /**
     * Both fields are set only by the JSON parser; there are no setters.
     */
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
