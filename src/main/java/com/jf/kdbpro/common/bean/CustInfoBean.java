/*
 * Declares no members and only inherits what BaseNetCode defines.
 */
package com.jf.kdbpro.common.bean;

public class CustInfoBean extends BaseNetCode {
}
