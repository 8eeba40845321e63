/*
 * Lets the user type or pick a location and returns it to the caller as the "input_address" extra.
 * Every text change sends an asynchronous AMap input-tips query limited to city, and each response
 * replaces the AddressAdapter's list. Tapping a tip writes its name into the search field, which
 * triggers a new query. The toolbar right button and the menu's finish action both check that the
 * field isn't blank, then return the trimmed text with RESULT_OK and finish.
 */
package com.elvitra.newmanager.modules.task.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.syvara.core.app.base.BaseToolBarActivity
import com.syvara.core.util.ToastUtils
import com.syvara.core.weight.BaseRecyclerView
import com.elvitra.newmanager.R
import com.elvitra.newmanager.task.adapter.AddressAdapter

class MapLocationActivity : BaseToolBarActivity(), View.OnClickListener,
    TextWatcher, Inputtips.InputtipsListener, AddressAdapter.AddressClickListener {
    override fun getLayoutId(): Int = R.layout.activity_map_location

    /**
     * Created in initData with an empty list and filled by onGetInputtips.
     */
    private var addressAdapter: AddressAdapter? = null
    /**
     * City passed to every tips query; with cityLimit on, results are restricted to it.
     */
    private var city = ""

    override fun initData(savedInstanceState: Bundle?) {
        setTitleText("所在位置")
        // The toolbar right button doubles as a finish button and is handled in onClick.
        val right = btnRoolbarRight
        right.text = getString(R.string.finish)
        right.visibility = View.VISIBLE
        right.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_clear_address).setOnClickListener(this)
        findViewById<EditText>(R.id.et_location_search).addTextChangedListener(this)
        requestLocationPermission()
        val list = listOf<Tip>()
        addressAdapter = AddressAdapter(R.layout.item_address_location, list)
        addressAdapter?.setOnAddressItemClickListener(this)
        findViewById<BaseRecyclerView>(R.id.rv_location_poi).apply {
            adapter = addressAdapter
        }
    }

    /**
     * CheckResult is suppressed because the returned subscription isn't kept; the empty subscriber
     * does nothing with the grant result.
     */
    @SuppressLint("CheckResult")
    private fun requestLocationPermission() {
        com.tbruyelle.rxpermissions2.RxPermissions(this).request(
            Manifest.permission.ACCESS_FINE_LOCATION
        ).subscribe { }
    }

    /**
     * Shows the clear icon only while the field has text; a null Editable gives VISIBLE, since
     * null == 0 is false.
     */
    override fun afterTextChanged(s: Editable?) {
        findViewById<ImageView>(R.id.iv_clear_address).visibility =
            if (s?.length == 0) View.GONE else View.VISIBLE
    }

    /**
     * Required by TextWatcher; no work is done before a change.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(R.id.iv_clear_address)) {
            // Clearing the text also fires onTextChanged, which then queries with an empty
            // keyword.
            findViewById<EditText>(R.id.et_location_search).text.clear()
        } else if (v == btnRoolbarRight) {
            val intent = Intent()
            // An empty field or one of only spaces is rejected, so the trimmed address sent is
            // never empty.
            if (findViewById<EditText>(R.id.et_location_search).text.isNullOrBlank()) {
                ToastUtils.showToast(context, "请输入所在位置")
                return
            }
            intent.putExtra(
                "input_address",
                findViewById<EditText>(R.id.et_location_search).text.toString().trim()
            )
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Inflates menu_finish and retitles its first item; returning true makes the menu show.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_finish, menu)
        val item = menu.getItem(0)
        item.title = getString(R.string.finish)
        return true
    }

    /**
     * Each response replaces the whole list; rCode isn't read, so a null tipList is passed on as
     * it is.
     */
    override fun onGetInputtips(tipList: MutableList<Tip>?, rCode: Int) {
        addressAdapter?.setNewData(tipList)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Same check and result as the toolbar button; on a blank field only the toast is shown
        // and the screen stays open.
        if (item.itemId == R.id.action_finish) {
            val intent = Intent()
            if (findViewById<EditText>(R.id.et_location_search).text.isNullOrBlank()) {
                ToastUtils.showToast(context, "请输入所在位置")
            } else {
                intent.putExtra(
                    "input_address",
                    findViewById<EditText>(R.id.et_location_search).text.toString().trim()
                )
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        // The super result is returned for every item, including action_finish.
        return super.onOptionsItemSelected(item)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Leading and trailing spaces are dropped from the keyword, and a new Inputtips object is
        // built for each change.
        val newText: String = s.toString().trim()
        val inputQuery = InputtipsQuery(newText, city)
        inputQuery.cityLimit = true
        val inputTip = Inputtips(this, inputQuery)
        inputTip.setInputtipsListener(this)
        inputTip.requestInputtipsAsyn()
    }

    /**
     * Setting the text fires onTextChanged again, which starts a query for the tip's name; the
     * cursor is then moved to the end.
     */
    override fun onAddressItemClick(tip: Tip) {
        findViewById<EditText>(R.id.et_location_search).text =
            Editable.Factory.getInstance().newEditable(tip.name)
        findViewById<EditText>(R.id.et_location_search).setSelection(findViewById<EditText>(R.id.et_location_search).text.length)
    }

    companion object
}
