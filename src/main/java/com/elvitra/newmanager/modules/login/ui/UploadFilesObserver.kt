/*
 * Handles an upload result on UserIdentifyActivity. The first returned file fills one of three
 * picture slots, chosen by the activity's selectedType, and is shown in the matching image view.
 * Once all three slots hold a key, the slots go back to the caller as the "pic_url" parcelable
 * with RESULT_OK, and the activity finishes.
 */
package com.elvitra.newmanager.modules.login.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.syvara.core.util.image.ImageLoader
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.UploadFilesVO
import org.jetbrains.anko.toast

internal class UploadFilesObserver(private val activity: UserIdentifyActivity) : Observer<UploadFilesVO> {
    override fun onChanged(it: UploadFilesVO?) {
        activity.dismissDialog()
        if (it == null) return
        activity.toast("上传成功")
        // Only rows[0] is used, and an empty rows list still shows the success toast but changes
        // no slot.
        if (it.rows.isNotEmpty()) {
            // A selectedType of 0 is the card front, 1 the card back and 2 the user face, and any
            // other value leaves every slot unchanged.
            when (activity.selectedType) {
                0 -> {
                    activity.picTypeUrl.cardFront = it.rows[0].key
                    // Each image is drawn with corner radius 10f.
                    ImageLoader.loadRoundImage(
                        activity.findViewById<ImageView>(R.id.iv_up_card_front),
                        it.rows[0].sourceUrl,
                        10f
                    )
                }
                1 -> {
                    activity.picTypeUrl.cardBack = it.rows[0].key
                    ImageLoader.loadRoundImage(
                        activity.findViewById<ImageView>(R.id.iv_up_card_back),
                        it.rows[0].sourceUrl,
                        10f
                    )
                }
                2 -> {
                    activity.picTypeUrl.userFace = it.rows[0].key
                    ImageLoader.loadRoundImage(
                        activity.findViewById<ImageView>(R.id.iv_up_user_face),
                        it.rows[0].sourceUrl,
                        10f
                    )
                }
            }
        }
        // The check runs after every upload. For example, after the front, the back and then the
        // face are uploaded, the third call finishes the activity.
        if (activity.picTypeUrl.cardFront.isNotEmpty() && activity.picTypeUrl.cardBack.isNotEmpty() && activity.picTypeUrl.userFace.isNotEmpty()) {
            val intent = Intent()
            val bundle = Bundle()
            bundle.putParcelable("pic_url", activity.picTypeUrl)
            intent.putExtras(bundle)
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }
    }
}
