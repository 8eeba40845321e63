/*
 * Builds TeamChatViewModel backed by the shared TeamRepository instance. Any other requested class
 * throws IllegalArgumentException.
 */
package com.elvitra.newmanager.team.repository

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

@Suppress("UNCHECKED_CAST")
class TeamViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also matches supertypes, so requesting ViewModel itself returns a
        // TeamChatViewModel.
        if (modelClass.isAssignableFrom(TeamChatViewModel::class.java)) {
            return TeamChatViewModel(TeamRepository.instance) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
