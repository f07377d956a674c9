/*
 * Callback contract for a change in an ErWeiList item's checked state; the handler takes the item
 * and a flag and returns a Boolean.
 */
package com.jf.kdbpro.ui.adapter

import com.jf.kdbpro.common.bean.ErWeiList

interface ItemCheckListener {
    fun onItemCheckedChanged(erWeiList: ErWeiList, `is`: Boolean): Boolean
}
