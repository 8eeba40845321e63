/*
 * Holds a media item's key and URL, with a type string that defaults to the image constant.
 */
package com.elvitra.newmanager.data.bean.main

class UploadMediaVO(
    var key: String,
    var url: String,
    var type: String = MEDIA_IMAGE
) {

    companion object {
        const val MEDIA_IMAGE = "image"
        const val MEDIA_VIDEO = "video"
    }
}
