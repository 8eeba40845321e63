/*
 * Manager home screen: it marks the login type as manager, wires the publish, line-manage,
 * project-switch and add-project buttons and a menu popup, and shows one of two tab fragments in
 * fl_main_content. Tabs stay in the fragment manager by tag and are switched with show and hide,
 * so a fragment keeps its state once created. An event-bus subscription opens an upgrade dialog
 * for each UpgradeDataBean posted and is disposed in onDestroy. The title shows the saved project
 * name and is refreshed on every resume.
 */
package com.elvitra.newmanager.modules.main.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.manager.AppActivityStack
import com.syvara.core.rx.bus.RequestManager
import com.syvara.core.util.DialogListener
import com.syvara.core.util.DialogUtils
import com.syvara.core.util.PreferenceHelper
import com.syvara.core.weight.BottomTabView
import com.elvitra.newmanager.R
import com.elvitra.newmanager.config.ApiConfig
import com.elvitra.newmanager.data.bean.UpgradeDataBean
import com.elvitra.newmanager.im.IMClient
import com.elvitra.newmanager.modules.login.ui.ExchangeCommunityActivity
import com.elvitra.newmanager.modules.login.ui.LoginActivity
import com.elvitra.newmanager.modules.login.ui.ReWritePasswordActivity
import com.elvitra.newmanager.modules.login.ui.SelectCommunityActivity
import com.elvitra.newmanager.modules.moveline.ui.PatrolLineManageActivity
import com.elvitra.newmanager.modules.moveline.ui.fragment.PointsFragment
import com.elvitra.newmanager.modules.task.ui.PublishTaskActivity
import com.elvitra.newmanager.modules.task.ui.fragment.TaskHostFragment
import com.elvitra.newmanager.weight.TaskPop
import com.elvitra.newmanager.weight.UpgradeDialog
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.startActivity

/**
 * 主管首页：任务（任务列表、消息）和巡更点两个标签，发布任务与线路管理入口；
 * 标题（项目名）切换项目，菜单退出登录、修改密码、帮助
 */
class MainActivity : BaseActivity(), BottomTabView.OnTabSelectedListener {

    private var upgradeDisposable: Disposable? = null

    /**
     * Built on the first menu tap, so the popup is never created if the menu is not opened.
     */
    private val menuPop: TaskPop by lazy { TaskPop(this, MenuActionListener()) }

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initData(savedInstanceState: Bundle?) {
        PreferenceHelper.getDefault().putString("login_type", "login_manager")

        findViewById<TextView>(R.id.tv_publish_task).setOnClickListener { startActivity<PublishTaskActivity>() }
        findViewById<TextView>(R.id.tv_line_manage).setOnClickListener { startActivity<PatrolLineManageActivity>() }
        findViewById<TextView>(R.id.tv_main_title).setOnClickListener { startActivity<ExchangeCommunityActivity>() }
        findViewById<TextView>(R.id.tv_add_project).setOnClickListener { startActivity<SelectCommunityActivity>("type" to "addProject") }
        findViewById<ImageView>(R.id.iv_people).setOnClickListener { menuPop.showAsDropDown(it) }

        val tabView = findViewById<BottomTabView>(R.id.btv_main_tab)
        tabView.setOnTabSelectedListener(this)
        // currentIndex can be negative before any selection; coerceAtLeast maps it to 0, so -1
        // shows the task tab.
        showTab(tabView.currentIndex.coerceAtLeast(0))

        upgradeDisposable = RequestManager.getInstance().toObservable(UpgradeDataBean::class.java)
            .subscribe {
                // One dialog is shown per posted event, so two posts open two dialogs.
                UpgradeDialog(mContext, it).show()
            }
    }

    override fun onResume() {
        super.onResume()
        // Read again on every resume so a project switch made on another screen shows on return;
        // an empty saved name falls back to the default title string.
        findViewById<TextView>(R.id.tv_main_title).text =
            PreferenceHelper.getDefault().getString("community_name", "").ifEmpty { getString(R.string.main_title) }
    }

    override fun onTabSelected(index: Int) {
        showTab(index)
    }

    /**
     * Reuses a fragment already registered under the tag, as after recreation; otherwise index 0
     * builds the task host and any other index the points fragment.
     */
    private fun tabFragment(index: Int): Fragment =
        supportFragmentManager.findFragmentByTag(TAB_TAGS[index])
            ?: if (index == 0) TaskHostFragment() else PointsFragment()

    private fun showTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        // Every tab is visited, so the selected one is shown, all others already added are hidden,
        // and tabs never opened stay unadded.
        for (i in TAB_TAGS.indices) {
            val fragment = supportFragmentManager.findFragmentByTag(TAB_TAGS[i])
            if (i == index) {
                if (fragment == null) {
                    // Added under its tag so later calls find it instead of creating a duplicate.
                    transaction.add(R.id.fl_main_content, tabFragment(i), TAB_TAGS[i])
                } else {
                    transaction.show(fragment)
                }
            } else if (fragment != null) {
                transaction.hide(fragment)
            }
        }
        // commitAllowingStateLoss lets the switch go through even after state is saved, at the
        // cost of possibly not restoring it.
        transaction.commitAllowingStateLoss()
    }

    inner class MenuActionListener : TaskPop.LogoutPopListener {
        override fun onLogout() = DialogUtils.showAlertDialog(this@MainActivity, "提示", "你是否要退出登录？", "否", "是",
            object : DialogListener {
                // Logs out of chat, clears the saved Token and finishes every stacked activity,
                // with LoginActivity started before the stack is closed.
                override fun onConfirm(dialog: AlertDialog) {
                    super.onConfirm(dialog)
                    IMClient.getInstance().logout()
                    startActivity<LoginActivity>()
                    PreferenceHelper.getDefault().putString("Token", "")
                    AppActivityStack.getInstance().finishAll()
                }
            })

        override fun onChangePassword() = startActivity<ReWritePasswordActivity>()

        /**
         * Help opens the web screen with the configured help URL.
         */
        override fun onHelp() = startActivity<CommonWebviewActivity>("url" to ApiConfig.getHelpUrl())
    }

    override fun onDestroy() {
        // Disposing stops upgrade events from opening dialogs on a destroyed activity.
        upgradeDisposable?.dispose()
        super.onDestroy()
    }

    companion object {
        /**
         * Tag order matches tab indices: index 0 is the task tab and 1 the points tab.
         */
        private val TAB_TAGS = arrayOf("tab_task", "tab_points")
    }
}
