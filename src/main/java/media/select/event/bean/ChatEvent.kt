package media.select.event.bean

/**
 * 聊天媒体事件：type 0 视频（path 视频，coverPath 封面），type 1 图片（path 图片）
 */
class ChatEvent(val type: Int, val path: String, val coverPath: String)
