/*
 * Runnable that clears the offline patrol scan cache: it deletes the cache folder, then sets the
 * cache_patrol preference to 0.
 */
package com.elvitra.newmanager.modules.ensuresafe.ui

import com.syvara.core.util.PreferenceHelper
import com.elvitra.newmanager.util.FileCacheManager

/**
 * 巡更任务提交成功后在后台清掉缓存的离线打卡数据
 */
object PatrolSubmitTask : Runnable {
    override fun run() {
        FileCacheManager.deleteFolder(FileCacheManager.patrolCacheDataPath)
        PreferenceHelper.getDefault().putInt("cache_patrol", 0)
    }
}
