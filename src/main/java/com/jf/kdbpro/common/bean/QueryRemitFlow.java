package com.jf.kdbpro.common.bean;

import java.util.List;

/**
 * One page of the remittance (withdrawal) flow and the page count.
 */
public class QueryRemitFlow {
    /**
     * Total page count; remitFlowList holds only the current page.
     */
    private int pages;
    private List<RemitFlowList> remitFlowList;

    public int getPages() {
        return pages;
    }

    public List<RemitFlowList> getRemitFlowList() {
        return remitFlowList;
    }
}
