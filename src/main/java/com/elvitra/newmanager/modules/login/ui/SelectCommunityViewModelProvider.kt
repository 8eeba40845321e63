/*
 * Returns the LoginViewModel scoped to the given activity, built through ViewModelFactory, and
 * ViewModelProviders gives back the same instance on repeated calls for one activity.
 */
package com.elvitra.newmanager.modules.login.ui

import androidx.lifecycle.ViewModelProviders
import common.core.arch.lifecycle.viewmodel.factory.ViewModelFactory
import com.elvitra.newmanager.account.LoginViewModel

// viewModel lazy delegate in SelectCommunityActivity
internal class SelectCommunityViewModelProvider(private val activity: SelectCommunityActivity) : () -> LoginViewModel {
    override fun invoke(): LoginViewModel = ViewModelProviders.of(activity, ViewModelFactory()).get(LoginViewModel::class.java)
}
