/*
 * Exposes team members, the people related to a work order, and group-chat creation. Each load
 * hands a lazily created LiveData to TeamRepository, which posts the result into it for observers.
 */
package com.elvitra.newmanager.team.repository

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.base.viewmodel.ChildViewModelHolder
import com.elvitra.newmanager.data.bean.team.CreateGroupVO
import com.elvitra.newmanager.data.bean.team.TeamBean
import com.elvitra.newmanager.data.bean.team.TeamVO

/**
 * 团队成员与群聊
 */
class TeamChatViewModel(private val teamRepository: TeamRepository) : ChildViewModelHolder<TeamRepository>() {

    /**
     * Created on first access, so observers and the repository always share the same instance.
     */
    val teamListLiveData: MutableLiveData<List<TeamBean>> by lazy { MutableLiveData<List<TeamBean>>() }

    val chatPeopleLiveData: MutableLiveData<TeamVO> by lazy(TeamLiveDataFactory.instance)

    val createChatGroupLiveData: MutableLiveData<CreateGroupVO> by lazy(CreateGroupLiveDataFactory.instance)

    /**
     * 项目成员列表
     */
    fun loadTeamList(communityKey: String) {
        teamRepository.queryTeamList(communityKey, teamListLiveData)
    }

    /**
     * 工单相关人员
     */
    fun loadChatPeople(communityKey: String, map: Map<String, Any>) {
        // map carries the query parameters unchanged to the repository, and results land in
        // chatPeopleLiveData.
        teamRepository.queryTeamWithParams(communityKey, map, chatPeopleLiveData)
    }

    /**
     * 创建群聊
     */
    fun createChatGroup(map: Map<String, Any>) {
        // The repository delivers the creation result through createChatGroupLiveData; callers
        // observe it rather than a return value.
        teamRepository.createGroup(map, createChatGroupLiveData)
    }
}
