/*
 * Extends BaseNetCode and adds a data field holding a list of BxList items, returned as the same
 * reference that was set.
 */
package com.jf.kdbpro.common.bean.anxin;

import com.jf.kdbpro.common.bean.BaseNetCode;

import java.util.List;

public class BxListBean extends BaseNetCode {
   private List<BxList> data;

    public List<BxList> getData() {
        return data;
    }

    public void setData(List<BxList> data) {
        this.data = data;
    }
}
