/*
 * Collects a person's identity and bank settlement details, fills part of them from photo
 * recognition, and submits them before moving on to C1AuthRealFaceAct. Tapping one of three image
 * views sets the shared field type to 1, 2 or 3 and launches the camera. onActivityResult sends
 * the returned picture through handleCameraResult and getPicResult, which keep a Base64 copy and
 * send it to a recognition request whose observer writes the recognized values into the form. Area
 * and bank choices come back from other screens under request code 101 and are kept in province,
 * city, subBank and bankType. The finish button runs data() to validate, then assign() to copy the
 * form into intoNet, then submit().
 */
package com.jf.kdbpro.ui.activity.auth.c1

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.AppConstants
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.Area
import com.jf.kdbpro.common.bean.BankCardInfo
import com.jf.kdbpro.common.bean.BankType
import com.jf.kdbpro.common.bean.CommonData
import com.jf.kdbpro.common.bean.IdCardInfo
import com.jf.kdbpro.common.bean.ImageContainer
import com.jf.kdbpro.common.bean.IntoNet
import com.jf.kdbpro.common.bean.SubBank
import com.jf.kdbpro.util.Base64Image
import com.jf.kdbpro.util.CameraLauncher
import com.jf.kdbpro.util.DateRangePicker
import com.jf.kdbpro.util.DialogUtils
import com.jf.kdbpro.core.util.permission.PermissionsChecker
import com.jf.kdbpro.util.StringUtils
import com.jf.kdbpro.util.ToastUtils
import com.jf.kdbpro.util.onThrottledClick
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.activity.auth.SelectMerTypeAct
import com.jf.kdbpro.ui.activity.mine.SelectedAreaActivity
import com.jf.kdbpro.ui.activity.mine.SelectedBankActivity
import com.jf.kdbpro.ui.view.TopView
import com.jf.kdbpro.ui.view.dialog.ActionDialog

class C1AuthIdentityAct : BaseActivity() {

    /**
     * Says which picture the next camera result belongs to: 1 and 2 go to the idCardOCR request
     * with that value as cardType, and 3 goes to bank card recognition. Each image click handler
     * sets it just before launching, and onActivityResult reads it back, so a result is always
     * routed by the most recent tap.
     */
    private var type = 0
    /**
     * Set from the area picker reply, or rebuilt by assign() from intoNet.provinceName with only
     * the name filled in, in which case its cityCode stays unset.
     */
    private var province: Area? = null
    private var city: Area? = null
    private var bankType: BankType? = null
    /**
     * Set together with bankType from the same bank picker reply, which carries type "2".
     */
    private var subBank: SubBank? = null
    /**
     * Base64 text of the type 1 photo with newlines removed. data() requires both this and img_idf
     * before it checks any text field.
     */
    private var img_idz: String? = null
    private var img_idf: String? = null
    private var img_bank: String? = null
    /**
     * Read from the launching intent's "mobile" extra and sent with every recognition request. It
     * is null if the extra is absent.
     */
    private var mobile: String? = null
    private val checker by lazy {
        PermissionsChecker(this)
    }

    //获取相机权限
    private fun requestCameraPermission() {
        // Below API 23 nothing is requested. Otherwise, only when CAMERA is not yet granted, the
        // whole permission set of checker is requested under code 0x0078.
        if (Build.VERSION.SDK_INT >= 23 &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(checker.permissions, 0x0078)
    }

    /**
     * 拍照获取图片
     */
    private val fileName = "card_pic.jpg"

    /**
     * Called by the ID recognition observer for both type 1 and type 2 photos. Each field is
     * overwritten only when the recognized value is non-empty, so a second photo does not blank
     * fields the first one filled. The success toast appears even when idCard is null.
     */
    private fun fillUI(idCard: IdCardInfo?) {
        showToast("识别成功")
        idCard?.let {
            findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.name).setText(if (StringUtils.isEmpty(it.name)) findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.name).text.toString() else it.name)// 姓名
            findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.account).setText(if (StringUtils.isEmpty(it.idNo)) findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.account).text.toString() else it.idNo)// 身份证号
            findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.addr).setText(if (StringUtils.isEmpty(it.address)) findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.addr).text.toString() else it.address)// 地址
            findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.startTime).setText(if (StringUtils.isEmpty(it.validBegin)) findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.startTime).text.toString() else it.validBegin)// 开始时间
            // The end field shows a label built from the begin and end values, not the raw end
            // value. If the label is empty, the current end text is kept.
            val endLabel = DateRangePicker.DATE_HELPER.getRangeLabel(it.validBegin, it.validEnd)
            findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.endTime).setText(if (StringUtils.isEmpty(endLabel)) findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.endTime).text.toString() else endLabel)// 结束时间
            findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.mobile).requestFocus()
        }
    }

    /**
     * Fills only the card number, keeping the current text when recognition returns none, and then
     * moves focus to the phone field.
     */
    private fun fillBankCardUI(idCard: BankCardInfo?) {
        showToast("识别成功")
        idCard?.let {
            findViewById<View>(R.id.blockBank).findViewById<EditText>(R.id.jiesuanka).setText(if (StringUtils.isEmpty(it.cardNo)) findViewById<View>(R.id.blockBank).findViewById<EditText>(R.id.jiesuanka).text.toString() else it.cardNo)// 银行卡号
            findViewById<View>(R.id.blockBank).findViewById<EditText>(R.id.phone_nu).requestFocus()
        }
    }

    /**
     * A single instance for the life of the screen. assign() reads back values it wrote on an
     * earlier attempt, which matters when a submit is retried.
     */
    private val intoNet: IntoNet by lazy {
        IntoNet()
    }


    // 校验输入
    private fun data(): Boolean {
        // Checks run in a fixed order and only the first missing item is reported. For example,
        // with both ID photos present and the name blank, the toast asks for the name even if the
        // bank photo is also missing. Area and bank selections are not checked here.
        var msg = ""
        if (StringUtils.isEmpty(img_idf) || StringUtils.isEmpty(img_idz)) {
            msg = "请上传身份证照片"
        } else {
            if (findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.name).text.toString().trim().isBlank()) {
                msg = "请填写姓名"
            } else {
                if (findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.account).text.toString().trim().isBlank()) {
                    msg = "请填写身份证号"
                } else {
                    if (findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.addr).text.toString().trim().isBlank()) {
                        msg = "请填写住所或工作单位地址"
                    } else {
                        if (findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.startTime).text.toString().trim().isBlank()
                            || findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.endTime).text.toString().trim().isBlank()
                        ) {
                            msg = "请填写身份证有效期"
                        } else {
                            if (StringUtils.isEmpty(img_bank)) {
                                msg = "请上传银行卡照片"
                            } else {
                                if (findViewById<View>(R.id.blockBank).findViewById<EditText>(R.id.phone_nu).text.toString().trim().isBlank()) {
                                    msg = "请输入手机号"
                                } else {
                                    if (findViewById<View>(R.id.blockBank).findViewById<EditText>(R.id.jiesuanka).text.toString().trim().isBlank()) {
                                        msg = "请输入银行卡号"
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // An empty msg means every check passed. Otherwise the message is shown and submission
        // stops.
        return if (msg.isNotBlank()) {
            ToastUtils.show(this, msg)
            false
        } else {
            true
        }
    }

    /**
     * Copies the form and the current selections into intoNet. It runs only after data() has
     * passed.
     */
    private fun assign() {

        intoNet.accountType = "S"
        intoNet.accountName = findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.name).text.toString()// 持卡人姓名
        intoNet.accountIdCard = findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.account).text.toString()// 持卡人身份证号
        intoNet.address = findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.addr).text.toString()// 持卡人住所
        // When no bank type has been picked but intoNet already holds one, a BankType is rebuilt
        // from it so the next two lines write the same values back instead of null.
        if (!intoNet.typeCode.isNullOrBlank() && !intoNet.typeName.isNullOrBlank()) {
            if (bankType == null) {
                bankType = BankType()
                bankType!!.typeCode = intoNet.typeCode
                bankType!!.typeName = intoNet.typeName
            }
        }
        intoNet.typeCode = bankType?.typeCode//账户类型
        intoNet.typeName = bankType?.typeName
        // Every "-" is removed from the start date text before it is stored.
        intoNet.accountIdcardStartTime =
            findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.startTime).text.toString().replace("-", "")//身份证有效开始日期
        // The end field may hold a range label, as fillUI writes, so labelToEndDate turns it back
        // into an end date using the start text. Dashes are then removed.
        intoNet.accountIdcardEndTime = DateRangePicker.DATE_HELPER.labelToEndDate(
            findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.startTime).text.toString(),
            findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.endTime).text.toString()
        ).replace("-", "")//身份证有效结束日期
        // Cleared on every submit. Gson leaves null fields out by default, so this key is absent
        // from the request map.
        intoNet.merchName = null// 公司名称
        intoNet.accountMobile = findViewById<View>(R.id.blockBank).findViewById<EditText>(R.id.phone_nu).text.toString()// 手机号
        intoNet.accountCardNo = findViewById<View>(R.id.blockBank).findViewById<EditText>(R.id.jiesuanka).text.toString()// 银行卡号
        // Same fallback as for the bank type. A rebuilt Area carries only a name, so provinceCode
        // becomes null in that case. The city and branch blocks below work the same way.
        if (!intoNet.provinceName.isNullOrBlank()) {
            if (province == null) {
                province = Area()
                province!!.cityName = intoNet.provinceName
            }
        }
        if (!intoNet.cityName.isNullOrBlank()) {
            if (city == null) {
                city = Area()
                city!!.cityName = intoNet.cityName
            }
        }
        if (!intoNet.bankName.isNullOrBlank()) {
            if (subBank == null) {
                subBank = SubBank()
                subBank!!.bankName = intoNet.bankName
            }
        }
        // With nothing picked and no earlier value, all six fields become null and are left out of
        // the request.
        intoNet.provinceName = province?.cityName
        intoNet.provinceCode = province?.cityCode
        intoNet.cityName = city?.cityName
        intoNet.cityCode = city?.cityCode
        intoNet.bankName = subBank?.bankName
        intoNet.bankCode = subBank?.bankCode
    }

    /**
     * 提交法人认证
     */
    private fun submit() {
        // A round trip through Gson turns intoNet into a map. Null fields are dropped, and any
        // numeric field comes back as Double because the map has no declared value types.
        val dataMap: HashMap<String, Any?> = Gson().fromJson(Gson().toJson(intoNet), HashMap::class.java) as HashMap<String, Any?>
        enqueueRequest(
            NetWorks.identityAuth(
                dataMap,
                object : CommDataObserver<CommonData>(this) {
                    // Passes the entered name and the incoming isAllowComparison flag (false when
                    // absent) to C1AuthRealFaceAct. The screen then finishes, so going back does
                    // not return here.
                    override fun onSuccess(data: CommonData?) {
                        startActivity(Intent(this@C1AuthIdentityAct, C1AuthRealFaceAct::class.java)
                            .putExtra("eName", findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.name).text.toString()).putExtra("isAllowComparison",intent.getBooleanExtra("isAllowComparison",false)))
                        finish()
                    }
                }
            )
        )
    }

    /**
     * The back key is consumed on both down and up, but only the up event calls onBackPressed, so
     * the dialog opens once per press. Returning true keeps the default back handling from
     * running.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            when (event.action) {
                KeyEvent.ACTION_UP //回调键弹起响应
                -> onBackPressed()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * 退出界面重写返回事件
     */
    fun confirmQuit() {
        // Cancel only closes the dialog. Confirm clears ImageContainer, opens SelectMerTypeAct and
        // finishes this screen.
        DialogUtils.showDialogWithRightClick(this, "温馨提示", getString(R.string.certification_quitvtip)
            , "取消",
            "确定", object : ActionDialog.ActionClickListener {
                override fun onClick() {
                    ImageContainer.clear()
                    navigateTo(SelectMerTypeAct::class.java)
                    finish()
                }

            })
    }

    /**
     * Cancelled results are ignored. Every OK result with a code other than 101 is treated as a
     * camera result for the current type. Code 101 is shared by both pickers, which are told apart
     * by the "type" extra.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode != 101) {
                handleCameraResult(data, type)
            } else {
                val extras = data!!.extras
                if (extras?.getString("type") == "1") {
                    province = extras!!.getSerializable("selectedProvince") as Area?
                    city = extras.getSerializable("selectedCity") as Area?
                    findViewById<View>(R.id.blockBank).findViewById<TextView>(R.id.area_name).text =
                        province?.cityName + city?.cityName
                } else if (extras?.getString("type") == "2") {
                    // Bank type is read from the same reply, so subBank and bankType always change
                    // together here.
                    subBank = extras!!.get("selectedSubBank") as SubBank
                    bankType = extras.get("selectedBankType") as BankType
                    findViewById<View>(R.id.blockBank).findViewById<TextView>(R.id.bank_name).text = subBank?.bankName
                }
            }
        }
    }

    /**
     * 拍照上传识别
     *
     * @param data
     */
    private fun handleCameraResult(data: Intent?, type: Int) {
        // Uses the thumbnail in the "data" extra when present. Otherwise it loads the full picture
        // the camera wrote to PIC_DIR plus fileName.
        var bitmap: Bitmap? = data?.extras?.get("data") as? Bitmap
        if (bitmap != null) {
            getPicResult(type, bitmap)
        } else {
            val picPath = AppConstants.PIC_DIR + fileName
            getPicResult(type, Base64Image.loadBitmap(picPath))
        }
    }

    /**
     * 显示图片并上传识别
     *
     * @param type
     * @param bmp
     */
    private fun getPicResult(type: Int, bmp: Bitmap) {
        // Shows the preview, stores the Base64 text with newlines removed, and calls recognition
        // only when that text is non-empty. Any other type value does nothing.
        var bitmap = bmp
        if (type == 1) {
            findViewById<ImageView>(R.id.idz).setImageBitmap(bitmap)
            img_idz = Base64Image.encode(bitmap)?.replace("\n", "")
            // 上传图片到身份证接口
            if (!StringUtils.isEmpty(img_idz)) {
                getData(1, img_idz!!)
            }
        } else if (type == 2) {
            findViewById<ImageView>(R.id.idf).setImageBitmap(bitmap)
            img_idf = Base64Image.encode(bitmap)?.replace("\n", "")
            if (!StringUtils.isEmpty(img_idf)) {
                getData(2, img_idf!!)
            }
        } else if (type == 3) {

            // Scrolls to the bottom. Content 2400 px high in a 1600 px view scrolls to y 800,
            // which brings the bank block into view.
            findViewById<ScrollView>(R.id.scrollView).smoothScrollTo(
                0,
                findViewById<ConstraintLayout>(R.id.constrain).measuredHeight
                        - findViewById<ScrollView>(R.id.scrollView).height
            )
            findViewById<ImageView>(R.id.bank).setImageBitmap(bitmap)
            img_bank = Base64Image.encode(bitmap)?.replace("\n", "")
            if (!StringUtils.isEmpty(img_bank)) {
                recognizeBankCard(img_bank!!)
            }
        }
    }

    //调用调取身份证接口
    private fun getData(value: Int, photo: String) {
        // The value is sent as cardType, "1" or "2". Both kinds of result go to the same fillUI.
        enqueueRequest(
            NetWorks.idCardOCR(
                mapOf("photo" to photo, "cardType" to value.toString(), "mobile" to mobile),
                object : CommDataObserver<IdCardInfo>(this) {
                    override fun onSuccess(data: IdCardInfo?) {
                        fillUI(data)
                    }
                }
            )
        )
    }

    //调取银行卡接口
    private fun recognizeBankCard(photo: String) {
        // Sends only the photo and mobile, and the result goes to fillBankCardUI.
        enqueueRequest(
            NetWorks.bankCardOCR(
                mapOf("photo" to photo, "mobile" to mobile),
                object : CommDataObserver<BankCardInfo>(this) {
                    override fun onSuccess(data: BankCardInfo?) {
                        fillBankCardUI(data)
                    }
                }
            )
        )

    }

    /**
     * The system back key and the top bar both come here, so leaving always needs confirmation.
     */
    override fun onBackPressed() {
        confirmQuit()
    }

    /**
     * The layout must be set before any findViewById. mobile is read here, before any photo can be
     * taken.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_c1_authidentity)
        requestCameraPermission()
        mobile = intent.getStringExtra("mobile")
        // The instance is not kept. Only DateRangePicker.DATE_HELPER is used later, to convert the
        // end label.
        DateRangePicker(this,
            findViewById(R.id.back_add),
            findViewById(R.id.ok_add),
            findViewById(R.id.year),
            findViewById(R.id.month),
            findViewById(R.id.day),
            findViewById(R.id.select_title),
            findViewById(R.id.select_year),
            findViewById<View>(R.id.blockId).findViewById(R.id.startTime),
            findViewById<View>(R.id.blockId).findViewById(R.id.endTime)
        )

        // type is set before the launch because the result handler reads it to route the picture.
        findViewById<ImageView>(R.id.idz).onThrottledClick {
            type = 1
            insertPhoto()
        }
        findViewById<ImageView>(R.id.idf).onThrottledClick {
            type = 2
            insertPhoto()
        }
        findViewById<ImageView>(R.id.bank).onThrottledClick {
            type = 3
            insertPhoto()
        }
        // A bank can be picked only after an area, because the helper sends province and city to
        // SelectedBankActivity when the flag is 1.
        findViewById<View>(R.id.blockBank).findViewById<RelativeLayout>(R.id.bank_s).onThrottledClick {
            if (province == null || city == null) {
                showToast("请先选择省市区")
            } else {
                startActivity(
                    SelectedBankActivity::class.java,
                    1
                )
            }
        }
        findViewById<TopView>(R.id.top_view).onThrottledClick {
            onBackPressed()
        }
        // Flag 2 starts the area picker without extras.
        findViewById<View>(R.id.blockBank).findViewById<RelativeLayout>(R.id.area_s).onThrottledClick {
            startActivity(SelectedAreaActivity::class.java, 2)
        }
        // Runs in order: validate, copy into intoNet, send. Nothing is sent if validation fails.
        findViewById<Button>(R.id.finish).onThrottledClick {
            if (data()) {
                assign()
                submit()
            }
        }
    }

    /**
     * 开始图片业务流程
     */
    private fun insertPhoto() {
        // Clears focus from every EditText under constrain before the camera opens. Any exception
        // from the launch is reported as a camera permission problem.
        try {
            val constraint = findViewById<ConstraintLayout>(R.id.constrain)
            clearFocusRecursive(constraint)
            CameraLauncher.launch(this, type, fileName)
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    /**
     * 递归清除所有控件焦点
     *
     * @param viewGroup
     */
    private fun clearFocusRecursive(viewGroup: ViewGroup) {

        // Descends into nested ViewGroups and clears only EditText leaves. The loop also visits
        // index childCount, where getChildAt returns null. Null matches neither branch, so it is
        // skipped.
        val childCount = viewGroup.childCount

        for (i in 0..childCount) {
            val childAt = viewGroup.getChildAt(i)
            if (childAt is ViewGroup) {
                clearFocusRecursive(childAt)
            } else {
                if (childAt is EditText) {
                    childAt.clearFocus()
                }
            }
        }
    }
    /**
     * Every screen started here uses request code 101, which onActivityResult relies on. Flag 1
     * also attaches the current city and province.
     */
    private fun startActivity(clazz: Class<*>, flag: Int) {
        val intent = Intent(this, clazz)
        if (flag == 1) {
            val bundle = Bundle()
            bundle.putSerializable(
                "merchantCityBank", city
            )
            bundle.putSerializable(
                "merchantProvinceBank", province
            )
            intent.putExtras(bundle)
        }
        startActivityForResult(intent, 101)
    }

}
