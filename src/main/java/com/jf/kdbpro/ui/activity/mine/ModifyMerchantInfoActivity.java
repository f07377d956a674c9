/*
 * Lets a merchant edit and resubmit onboarding details: it fills a form from a cached or freshly
 * queried record, lets the user pick dates and replace photos, and sends the result to one of six
 * endpoints. The text fields are filled first, either from the app-wide data store or from a query
 * chosen by actionType. A Handler then restores the stored Base64 photos once, and it refills the
 * fields after each load. Each restored or newly picked photo is compressed with Luban, and its
 * output path is kept in compressedPaths under a fixed file name. submitInfo later reads that map
 * to build the image list. Date fields share one bottom dialog, and pickerMode and noLongTerm
 * decide which field it writes and whether "长期" is offered.
 */
package com.jf.kdbpro.ui.activity.mine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.observers.DisposableObserver;

import com.bumptech.glide.Glide;
import com.jf.kdbpro.R;
import com.jf.kdbpro.util.Base64Image;
import com.jf.kdbpro.util.StringUtils;
import com.jf.kdbpro.util.Config;
import com.jf.kdbpro.util.FileUtils;
import com.jf.kdbpro.common.base.AppConstants;
import com.jf.kdbpro.common.base.AppManager;
import com.jf.kdbpro.common.base.BaseActivity;
import com.jf.kdbpro.common.base.NorroVanApplication;
import com.jf.kdbpro.common.bean.CommonData;
import com.jf.kdbpro.common.bean.MerchantImage;
import com.jf.kdbpro.common.bean.MerchantInfoABC;
import com.jf.kdbpro.common.bean.MerchantInformation;
import com.jf.kdbpro.common.bean.ModifyMerchantAddInfo;
import com.jf.kdbpro.threelib.jpush.JPushHelper;
import com.jf.kdbpro.threelib.retrofit.CommDataObserver;
import com.jf.kdbpro.threelib.retrofit.NetWorks;
import com.jf.kdbpro.ui.activity.ChangePhotoActivity;
import com.jf.kdbpro.ui.view.TimeView.CalendarDay;
import com.jf.kdbpro.ui.view.TimeView.DatePickerView;
import com.jf.kdbpro.ui.view.TopView;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改商户入驻信息界面
 */
public class ModifyMerchantInfoActivity extends BaseActivity implements View.OnClickListener {

    // 等级一布局
    RelativeLayout rlGradeOne;
    // 等级三布局
    RelativeLayout rlGradeThree;

    // 等级三时隐藏的布局
    LinearLayout llBlock1;
    /**
     * The next four blocks and the divider are hidden together with the first one when the grade
     * is "3".
     */
    LinearLayout llBlock2;
    LinearLayout llBlock3;
    LinearLayout llBlock4;
    LinearLayout llBlock5;
    View blockDivider;
    // 代理商id
    TextView agentIdText;

    // "2" 为驳回后重新提交，"1"、"3" 为修改信息
    private String actionType;

    /**
     * A new dialog is created each time showDatePicker opens one, so this field holds only the
     * most recent dialog.
     */
    Dialog datePickerDialog;
    /**
     * The three wheels belong to the dialog view from createPickerView and are replaced each time
     * that view is rebuilt.
     */
    DatePickerView yearPicker, monthPicker, dayPicker;
    /**
     * These hold the picker labels with their unit suffix, for example "06月" or "15日". selectedDay
     * may instead be "长期" when the open-ended option is allowed.
     */
    private String selectedYear, selectedMonth, selectedDay;
    // 商户名称
    private EditText merchNameInput;
    // 营业执照住所
    private EditText licenseAddrInput;
    // 业务范围
    private EditText busiScopeInput;
    // 商户邮箱
    private EditText emailInput;
    // 商户类型
    private TextView mccNameText;
    // 营业执照证件号
    private EditText licenseNoInput;
    // 营业执照 有效开始日期
    private TextView licenseStartText;
    // 营业执照 有效结束日期
    private TextView licenseEndText;
    // 法人
    private EditText legalNameInput;
    // 法人证件号
    private EditText legalCertNoInput;
    // 法人 证件有效 开始日期
    private TextView legalCertStartText;
    // 法人 证件有效 结束日期
    private TextView legalCertEndText;
    // 法人手机号
    private EditText legalMobileInput;
    // 商户地址
    private EditText merchAddrInput;
    // 联系人
    private EditText contactsInput;
    // 联系人证件号
    private EditText contactsCertNoInput;
    // 证件有效 开始日期
    private TextView certStartText;
    // 证件有效 结束日期
    private TextView certEndText;
    // 手机号
    private EditText mobileInput;
    // 地址
    private EditText addrInput;

    /**
     * Set either from the data store cache or by infoCallback. Both fill methods and restoreImages
     * read it without a null check, so they run only after it is set.
     */
    private MerchantInfoABC merchantInfo;

    /**
     * These are set by launchImagePicker and read back in onActivityResult. They tie the photo
     * returned by request 4 to its file name and the view that shows it.
     */
    private String pendingImagePath;
    private ImageView pendingImageView;
    /**
     * Grade "1", "2" or "3" chooses the visible layout, which fields and photos submitInfo sends,
     * and which endpoint is called. Each fill replaces the value with the server's.
     */
    private String gradeLevel = "1";
    /**
     * Rebuilt on every submit from compressedPaths.
     */
    private List<MerchantImage> imageList = new ArrayList();
    /**
     * Maps a fixed file name such as "bank_photoshop.jpg" to the absolute path of its compressed
     * copy. A later compression of the same name replaces the entry.
     */
    private HashMap<String, String> compressedPaths = new HashMap<>();
    // 日期选择目标：201/202 证件起止，301/302 营业执照起止，401/402 法人证件起止
    private int pickerMode = 101;
    // 为 true 时日期选择不提供“长期”选项
    private  boolean noLongTerm = false;

    /**
     * Used for the info query started by loadMerchantInfo. Unlike fillFormWithVisibility, it
     * changes layouts only for grade "1" or "3", so for grade "2" the layout visibility stays as
     * the XML sets it.
     */
    DisposableObserver<CommonData> infoCallback = new CommDataObserver<MerchantInfoABC>(this) {
        @Override
        public void onSuccess(MerchantInfoABC merchantInfo) {
            ModifyMerchantInfoActivity.this.merchantInfo = merchantInfo;
            merchNameInput.setText(ModifyMerchantInfoActivity.this.merchantInfo.getMerchPname());
            gradeLevel = ModifyMerchantInfoActivity.this.merchantInfo.getGradeMerchLevel();
            if(gradeLevel != null){
                if(gradeLevel.equals("1")){
                    rlGradeThree.setVisibility(View.GONE);
                    rlGradeOne.setVisibility(View.VISIBLE);
                }else if(gradeLevel.equals("3")){
                    rlGradeThree.setVisibility(View.VISIBLE);
                    rlGradeOne.setVisibility(View.GONE);
                    llBlock1.setVisibility(View.GONE);
                    llBlock2.setVisibility(View.GONE);
                    llBlock3.setVisibility(View.GONE);
                    llBlock4.setVisibility(View.GONE);
                    llBlock5.setVisibility(View.GONE);
                    blockDivider.setVisibility(View.GONE);
                }
            }
            licenseNoInput.setText(ModifyMerchantInfoActivity.this.merchantInfo.getLicenseNo());
            licenseAddrInput.setText(ModifyMerchantInfoActivity.this.merchantInfo.getLicenseAddr());
            legalNameInput.setText(ModifyMerchantInfoActivity.this.merchantInfo.getLegalName());
            // An exception from any line in this block skips the block's remaining lines, for
            // example .equals on a null end date. The lines after the catch still run.
            try {
                legalCertNoInput.setText(ModifyMerchantInfoActivity.this.merchantInfo.getLegalCertNo());
                legalCertStartText.setText(ModifyMerchantInfoActivity.this.merchantInfo.getLegalCertnoStartTime());
                // The server stores an open-ended date as "99991231". It is shown as "长期", and
                // submitInfo turns "长期" back into "99991231". If getLegalCertnoEndTime() is null,
                // the field is left empty and the rest of this block is still set.
                legalCertEndText.setText("99991231".equals(ModifyMerchantInfoActivity.this.merchantInfo.getLegalCertnoEndTime()) ? "长期" : ModifyMerchantInfoActivity.this.merchantInfo.getLegalCertnoEndTime());
                certStartText.setText(ModifyMerchantInfoActivity.this.merchantInfo.getCertStartDate());
                // An end date of "99991231" is shown as "长期". If the getter returns null, .equals
                // throws, and the fields below are left unset.
                certEndText.setText(ModifyMerchantInfoActivity.this.merchantInfo.getCertEndDate().equals("99991231") ? "长期" : ModifyMerchantInfoActivity.this.merchantInfo.getCertEndDate());
                licenseStartText.setText(ModifyMerchantInfoActivity.this.merchantInfo.getLicenseStartTime());
                licenseEndText.setText(!ModifyMerchantInfoActivity.this.merchantInfo.getLicenseEndTime().equals("99991231") ? ModifyMerchantInfoActivity.this.merchantInfo.getLicenseEndTime() : "长期");
                legalMobileInput.setText(ModifyMerchantInfoActivity.this.merchantInfo.getLegalMobile());
                contactsCertNoInput.setText(ModifyMerchantInfoActivity.this.merchantInfo.getContactsCertNo());
                mobileInput.setText(ModifyMerchantInfoActivity.this.merchantInfo.getMobile());
                mccNameText.setText(ModifyMerchantInfoActivity.this.merchantInfo.getMccName());
                // Contract status "1" locks the email field, and any other value unlocks it. The
                // locked value is still filled in below and still sent by submitInfo.
                if (ModifyMerchantInfoActivity.this.merchantInfo.getContractStatus().equals("1")) {
                    emailInput.setEnabled(false);
                } else {
                    emailInput.setEnabled(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            merchAddrInput.setText(ModifyMerchantInfoActivity.this.merchantInfo.getMerchAddr());
            contactsInput.setText(ModifyMerchantInfoActivity.this.merchantInfo.getContacts());
            emailInput.setText(ModifyMerchantInfoActivity.this.merchantInfo.getEmail());
            addrInput.setText(ModifyMerchantInfoActivity.this.merchantInfo.getAddr());
            busiScopeInput.setText(ModifyMerchantInfoActivity.this.merchantInfo.getBusiScope());
            // handlerStarted makes sure the photos are restored only once per activity, even if
            // the data is filled again.
            if (!handlerStarted) {
                handlerStarted = true;
                ModifyMerchantInfoActivity.this.handler.sendEmptyMessage(1);
            }
            // This is queued after message 1 on the same handler, so restoreImages runs first and
            // then fillFormWithoutVisibility sets the field values again.
            handler.sendEmptyMessage(0);
        }
    };


    /**
     * The handler is built during activity construction, so it uses that thread's looper, which is
     * the main thread. Its messages therefore run on the UI thread.
     */
    private Handler handler = new ActivityHandler(this);
    private boolean handlerStarted = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_merchant_info);
        // The caller's "args" value is compared later against "1", "2" and "3" to choose the
        // query, submit and analytics endpoints.
        actionType = getIntent().getStringExtra("args");
        // Fills the year and month lists once. Every date dialog this activity opens reuses them.
        initPickerData();
        initView();
    }

    private void initView(){
        TopView topview = (TopView) findViewById(R.id.rl_topview);
        rlGradeThree = (RelativeLayout) findViewById(R.id.rl_record_loading);
        rlGradeOne = (RelativeLayout) findViewById(R.id.rl_comm_bottom_place);
        llBlock1 = (LinearLayout)  findViewById(R.id.ll_person1);
        llBlock2 = (LinearLayout) findViewById(R.id.ll_person2);
        llBlock3 = (LinearLayout) findViewById(R.id.ll_mcc1);
        llBlock4 = (LinearLayout) findViewById(R.id.ll_mcc2);
        llBlock5 = (LinearLayout) findViewById(R.id.ll_business1);
        blockDivider = findViewById(R.id.view_line);
        agentIdText = (TextView) findViewById(R.id.tv_funds_surplus_title);
        topview.setOnBackClickListener(this);
        // Shows the agent id of the merchant stored in Config, or an empty string when none is
        // stored.
        MerchantInformation currentMerchant = Config.merchantInformation;
        agentIdText.setText(currentMerchant != null ? currentMerchant.getAgentId() : "");
        bindViews();
        setImageClickListeners();
        // Runs last, so every view it fills has already been found by bindViews.
        loadMerchantInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 is the one launchImagePicker uses. A cancelled or failed pick leaves the
        // current photo and its compressedPaths entry unchanged.
        if (resultCode == RESULT_OK && requestCode == 4) {
            // The picked photo is expected under PIC_DIR with the pending file name. Compressing
            // it stores the result under that same name, so it replaces any earlier photo of that
            // kind.
            String tempPath = AppConstants.PIC_DIR + pendingImagePath;
            compressImage(pendingImagePath, pendingImageView, tempPath);
        }
    }

    @Override
    public void onBackPressed() {
        // Result code 102 tells the calling screen the user left without submitting.
        setResult(102);
        AppManager.getInstance().finishActivity(this);
    }

    /**
     * Labels for the wheels. Years look like "yyyy年" and months "01月" to "12月". dayList is rebuilt
     * by updateDayPicker whenever the year or month changes.
     */
    private List<String> yearList = new ArrayList();
    private List<String> monthList = new ArrayList();
    private List<String> dayList = new ArrayList();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_topview_return:
                onBackPressed();
                break;
            // End-date fields allow the "长期" option. Start-date fields set noLongTerm so only real
            // days are offered. The id ending in _long_time is the contact certificate pair, and
            // the plain cert_no ids are the business license pair.
            case R.id.tv_modify_merchant_cert_no_end_date_long_time:
                pickerMode = 202;
                noLongTerm = false;
                showDatePicker();
                break;
            case R.id.tv_modify_merchant_cert_no_start_date_long_time:
                noLongTerm = true;
                pickerMode = 201;
                showDatePicker();
                break;
            case R.id.tv_modify_merchant_legal_cert_no_end_date:
                pickerMode = 402;
                noLongTerm = false;
                showDatePicker();
                break;
            case R.id.tv_modify_merchant_legal_cert_no_start_date:
                noLongTerm = true;
                pickerMode = 401;
                showDatePicker();
                break;
            case R.id.tv_modify_merchant_cert_no_end_date:
                pickerMode = 302;
                noLongTerm = false;
                showDatePicker();
                break;
            case R.id.tv_modify_merchant_cert_no_start_date:
                noLongTerm = true;
                pickerMode = 301;
                showDatePicker();
                break;
            // Photo views and the commit button are handled here.
            default:
                handleViewClick(v);
                break;
        }
    }

    /**
     * Shared by the dialog's confirm and cancel buttons. Confirm writes the chosen date into the
     * field picked by pickerMode, and both buttons close the dialog.
     */
    View.OnClickListener pickerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_confirm:
                    switch (pickerMode) {
                        case 201:
                            // The first four characters of the year label and the first two of the
                            // month and day labels are joined into yyyyMMdd. For example, month
                            // "06月" adds "06" and day "15日" adds "15".
                            certStartText.setText(selectedYear.substring(0, 4) + selectedMonth.substring(0, 2) + selectedDay.substring(0, 2));
                            break;
                        case 202:
                            // "长期" can only be the selected day in the end-date modes, because
                            // only those modes add it to the day list.
                            if(selectedDay.contains("长期")){
                                certEndText.setText("长期");
                            }else{
                                certEndText.setText(selectedYear.substring(0, 4) + selectedMonth.substring(0, 2) + selectedDay.substring(0, 2));
                            }
                            break;
                        case 301:
                            licenseStartText.setText(selectedYear.substring(0, 4) + selectedMonth.substring(0, 2) + selectedDay.substring(0, 2));
                            break;
                        case 302:
                            if(selectedDay.contains("长期")){
                                licenseEndText.setText("长期");
                            }else{
                                licenseEndText.setText(selectedYear.substring(0, 4) + selectedMonth.substring(0, 2) + selectedDay.substring(0, 2));
                            }
                            break;
                        case 401:
                            legalCertStartText.setText(selectedYear.substring(0, 4) + selectedMonth.substring(0, 2) + selectedDay.substring(0, 2));
                            break;
                        case 402:
                            if(selectedDay.contains("长期")){
                                legalCertEndText.setText("长期");
                            }else{
                                legalCertEndText.setText(selectedYear.substring(0, 4) + selectedMonth.substring(0, 2) + selectedDay.substring(0, 2));
                            }
                            break;
                    }
                    // Closes the dialog after any confirm. A pickerMode outside these six values
                    // writes nothing.
                    datePickerDialog.dismiss();
                    break;
                case R.id.tv_cancel:
                    datePickerDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Replaces the cached record with an empty string, so that object is no longer in the
        // store under this key.
        NorroVanApplication.dataStore.put("MerchantInfoABC", "");
        super.onDestroy();
        // Removes the picked and compressed photos that this screen wrote to PIC_DIR.
        FileUtils.deletePath(AppConstants.PIC_DIR);
    }

    /**
     * Runs once through handler message 1. It turns each stored Base64 image of a known type into
     * a file, then compresses it with compressImage, which later shows it in its ImageView and
     * records it for submitInfo.
     */
    private void restoreImages() {
        List<MerchantImage> merchantImages = this.merchantInfo.getImageList();
        if (merchantImages != null && merchantImages.size() > 0) {
            // Counts the images that were of a known type and were written to a file.
            int index = 0;
            for (int i = 0; i < merchantImages.size(); i++) {
                String imgType = merchantImages.get(i).getImgType();
                // The type codes here match the ones submitInfo sends for the same file name: 2, 3
                // and 4 for the first three photos, 7 for the license, 5 for the hand photo, and
                // 101 and 102 for the last two.
                if (imgType.equals("2")) {
                    ImageView imageView = findViewById(R.id.modify_merchant_info_z_photo);
                    String tempPath = merchantImages.get(i).getImg();
                    // The photo is compressed and shown only if decoding wrote the file. Otherwise
                    // the photo stays out of compressedPaths and is not sent unless the user picks
                    // a new one.
                    boolean written = Base64Image.decodeToFile(tempPath, "z_icard_photoshop.jpg");
                    if (written) {
                        index++;
                        compressImage("z_icard_photoshop.jpg", imageView, AppConstants.ROOT_DIR + "pic/z_icard_photoshop.jpg");
                    }
                } else if (imgType.equals("3")) {
                    ImageView imageView = findViewById(R.id.modify_merchant_info_f_photo);
                    String tempPath = merchantImages.get(i).getImg();
                    boolean written = Base64Image.decodeToFile(tempPath, "f_icard_photoshop.jpg");
                    if (written) {
                        index++;
                        compressImage("f_icard_photoshop.jpg", imageView, AppConstants.ROOT_DIR + "pic/f_icard_photoshop.jpg");
                    }
                } else if (imgType.equals("4")) {
                    ImageView imageView = findViewById(R.id.modify_merchant_info_bank_photo);
                    String tempPath = merchantImages.get(i).getImg();
                    boolean written = Base64Image.decodeToFile(tempPath, "bank_photoshop.jpg");
                    if (written) {
                        index++;
                        compressImage("bank_photoshop.jpg", imageView, AppConstants.ROOT_DIR + "pic/bank_photoshop.jpg");
                    }
                } else if (imgType.equals("7")) {
                    ImageView imageView = findViewById(R.id.modify_merchant_info_license_photo);
                    String tempPath = merchantImages.get(i).getImg();
                    boolean written = Base64Image.decodeToFile(tempPath, "liscene_photoshop.jpg");
                    if (written) {
                        index++;
                        compressImage("liscene_photoshop.jpg", imageView, AppConstants.ROOT_DIR + "pic/liscene_photoshop.jpg");
                    }
                } else if (imgType.equals("5")) {
                    ImageView imageView = findViewById(R.id.modify_merchant_info_hand_photo);
                    String tempPath = merchantImages.get(i).getImg();
                    boolean written = Base64Image.decodeToFile(tempPath, "hand_photoshop.jpg");
                    if (written) {
                        index++;
                        compressImage("hand_photoshop.jpg", imageView, AppConstants.ROOT_DIR + "pic/hand_photoshop.jpg");
                    }
                } else if(imgType.equals("101")){
                    ImageView imageView = findViewById(R.id.modify_merchant_info_door_photo);
                    String tempPath = merchantImages.get(i).getImg();
                    boolean written = Base64Image.decodeToFile(tempPath, "door_photoshop.jpg");
                    if (written) {
                        index++;
                        compressImage("door_photoshop.jpg", imageView, AppConstants.ROOT_DIR + "pic/door_photoshop.jpg");
                    }
                } else if(imgType.equals("102")){
                    ImageView imageView = findViewById(R.id.modify_merchant_info_changj_photo);
                    String tempPath = merchantImages.get(i).getImg();
                    boolean written = Base64Image.decodeToFile(tempPath, "changj_photoshop.jpg");
                    if (written) {
                        index++;
                        compressImage("changj_photoshop.jpg", imageView, AppConstants.ROOT_DIR + "pic/changj_photoshop.jpg");
                    }
                }
            }
            // The loading state is cleared here only when every entry was a known type and was
            // decoded. Compression results still arrive later through the listener.
            if (index == merchantImages.size()) {
                hideLoading();
            }
        } else {
            hideLoading();
        }
    }

    /**
     * Builds the request from the current field values and the compressed photos, then picks the
     * endpoint from actionType and gradeLevel. If actionType is not "1", "2" or "3", or the grade
     * is not "1", "2" or "3", no request is made.
     */
    private void submitInfo() {
        showLoading();
        // imageList is a field, so clearing it stops photos from an earlier submit being sent
        // twice.
        imageList.clear();
        ModifyMerchantAddInfo modifyInfo = new ModifyMerchantAddInfo();
        modifyInfo.setEmail(emailInput.getText().toString());
        modifyInfo.setMerchPname(merchNameInput.getText().toString());
        modifyInfo.setLicenseAddr(licenseAddrInput.getText().toString());
        modifyInfo.setBusiScope(busiScopeInput.getText().toString());
        // Grade "3" sends only the email, name, license address and business scope text fields.
        // The contact, legal person, address, number and date fields are left out.
        if (!"3".equals(gradeLevel)) {
            modifyInfo.setContacts(contactsInput.getText().toString());
            modifyInfo.setContactsCertNo(contactsCertNoInput.getText().toString());
            // Both certificate types are sent as the fixed code "01".
            modifyInfo.setContactsCertType("01");
            modifyInfo.setLegalName(legalNameInput.getText().toString());
            modifyInfo.setLegalCertNo(legalCertNoInput.getText().toString());
            modifyInfo.setLegalMobile(legalMobileInput.getText().toString());
            modifyInfo.setLegalCertType("01");
            modifyInfo.setAddr(addrInput.getText().toString());
            modifyInfo.setMerchAddr(merchAddrInput.getText().toString());
            modifyInfo.setMobile(mobileInput.getText().toString());
            modifyInfo.setLicenseNo(licenseNoInput.getText().toString());
            modifyInfo.setCertStartDate(certStartText.getText().toString());
            // This reverses the display rule used when filling the form: a field showing "长期" is
            // sent as "99991231", and any other text is sent as shown.
            if(!certEndText.getText().toString().equals("长期")) {
                modifyInfo.setCertEndDate(certEndText.getText().toString());
            } else {
                modifyInfo.setCertEndDate("99991231");
            }
            modifyInfo.setLegalCertnoStartTime(legalCertStartText.getText().toString());
            if(!legalCertEndText.getText().toString().equals("长期")) {
                modifyInfo.setLegalCertnoEndTime(legalCertEndText.getText().toString());
            } else {
                modifyInfo.setLegalCertnoEndTime("99991231");
            }
            modifyInfo.setLicenseStartTime(licenseStartText.getText().toString());
            if(!licenseEndText.getText().toString().equals("长期")) {
                modifyInfo.setLicenseEndTime(licenseEndText.getText().toString());
            } else {
                modifyInfo.setLicenseEndTime("99991231");
            }
        }
        // Only photos that have a compressed file are sent. Grade "3" adds the hand photo, and the
        // other grades add the license, door and changj photos, matching the layouts each grade
        // shows.
        addMerchantImage("z_icard_photoshop.jpg", "2");
        addMerchantImage("f_icard_photoshop.jpg", "3");
        addMerchantImage("bank_photoshop.jpg", "4");
        if ("3".equals(gradeLevel)) {
            addMerchantImage("hand_photoshop.jpg", "5");
        } else {
            addMerchantImage("liscene_photoshop.jpg", "7");
            addMerchantImage("door_photoshop.jpg", "101");
            addMerchantImage("changj_photoshop.jpg", "102");
        }
        modifyInfo.setImageList(imageList);
        // "2" resubmits a rejected application through the CommitRet calls, while "1" and "3"
        // update through UpdateInfo. The letters A, B and C follow grades 1, 2 and 3.
        if (actionType.equals("2")) {
            if ("1".equals(gradeLevel)) {
                // Each request gets its own observer from createCommitCallback.
                enqueueRequest(NetWorks.CommitRetA(modifyInfo, this, createCommitCallback()));
            } else if ("2".equals(gradeLevel)) {
                enqueueRequest(NetWorks.CommitRetB(modifyInfo, this, createCommitCallback()));
            } else if ("3".equals(gradeLevel)) {
                enqueueRequest(NetWorks.CommitRetC(modifyInfo, this, createCommitCallback()));
            }
        } else if (actionType.equals("1") || actionType.equals("3")) {
            if ("1".equals(gradeLevel)) {
                enqueueRequest(NetWorks.UpdateInfoA(modifyInfo, this, createCommitCallback()));
            } else if ("2".equals(gradeLevel)) {
                enqueueRequest(NetWorks.UpdateInfoB(modifyInfo, this, createCommitCallback()));
            } else if ("3".equals(gradeLevel)) {
                enqueueRequest(NetWorks.UpdateInfoC(modifyInfo, this, createCommitCallback()));
            }
        }
    }

    private void loadMerchantInfo() {
        // A record another screen left in the data store is used instead of querying the server
        // again.
        MerchantInfoABC cachedInfo = (MerchantInfoABC) NorroVanApplication.dataStore.getObject("MerchantInfoABC");
        if (cachedInfo != null) {
            merchantInfo = cachedInfo;
        }
        if (merchantInfo != null) {
            // This path sets the layout from the grade, including grade "2", and then starts the
            // same handler messages as infoCallback.
            fillFormWithVisibility();
        } else {
            // The rejected-application query is used for "2" and the normal info query for "1" and
            // "3".
            if (actionType.equals("2")) {
                enqueueRequest(NetWorks.BaseInforRetQuery(null, infoCallback));
            } else if (actionType.equals("1") || actionType.equals("3")) {
                enqueueRequest(NetWorks.BaseInfoQuery(null, infoCallback));
            }
        }
    }

    /**
     * Resource ids do not always match their fields. licenseNoInput uses et_legal_cert_no_input,
     * the license dates use the plain cert_no date ids, and the contact certificate dates use the
     * _long_time ids. onClick relies on exactly these ids.
     */
    private void bindViews() {
        merchNameInput = (EditText) findViewById(R.id.tv_merchant_naem);
        licenseAddrInput = (EditText) findViewById(R.id.et_licence_addressInput);
        busiScopeInput = (EditText) findViewById(R.id.et_busi_scope_baseinput);
        emailInput = (EditText) findViewById(R.id.tv_merchant_merchEmail);
        mccNameText = (TextView) findViewById(R.id.tv_merchant_mcc);
        licenseNoInput = (EditText) findViewById(R.id.et_legal_cert_no_input);
        licenseStartText = (TextView) findViewById(R.id.tv_modify_merchant_cert_no_start_date);
        licenseEndText = (TextView) findViewById(R.id.tv_modify_merchant_cert_no_end_date);
        // Each date field opens the picker through onClick.
        licenseStartText.setOnClickListener(this);
        licenseEndText.setOnClickListener(this);
        legalNameInput = (EditText) findViewById(R.id.et_legal_name_input);
        legalCertNoInput = (EditText) findViewById(R.id.et_legal_cert_no_inputee);
        legalCertStartText = (TextView) findViewById(R.id.tv_modify_merchant_legal_cert_no_start_date);
        legalCertEndText = (TextView) findViewById(R.id.tv_modify_merchant_legal_cert_no_end_date);
        legalCertStartText.setOnClickListener(this);
        legalCertEndText.setOnClickListener(this);
        legalMobileInput = (EditText) findViewById(R.id.et_legal_mobile_input);
        merchAddrInput = (EditText) findViewById(R.id.tv_base_inferation_merchant_addressInput);
        contactsInput = (EditText) findViewById(R.id.et_contants_shros);
        contactsCertNoInput = (EditText) findViewById(R.id.et_contants_CertNoInput);
        certStartText = (TextView) findViewById(R.id.tv_modify_merchant_cert_no_start_date_long_time);
        certEndText = (TextView) findViewById(R.id.tv_modify_merchant_cert_no_end_date_long_time);
        certStartText.setOnClickListener(this);
        certEndText.setOnClickListener(this);
        mobileInput = (EditText) findViewById(R.id.et_contants_mobiles);
        addrInput = (EditText) findViewById(R.id.et_contants_aders);
    }

    /**
     * Inflates the date dialog and selects today's year, month and day every time it is built. Any
     * earlier choice is not kept across openings.
     */
    private View createPickerView() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_modify_business_date,null);
        yearPicker = (DatePickerView) view.findViewById(R.id.year_pkv);
        monthPicker = (DatePickerView) view.findViewById(R.id.month_pkv);
        dayPicker = (DatePickerView) view.findViewById(R.id.day_pkv);
        view.findViewById(R.id.tv_cancel).setOnClickListener(pickerClickListener);
        view.findViewById(R.id.tv_confirm).setOnClickListener(pickerClickListener);
        CalendarDay current = CalendarDay.today();
        selectedYear = (current.getYear())+"年";
        int month = (current.getMonth());
        int day = (current.getDay());
        // Months and days below 10 get a leading zero. For example, month 5 becomes "05月", which
        // keeps the two-character substrings in updateDayPicker and the confirm handler valid.
        selectedMonth = (month <10? ("0"+month) : month)+"月";
        selectedDay = (day <10? "0"+day : day)+"日";

        // The year list runs from thirty years before now to 2070, so the current year is normally
        // among the choices.
        yearPicker.setData(yearList);
        yearPicker.setSelected(selectedYear);
        monthPicker.setData(monthList);
        monthPicker.setSelected(selectedMonth);
        // This must follow the month and year selection, because the day list depends on them and
        // on noLongTerm.
        updateDayPicker();

        // Changing the year or month rebuilds the day list, so a day beyond the new month's length
        // is never offered.
        yearPicker.setOnSelectListener(text -> {
            selectedYear = text;
            updateDayPicker();
        });
        monthPicker.setOnSelectListener(text -> {
            selectedMonth = text;
            updateDayPicker();
        });
        return view;
    }

    /**
     * Fills the form from merchantInfo and sets the layout for its grade. Grades "1" and "2" share
     * the first layout, and grade "3" uses the other one and hides the five blocks and the
     * divider.
     */
    private void fillFormWithVisibility() {
        merchNameInput.setText(merchantInfo.getMerchPname());
        gradeLevel = merchantInfo.getGradeMerchLevel();
        if(gradeLevel != null){
            if(gradeLevel.equals("1") || gradeLevel.equals("2")){
                rlGradeThree.setVisibility(View.GONE);
                rlGradeOne.setVisibility(View.VISIBLE);
            }else if(gradeLevel.equals("3")){
                rlGradeThree.setVisibility(View.VISIBLE);
                rlGradeOne.setVisibility(View.GONE);
                llBlock1.setVisibility(View.GONE);
                llBlock2.setVisibility(View.GONE);
                llBlock3.setVisibility(View.GONE);
                llBlock4.setVisibility(View.GONE);
                llBlock5.setVisibility(View.GONE);
                blockDivider.setVisibility(View.GONE);
            }
        }
        licenseNoInput.setText(merchantInfo.getLicenseNo());
        licenseAddrInput.setText(merchantInfo.getLicenseAddr());
        legalNameInput.setText(merchantInfo.getLegalName());
        try {
            legalCertNoInput.setText(merchantInfo.getLegalCertNo());
            legalCertStartText.setText(merchantInfo.getLegalCertnoStartTime());
            // Unlike infoCallback, a null end date here throws, and the fields after it in this
            // block are left unset.
            legalCertEndText.setText(merchantInfo.getLegalCertnoEndTime().equals("99991231") ? "长期" : merchantInfo.getLegalCertnoEndTime());
            certStartText.setText(merchantInfo.getCertStartDate());
            certEndText.setText(merchantInfo.getCertEndDate().equals("99991231") ? "长期" : merchantInfo.getCertEndDate());
            licenseStartText.setText(merchantInfo.getLicenseStartTime());
            licenseEndText.setText(!merchantInfo.getLicenseEndTime().equals("99991231") ? merchantInfo.getLicenseEndTime() : "长期");
            legalMobileInput.setText(merchantInfo.getLegalMobile());
            contactsCertNoInput.setText(merchantInfo.getContactsCertNo());
            mobileInput.setText(merchantInfo.getMobile());
            mccNameText.setText(merchantInfo.getMccName());
            if (merchantInfo.getContractStatus().equals("1")) {
                emailInput.setEnabled(false);
            } else {
                emailInput.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        merchAddrInput.setText(merchantInfo.getMerchAddr());
        contactsInput.setText(merchantInfo.getContacts());
        emailInput.setText(merchantInfo.getEmail());
        addrInput.setText(merchantInfo.getAddr());
        busiScopeInput.setText(merchantInfo.getBusiScope());
        // The same message order as in infoCallback: photos are restored once, then the fields are
        // filled again.
        if (!handlerStarted) {
            handlerStarted = true;
            handler.sendEmptyMessage(1);
        }
        handler.sendEmptyMessage(0);
    }

    /**
     * Builds the year labels from thirty years before the current year up to 2070, and the twelve
     * month labels with a leading zero.
     */
    private void initPickerData() {
        int year = CalendarDay.today().getYear() - 30;

        for (int i = year; i <= 2070; i++) {
            yearList.add(i+"年");
        }
        for (int i = 1; i <= 12; i++) {
            monthList.add((i <10? ("0"+i) : i)+"月");
        }
    }

    /**
     * Runs through handler message 0 after every fill. It sets gradeLevel and every field value
     * again but never changes which layouts are visible.
     */
    private void fillFormWithoutVisibility() {
        merchNameInput.setText(merchantInfo.getMerchPname());
        gradeLevel = merchantInfo.getGradeMerchLevel();
        licenseNoInput.setText(merchantInfo.getLicenseNo());
        licenseAddrInput.setText(merchantInfo.getLicenseAddr());
        legalNameInput.setText(merchantInfo.getLegalName());
        try {
            legalCertNoInput.setText(merchantInfo.getLegalCertNo());
            legalCertStartText.setText(merchantInfo.getLegalCertnoStartTime());
            legalCertEndText.setText(merchantInfo.getLegalCertnoEndTime().equals("99991231") ? "长期" : merchantInfo.getLegalCertnoEndTime());
            certStartText.setText(merchantInfo.getCertStartDate());
            certEndText.setText(merchantInfo.getCertEndDate().equals("99991231") ? "长期" : merchantInfo.getCertEndDate());
            licenseStartText.setText(merchantInfo.getLicenseStartTime());
            licenseEndText.setText(!merchantInfo.getLicenseEndTime().equals("99991231") ? merchantInfo.getLicenseEndTime() : "长期");
            legalMobileInput.setText(merchantInfo.getLegalMobile());
            contactsCertNoInput.setText(merchantInfo.getContactsCertNo());
            mobileInput.setText(merchantInfo.getMobile());
            mccNameText.setText(merchantInfo.getMccName());
            if (merchantInfo.getContractStatus().equals("1")) {
                emailInput.setEnabled(false);
            } else {
                emailInput.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        merchAddrInput.setText(merchantInfo.getMerchAddr());
        contactsInput.setText(merchantInfo.getContacts());
        emailInput.setText(merchantInfo.getEmail());
        addrInput.setText(merchantInfo.getAddr());
        busiScopeInput.setText(merchantInfo.getBusiScope());
    }

    //第三级数据源
    private void updateDayPicker() {
        // Reads the numbers from the labels. "06月" gives 6 and "yyyy年" gives the four-digit year.
        int month = Integer.parseInt(selectedMonth.substring(0, 2));
        int year = Integer.parseInt(selectedYear.substring(0, 4));

        // Empties the list in place, so the same list object is refilled and passed to setData
        // again.
        dayList.removeAll(dayList);

        // When the option is allowed, "长期" is always the first entry, ahead of the days.
        if(!noLongTerm){
            dayList.add("长期");
        }

        // 计算所选年月的天数
        Calendar calendar = Calendar.getInstance();
        // The day is set to 1 before rolling, so a current day such as 31 cannot push a shorter
        // month into the next one. Rolling back one day then wraps to the month's last day without
        // changing the month. For example, February gives 29 in a leap year and 28 otherwise.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.roll(Calendar.DAY_OF_MONTH, -1);
        int maxDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Adds "01日" up to the last day, for example "01日" to "30日" for a 30-day month.
        for (int i = 1; i <= maxDay; i++) {
            dayList.add((i <10? ("0"+i):i)+"日");
        }

        dayPicker.setData(dayList);
        // When "长期" is allowed, every change of year or month resets the day to "长期". For start
        // dates, the previously chosen day is kept, or moved to the last day of a shorter month.
        if(!noLongTerm){
            dayPicker.setSelected("长期");
            selectedDay = "长期";
        }else{
            // For start dates, a kept day larger than the new month's length drops to the last
            // day. For example, "31日" becomes "30日" when a 30-day month is chosen. maxDay is at
            // least 28, so the label stays two digits.
            if (Integer.parseInt(selectedDay.substring(0, 2)) > maxDay) {
                selectedDay = maxDay + "日";
            }
            dayPicker.setSelected(selectedDay);
        }
        // A new listener is set on each rebuild, and it keeps selectedDay in step with the day
        // wheel.
        dayPicker.setOnSelectListener(text -> {
            selectedDay = text;
        });
    }

    private void showDatePicker() {
        // While a dialog is showing, further date clicks are ignored. Otherwise a new dialog and
        // view are built, so the wheels start again at today.
        if (datePickerDialog == null || !datePickerDialog.isShowing()) {
            datePickerDialog = new Dialog(this, R.style.CustomDialog1);
            datePickerDialog.setContentView(createPickerView());
            Window dialogWindow = datePickerDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The dialog sits at the bottom of the screen and fills its width and height.
            dialogWindow.setGravity(Gravity.BOTTOM);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
            datePickerDialog.show();
            // Touching outside the dialog does not close it, so it closes through the cancel and
            // confirm buttons.
            datePickerDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * All these views send clicks to onClick, whose default case passes them on to
     * handleViewClick.
     */
    private void setImageClickListeners() {
        findViewById(R.id.comm_modify_merchant_info_commit).setOnClickListener(this);
        findViewById(R.id.modify_merchant_info_z_photo).setOnClickListener(this);
        findViewById(R.id.modify_merchant_info_f_photo).setOnClickListener(this);
        findViewById(R.id.modify_merchant_info_bank_photo).setOnClickListener(this);
        findViewById(R.id.modify_merchant_info_license_photo).setOnClickListener(this);
        findViewById(R.id.modify_merchant_info_door_photo).setOnClickListener(this);
        findViewById(R.id.modify_merchant_info_changj_photo).setOnClickListener(this);
        findViewById(R.id.modify_merchant_info_hand_photo).setOnClickListener(this);
    }

    /**
     * Returns a new observer for each submit, because a DisposableObserver can be subscribed only
     * once.
     */
    public DisposableObserver<CommonData> createCommitCallback() {
        return new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData res) {
                // On success the event is logged, the server's message is shown, and the screen
                // closes without the 102 result that onBackPressed sets.
                logCommitResult(res);
                showToast(res.getMessage());
                AppManager.getInstance().finishActivity(ModifyMerchantInfoActivity.this);
            }
        };
    }

    /**图片压缩*/
    @SuppressLint("CheckResult")
    private void compressImage(String imagePath, ImageView imageView, String targetPath) {

        // imagePath is the key under which the result is recorded, and targetPath is the source
        // file that gets compressed. Compressed output goes into PIC_DIR, which onDestroy deletes.
        Luban.Builder compressObject = Luban.with(this);
        compressObject.load(new File(targetPath));//原文件
        compressObject.ignoreBy(100);//压缩阈值 100k
        compressObject.setTargetDir(AppConstants.PIC_DIR);//缓存文件夹
        compressObject.setCompressListener(new OnCompressListener() {
            @Override
            public void onSuccess(File file) {
                // Recording the path here lets submitInfo find this photo by its file name. The
                // ImageView shows the compressed file.
                compressedPaths.put(imagePath, file.getAbsolutePath());
                if (file != null && imageView != null) {
                    Glide.with(ModifyMerchantInfoActivity.this)
                            .load(file)
                            .into(imageView);
                }
            }

            @Override
            public void onError(Throwable e) { }

            @Override
            public void onStart() { }
        });
        compressObject.launch();//压缩图片
    }

    /**
     * Each photo view is paired with the fixed file name that restoreImages, compressImage and
     * submitInfo use for the same photo kind.
     */
    private void handleViewClick(View clickedView) {
        switch (clickedView.getId()) {
            case R.id.modify_merchant_info_z_photo:
                launchImagePicker("z_icard_photoshop.jpg", clickedView);
                break;
            case R.id.modify_merchant_info_f_photo:
                launchImagePicker("f_icard_photoshop.jpg", clickedView);
                break;
            case R.id.modify_merchant_info_bank_photo:
                launchImagePicker("bank_photoshop.jpg", clickedView);
                break;
            case R.id.modify_merchant_info_door_photo:
                launchImagePicker("door_photoshop.jpg", clickedView);
                break;
            case R.id.modify_merchant_info_changj_photo:
                launchImagePicker("changj_photoshop.jpg", clickedView);
                break;
            case R.id.modify_merchant_info_license_photo:
                launchImagePicker("liscene_photoshop.jpg", clickedView);
                break;
            case R.id.modify_merchant_info_hand_photo:
                launchImagePicker("hand_photoshop.jpg", clickedView);
                break;
            case R.id.comm_modify_merchant_info_commit:
                // The commit button is routed here through onClick's default case.
                submitInfo();
                break;
        }
    }

    /**
     * Stores the pending name and view for onActivityResult and passes the name to
     * ChangePhotoActivity as "imag_path". The clicked view must be an ImageView for the cast to
     * hold.
     */
    private void launchImagePicker(String imagePath, View clickedView) {
        this.pendingImagePath = imagePath;
        this.pendingImageView = (ImageView) clickedView;
        Intent intent = new Intent(this, ChangePhotoActivity.class);
        intent.putExtra("imag_path", imagePath);
        startActivityForResult(intent, 4);
    }

    /**
     * Logs "appCommitBaseRejectInfo" for a resubmit ("2") and "appCommitBaseInfo" for an update
     * ("1" or "3"). Grades 1, 2 and 3 add the type A, B or C. Another grade logs the event without
     * a type.
     */
    private void logCommitResult(CommonData res) {
        Map<String, String> properties = new HashMap<>();
        if (actionType.equals("2")) {
            if (gradeLevel.equals("1")) {
                properties.put("type", "A");
            } else if (gradeLevel.equals("2")) {
                properties.put("type", "B");
            } else if (gradeLevel.equals("3")) {
                properties.put("type", "C");
            }
            JPushHelper.logParams("appCommitBaseRejectInfo", properties);
        } else if (actionType.equals("1") || actionType.equals("3")) {
            if (gradeLevel.equals("1")) {
                properties.put("type", "A");
            } else if (gradeLevel.equals("2")) {
                properties.put("type", "B");
            } else if (gradeLevel.equals("3")) {
                properties.put("type", "C");
            }
            JPushHelper.logParams("appCommitBaseInfo", properties);
        }
    }

    /**
     * Adds a photo only when its file name has a compressed path. Any photo without one is
     * skipped.
     */
    private void addMerchantImage(String imagePath, String imageType) {
        String savedPath = compressedPaths.get(imagePath);
        if (StringUtils.isEmpty(savedPath)) {
            return;
        }
        MerchantImage merchantImage = new MerchantImage();
        merchantImage.setImgSuffix("jpg");
        merchantImage.setImgType(imageType);
        // The compressed file is sent Base64-encoded with a fixed "jpg" suffix. If encoding gives
        // an empty string, the photo is left out.
        merchantImage.setImg(Base64Image.encodeFile(savedPath));
        if (!StringUtils.isEmpty(merchantImage.getImg())) {
            imageList.add(merchantImage);
        }
    }

    /**
     * Holds the activity only through a weak reference, so a queued message does not keep a closed
     * screen alive.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<ModifyMerchantInfoActivity> activityRef;

        public ActivityHandler(ModifyMerchantInfoActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is dropped. Message 1
            // restores the photos and message 0 refills the fields.
            ModifyMerchantInfoActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        activity.restoreImages();
                        break;
                    case 0:
                        activity.fillFormWithoutVisibility();
                        break;
                }
            }
        }
    }

}
