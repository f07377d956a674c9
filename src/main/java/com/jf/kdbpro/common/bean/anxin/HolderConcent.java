package com.jf.kdbpro.common.bean.anxin;

/**
 * The policy holder of ApplyInfoConcent; no caller reads its fields.
 */
public class HolderConcent {
}
