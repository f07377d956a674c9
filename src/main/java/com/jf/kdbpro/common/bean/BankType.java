/*
 * Serializable holder for a bank's type code and name, set through setters or by deserialization;
 * it has no logic.
 */
package com.jf.kdbpro.common.bean;

import java.io.Serializable;

/**
 * A bank (head office): its type code and name.
 */
public class BankType implements Serializable {
    private String typeCode;
    private String typeName;

    public String getTypeCode() {
        return typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
