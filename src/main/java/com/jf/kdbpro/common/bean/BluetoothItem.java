/*
 * Describes one Bluetooth device in a list: name, address, bond state and whether the user has
 * picked it. The only constructor takes all four values. The selected flag is exposed through
 * isSelected and setSelected, so a list can toggle it in place.
 */
package com.jf.kdbpro.common.bean;

public class BluetoothItem {
    private String name;
    private String address;
    private int bondState;
    private boolean bSelected;

    public BluetoothItem(String name, String address, int bondState, boolean bSelected) {
        this.name = name;
        this.address = address;
        this.bSelected = bSelected;
        this.bondState = bondState;
    }

    public String getAddress() {
        return address;
    }

    public int getBondState() {
        return bondState;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return bSelected;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBondState(int bondState) {
        this.bondState = bondState;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        bSelected = selected;
    }
}
