/*
 * Creates MainViewModel instances backed by the shared MainRepository singleton for
 * ViewModelProvider.
 */
package com.elvitra.newmanager.modules.main.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MainViewModelFactory(): ViewModelProvider.Factory{
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check accepts MainViewModel and any of its supertypes. Asking for ViewModel::class
        // passes, while an unrelated ViewModel subclass throws.
        if(!modelClass.isAssignableFrom(MainViewModel::class.java)){
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        // Each create call builds a new MainViewModel, but all of them share
        // MainRepository.instance.
        return MainViewModel(MainRepository.instance) as T
    }
}
