/*
 * Lets a merchant photograph door, interior, cashier and owner images, upload each one, then
 * submit the whole set as supplementary enterprise information. Each section keeps its own list of
 * at most three entries shown by an UploadImageAdapter. The shared ImageContainer holds every
 * uploaded image across sections and is what validation and the final submit read. A photo goes
 * from startCapture through onActivityResult and handleCaptureIntent to a token fetch, a file
 * upload, and finally addImage plus ImageContainer with the server's file id. ImageContainer is
 * cleared on back, on destroy and after a successful submit.
 */
package com.jf.kdbpro.ui.activity.auth.enterprise

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.jf.kdbpro.R
import com.jf.kdbpro.core.callback.ResultCallback
import com.jf.kdbpro.common.base.AppConstants
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.CommonData
import com.jf.kdbpro.common.bean.EnterPriseNet
import com.jf.kdbpro.common.bean.ExpiredData
import com.jf.kdbpro.common.bean.IdCardInfo
import com.jf.kdbpro.common.bean.ImageContainer
import com.jf.kdbpro.common.bean.IntoNetImage
import com.jf.kdbpro.common.bean.MerchantInformation
import com.jf.kdbpro.common.bean.Token
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.adapter.UploadImageAdapter
import com.jf.kdbpro.ui.view.TopView
import com.jf.kdbpro.util.Base64Image
import com.jf.kdbpro.util.CameraLauncher
import com.jf.kdbpro.util.Config
import com.jf.kdbpro.util.FileUtils
import com.jf.kdbpro.util.MerchantManager
import com.jf.kdbpro.util.StringUtils
import com.jf.kdbpro.util.ToastUtils
import com.jf.kdbpro.core.util.permission.PermissionsChecker

//企业信息补充-上传照片
class EnterPriseUploadPicAct: BaseActivity() {
    /**
     * Request body for the final submit; created in onCreate and filled with token, merchId and
     * imageList only inside completeUpload.
     */
    private lateinit var  intoNet:EnterPriseNet
    /**
     * Capture file name under AppConstants.PIC_DIR; CameraLauncher receives it,
     * handleCaptureIntent reads the same path back when no bitmap comes in the result, and
     * onDestroy deletes the directory.
     */
    private val captureFileName = "kdbprocard_pic.jpg"
    /**
     * Read from the launching intent; it switches onCreate to loadSavedImages and selects
     * submittype 1 instead of 2 after a successful submit.
     */
    var isEdit = false
        private set
    /**
     * Ties startCapture to the branch in onActivityResult; the permission request uses 120
     * instead, so the two results do not collide.
     */
    private val cameraRequestCode = 99
    private val checker by lazy { PermissionsChecker(this) }
    /**
     * Per-section lists of at most three entries; an entry with empty img is a placeholder that
     * removeImage restores when two real photos remain. They start as empty lists and are not
     * reassigned in this class, so the !! uses in addImage and removeImage hold.
     */
    private var doorImages: MutableList<IntoNetImage>? = mutableListOf()
    private var innerImages: MutableList<IntoNetImage>? = mutableListOf()
    private var casherImages: MutableList<IntoNetImage>? = mutableListOf()
    private var ownerImages: MutableList<IntoNetImage>? = mutableListOf()
    /**
     * Stays 0 until a section's add button is tapped; handleCapturedBitmap drops any capture while
     * it is 0.
     */
    private var captureType = 0
    /**
     * Each is assigned in onCreate before the first addImage for its section, because addImage
     * calls replaceImages on it and reading an unassigned lateinit would throw.
     */
    lateinit var adapterdoor: UploadImageAdapter
    lateinit var adapterinner: UploadImageAdapter
    lateinit var adaptercasher: UploadImageAdapter
    lateinit var adapterowner: UploadImageAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_enterprise_uppic)
        intoNet = EnterPriseNet()
        // Permission is only requested here; if launching the camera later throws, startCapture
        // shows a toast instead.
        requestCameraPermission()
        isEdit = intent.getBooleanExtra("isEdit",false)
        // Refreshes Config.merchantInformation and the header text asynchronously; the rest of
        // onCreate does not wait for it.
        loadMerchantInfo()
        findViewById<TopView>(R.id.top_view).setOnBackClickListener(View.OnClickListener {
           onBackPressed()
        } )
        findViewById<Button>(R.id.btn_next).setOnClickListener {
            // Submission happens only when the door, inner and casher types each have an image in
            // ImageContainer.
            if (validatePhotos()) {
                completeUpload()
            }
        }

        val doorLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycleView_door).layoutManager = doorLayoutManager
        adapterdoor = UploadImageAdapter()
        // Seeds the section with one placeholder whose img is empty; this must follow the
        // adapter's creation because addImage calls replaceImages on it.
        addImage(0,IntoNetImage("","",""),"door")
        findViewById<RecyclerView>(R.id.recycleView_door).adapter = adapterdoor
        adapterdoor.onPicOprateListener = (object : UploadImageAdapter.OnPicOprateListener {
            override fun onAddPic(picinfo: IntoNetImage) {
                // captureType records which list the next photo belongs to: 1 door, 2 inner, 3
                // casher, 4 owner. It is read again when the upload starts, so it must not
                // change between capture and upload.
                captureType = 1
                startCapture()
            }

            override fun onDeletePic(picinfo: IntoNetImage) {
                // Removes the image from both the door list and ImageContainer, restoring a
                // placeholder if needed.
                removeImage(picinfo,"door")
            }
        })

        val innerLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycleView_inner).layoutManager = innerLayoutManager
        adapterinner = UploadImageAdapter()
        addImage(0,IntoNetImage("","",""),"inner")
        findViewById<RecyclerView>(R.id.recycleView_inner).adapter = adapterinner
        adapterinner.onPicOprateListener = (object : UploadImageAdapter.OnPicOprateListener {
            override fun onAddPic(picinfo: IntoNetImage) {
                // Routes the next upload to the inner list under type 26.
                captureType = 2
                startCapture()
            }

            override fun onDeletePic(picinfo: IntoNetImage) {
                removeImage(picinfo,"inner")
            }
        })

        val casherLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycleView_casher).layoutManager = casherLayoutManager
        adaptercasher = UploadImageAdapter()
        addImage(0,IntoNetImage("","",""),"casher")
        findViewById<RecyclerView>(R.id.recycleView_casher).adapter = adaptercasher
        adaptercasher.onPicOprateListener = (object : UploadImageAdapter.OnPicOprateListener {
            override fun onAddPic(picinfo: IntoNetImage) {
                // Routes the next upload to the casher list under type 27.
                captureType = 3
                startCapture()
            }

            override fun onDeletePic(picinfo: IntoNetImage) {
                removeImage(picinfo,"casher")
            }
        })

        val ownerLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycleView_owner).layoutManager = ownerLayoutManager
        adapterowner = UploadImageAdapter()
        addImage(0,IntoNetImage("","",""),"owner")
        findViewById<RecyclerView>(R.id.recycleView_owner).adapter = adapterowner
        adapterowner.onPicOprateListener = (object : UploadImageAdapter.OnPicOprateListener {
            override fun onAddPic(picinfo: IntoNetImage) {
                // Routes the next upload to the owner list under type 28, which validatePhotos
                // does not require.
                captureType = 4
                startCapture()
            }

            override fun onDeletePic(picinfo: IntoNetImage) {
                removeImage(picinfo,"owner")
            }
        })

        // Edit mode fills the lists from the saved submission; otherwise tv_deadtime shows the
        // deadline from loadExpiredDate.
        if (isEdit) {
            findViewById<TopView>(R.id.top_view).setTitleText("修改门店照片")
            loadSavedImages()
        }else{
            loadExpiredDate()
        }
    }

    //请求相机权限
    private fun requestCameraPermission(){
        // Runtime permission checks exist only from API 23; on older versions nothing is
        // requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Asks for the whole set held by checker, not only CAMERA, under request code 120.
                this.requestPermissions(checker.permissions,
                    120)
            }
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        //检查结果为1时重新请求相机权限
        if (checker.handleRequestResult(this, requestCode, permissions, grantResults) == 1) {
            requestCameraPermission()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Consumes both the down and up events of the back key, so onBackPressed runs once per
        // press and the default back handling never sees it.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                onBackPressed()
            }
            return true //return true代表此实践传递终止
        }
        return super.dispatchKeyEvent(event)
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, intent)
        // A cancelled or failed capture is ignored, leaving the lists, ImageContainer and
        // captureType as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == cameraRequestCode) {
                handleCaptureIntent(intent)
            }
        }
    }

    override fun onBackPressed() {
        // ImageContainer is reached without an instance, so its contents outlive this activity
        // unless cleared; super is not called, finish() closes the screen.
        ImageContainer.clear()
        finish()
    }

    override fun onDestroy() {
        ImageContainer.clear()
        // Deletes the directory holding the capture file.
        FileUtils.deletePath(AppConstants.PIC_DIR)
        super.onDestroy()
    }

    //补充门店照片是否合法
    private fun validatePhotos():Boolean {
       // Checks in fixed order and reports only the first missing type; type 28 is not checked.
       // Example: with 101 and 27 present but no 26, the interior-photo hint is shown.
       val hint= when{
            !ImageContainer.exist("101")->{
                "请拍摄门头照照片"
            }
            !ImageContainer.exist("26")->{
                "请拍摄内景照片"
            }
            !ImageContainer.exist("27")->{
                "请拍摄收银台照片"
            }
            else->""
        }

        // An empty hint means all three types exist.
        if (hint.isNotBlank()){
            ToastUtils.show(this, hint)
            return false
        }
        return true
    }

    //补充门店信息
    private fun completeUpload(){
      // The submit fetches a token under code 67, while single-image uploads use 68.
      MerchantManager.getInstance().fetchToken(this,"67",object :ResultCallback{
          override fun onSuccess(data: Any?) {
              val token = data as Token
              intoNet.token = token.token
              intoNet.merchId = Config.merchantInformation.merchId
              // Comes from ImageContainer rather than the section lists, and this class adds to
              // ImageContainer only images carrying a type code and file id, so placeholders are
              // not part of it.
              intoNet.imageList = ImageContainer.list
              // Round-trips intoNet through JSON to turn its fields into a map keyed by their
              // serialized names; Gson parses numbers in such a map as Double.
              val param =  Gson().fromJson(Gson().toJson(intoNet),HashMap<String, Any>()::class.java)
              enqueueRequest(NetWorks.completeImageInfo(param,object : CommDataObserver<CommonData>(this@EnterPriseUploadPicAct){
                  override fun onSuccess(data: CommonData?) {
                      // Cleared only after the server accepts, so a failed submit keeps the images
                      // for another try.
                      ImageContainer.clear()
                      startActivity(Intent(this@EnterPriseUploadPicAct,EnterPriseResultStaticAct::class.java)
                          .putExtra("submittype",if(isEdit) 1 else 2)
                          .putExtra("isLogin",true)
                      )
                      finish()
                  }

              }))
          }
      })
    }


    //到期时间
    fun loadExpiredDate(){
        // Called only outside edit mode; in edit mode loadSavedImages writes the rejection reason
        // to the same tv_deadtime view.
        enqueueRequest(NetWorks.ocrBankCardUploadexpiredDate(
            mapOf("merchId" to Config.merchantInformation.merchId),
            object : CommDataObserver<ExpiredData>(this,false){
                override fun onSuccess(data: ExpiredData?) {
                 findViewById<TextView>(R.id.tv_deadtime).text = "温馨提示：根据相关规定，请在 ${data?.imgExpiredDate}前补齐门店照片等资质，否则将暂停店面收银服务，感谢配合～"
                }

            }
        ))
    }
    //显示信息
    private fun showMerchantInfo(){
        findViewById<TextView>(R.id.door_name).text = Config.merchantInformation.merchName
        findViewById<TextView>(R.id.businessScope).text =  Config.merchantInformation.mccName
        findViewById<TextView>(R.id.merchantBusinessAddress).text =  Config.merchantInformation.merchAddr
    }
    //加载商户信息
    fun loadMerchantInfo(){
        enqueueRequest(NetWorks.Information(
            null,
            object : CommDataObserver<MerchantInformation>(this@EnterPriseUploadPicAct,false){
                override fun onSuccess(data: MerchantInformation?) {
                    // Stored before showMerchantInfo because that method reads Config, not data.
                    Config.merchantInformation = data
                    showMerchantInfo()
                }
            }
        ))

    }

    //编辑时加载已经保存好的照片
    fun loadSavedImages(){
      val params =  mapOf("merchId" to Config.merchantInformation.merchId)
      enqueueRequest(NetWorks.completeImageInfoQuery(
          params,
          object : CommDataObserver<EnterPriseNet>(this){
              override fun onSuccess(info: EnterPriseNet?) {
                  if (info != null) {
                      findViewById<TextView>(R.id.tv_deadtime).text = "门店信息审核不通过，不通过原因：${info.authMessage}"
                      // Each saved image goes to both its section list and ImageContainer; other
                      // types are skipped. Since addImage inserts at index 0, order reverses:
                      // saved door images X then Y give the list Y, X, placeholder.
                      info.imageList.forEach{
                          when(it.imgType){
                              "101"->{
                                  addImage(0, IntoNetImage("101",it.img,it.fileId),"door")
                                  ImageContainer.addAllowingDuplicates(IntoNetImage("101",it.img,it.fileId))
                              }
                              "26"->{
                                  addImage(0, IntoNetImage("26",it.img,it.fileId),"inner")
                                  ImageContainer.addAllowingDuplicates(IntoNetImage("26",it.img,it.fileId))
                              }
                              "27"->{
                                  addImage(0, IntoNetImage("27",it.img,it.fileId),"casher")
                                  ImageContainer.addAllowingDuplicates(IntoNetImage("27",it.img,it.fileId))
                              }
                              "28"->{
                                  addImage(0, IntoNetImage("28",it.img,it.fileId),"owner")
                                  ImageContainer.addAllowingDuplicates(IntoNetImage("28",it.img,it.fileId))
                              }

                          }

                      }
                   }
                    }
          }
      ))
    }


    //增加图片
    fun addImage(index:Int, picinfo: IntoNetImage?,tag:String) {
        // Inserts, then trims to three by removing the last entry through removeImage. Trace: [P]
        // add A gives [A,P]; add B gives [B,A,P]; add C gives [C,B,A,P], size 4, so P is removed,
        // leaving [C,B,A]. The trim leaves three entries, so removeImage's two-entry branch does
        // not fire and the methods do not recurse further. An unknown tag changes nothing; a null
        // picinfo throws.
        when(tag){
            "door"->{
                doorImages?.add(index, picinfo!!)
                if (doorImages?.size!! > 3) {
                    val moreinfo = doorImages?.get(doorImages?.size!! - 1)
                    removeImage(moreinfo,tag)
                }
                // Pushes the list after any trim so the adapter shows the final state.
                adapterdoor.replaceImages(doorImages!!)
            }
            "inner"->{
                innerImages?.add(index, picinfo!!)
                if (innerImages?.size!! > 3) {
                    val moreinfo = innerImages?.get(innerImages?.size!! - 1)
                    removeImage(moreinfo,tag)
                }
                adapterinner.replaceImages(innerImages!!)
            }
            "casher"->{
                casherImages?.add(index, picinfo!!)
                if (casherImages?.size!! > 3) {
                    val moreinfo = casherImages?.get(casherImages?.size!! - 1)
                    removeImage(moreinfo,tag)
                }
                adaptercasher.replaceImages(casherImages!!)
            }
            "owner"->{
                ownerImages?.add(index, picinfo!!)
                if (ownerImages?.size!! > 3) {
                    val moreinfo = ownerImages?.get(ownerImages?.size!! - 1)
                    removeImage(moreinfo,tag)
                }
                adapterowner.replaceImages(ownerImages!!)
            }

        }

    }


    //移除图片
    fun removeImage(delPic: IntoNetImage?,tag:String) {

        // Runs for every removal, including placeholder or oldest-photo trims coming from
        // addImage.
        ImageContainer.remove(delPic!!)
        when(tag){
            "door"->{
                // When exactly two entries remain and neither is a placeholder, one is appended.
                // Trace: [C,B,A] delete B gives [C,A], no empty img, so it becomes [C,A,P]. From
                // [B,A,P] deleting A leaves [B,P], which already has one. With one or zero entries
                // left nothing is added.
                doorImages?.remove(delPic)
                if (doorImages?.size!! == 2) {
                    var flag = false
                    val it = doorImages!!.iterator()
                    while (it.hasNext()) {
                        val pic = it.next()
                        // An empty or null img marks a placeholder, the same test in every
                        // section.
                        if (pic.img.isNullOrEmpty()) {
                            flag = true
                            break
                        }
                    }
                    if (!flag) {
                        // Index 2 is the end of the two-entry list, so the placeholder follows the
                        // photos; the size becomes 3, so addImage trims nothing.
                        addImage(2, IntoNetImage("","",""),tag)
                    }
                }
                adapterdoor.replaceImages(doorImages!!)
            }
            "inner"->{
                innerImages?.remove(delPic)
                if (innerImages?.size!! == 2) {
                    var flag = false
                    val it = innerImages!!.iterator()
                    while (it.hasNext()) {
                        val pic = it.next()
                        if (pic.img.isNullOrEmpty()) {
                            flag = true
                            break
                        }
                    }
                    if (!flag) {
                        addImage(2, IntoNetImage("","",""),tag)
                    }
                }
                adapterinner.replaceImages(innerImages!!)
            }
            "casher"->{
                casherImages?.remove(delPic)
                if (casherImages?.size!! == 2) {
                    var flag = false
                    val it = casherImages!!.iterator()
                    while (it.hasNext()) {
                        val pic = it.next()
                        if (pic.img.isNullOrEmpty()) {
                            flag = true
                            break
                        }
                    }
                    if (!flag) {
                        addImage(2, IntoNetImage("","",""),tag)
                    }
                }
                adaptercasher.replaceImages(casherImages!!)
            }
            "owner"->{
                ownerImages?.remove(delPic)
                if (ownerImages?.size!! == 2) {
                    var flag = false
                    val it = ownerImages!!.iterator()
                    while (it.hasNext()) {
                        val pic = it.next()
                        if (pic.img.isNullOrEmpty()) {
                            flag = true
                            break
                        }
                    }
                    if (!flag) {
                        addImage(2, IntoNetImage("","",""),tag)
                    }
                }
                adapterowner.replaceImages(ownerImages!!)
            }

        }
    }
    //开始拍摄
    private fun startCapture(){
        try {
            // The result returns through onActivityResult under cameraRequestCode.
            CameraLauncher.launch(this,cameraRequestCode,captureFileName)
        }catch (e:Exception){
            // Any launch failure is reported as a camera-permission toast and no capture starts.
            showToast("请设置访问相机的权限！")
        }

    }

    private fun handleCaptureIntent(intent: Intent?) {
        val imageBitmap: Bitmap?
        if (intent == null||intent.extras==null) {
            imageBitmap = Base64Image.loadBitmap(AppConstants.PIC_DIR+captureFileName)
            handleCapturedBitmap(imageBitmap)

        }else{ //照相返回
            val extras = intent.extras
            imageBitmap = extras?.get("data") as? Bitmap ?: Base64Image.loadBitmap(AppConstants.PIC_DIR+captureFileName)
            handleCapturedBitmap(imageBitmap)
        }
    }

    private fun handleCapturedBitmap(bitmap: Bitmap?) {
        // This string becomes both the upload's fileData and the img kept in the list and
        // ImageContainer.
        val rawStr = Base64Image.smallBitmapToString(bitmap)
        // Strips line breaks so the string is one continuous value.
        val imgStr = rawStr.replace("\n","")
        // Any other captureType, including the initial 0, drops the capture; an empty string is
        // not uploaded either.
        when (captureType) {
            1,2,3,4-> {
                if (!StringUtils.isEmpty(imgStr)) {
                    uploadCardImage(imgStr)
                }
            }
        }
    }

    //查询token
    private fun uploadCardImage(img: String){
        // The callback carries the image string into the upload step.
        MerchantManager.getInstance().fetchToken(this,"68", CardUploadCallback(img))
    }




    //图片上传
    private inner class CardUploadCallback(private val imagePath: String) : ResultCallback{

        /**
         * Snapshots captureType when the callback is built, right after the capture, so the later
         * response goes to that section.
         */
        private val uploadType = captureType

        override fun onSuccess(data: Any?) {
            val token = data as Token
            // imagePath holds the string from handleCapturedBitmap and is sent as fileData with a
            // fixed jpg extension.
            val params = mapOf("fileExtension" to "jpg","token" to token.token,"fileData" to imagePath)
            enqueueRequest(NetWorks.fileUpload(params,UploadResultObserver(this@EnterPriseUploadPicAct)))
        }


        /**
         * Declared inner so it reads imagePath and uploadType of its enclosing CardUploadCallback.
         */
        private inner class UploadResultObserver(context: Context) : CommDataObserver<IdCardInfo>(context) {

            override fun onSuccess(data: IdCardInfo?) {
                // A null body adds nothing and shows no toast.
                if (data != null) {
                    showToast("上传成功")
                    // Uses the captureType recorded when this upload started, so tapping another
                    // section's add button before this upload returns does not move the image.
                    when(uploadType){
                        // The returned id becomes the fileId; the section list is updated first,
                        // so when three photos are present the oldest is trimmed from the list and
                        // ImageContainer before the new image joins ImageContainer.
                        1->{addImage(0, IntoNetImage("101",imagePath,data.id),"door")
                            ImageContainer.addAllowingDuplicates(IntoNetImage("101",imagePath,data.id))
                        }
                        2->{addImage(0, IntoNetImage("26",imagePath,data.id),"inner")
                            ImageContainer.addAllowingDuplicates(IntoNetImage("26",imagePath,data.id))
                        }
                        3->{addImage(0, IntoNetImage("27",imagePath,data.id),"casher")
                            ImageContainer.addAllowingDuplicates(IntoNetImage("27",imagePath,data.id))
                        }
                        4->{addImage(0, IntoNetImage("28",imagePath,data.id),"owner")
                            ImageContainer.addAllowingDuplicates(IntoNetImage("28",imagePath,data.id))
                        }
                    }
                }
            }
        }

    }
}
