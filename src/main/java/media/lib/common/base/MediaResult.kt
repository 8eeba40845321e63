package media.lib.common.base

/**
 * A photo or video taken by the recorder: mediaType 0 is a video, 1 an image.
 */
data class MediaResult(val imagePath: String?, val videoPath: String?, val mediaType: Int)
