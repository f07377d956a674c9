/*
 * Shared singleton list of IntoNetImage entries that all callers read and change. add first drops
 * every entry with the same imgType and then appends, while addAllowingDuplicates just appends.
 * getFromType returns the first match in insertion order, so it may meet several entries of one
 * type.
 */
package com.jf.kdbpro.common.bean

object ImageContainer {

    private val items = mutableListOf<IntoNetImage>()

    /**
     * Returns the backing list itself under a read-only type, so a held reference sees later
     * changes.
     */
    val list: List<IntoNetImage>
        get() = items

    fun add(item: IntoNetImage) {
        val itr = items.iterator()
        while (itr.hasNext()) {
            val image = itr.next()
            if (item.imgType == image.imgType) {
                itr.remove()
            }
        }
        items.add(item)
    }

    fun addAllowingDuplicates(item: IntoNetImage){
        items.add(item)
    }

    fun clear(){
        items.clear()
    }

    fun exist(s: String): Boolean{
        for (image in items){
            if (s == image.imgType){
                return true;
            }
        }
        return false

    }

    fun getFromType(type: String): IntoNetImage?{
        for (image in items){
            if (type == image.imgType){
                return image;
            }
        }
        return null;

    }

    fun remove(vararg types: String){
        val itr = items.iterator()
        while (itr.hasNext()){
            val image = itr.next()
            for (type in types) {
                if (type == image.imgType){
                    itr.remove()
                }
            }
        }
    }

    fun remove(item: IntoNetImage){
        val itr = items.iterator()
        while (itr.hasNext()){
            val image = itr.next()
            // Matches on fileId, not imgType, so a null fileId removes every entry whose fileId is
            // also null.
            if (item.fileId == image.fileId){
                itr.remove()
            }
        }
    }

}
