package com.jf.kdbpro.common.bean.anxin;

/**
 * The underwriting result of UnderwritingBean; no caller reads its fields.
 */
public class Underwriting {
}
