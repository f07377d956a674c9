/*
 * Declares no fields or methods of its own; everything it carries comes from BaseNetCode.
 */
package com.jf.kdbpro.common.bean.anxin;

import com.jf.kdbpro.common.bean.BaseNetCode;

public class ChengbaoBean extends BaseNetCode  {
}
