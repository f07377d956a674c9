/*
 * Declares an empty interface with no methods.
 */
package com.jf.kdbpro.ui.activity.mpos.bluetooth;

public interface BluetoothListener {
}
