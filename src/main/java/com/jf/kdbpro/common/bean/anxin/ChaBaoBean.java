/*
 * Extends BaseNetCode with a single data field holding one ChaBao.
 */
package com.jf.kdbpro.common.bean.anxin;

import com.jf.kdbpro.common.bean.BaseNetCode;

public class ChaBaoBean extends BaseNetCode {
    private ChaBao data;

    public ChaBao getData() {
        return data;
    }

    public void setData(ChaBao data) {
        this.data = data;
    }
}
