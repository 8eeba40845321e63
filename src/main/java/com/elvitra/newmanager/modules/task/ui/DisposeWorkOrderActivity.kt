/*
 * Lets a user record how a work order was handled: pick a result, write a remark, attach up to
 * nine pictures or one video, and submit. Media chosen in the popup or returned through
 * onActivityResult is uploaded by MainViewModel. The upload LiveData observer then builds
 * UploadImageView tiles and reads mediaType to decide whether the rows are a video or pictures, so
 * mediaType must be set before each upload starts. picUrls and picKeys stay index-aligned, and
 * videoKey holds the video's key. submitData sends the keys, remark, result code and end flag to
 * TaskViewModel.disposeOrder, and the activity finishes when disposeOrderLiveData emits.
 */
package com.elvitra.newmanager.modules.task.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.syvara.core.app.base.BaseToolBarActivity
import com.syvara.core.app.imageshow.ImagesActivity
import com.syvara.core.photo.photopicker.PhotoSelectCallback
import com.syvara.core.util.DeviceUtils
import com.syvara.core.util.Logger
import com.syvara.core.util.Navigator
import com.syvara.core.util.ToastUtils
import com.syvara.core.weight.UploadImageView
import com.syvara.core.weight.flowlayout.FlowLayout
import com.elvitra.newmanager.R
import com.elvitra.newmanager.modules.main.model.MainViewModel
import com.elvitra.newmanager.modules.main.model.MainViewModelFactory
import com.elvitra.newmanager.modules.task.model.TaskViewModel
import com.elvitra.newmanager.modules.task.model.TaskViewModelFactory
import com.elvitra.newmanager.data.bean.UploadFilesVO
import com.elvitra.newmanager.weight.MediaPopupMenu

/**
 * 工单提交处理
 */
class DisposeWorkOrderActivity : BaseToolBarActivity(), View.OnClickListener {

    private lateinit var mTaskViewModel: TaskViewModel
    private lateinit var mMainViewModel: MainViewModel
    /**
     * Sent as the "end" parameter; the radio listener sets it together with result.
     */
    private var endTask = false
    private var addPicView: ImageView? = null
    private var picContainer: FlowLayout? = null
    /**
     * Side length in pixels of each tile, computed once in initPicViews; it is 0 until then.
     */
    private var itemSize = 0
    private var photoSelectPopup: MediaPopupMenu? = null
    /**
     * Upload keys of the attached pictures in the order they were added; picUrls holds the display
     * URL at the same index.
     */
    private val picKeys = ArrayList<String>()
    /**
     * 1 for pictures, 0 for video, -1 before any choice; addUploadedFiles reads it when an upload
     * result arrives, so it must be set before uploadFiles is called.
     */
    private var mediaType = -1
    val picUrls = ArrayList<String>()
    /**
     * Result code "0", "1" or "2" from the radio group; it stays empty until a button is checked,
     * which checkAndSubmit requires.
     */
    private var result = ""
    /**
     * Work order key taken from the launching intent's "id" extra.
     */
    private var id = ""
    /**
     * Key of the uploaded video, or empty when none is attached.
     */
    private var videoKey = ""
    override fun getLayoutId(): Int = R.layout.activity_dispose_work_order

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        //选择图片/视频返回
        if (requestCode == 33) {
            data?.apply {
                // For request code 33 the "mediaType" extra picks which extra to upload: 0 uploads
                // "videoExtra" and 1 uploads "imgExtra". listOfNotNull turns a missing extra into
                // an empty list, and any other mediaType value is stored but uploads nothing.
                mediaType = getIntExtra("mediaType", -1)
                when (getIntExtra("mediaType", -1)) {
                    0 -> uploadFiles(listOfNotNull(getStringExtra("videoExtra")))
                    1 -> uploadFiles(listOfNotNull(getStringExtra("imgExtra")))
                }
            }
        }
    }

    /**
     * Handles taps on a tile: deleting it keeps picUrls and picKeys aligned, and tapping it opens
     * a preview.
     */
    private inner class UploadClickListener : UploadImageView.OnImageClickListener {
        override fun onDeleteClick(view: UploadImageView) {
            picContainer?.removeView(view)
            addPicView?.visibility = View.VISIBLE
            val tag = view.tag
            // The URL is removed at the tag's index before the key itself is removed, because
            // reversing the order would lose that index; e.g. with keys [a, b, c], deleting b
            // removes picUrls[1] and then b.
            if (picKeys.contains(tag)) {
                picUrls.removeAt(picKeys.indexOf(tag))
                picKeys.remove(tag)
            }
            // The remaining pictures are renumbered so each opens at its own preview page.
            for (i in 0 until picContainer!!.childCount) {
                (picContainer!!.getChildAt(i) as? UploadImageView)?.let { if (picKeys.contains(it.tag)) it.index = picKeys.indexOf(it.tag) }
            }
            // Deleting the video clears its key; every delete shows the add button again, because
            // a video entry hides it.
            if (!view.videoUrl.isNullOrEmpty()) videoKey = ""
        }

        override fun onPhotoClick(view: UploadImageView) {
            // A view with a video address plays it; any other view opens the picture pager.
            when (if (view.videoUrl.isNullOrEmpty()) 1 else 0) {
                0 ->  Navigator.startVideoPlayer(context, view.videoUrl)
                1 ->  {
                    // Passes the whole URL list and this tile's index so the pager opens at this
                    // picture.
                    var intent = Intent(context,ImagesActivity::class.java)
                    intent.putExtra("image_attr",picUrls)
                    intent.putExtra("cur_position",view.index)
                    startActivity(intent)
                }
            }
        }

    }

    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(R.id.iv_add_pic)) {
            // Passes the number of remaining picture slots: with 4 pictures attached, at most 5
            // more can be picked.
            showPhotoPicker(9 - picKeys.size)
            return
        }
        if (v == findViewById<Button>(R.id.btn_submit)) {
            checkAndSubmit()
            return
        }
    }

    /**
     * 显示图片选择popup
     */
    private fun showPhotoPicker(maxCount: Int) {
        // The popup is built once and reused; only its max count changes each time it opens.
        if (photoSelectPopup == null) {
            photoSelectPopup = MediaPopupMenu(
                this,
                PhotoPickCallback()
            )
        }
        photoSelectPopup?.setMaxCount(maxCount)
        photoSelectPopup?.show(findViewById<EditText>(R.id.et_reason))
    }

    private inner class PhotoPickCallback : PhotoSelectCallback {
        override fun onPhotoPath(path: String) {
            //照片被选中
            Logger.d("photo == $path")
        }

        /**
         * A cancelled pick uploads nothing; otherwise mediaType is set to pictures before the
         * upload so the result is added as picture tiles.
         */
        override fun onResult(cancel: Boolean, list: MutableList<String>) {
            if (cancel) return
            mediaType = 1
            uploadFiles(list)
        }
    }

    private fun checkAndSubmit() {
        val radioGroup = findViewById<RadioGroup>(R.id.rg_select_result)
        // -1 means no radio button is checked, in which case result would still be empty.
        if (radioGroup.checkedRadioButtonId == -1) {
            ToastUtils.showToast(context, "请先选择处理结果")
            return
        }
        val reason = findViewById<EditText>(R.id.et_reason).text
        if (reason.isNullOrBlank()) {
            ToastUtils.showToast(context, "请填写处理结果")
            return
        }
        submitData()
    }

    /**
     * 提交处理工单信息
     */
    private fun submitData() {
        //提交处理工单信息
        showToast(null)
        val params = LinkedHashMap<String, Any>()
        params["key"] = id
        params["result"] = result
        params["remark"] = findViewById<EditText>(R.id.et_reason).text.toString().trim()
        params["pictures"] = picKeys
        params["video"] = videoKey
        // endTask is true for rb_end and rb_apply, false for rb_change.
        params["end"] = endTask
        mTaskViewModel.disposeOrder(params)
    }

    override fun initData(savedInstanceState: Bundle?) {
        setTitleRes(R.string.order_deal)
        // The launching intent must carry an "id" extra; !! throws NullPointerException when it is
        // absent.
        id = intent.getStringExtra("id")!!
        mTaskViewModel = ViewModelProviders.of(this, TaskViewModelFactory()).get(TaskViewModel::class.java)
        mMainViewModel = ViewModelProviders.of(this, MainViewModelFactory()).get(MainViewModel::class.java)
        val radioGroup = findViewById<RadioGroup>(R.id.rg_select_result)
        // The listener only stores result and endTask; nothing is sent until submit.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                //处理完成
                R.id.rb_end -> {
                    result = "0"
                    endTask = true
                }
                //发起外部申请
                R.id.rb_apply -> {
                    result = "1"
                    endTask = true
                }
                //转派
                R.id.rb_change -> {
                    result = "2"
                    endTask = false
                }
            }
        }
        // Must run before any upload result arrives, since addUploadedFiles uses itemSize and
        // picContainer.
        initPicViews()
        findViewById<ImageView>(R.id.iv_add_pic).setOnClickListener(this)
        findViewById<Button>(R.id.btn_submit).setOnClickListener(this)
        observeViewModels()
    }

    /**
     * 上传文件
     */
    private fun uploadFiles(dataList: List<String>) {
        showToast(null)
        mMainViewModel.uploadFiles(dataList)
    }

    /**
     * 初始化图片选择区
     */
    private fun initPicViews() {
        addPicView = findViewById(R.id.iv_add_pic)
        picContainer = findViewById(R.id.fl_container)
        addPicView?.setOnClickListener(this)
        // Tile size splits the screen width, less three dp8 gaps and two dp20 margins, into four
        // columns; e.g. a 1080 px width with dp8 = 24 px and dp20 = 60 px gives (1080 − 72 − 120)
        // / 4 = 222 px. The add button is resized to match.
        val paddingSize = (3 * resources.getDimension(R.dimen.dp8)).toInt()
        val leftMargin = (2 * resources.getDimension(R.dimen.dp20)).toInt()
        //计算合适的宽度
        itemSize =
            (DeviceUtils.getScreenWidth(this) - paddingSize - leftMargin) / 4
        val addPic = findViewById<ImageView>(R.id.iv_add_pic)
        val layoutParams = addPic.layoutParams
        layoutParams.width = itemSize
        layoutParams.height = itemSize
        addPic.layoutParams = layoutParams
    }

    private fun addUploadedFiles(fileList: UploadFilesVO) {
        // mediaType was set when the upload started and decides how the rows are shown; any other
        // value adds nothing.
        when (mediaType) {
            0 -> fileList.rows.apply {
                // Only the first row is used for a video, and the add button is then hidden so one
                // video fills the slot.
                videoKey = this[0].key
                //视频
                val upView = UploadImageView(this@DisposeWorkOrderActivity)
                upView.setOnClickCallback(UploadClickListener())
                upView.videoUrl = this[0].sourceUrl

                // Inserting at childCount − 1 places each new tile before the container's current
                // last child.
                picContainer?.addView(upView, picContainer!!.childCount - 1)
                addPicView?.visibility = View.GONE
            }

            // Each row's URL and key are appended at the same index. forEachIndexed returns Unit,
            // so the apply block after it runs once, after all rows are added.
            1 -> fileList.rows.forEachIndexed { _, file ->
                picUrls.add(file.url)
                picKeys.add(file.key)
                val upView = UploadImageView(this)
                upView.setOnClickCallback(UploadClickListener())
                upView.loadImage(file.sourceUrl, file.key)
                // The index is the picture's position in picUrls, so the first picture gets 0.
                upView.index = picKeys.size - 1
                upView.size = itemSize
                picContainer?.addView(upView, picContainer!!.childCount - 1)
            }.apply {
                //图片达到9张时隐藏添加按钮
                if (picKeys.size >= 9) {
                    addPicView?.visibility = View.GONE
                }
            }
        }

    }

    private fun observeViewModels() {
        // On each upload result the dialog is dismissed first, then tiles are added only for a
        // non-null value.
        mMainViewModel.getUploadFilesLiveData().observe(this, Observer {
            dismissDialog()
            it?.let { addUploadedFiles(it) }
        })
        // Any emission from disposeOrderLiveData, whatever its value, closes the screen.
        mTaskViewModel.disposeOrderLiveData.observe(this, Observer<Any?> { finish() })
    }
}
