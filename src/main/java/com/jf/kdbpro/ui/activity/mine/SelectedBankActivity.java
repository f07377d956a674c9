/*
 * Lets the user pick a bank type and then a branch, and passes the choice back to the calling
 * screen as an activity result. onCreate reads province and city Area extras, sets up two lists
 * and loads the bank types. The first type is selected automatically and its branches are loaded,
 * filtered by the typed bank name, type code, province code and city code. Tapping a type reloads
 * the branches, and tapping a branch selects it and confirms at once. Confirming returns RESULT_OK
 * with both selections when both exist and result code 101 otherwise, and going back always
 * returns 101.
 */
package com.jf.kdbpro.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.jf.kdbpro.R;
import com.jf.kdbpro.util.StringUtils;
import com.jf.kdbpro.common.base.BaseActivity;
import com.jf.kdbpro.common.base.AppManager;
import com.jf.kdbpro.common.bean.Area;
import com.jf.kdbpro.common.bean.BankType;
import com.jf.kdbpro.common.bean.BankTypeList;
import com.jf.kdbpro.common.bean.SubBank;
import com.jf.kdbpro.common.bean.SubBankList;
import com.jf.kdbpro.threelib.retrofit.CommDataObserver;
import com.jf.kdbpro.threelib.retrofit.NetWorks;
import com.jf.kdbpro.ui.adapter.SubBankAdapter;
import com.jf.kdbpro.ui.adapter.BankTypeAdapter;
import com.jf.kdbpro.ui.view.TopView;
import com.jf.kdbpro.ui.view.DebouncedClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 银行类型的选择
 *
 */
public class SelectedBankActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private BankTypeAdapter bankTypeAdapter;
    private SubBankAdapter subBankAdapter;
    /**
     * Both lists are replaced by server data in the load callbacks. The adapters received the
     * first empty lists in initView, so new data reaches them through setDataAndSelection.
     */
    private List<BankType> bankTypes = new ArrayList();
    private List<SubBank> subBanks = new ArrayList();
    /**
     * confirmSelection returns the selections only when both this and selectedSubBank are
     * non-null.
     */
    private BankType selectedBankType;
    private SubBank selectedSubBank;
    private Area provinceArea;
    private Area cityArea;
    private EditText bankNameEdit;

    /**
     * Handles the top bar's back button and submit text. The submit text confirms the current
     * selection without needing a tap in the list.
     */
    private DebouncedClickListener clickListener= new DebouncedClickListener(){
        @Override
        public void onViewClick(View view) {

            switch (view.getId()) {
                case R.id.back_btn:
                    onBackPressed();
                    break;
                case R.id.top_submit_tv:
                    confirmSelection();
                    break;
            }

        }
    };

    /**
     * 加载银行类型信息
     */
    private void loadBankTypes() {
        Map<String, String> params = new HashMap<>();
        // Requests a single page of up to 10000 entries, so the whole list arrives in one
        // response.
        params.put("pageNo", "1");
        params.put("pageSize", "10000");


        enqueueRequest(NetWorks.QueryBankList(params,new CommDataObserver<BankTypeList>(this){
            @Override
            public void onSuccess(BankTypeList data) {

                // For a non-empty list, the first type is highlighted and selected and its
                // branches are loaded at once. For a null or empty list, only a toast is shown.
                bankTypes = data.getBankList();
                if (null != bankTypes && bankTypes.size() != 0) {
                    bankTypeAdapter.setDataAndSelection(bankTypes,0);
                    selectedBankType = bankTypes.get(0);
                    loadSubBanks();
                } else {
                    SelectedBankActivity.this.showToast("请选择其他银行...");
                }

            }
        }));
    }

    /**
     * 加载支行信息
     */
    private void loadSubBanks() {
        // Guards the search action, which can fire before any bank type has been loaded or chosen.
        if (null == selectedBankType) {
            showToast("请先选择银行类别！");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("bankName", bankNameEdit.getText().toString().trim());
        params.put("typeCode", selectedBankType.getTypeCode());// 行类别代码
        // When an area or its code is missing, the key is sent with an empty string instead of
        // being left out. Both the province and the city code come from getCityCode().
        if (null == provinceArea || StringUtils.isEmpty(provinceArea.getCityCode())) {
            params.put("provinceCode","");
        } else {
            params.put("provinceCode",provinceArea.getCityCode());
        }
        if (null == cityArea || StringUtils.isEmpty(cityArea.getCityCode())) {
            params.put("cityCode", "");
        } else {
            params.put("cityCode",cityArea.getCityCode());
        }
        params.put("pageNo", "1");
        params.put("pageSize", "10000");


        enqueueRequest(NetWorks.QuerySubbranchList(params,new CommDataObserver<SubBankList>(this){
            @Override
            public void onSuccess(SubBankList data) {
                // The first branch is selected in advance, so confirming right after a load
                // returns that branch.
                subBanks = data.getSubBankList();
                if (null != subBanks && subBanks.size() != 0) {
                    subBankAdapter.setDataAndSelection(subBanks,0);
                    selectedSubBank = subBanks.get(0);

                } else {
                    SelectedBankActivity.this.showToast("请选择其他银行...");
                }
            }
        }));
    }

    private void initView() {
        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setOnBackClickListener(clickListener);
        topView.setOkSubmitOnclick(clickListener);
        ListView bankTypeListView = (ListView) findViewById(R.id.listView_bankType);
        ListView subBankListView = (ListView) findViewById(R.id.listView_subBank);
        bankNameEdit=findViewById(R.id.editText_bankName);
        bankTypeListView.setOnItemClickListener(this);
        subBankListView.setOnItemClickListener(this);
        bankTypeAdapter = new BankTypeAdapter(this, bankTypes, -1);
        subBankAdapter = new SubBankAdapter(this, subBanks, -1);
        bankTypeListView.setAdapter(bankTypeAdapter);
        subBankListView.setAdapter(subBankAdapter);
        // The keyboard's search action reloads the branches with the current name filter.
        // Returning false lets the default editor handling continue.
        bankNameEdit.setOnEditorActionListener((view, actionID, event) ->
        {
            switch (actionID) {
                case EditorInfo.IME_ACTION_SEARCH://搜索
                    loadSubBanks();
                    break;
            }
            return false;
        });

    }

    /**
     * 确定选择
     */
    private void confirmSelection() {
        if (null == selectedSubBank || null == selectedBankType) {
            // Code 101 tells the caller that no complete selection was made.
            setResult(101);
        } else {
            Intent mIntent = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("selectedSubBank", selectedSubBank);
            mBundle.putSerializable("selectedBankType", selectedBankType);
            // Besides both serialized selections, the result also carries "type" set to "2".
            mBundle.putString("type", "2");
            mIntent.putExtras(mBundle);
            setResult(RESULT_OK, mIntent);
        }
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public void onBackPressed() {
        setResult(101);
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bank);
        Bundle bundle=getIntent().getExtras();
        // Either Area extra may be absent. loadSubBanks then sends empty province and city codes.
        provinceArea = (Area) bundle.getSerializable("merchantProvinceBank");
        cityArea = (Area) bundle.getSerializable("merchantCityBank");
        initView();
        loadBankTypes();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.listView_bankType) {
            // Changing the type clears the selected branch and empties the branch list in place
            // before reloading. This keeps a branch of the old type from being shown or returned
            // while the new list loads.
            selectedBankType = bankTypes.get(position);
            selectedSubBank = null;
            bankTypeAdapter.setSelectedPosition(position);
            subBanks.removeAll(subBanks);
            subBankAdapter.setDataAndSelection(subBanks,-1);
            loadSubBanks();

        } else if (parent.getId() == R.id.listView_subBank) {
            // Taps on an empty branch list are ignored.
            if (null != subBanks && subBanks.size() != 0) {
                selectedSubBank = subBanks.get(position);
                subBankAdapter.setSelectedPosition(position);
                // Choosing a branch confirms the selection and closes the screen at once.
                confirmSelection();
            }

        }
    }


}
