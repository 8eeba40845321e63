/*
 * Lets the user pick one community from a searchable list grouped by pinyin initial. initData
 * wires the list, letter side bar, search field and toolbar button. It requests communities from
 * LoginViewModel based on the "type" extra and observes the results. bindCommunities keeps the
 * full list in resultData, tags each item with its initial and sorts it. filterCommunities builds
 * the shown list from resultData on every search change. onItemClick records the checked item's
 * name and key.
 */
package com.elvitra.newmanager.modules.login.ui

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvara.core.app.base.BaseToolBarActivity
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.login.CommunityListVO
import com.elvitra.newmanager.task.adapter.CommunityAdapter
import com.elvitra.newmanager.account.LoginViewModel
import com.elvitra.newmanager.util.PinyinComparator
import com.elvitra.newmanager.util.PinyinUtils
import com.elvitra.newmanager.weight.PinyinItemDecoration
import kotlinx.android.synthetic.main.activity_select_community.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import java.util.Collections

class SelectCommunityActivity : BaseToolBarActivity(), CommunityAdapter.OnCommunityItemClickListener {

    /**
     * Created on first access, so observing or requesting before initData still gets the same
     * instance.
     */
    private val loginViewModel: LoginViewModel by lazy(SelectCommunityViewModelProvider(this))
    /**
     * Both stay empty until a checked item is clicked; submitNewProject sends selectedKey as
     * "projectKey".
     */
    internal var selectedName: String = ""
    internal var selectedKey: String = ""
    /**
     * Full, sorted community list; filtering copies from it and never changes it.
     */
    private val resultData: MutableList<CommunityListVO> by lazy { ArrayList<CommunityListVO>() }
    /**
     * Non-null only while the unfiltered list is shown, so headers are never drawn over search
     * results.
     */
    private var pinyinDecoration: PinyinItemDecoration? = null
    private val mComparator: PinyinComparator by lazy { PinyinComparator() }
    internal lateinit var communityAdapter: CommunityAdapter

    companion object {}

    override fun getLayoutId(): Int = R.layout.activity_select_community

    override fun initData(bundle: Bundle?) {
        setTitleRes(R.string.select_community)
        setDividerVisible(true)
        //头部添加一个文字
        tvToolbarRight.text = "确定"
        tvToolbarRight.visibility = View.VISIBLE

        // Kept in a local so the letter side bar can scroll this same manager.
        val layoutManager = LinearLayoutManager(context)
        rv_community.layoutManager = layoutManager
        val data = mutableListOf<CommunityListVO>()
        // Starts empty; items appear only once bindCommunities or filterCommunities supplies data.
        communityAdapter = CommunityAdapter(R.layout.item_community, data)
        communityAdapter.setOnCommunityItemClickListener(this)
        rv_community.adapter = communityAdapter

        // scroll the list to the first community under the touched letter
        sb_py_filter.setOnTouchLetterChangeListener(LetterScrollListener(this, layoutManager))
        // A missing or unknown "type" requests nothing, but observers are still attached below.
        val type = intent.getStringExtra("type")
        when (type) {
            "register" -> requestRegister()
            "addProject" -> requestAddProject()
        }
        observeViewModel()

        et_community_search.setOnEditorActionListener(SearchEditorActionListener(this))
        et_community_search.addTextChangedListener(EditWatcher())

        iv_clear_edit.onClick {
            et_community_search.setText("")
        }
        tvToolbarRight.onClick {
            confirmSelection(it, this@SelectCommunityActivity)
        }
    }

    /**
     * Hides the soft keyboard tied to the search field's window.
     */
    internal fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(et_community_search.windowToken, 0)
    }

    inner class EditWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            s?.let {
                iv_clear_edit.visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        /**
         * Filtering runs on each keystroke; null text counts as empty and restores the full list.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            filterCommunities(s?.toString() ?: "")
        }
    }

    private fun observeViewModel() {
        loginViewModel.communityLiveData.observe(this, SelectCommunityListObserver(this))
        loginViewModel.addNewProjectLiveData.observe(this, SubmitResultObserver(this))
    }

    private fun requestRegister() {
        showToast(null)
        // A missing "communityKey" extra is sent as an empty key.
        loginViewModel.loadCommunitiesByKey(intent.getStringExtra("communityKey") ?: "")
    }

    private fun requestAddProject() {
        showToast(null)
        loginViewModel.refreshCommunities()
    }

    internal fun submitNewProject() {
        showToast(null)
        val map = mutableMapOf<String, String>()
        map["projectKey"] = selectedKey
        loginViewModel.loadAddNewProject(map)
    }

    override fun onItemClick(item: CommunityListVO?) {
        // Clicking an unchecked item leaves the previous name and key in place.
        if (item != null && item.isChecked) {
            selectedName = item.name
            selectedKey = item.key
        }
    }

    //过滤搜索数据
    internal fun filterCommunities(filterStr: String) {
        val filterDataList = ArrayList<CommunityListVO>()
        // Empty search shows everything and re-adds the letter headers if a search removed them.
        if (filterStr.isEmpty()) {
            filterDataList.addAll(resultData)
            if (pinyinDecoration == null) {
                pinyinDecoration = PinyinItemDecoration(context, resultData)
                rv_community.addItemDecoration(pinyinDecoration!!)
            }
        } else {
            filterDataList.clear()
            for (sortModel in resultData) {
                val name = sortModel.name
                // The search text itself is not case-converted. It must appear in the name or
                // prefix the first-spell string as-is, lowercased or uppercased.
                if (name.indexOf(filterStr) != -1 || PinyinUtils.getFirstSpell(sortModel.name).startsWith(filterStr)//不区分大小写
                        || PinyinUtils.getFirstSpell(sortModel.name).toLowerCase().startsWith(filterStr)
                        || PinyinUtils.getFirstSpell(sortModel.name).toUpperCase().startsWith(filterStr)
                ) {
                    filterDataList.add(sortModel)
                }
            }
            // The decoration was built over resultData, not the filtered list, so it is dropped
            // while results are filtered.
            if (pinyinDecoration != null) {
                rv_community.removeItemDecoration(pinyinDecoration!!)
                pinyinDecoration = null
            }
        }
        // Results are sorted with the same comparator as resultData, so order matches the
        // unfiltered list.
        Collections.sort(filterDataList, mComparator)
        communityAdapter.setNewData(filterDataList)
    }

    /**
     * Replaces the contents of resultData in place rather than reassigning it.
     */
    internal fun bindCommunities(mutableList: MutableList<CommunityListVO>) {
        resultData.clear()
        resultData.addAll(mutableList)
        for (communityListVO in resultData) {
            val pinyin = PinyinUtils.getPinyin(communityListVO.name)
            // E.g. a pinyin starting "b" gets letter "B"; a first character outside A–Z gets "#".
            val sortString = pinyin.substring(0, 1).toUpperCase()
            if (sortString.matches(Regex("[A-Z]"))) {
                communityListVO.letters = sortString
            } else {
                communityListVO.letters = "#"
            }
        }
        Collections.sort(resultData, mComparator)
        communityAdapter.setNewData(resultData)
        // The decoration is created only once; later binds reuse the existing one.
        if (pinyinDecoration == null) {
            pinyinDecoration = PinyinItemDecoration(context, resultData)
            rv_community.addItemDecoration(pinyinDecoration!!)
        }
    }
}
