package com.jf.kdbpro.common.bean;

/**
 * Reply of rejectedInformation; its caller reads no field of it.
 */
public class MerchantNewAddInfoBean {
}
