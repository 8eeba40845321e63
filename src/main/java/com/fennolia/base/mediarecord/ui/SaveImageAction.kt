/*
 * Saves camera bytes as a JPEG. It decodes them, rotates the bitmap 90 degrees and writes it at
 * quality 100 into saveDirectory as IMG_ plus generateFileId plus .jpg. It then logs
 * ImageUtils.getDegree and passes the absolute path to the callback.
 */
package com.fennolia.base.mediarecord.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log

import media.lib.common.base.util.ImageUtils

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

internal class SaveImageAction constructor(
        private val activity: VideoRecordActivity,
        private val data: ByteArray,
        private val callback: (String) -> Unit) : () -> Unit {

    override fun invoke() {
        val fileName = "IMG_" + activity.generateFileId() + ".jpg"
        val pictureFile = File(activity.saveDirectory + File.separator + fileName)
        val bitmap = ImageUtils.rotate(BitmapFactory
                .decodeByteArray(data, 0, data.size), 90)
        pictureFile.createNewFile()
        // Flushing and closing here means the file is complete before its path is handed to the
        // callback.
        BufferedOutputStream(FileOutputStream(pictureFile)).apply {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, this)
            flush()
            close()
        }
        Log.d("图片角度为：", ImageUtils.getDegree(pictureFile.absolutePath).toString())
        callback(pictureFile.absolutePath)
    }
}
