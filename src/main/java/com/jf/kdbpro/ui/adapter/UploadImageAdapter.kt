/*
 * Shows upload slots, each an IntoNetImage whose img holds Base64 picture data or is empty for an
 * add-picture slot. The screen fills it through replaceImages and must set onPicOprateListener
 * before any slot is tapped; taps go through throttled listeners that call back into that
 * listener.
 */
package com.jf.kdbpro.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jf.kdbpro.R
import com.jf.kdbpro.util.Base64Image
import com.jf.kdbpro.common.bean.IntoNetImage
import kotlinx.android.synthetic.main.upload_image_recycler.view.*

class UploadImageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    // Being lateinit, a tap that reaches it before it is assigned throws
    // UninitializedPropertyAccessException.
    lateinit var onPicOprateListener: OnPicOprateListener//图片操作监听器
    private val images = mutableListOf<IntoNetImage>()//保存所有的图片数据
    private lateinit var mContext: Context//Context获取布局

    interface OnPicOprateListener {
        //添加图片监听
        fun onAddPic(image: IntoNetImage)

        //删除图片监听
        fun onDeletePic(image: IntoNetImage)
    }

    //替换Adapter内的图片数据并刷新界面
    fun replaceImages(dataList: List<IntoNetImage>) {
        // The entries are copied into the adapter's own list, so later adds or removes on dataList
        // are not seen until the next call.
        images.clear()

        images.addAll(dataList)
        notifyDataSetChanged()

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mContext = parent.context
        //创建Item布局文件
        val itemView: View = LayoutInflater.from(mContext).inflate(R.layout.upload_image_recycler, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int = images.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val image = images[position]
        //普通界面赋值
        holder.itemView.apply {
            if (image.img.isEmpty()) {
                //如果图片数据为空就使用添加图片占位，并隐藏删除图片按钮
                iv_image.setImageResource(R.drawable.icon_addpic)
                iv_delete_image.visibility = View.GONE

            } else {
                //否则解码图片数据显示，并显示删除图片按钮
                iv_image.setImageBitmap(Base64Image.stringToBitmap(image.img))
                iv_delete_image.visibility = View.VISIBLE
                

            }

        }

        // Listeners are rebuilt on every bind so a recycled view always reports the image now at
        // this position; 800 ms is the tap throttle window.
        holder.itemView.apply {
            //删除图片的监听
            iv_delete_image.setOnClickListener(DeleteClickListener(iv_delete_image,800L,this@UploadImageAdapter,image))

            //点击图片的监听
            iv_image.setOnClickListener(ImageClickListener(iv_image,800L,this@UploadImageAdapter,image))

        }

    }

    //创建ViewHolder类用于保存Item的View信息
    class ViewHolder(view: View?) : RecyclerView.ViewHolder(view!!)
}
