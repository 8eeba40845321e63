/*
 * Shows a PatrolLineFragment in R.id.fl_fragment and passes it the launching intent's line key,
 * line name (as "title"), edit flag and set-up flag as fragment arguments. While the activity is
 * alive, it also forwards PatrolEvent bus events to PatrolEventConsumer. The subscription is
 * opened in initData and disposed in onDestroy, before super.onDestroy.
 */
package com.elvitra.newmanager.modules.moveline.ui

import android.annotation.SuppressLint
import android.os.Bundle
import com.syvara.core.common.bus.event.PatrolEvent
import com.syvara.core.rx.bus.RequestManager
import com.syvara.core.app.base.BaseActivity
import com.elvitra.newmanager.R
import com.elvitra.newmanager.modules.moveline.ui.fragment.PatrolLineFragment
import io.reactivex.disposables.Disposable

class SetUpPatrolActivity : BaseActivity() {

    companion object

    private var patrolSubscription: Disposable? = null

    @SuppressLint("CheckResult")
    override fun initData(savedInstanceState: Bundle?) {
        val fragment = PatrolLineFragment()
        val bundle = Bundle()
        // The "lineKey" argument is only added when the intent carries one, but "title" is always
        // put, possibly as null.
        intent.getStringExtra("lineKey")?.let {
            bundle.putString("lineKey", it)
        }
        bundle.putString("title", intent.getStringExtra("lineName"))
        bundle.putBoolean("isEdit",intent.getBooleanExtra("isEdit",false))
        bundle.putBoolean("isSetUpLine",intent.getBooleanExtra("isSetUpLine",false))
        fragment.arguments = bundle
        replaceFragment(R.id.fl_fragment, fragment)

        // Every PatrolEvent posted through RequestManager is passed to PatrolEventConsumer, which
        // holds this activity, until the activity is destroyed.
        patrolSubscription = RequestManager.getInstance().observe(PatrolEvent::class.java).subscribe(PatrolEventConsumer(this))
    }

    override fun getLayoutId() = R.layout.act_set_up_patrol

    override fun onDestroy() {
        // The safe call makes this do nothing if no subscription was ever stored.
        patrolSubscription?.dispose()
        super.onDestroy()
    }

}
