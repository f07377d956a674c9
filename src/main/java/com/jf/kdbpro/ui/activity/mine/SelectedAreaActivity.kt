/*
 * Lets the user pick a province, then a city, and, when the launching intent sets "isCountry", an
 * entry from a third country list, and returns the picks to the caller. Loading cascades.
 * loadProvinces preselects the first province and calls loadChildAreas(false). Its success
 * preselects the first city and calls loadChildAreas(true), so each level starts on its first
 * entry. A tap in onItemClick replaces one level's pick and reloads the levels below it, or
 * finishes through returnSelection once the last visible level is tapped. The selected* and *List
 * fields are shared state that both the request callbacks and the click handler overwrite.
 */
package com.jf.kdbpro.ui.activity.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import com.jf.kdbpro.R
import com.jf.kdbpro.common.base.AppManager
import com.jf.kdbpro.common.base.BaseActivity
import com.jf.kdbpro.common.bean.Area
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.adapter.AreaAdapter
import com.jf.kdbpro.ui.view.TopView

/**
 * 地区选择
 */
class SelectedAreaActivity : BaseActivity(), AdapterView.OnItemClickListener {
    /**
     * Current picks, null until loaded or when a level comes back empty. returnSelection needs
     * both province and city to be non-null before it reports RESULT_OK.
     */
    private var selectedProvince: Area? = null
    private var selectedCity: Area? = null
    private var selectedCountry: Area? = null
    /**
     * Read once from the "isCountry" extra in initView. It decides whether the third list is shown
     * and whether a city tap finishes the activity or loads the next level.
     */
    private var countryEnabled = false

    private var provinceAdapter: AreaAdapter? = null
    private var cityAdapter: AreaAdapter? = null
    /**
     * Created only when countryEnabled is true and null otherwise, which is why loadChildAreas
     * checks it before each use.
     */
    private var countryAdapter: AreaAdapter? = null

    /**
     * Each successful request replaces these lists whole, and the same list is handed to the
     * adapter. onItemClick indexes into them, so they stay in step with what each list shows.
     */
    private var provinceList: List<Area> = ArrayList()
    private var cityList: List<Area> = ArrayList()
    private var countryList: List<Area> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_area_selec)
        initView()
        loadProvinces()
    }

    private fun initView() {
        findViewById<TopView>(R.id.top_view).setOnBackClickListener {
            this@SelectedAreaActivity.onBackPressed()
        }

        countryEnabled = intent.getBooleanExtra("isCountry", false)
        if (countryEnabled) {
            findViewById<ListView>(R.id.third_list).visibility = View.VISIBLE
            countryAdapter = AreaAdapter(this, countryList, -1)
            findViewById<ListView>(R.id.third_list).adapter = countryAdapter
        } else {
            findViewById<ListView>(R.id.third_list).visibility = View.GONE
        }

        // All three lists share this activity as their listener, and onItemClick tells them apart
        // by view id.
        findViewById<ListView>(R.id.father_list).onItemClickListener = this
        findViewById<ListView>(R.id.son_list).onItemClickListener = this
        findViewById<ListView>(R.id.third_list).onItemClickListener = this

        provinceAdapter = AreaAdapter(this, provinceList)
        cityAdapter = AreaAdapter(this, cityList, -1)

        findViewById<ListView>(R.id.father_list).adapter = provinceAdapter
        findViewById<ListView>(R.id.son_list).adapter = cityAdapter
    }


    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        if (parent.id == R.id.father_list) {
            // A province tap reloads the cities, which in turn reloads the third level, so both
            // lower levels reset to their first entries.
            selectedProvince = provinceList[position]
            provinceAdapter!!.setSelectedPosition(position)
            loadChildAreas(false)
        } else if (parent.id == R.id.son_list) {
            if (countryEnabled) {
                selectedCity = cityList[position]
                cityAdapter!!.setSelectedPosition(position)
                loadChildAreas(true)
            } else {
                // Without the third level a city tap is final, and the activity finishes at once
                // with the current province and city.
                selectedCity = cityList.get(position)
                cityAdapter!!.setSelectedPosition(position)
                returnSelection()
            }
        } else if (parent.id == R.id.third_list) {
            selectedCountry = countryList[position]
            countryAdapter!!.setSelectedPosition(position)
            returnSelection()
        }
    }

    private fun loadProvinces() {
        enqueueRequest(NetWorks.QueryProvinceList(null, object : CommDataObserver<Area>(this) {
            override fun onSuccess(dataList: List<Area>) {
                provinceList = dataList
                // On an empty response nothing is preselected, no cities are requested and only a
                // toast is shown.
                if (provinceList != null && provinceList.size != 0) {
                    provinceAdapter!!.setDataAndSelection(provinceList, 0)
                    selectedProvince = provinceList.get(0)
                    loadChildAreas(false)
                } else {
                    showToast("\u8bf7\u8fd4\u56de\u91cd\u8bd5...")
                }
            }

        }))
    }


    /**
     * Loads the cities of the selected province, or the counties of the selected city when [isForCountry] is set.
     */
    private fun loadChildAreas(isForCountry: Boolean) {
        // For example, loadChildAreas(true) after a city is picked sends that city's cityCode
        // under the same "provinceCode" key used for the province lookup. A missing selection
        // sends a null code.
        val parentCode: String?
        if (isForCountry) {
            parentCode = if (selectedCity != null) selectedCity!!.cityCode else null
        } else {
            parentCode = if (selectedProvince != null) selectedProvince!!.cityCode else null
        }
        var params = mapOf("provinceCode" to parentCode)
        enqueueRequest(NetWorks.QueryCityList(params ,
                object : CommDataObserver<Area>(this) {
                    override fun onSuccess(dataList: List<Area>) {
                        if (isForCountry) {
                            countryList = dataList
                            if (countryList == null || countryList.size == 0) {
                                // This branch also runs when countryEnabled is false, because city
                                // loading always chains here. The fetched list is still stored and
                                // selectedCountry is still set even though no adapter exists.
                                if (countryAdapter != null) countryAdapter!!.setDataAndSelection(countryList, -1)
                                selectedCountry = null
                                showToast("\u8bf7\u9009\u62e9\u5176\u4ed6\u57ce\u5e02...")
                            } else {
                                if (countryAdapter != null) countryAdapter!!.setDataAndSelection(countryList, 0)
                                selectedCountry = countryList[0]
                            }
                        } else {
                            cityList = dataList
                            if (cityList == null || cityList.size == 0) {
                                // Empty result: the adapter gets -1 instead of 0 as its selection
                                // and selectedCity is cleared, so returnSelection would answer
                                // with result code 101.
                                cityAdapter!!.setDataAndSelection(cityList, -1)
                                selectedCity = null
                                showToast("\u8bf7\u9009\u62e9\u5176\u4ed6\u57ce\u5e02...")
                            } else {
                                cityAdapter!!.setDataAndSelection(cityList, 0)
                                selectedCity = cityList.get(0)
                                // Chains the third-level load for the first city, even while the
                                // third list is hidden.
                                loadChildAreas(true)
                            }
                        }
                    }

                }))

    }

    private fun returnSelection() {

        // Province and city are required. The country entry may be null and is still put into the
        // bundle.
        if (selectedProvince == null || selectedCity == null) {
            setResult(101)
        } else {
            val mIntent = Intent()
            val bundle = Bundle()
            bundle.putSerializable("selectedProvince", selectedProvince)
            bundle.putSerializable("selectedCity", selectedCity)
            bundle.putSerializable("selectedCountry", selectedCountry)
            bundle.putString("type", "1")
            mIntent.putExtras(bundle)
            setResult(Activity.RESULT_OK, mIntent)
        }
        // Both branches finish through AppManager once the result is set.
        AppManager.getInstance().finishActivity(this@SelectedAreaActivity)
    }

    /**
     * The TopView back button routes here too, so every back press gives the caller result code
     * 101.
     */
    override fun onBackPressed() {
        setResult(101)
        AppManager.getInstance().finishActivity(this@SelectedAreaActivity)
    }
}
