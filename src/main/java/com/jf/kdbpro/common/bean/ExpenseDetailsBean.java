/*
 * Holds one page of expense records from a paged query: page number, page size, a count named
 * pageSizeCount, and the records themselves. The three ints read 0 until set. The list stays null
 * until setQueryExpenseDetailsList is called, so callers must handle a null list.
 */
package com.jf.kdbpro.common.bean;

import java.util.List;

public class ExpenseDetailsBean {

    private int pageNo;
    private int pageSize;
    private int pageSizeCount;
    private List<ExpenseDetails> queryExpenseDetailsList;

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageSizeCount() {
        return pageSizeCount;
    }

    public List<ExpenseDetails> getQueryExpenseDetailsList() {
        return queryExpenseDetailsList;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageSizeCount(int pageSizeCount) {
        this.pageSizeCount = pageSizeCount;
    }

    public void setQueryExpenseDetailsList(List<ExpenseDetails> queryExpenseDetailsList) {
        this.queryExpenseDetailsList = queryExpenseDetailsList;
    }
}
