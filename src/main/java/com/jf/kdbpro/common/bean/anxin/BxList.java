package com.jf.kdbpro.common.bean.anxin;

/**
 * An insurance product entry of BxListBean; no caller reads its fields.
 */
public class BxList {
}
