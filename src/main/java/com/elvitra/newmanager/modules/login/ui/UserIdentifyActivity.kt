/*
 * Collects three identity images (card front, card back and a face photo) and uploads each as it
 * is chosen. A click first sets selectedType so the current image type is known when the upload
 * result comes back. Card images come from PicturePopup through PhotoPickCallback. The face photo
 * comes from CameraActivity through onActivityResult with request code 1201. Both paths end in
 * uploadImage, which sends a one-path list to MainViewModel.uploadFiles. Results arrive on
 * uploadFilesLiveData.
 */
package com.elvitra.newmanager.modules.login.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.syvara.core.app.base.BaseToolBarActivity
import com.syvara.core.photo.photopicker.PhotoSelectCallback
import com.syvara.core.photo.photopicker.camera.CameraActivity
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.login.PicTypeUrlVO
import com.elvitra.newmanager.modules.main.model.MainViewModel
import com.elvitra.newmanager.modules.main.model.MainViewModelFactory
import com.elvitra.newmanager.weight.PicturePopup
import kotlinx.android.synthetic.main.activity_user_identify.*
import org.jetbrains.anko.startActivityForResult

class UserIdentifyActivity : BaseToolBarActivity(), View.OnClickListener {

    private var imagePopup: PicturePopup? = null

    //页面选择的类型（0：身份证正面，1：身份证背面，2：人脸区分使用）
    internal var selectedType = -1
    //选择的图片返回地址（0：身份证正面，1：身份证背面，2：人脸）
    internal val picTypeUrl = PicTypeUrlVO()
    /**
     * Assigned in initData before observeViewModel runs; any access before that throws.
     */
    private lateinit var mMainViewModel: MainViewModel

    companion object {}

    override fun getLayoutId(): Int = R.layout.activity_user_identify

    override fun initData(bundle: Bundle?) {

        setTitleRes(R.string.user_identify)
        setDividerVisible(true)

        mMainViewModel = ViewModelProviders.of(this, MainViewModelFactory()).get(MainViewModel::class.java)

        iv_up_card_front.setOnClickListener(this)
        iv_up_card_back.setOnClickListener(this)
        iv_up_user_face.setOnClickListener(this)

        observeViewModel()
    }

    private fun observeViewModel() {
        //将返回的地址存入到实体类中
        mMainViewModel.uploadFilesLiveData.observe(this, UploadFilesObserver(this))
    }


    /**
     * Matches the clicked view by identity against the three image views; other views are ignored.
     */
    override fun onClick(v: View?) {
        when (v) {
            iv_up_card_front -> {
                selectedType = 0
                // Both card sides open the popup with the same type, so only selectedType tells
                // front from back.
                showPicturePopup(1)
            }
            iv_up_card_back -> {
                selectedType = 1
                showPicturePopup(1)
            }
            iv_up_user_face -> {
                selectedType = 2
                // The face photo skips the popup and opens the camera with editing off; 1201 is
                // matched in onActivityResult.
                startActivityForResult<CameraActivity>(1201, "need_edit" to false)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled results, other request codes and a missing "image_path" extra upload nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 1201 && data != null) {
            val imagePath: String = data.getStringExtra("image_path") ?: return
            uploadImage(imagePath)
        }
    }

    //显示图片选择弹窗
    private fun showPicturePopup(type: Int) {
        // Built once and reused; each show resets its type and anchors it to the front-card view.
        if (imagePopup == null) {
            imagePopup = PicturePopup(this, PhotoPickCallback())
        }
        imagePopup?.setType(type)
        imagePopup?.show(iv_up_card_front)
    }

    private fun uploadImage(imagePath: String) {
        showToast(null)
        mMainViewModel.uploadFiles(listOf(imagePath))
    }

    private inner class PhotoPickCallback : PhotoSelectCallback {
        /**
         * Single-path notifications are not used; uploads start only from onResult.
         */
        override fun onPhotoPath(path: String) {
        }

        override fun onResult(canceled: Boolean, list: MutableList<String>) {
            if (!canceled) {
                // Only the first returned path is uploaded.
                uploadImage(list[0])
            }
        }

    }
}
