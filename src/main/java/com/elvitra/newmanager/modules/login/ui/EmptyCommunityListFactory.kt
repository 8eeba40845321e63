package com.elvitra.newmanager.modules.login.ui

import com.elvitra.newmanager.data.bean.login.CommunityListVO

// Lazy initializer for the community list
internal object EmptyCommunityListFactory : () -> MutableList<CommunityListVO> {
    /**
     * Starts empty and mutable so communities can be added later.
     */
    override fun invoke(): MutableList<CommunityListVO> = arrayListOf()
}
