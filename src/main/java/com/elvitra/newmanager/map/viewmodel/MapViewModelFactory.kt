/*
 * Lets ViewModelProvider build MapViewModel with the repository from
 * PatrolRepository.getInstance(), and rejects any other class.
 */
package com.elvitra.newmanager.map.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

@Suppress("UNCHECKED_CAST")
class MapViewModelFactory: ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also passes for supertypes such as ViewModel, which then receive a
        // MapViewModel.
        if (modelClass.isAssignableFrom(MapViewModel::class.java)) {
            return MapViewModel(PatrolRepository.getInstance()) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
