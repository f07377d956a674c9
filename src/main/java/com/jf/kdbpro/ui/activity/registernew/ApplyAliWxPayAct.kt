/*
 * Lets the user attach up to three photos, taken with the camera or picked from the gallery, and
 * submits them with a token in a report request. Each photo is encoded as a base64 string tagged
 * "105" and stored in two places: imageList, which drives the horizontal adapter, and the shared
 * ImageContainer, which validatePhoto checks and submitReport sends. The flow is: an add tap sets
 * picSource and opens a chooser, the result arrives in onActivityResult, and addBitmapImage stores
 * the photo. ImageContainer is cleared on back, after a successful submit and on destroy.
 */
package com.jf.kdbpro.ui.activity.registernew

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.AppConstants
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.CommonData
import com.jf.kdbpro.common.bean.EnterPriseNet
import com.jf.kdbpro.common.bean.ImageContainer
import com.jf.kdbpro.common.bean.IntoNetImage
import com.jf.kdbpro.common.bean.Token
import com.jf.kdbpro.core.callback.ResultCallback
import com.jf.kdbpro.util.Base64Image
import com.jf.kdbpro.util.CameraLauncher
import com.jf.kdbpro.util.FileUtils
import com.jf.kdbpro.util.MerchantManager
import com.jf.kdbpro.util.StringUtils
import com.jf.kdbpro.core.util.permission.PermissionsChecker
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.activity.mine.WxAliPayResultAct
import com.jf.kdbpro.ui.activity.scan.UriPathResolver
import com.jf.kdbpro.ui.adapter.UploadImageAdapter
import com.jf.kdbpro.ui.view.callback.Callback2
import com.jf.kdbpro.ui.view.dialog.BottomRecyclerDialog
import kotlinx.android.synthetic.main.act_aliwxpay_apply.*

class ApplyAliWxPayAct : BaseActivity() {

    // Request body: this activity only fills token and imageList, just before the body is
    // serialized.
    private lateinit var intoNet: EnterPriseNet

    // 请求相机和相册的code
    private val cameraRequestCode = 99
    private val pickRequestCode = 100
    private val checker by lazy { PermissionsChecker(this) }
    // Stays 0 until the add slot is tapped, and addBitmapImage keeps images only when it is 1, so
    // an image result that arrives before any tap is dropped.
    private var picSource = 0
    // Joined to AppConstants.PIC_DIR, this names the file the camera writes and the fallback file
    // handlePickedResult reads; onDestroy deletes the whole directory.
    private val cardPicName = "kdbprocard_pic.jpg" //冠名的相机图片文件
    lateinit var adapterdoor: UploadImageAdapter
    // Photos newest first, plus at most one empty IntoNetImage that the adapter shows as the add
    // slot; addImage caps the size at three.
    private val imageList = mutableListOf<IntoNetImage>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_aliwxpay_apply)
        intoNet = EnterPriseNet()
        requestCameraPermission()
        top_view.setOnBackClickListener(View.OnClickListener {
            onBackPressed()
        })
        btn_next.setOnClickListener(  View.OnClickListener {
            if (validatePhoto()) {
                submitReport()
            }
        } )
        recycleView_door.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        adapterdoor = UploadImageAdapter()
        // Starts the strip with only the empty placeholder, so the first thing shown is the add
        // slot.
        addImage(0, IntoNetImage("", "", ""), "door")
        recycleView_door.adapter = adapterdoor
        adapterdoor.onPicOprateListener = object : UploadImageAdapter.OnPicOprateListener {
            override fun onAddPic(image: IntoNetImage) {
                picSource = 1
                val data = ArrayList<String>()
                data.add("相机拍照")
                data.add("从手机相册中选择")
                val bottomRecyclerDialog = BottomRecyclerDialog.newInstance(data)
                bottomRecyclerDialog.setCallback(object : Callback2<Any> {
                    override fun accept(arg: Any?) {
                        if (arg == "相机拍照") {
                            startCapture()
                        } else if (arg == "从手机相册中选择") {
                            launchPick()
                        }
                    }
                })
                bottomRecyclerDialog.show(supportFragmentManager, "")
            }

            override fun onDeletePic(image: IntoNetImage) {
                removeImage(image, "door")
            }
        }


    }

    override fun onBackPressed() {
        // ImageContainer outlives this activity, so leaving clears it and drops the photos taken
        // here.
        ImageContainer.clear()
        finish()
    }
    override fun onDestroy() {
        ImageContainer.clear()
        FileUtils.deletePath(AppConstants.PIC_DIR)
        super.onDestroy()
    }

    private fun requestCameraPermission() { //动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Requests the checker's full permission set, not just CAMERA, whenever the camera
                // is not yet granted.
                requestPermissions(checker.permissions, 120)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val result = checker.handleRequestResult(this, requestCode, permissions, grantResults)

        // A checker result of 1 triggers a new request, and this can repeat for as long as the
        // checker keeps returning 1.
        if (result == 1) {
            requestCameraPermission() //重新申请权限
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    //启动相机
    private fun startCapture() {
        try {
            CameraLauncher.launch(this, cameraRequestCode, cardPicName)
        } catch (e: Exception) {
            // Any failure to launch the camera is reported as a permission problem.
            showToast("请设置访问相机的权限！")
        }
    }

    //启动相册
    fun launchPick() {
        val innerIntent = Intent("android.intent.action.PICK") // 调用android的图库
        innerIntent.type = "image/*"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            startActivityForResult(innerIntent, pickRequestCode)
        } else {
            startActivityForResult(innerIntent, pickRequestCode)
        }
    }


    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                cameraRequestCode -> {
                    // The camera may return a thumbnail in the extras or only the file it wrote,
                    // so handlePickedResult chooses between them.
                    handlePickedResult(data)
                }
                pickRequestCode -> {
                    // The gallery returns a content URI, which is resolved to a file path before
                    // the bitmap is loaded.
                    val sourceFile = UriPathResolver.getPath(this, data?.data)
                    val base64Image = Base64Image.loadBitmap(sourceFile)
                    addBitmapImage(base64Image)
                }
            }
        }
    }



    //获取拍照返回的图片
    private fun handlePickedResult(data: Intent?) {
        if (data != null) {
            if (data.extras != null) {

                // Prefers the "data" extra bitmap. It falls back to the saved file when that extra
                // is missing or not a Bitmap, and so do the two branches below.
                val bitmap = data.extras?.get("data") as? Bitmap
                        ?: Base64Image.loadBitmap(AppConstants.PIC_DIR + cardPicName)

                addBitmapImage(bitmap)
            } else {
                val base64Image = Base64Image.loadBitmap(AppConstants.PIC_DIR + cardPicName)
                addBitmapImage(base64Image)
            }
        } else {
            val base64Image = Base64Image.loadBitmap(AppConstants.PIC_DIR + cardPicName)
            addBitmapImage(base64Image)
        }
    }

    private fun addBitmapImage(bitmap: Bitmap) {
        val base64Image = Base64Image.smallBitmapToString(bitmap)
        // Strips line breaks from the encoded text so it goes into the JSON body as one unbroken
        // string.
        val newbase64Image = base64Image.replace("\n", "")
        if(picSource==1) {
            if (!StringUtils.isEmpty(newbase64Image)) {
                // Inserting at 0 keeps the newest photo first; the same "105" image goes into
                // ImageContainer, which validatePhoto looks for.
                addImage(0, IntoNetImage("105", newbase64Image), "door")
                ImageContainer.addAllowingDuplicates(IntoNetImage("105", newbase64Image))
            }
        }
    }



    fun removeImage(image: IntoNetImage?, tag: String) {
        ImageContainer.remove(image!!)
        when (tag) {

            "door" -> {
                imageList.remove(image)
                // Re-adds the add slot once a full strip drops to two photos. Example: [p3, p2,
                // p1] minus p2 gives [p3, p1]; neither is empty, so a placeholder is added at
                // index 2. If one of the two is already the placeholder, nothing is added.
                if (imageList.size == 2) {
                    var needAddImg = true
                    for (intoImg in imageList) {
                        if (TextUtils.isEmpty(intoImg.img)) {
                            needAddImg = false
                            break
                        }
                    }
                    if (needAddImg) {
                        addImage(2, IntoNetImage("", "", ""), tag)
                    }
                }
                adapterdoor.replaceImages(imageList)
            }

        }
    }

    // Example: [ph] becomes [p1, ph], then [p2, p1, ph]; a third photo gives [p3, p2, p1, ph],
    // which has size 4. removeImage then drops the trailing placeholder, leaving three photos and
    // no add slot. removeImage also calls ImageContainer.remove on the placeholder.
    fun addImage(postion: Int, image: IntoNetImage?, tag: String) {
        when (tag) {
            "door" -> {
                imageList.add(postion, image!!)
                if (imageList.size > 3) {
                    removeImage(imageList[imageList.size - 1], tag)
                }
                adapterdoor.replaceImages(imageList)
            }
        }
    }

    private fun submitReport() {
        MerchantManager.getInstance().fetchToken(this, "72", object : ResultCallback {
            override fun onSuccess(data: Any?) {
                intoNet.token = (data as Token).token
                // Sends the container's list rather than imageList; only addBitmapImage adds to
                // the container, so the placeholder is never submitted.
                intoNet.imageList = ImageContainer.list
                val mapJson = Gson().toJson(intoNet)
                // The JSON round trip turns the bean into a map keyed by field name. By default
                // Gson omits null fields and reads numbers back as Double.
                val mapParams = Gson().fromJson(mapJson, HashMap<String, Any>()::class.java)

                enqueueRequest(NetWorks.merchatReport(mapParams, object : CommDataObserver<CommonData>(this@ApplyAliWxPayAct) {
                    override fun onSuccess(data: CommonData?) {
                        // Cleared before moving on, so submitted photos do not remain in the
                        // shared container.
                        ImageContainer.clear()
                        startActivity(Intent(this@ApplyAliWxPayAct, WxAliPayResultAct::class.java))
                        finish()

                    }
                }))
            }

            // Leaves token-fetch failures to the interface's default handling.
            override fun onFailure(isStart: Boolean, token: String?) = super.onFailure(isStart, token)
        })
    }


    private fun validatePhoto(): Boolean {
        val validate: String

        // Passes as soon as any image tagged "105" is in the container, wherever it came from.
        if(ImageContainer.exist("105"))
            validate = ""
        else
            validate = "请拍摄门头照照片"

        if (validate.isNotBlank()) {
            showToast(validate)
            return false
        }
        return true
    }
}
