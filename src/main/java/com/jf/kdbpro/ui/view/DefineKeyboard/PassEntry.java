/*
 * Immutable pair of an integer position and a text string, both set once in the constructor and
 * read back only through getters.
 */
package com.jf.kdbpro.ui.view.DefineKeyboard;

public class PassEntry {
    /**
     * 虚拟的位置
     */
    private Integer position;
    /**
     * 内容
     */
    private String text;


    public PassEntry(Integer position, String text) {
        this.position = position;
        this.text = text;
    }

    public Integer getPosition() {
        return position;
    }

    public String getText() {
        return text;
    }


}
