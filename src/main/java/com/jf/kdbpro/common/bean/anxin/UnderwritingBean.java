/*
 * Extends BaseNetCode with a single data field holding one Underwriting.
 */
package com.jf.kdbpro.common.bean.anxin;

import com.jf.kdbpro.common.bean.BaseNetCode;

public class UnderwritingBean extends BaseNetCode {
    private Underwriting data;

    public Underwriting getData() {
        return data;
    }

    public void setData(Underwriting data) {
        this.data = data;
    }
}
