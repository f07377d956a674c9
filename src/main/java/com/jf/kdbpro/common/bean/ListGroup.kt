/*
 * One result page: an ErWeiList list plus total and page counts.
 */
package com.jf.kdbpro.common.bean

class ListGroup {
    /**
     * Defaults to an empty list, so it is never null.
     */
    val list: List<ErWeiList> = emptyList()
    /**
     * Only this class can set total or pages; outside code can read them.
     */
    var total: Int = 0
      private set
    var pages: Int = 0
      private set
}
