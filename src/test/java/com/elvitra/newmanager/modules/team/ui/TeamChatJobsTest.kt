package com.elvitra.newmanager.modules.team.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvitra.newmanager.R
import com.elvitra.newmanager.modules.ensuresafe.ui.PatrolMainActivity
import com.elvitra.newmanager.modules.ensuresafe.ui.fragment.GateMainActivity
import com.elvitra.newmanager.modules.main.ui.MainActivity
import com.elvitra.newmanager.modules.main.ui.SplashActivity
import com.elvitra.newmanager.modules.main.ui.allViews
import com.elvitra.newmanager.modules.main.ui.backendState
import com.elvitra.newmanager.modules.main.ui.loginAs
import com.elvitra.newmanager.modules.main.ui.rows
import com.elvitra.newmanager.modules.main.ui.text
import com.elvitra.newmanager.modules.main.ui.waitFor
import com.elvitra.newmanager.tencent.chatMessageLayout.MChatLayout
import com.fennolia.base.mediarecord.ui.VideoRecordActivity
import com.syvara.core.photo.photopicker.PhotoPicker
import com.syvara.core.rx.bus.RequestManager
import com.syvara.core.util.ClickUtils
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout
import media.lib.common.base.MediaResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

private val idle = object : IUIKitCallBack {
    override fun onSuccess(data: Any?) {}
    override fun onError(module: String?, errCode: Int, errMsg: String?) {}
}

private fun imLogout() {
    TUIKit.logout(idle)
    shadowOf(Looper.getMainLooper()).idle()
}

private fun chatIntent(id: String, name: String) = Intent().putExtra("chatInfo", ChatInfo().apply {
    type = TIMConversationType.Group; this.id = id; chatName = name
})

private fun deliver(type: TIMConversationType, peer: String, from: String, text: String) {
    TIMManager.getInstance().deliverMessage(type, peer, from, TIMMessage.text(text))
    shadowOf(Looper.getMainLooper()).idle()
}

@RunWith(RobolectricTestRunner::class)
class TeamChatJobsTest {

    @Test
    fun orderPeopleAreCalledIntoANewGroupChat() {
        loginAs("13800000003", "manager123")
        val select = Robolectric.buildActivity(SelectCommunicationPeopleActivity::class.java,
            Intent().putExtra("id", "wo-3")).setup().get()
        val list = select.findViewById<RecyclerView>(R.id.rv_teammate)
        assertTrue(waitFor { (list.adapter?.itemCount ?: 0) >= 3 })
        val people = rows(list)
        assertEquals("李巡逻", people[0].text(R.id.tv_teammate_name))
        val call = select.findViewById<Button>(R.id.btn_add_team)
        assertEquals("呼叫", call.text.toString())
        people[0].performClick()
        people.first { it.text(R.id.tv_teammate_name) == "王门岗" }.performClick()
        call.performClick()
        assertTrue(waitFor { shadowOf(select).peekNextStartedActivity() != null })
        val chat = shadowOf(select).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        val info = chat.getSerializableExtra("chatInfo") as ChatInfo
        assertEquals("夜班交接沟通", info.chatName)
        assertEquals(TIMConversationType.Group, info.type)
        val group = backendState("groups")[info.id]!!
        assertEquals(setOf("user-3", "user-1", "user-2"), group.getAsJsonArray("memberKeys").map { it.asString }.toSet())
        assertTrue(select.isFinishing)
    }

    @Test
    fun teammateSelectionStateAndAFailedLoad() {
        val failed = Robolectric.buildActivity(SelectTeammateActivity::class.java).setup().get()
        assertTrue(waitFor { !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing })
        assertEquals(0, failed.findViewById<RecyclerView>(R.id.rv_teammate).adapter!!.itemCount)
        assertFalse(failed.isFinishing)

        loginAs("13800000003", "manager123")
        val select = Robolectric.buildActivity(SelectTeammateActivity::class.java).setup().get()
        val list = select.findViewById<RecyclerView>(R.id.rv_teammate)
        assertTrue(waitFor { (list.adapter?.itemCount ?: 0) >= 3 })
        val button = select.findViewById<Button>(R.id.btn_add_team)
        val (a, b) = rows(list)
        a.performClick(); b.performClick(); a.performClick()
        assertEquals(View.VISIBLE, button.visibility)
        b.performClick()
        assertEquals(View.GONE, button.visibility)
        a.performClick()
        button.performClick()
        val picked = shadowOf(select).resultIntent.getParcelableArrayListExtra<com.elvitra.newmanager.data.bean.team.TeamBean>("people_key")!!
        assertEquals(listOf(a.text(R.id.tv_teammate_name)), picked.map { it.name })
    }

    @Test
    fun chatSendsTextAndMediaAndLeavesOnClose() {
        loginAs("13800000003", "manager123")
        imLogout()
        val group = "g-chat-" + System.nanoTime()
        val controller = Robolectric.buildActivity(ChatActivity::class.java, chatIntent(group, "巡逻群")).setup()
        val chat = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("user-3", TIMManager.getInstance().loginUser)
        assertEquals("巡逻群", chat.findViewById<TextView>(R.id.toolbar_title).text.toString())
        val layout = allViews(chat.window.decorView).filterIsInstance<MChatLayout>().single()
        val input = allViews(layout.inputLayout)
        input.filterIsInstance<EditText>().single().setText("收到，马上到")
        input.filterIsInstance<Button>().first { it.text == "发送" }.performClick()
        val messages = layout.messageLayout.messages
        assertEquals("收到，马上到", messages.last().extra)

        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        input.filterIsInstance<Button>().first { it.text == "+" }.performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tv_media_album).performClick()
        val photo = "/sdcard/DCIM/chat.jpg"
        PhotoPicker.getInstance().callback.onResult(false, mutableListOf(photo))
        assertEquals(photo, messages.last().timMessage.snapshotPath)

        input.filterIsInstance<Button>().first { it.text == "+" }.performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tv_media_camera).performClick()
        assertEquals(VideoRecordActivity::class.java.name, shadowOf(chat).nextStartedActivityForResult.intent.component!!.className)
        ClickUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        RequestManager.getInstance().post(MediaResult("/sdcard/cover.jpg", "/sdcard/clip.mp4", 0))
        val video = messages.last().timMessage
        assertEquals(TIMMessage.ELEM_VIDEO, video.elemType)
        assertEquals("/sdcard/clip.mp4", video.path)
        assertEquals("/sdcard/cover.jpg", video.snapshotPath)

        layout.messageLayout.measure(0, 0); layout.messageLayout.layout(0, 0, 1080, 4000)
        val row = layout.messageLayout.findViewHolderForAdapterPosition(0)!!.itemView as android.view.ViewGroup
        (0 until row.childCount).map { row.getChildAt(it) }.first { it !is android.widget.ImageView }.performLongClick()
        assertEquals("复制", org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().menu.getItem(0).title)

        controller.recreate()
        val again = allViews(controller.get().window.decorView).filterIsInstance<MChatLayout>()
        assertEquals(3, again.single().messageLayout.messages.size)
        controller.pause().stop().destroy()
        deliver(TIMConversationType.Group, group, "user-1", "还在吗")
        assertEquals(1L, TIMManager.getInstance().getConversation(TIMConversationType.Group, group).unreadMessageNum)
    }

    @Test
    fun chatWithoutItsInfoGoesBackToSplash() {
        TUIKit.login("user-3", "sig", idle)
        shadowOf(Looper.getMainLooper()).idle()
        val chat = Robolectric.buildActivity(ChatActivity::class.java, Intent().putExtra("phone", "1")).setup().get()
        assertEquals(SplashActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)
        assertTrue(chat.isFinishing)
    }

    @Test
    fun conversationsAreListedAfterTheImLoginAndOpenTheirChat() {
        loginAs("13800000003", "manager123")
        val group = "g-list-" + System.nanoTime()
        deliver(TIMConversationType.Group, group, "user-1", "东门有情况")
        imLogout()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<ConversationListLayout>(R.id.cl_layout)
        assertTrue(waitFor { TIMManager.getInstance().loginUser != null && (list.adapter?.itemCount ?: 0) > 0 })
        val dot = main.findViewById<android.widget.LinearLayout>(R.id.ll_task_tabs).getChildAt(1).findViewById<View>(R.id.v_tab_dot)
        assertEquals(View.VISIBLE, dot.visibility)
        val row = rows(list).first { allViews(it).any { v -> v is TextView && v.text == group } }
        row.performClick()
        val open = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, open.component!!.className)
        assertEquals(group, (open.getSerializableExtra("chatInfo") as ChatInfo).id)
    }

    @Test
    fun aNewMessageShowsTheCardOnThePatrolAndGateHomes() {
        for ((phone, password, home) in listOf(Triple("13800000001", "patrol123", PatrolMainActivity::class.java),
            Triple("13800000002", "gate123", GateMainActivity::class.java))) {
            loginAs(phone, password)
            val screen = Robolectric.buildActivity(home).setup().get()
            val card = screen.findViewById<View>(R.id.cv_new_msg)
            assertEquals(View.GONE, card.visibility)
            deliver(TIMConversationType.C2C, "user-3", "user-3", "请到东门")
            assertEquals(View.VISIBLE, card.visibility)
            card.performClick()
            val open = shadowOf(screen).nextStartedActivity
            assertEquals(ChatActivity::class.java.name, open.component!!.className)
            assertEquals("user-3", (open.getSerializableExtra("chatInfo") as ChatInfo).id)
        }
    }
}
