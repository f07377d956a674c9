/*
 * A JPush JCommonService subclass with no members, so it inherits all behavior unchanged.
 */
package com.jf.kdbpro.threelib.jpush;

import cn.jpush.android.service.JCommonService;

public class XService extends JCommonService {
}
