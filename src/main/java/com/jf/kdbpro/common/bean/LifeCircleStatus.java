/*
 * Holds a single string flag, isOpenLife, stored and returned unchanged.
 */
package com.jf.kdbpro.common.bean;

public class LifeCircleStatus {
    private String isOpenLife;

    public String getIsOpenLife() {
        return isOpenLife;
    }

    public void setIsOpenLife(String isOpenLife) {
        this.isOpenLife = isOpenLife;
    }
}
