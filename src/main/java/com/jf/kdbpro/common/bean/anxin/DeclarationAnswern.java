/*
 * Holds a declaration date and a seq, both Strings, and a list of Infomation entries, each
 * carrying a code and up to two file strings.
 */
package com.jf.kdbpro.common.bean.anxin;

import java.util.List;

public class DeclarationAnswern {
    private String declarationDate;
    private List<Infomation> infomationList;
    private String seq;

    public String getDeclarationDate() {
        return declarationDate;
    }

    /**
     * Returns the stored list reference, which is null until setInfomationList runs.
     */
    public List<Infomation> getInfomationList() {
        return infomationList;
    }

    public String getSeq() {
        return seq;
    }

    public void setDeclarationDate(String declarationDate) {
        this.declarationDate = declarationDate;
    }

    public void setInfomationList(List<Infomation> infomationList) {
        this.infomationList = infomationList;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }
}
