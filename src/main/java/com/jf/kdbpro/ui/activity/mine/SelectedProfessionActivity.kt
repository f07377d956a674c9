/*
 * Lets the user pick a profession in two levels: a primary list, and a secondary list loaded for
 * the chosen primary entry. The choice is returned when the TopView submit action is pressed.
 * loadProfessions fills the primary list and preselects an entry by code, then calls
 * loadSubProfessions, which replaces the secondary list and preselects its first entry. List taps
 * only change the selection, and RESULT_OK is set only in returnSelection. The area layout is
 * reused here, and its third list gets a listener but no adapter.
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
import com.jf.kdbpro.common.bean.Profession
import com.jf.kdbpro.threelib.retrofit.CommDataObserver
import com.jf.kdbpro.threelib.retrofit.NetWorks
import com.jf.kdbpro.ui.adapter.ProfessionAdapter
import com.jf.kdbpro.ui.view.TopView

/**
 * 职业选择
 */
class SelectedProfessionActivity : BaseActivity(), AdapterView.OnItemClickListener {
    /**
     * The primary pick. returnSelection needs it to be non-null to report success, and it stays
     * null when no primary item matches the preset code.
     */
    private var selectedParent: Profession? = null
    /**
     * Cleared on every primary tap and on an empty secondary response. A submit in that state
     * returns the primary entry itself.
     */
    private var selectedProfession: Profession? = null
    private var primaryAdapter: ProfessionAdapter? = null
    private var secondaryAdapter: ProfessionAdapter? = null

    private var primaryList: List<Profession> = ArrayList()
    private var secondaryList: List<Profession> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_area_selec)
        initView()
        loadProfessions()
    }

    private fun initView() {
        findViewById<TopView>(R.id.top_view).setOnBackClickListener {
            this@SelectedProfessionActivity.onBackPressed()
        }
        findViewById<TopView>(R.id.top_view).setTitleText("\u804c\u4e1a\u9009\u62e9")
        findViewById<TopView>(R.id.top_view).setOk_submit_isvisible(true)
        findViewById<TopView>(R.id.top_view).setOkSubmitText(getString(R.string.submit_text))
        // Submit is the only path to RESULT_OK, since list taps never finish the activity.
        findViewById<TopView>(R.id.top_view).setOkSubmitOnclick { returnSelection() }

        findViewById<ListView>(R.id.father_list).onItemClickListener = this
        findViewById<ListView>(R.id.son_list).onItemClickListener = this
        findViewById<ListView>(R.id.third_list).onItemClickListener = this

        primaryAdapter = ProfessionAdapter(this, primaryList)
        secondaryAdapter = ProfessionAdapter(this, secondaryList)

        findViewById<ListView>(R.id.father_list).adapter = primaryAdapter
        findViewById<ListView>(R.id.son_list).adapter = secondaryAdapter
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {

        if (parent.id == R.id.father_list) {
            selectedParent = primaryList!![position]
            // Reset before the request, so a submit while the request is pending falls back to the
            // new primary entry instead of a secondary item of the previous parent.
            selectedProfession = null
            primaryAdapter!!.setSelectedPosition(position)
            loadSubProfessions()
        } else if (parent.id == R.id.son_list) {
            selectedProfession = secondaryList[position]
            secondaryAdapter!!.setSelectedPosition(position)
        }
    }

    private fun loadProfessions() {
        enqueueRequest(NetWorks.professionInfoQuery(null, object : CommDataObserver<Profession>(this) {
            override fun onSuccess(dataList: List<Profession>) {
                primaryList = dataList
                if (dataList.isNotEmpty()) {
                    // The list is shown with -1 first. When no code matches, nothing is
                    // highlighted and selectedParent keeps its old value, which is null on the
                    // first load.
                    primaryAdapter!!.setDataAndSelection(primaryList, -1)
                    // preselect the profession with code "20000"
                    for (i in dataList.indices) {
                        // The loop does not stop at a match, so if several items carry the code,
                        // the last one becomes the selection.
                        if (primaryList[i].code == "20000") {
                            primaryAdapter!!.setDataAndSelection(primaryList, i)
                            selectedParent = primaryList[i]
                        }
                    }
                    // Runs even without a match, in which case selectedParent?.code sends a null
                    // parentCode.
                    loadSubProfessions()
                } else {
                    showToast("\u804c\u4e1a\u67e5\u8be2\u4e3a\u7a7a\uff0c\u8bf7\u8fd4\u56de\u91cd\u8bd5...")
                }
            }

        }))
    }

    private fun loadSubProfessions() {
        val mParentCode = mapOf("parentCode" to selectedParent?.code)
        enqueueRequest(NetWorks.professionInfoQuery(mParentCode,
                object : CommDataObserver<Profession>(this) {
                    override fun onSuccess(dataList: List<Profession>) {
                        secondaryList = dataList
                        if (dataList.isNotEmpty()) {
                            // For example, a response of three items highlights index 0 and makes
                            // it the pending answer. An empty response clears the choice, so
                            // returnSelection falls back to selectedParent.
                            secondaryAdapter!!.setDataAndSelection(secondaryList, 0)
                            selectedProfession = secondaryList[0]
                        } else {
                            this@SelectedProfessionActivity.secondaryAdapter!!.setDataAndSelection(secondaryList, -1)
                            selectedProfession = null
                            showToast("\u6682\u65e0\u5b50\u804c\u4e1a\u9009\u62e9...")
                        }
                    }
                }))

    }

    private fun returnSelection() {
        // Without a primary pick, submit behaves like back and returns result code 101.
        if (selectedParent != null) {
            val mIntent = Intent()
            val bundle = Bundle()
            if (selectedProfession != null) {
                bundle.putSerializable("selectedProfession", selectedProfession)
            } else {
                // Both cases use the key "selectedProfession", so the caller reads a secondary
                // item, or failing that the primary one, under the same key.
                bundle.putSerializable("selectedProfession", selectedParent)
            }
            mIntent.putExtras(bundle)
            setResult(Activity.RESULT_OK, mIntent)
            AppManager.getInstance().finishActivity(this@SelectedProfessionActivity)
        } else {
            this@SelectedProfessionActivity.onBackPressed()
        }
    }

    /**
     * Used by the TopView back button and by returnSelection when nothing is picked, and always
     * gives result code 101.
     */
    override fun onBackPressed() {
        setResult(101)
        AppManager.getInstance().finishActivity(this@SelectedProfessionActivity)
    }
}
