/*
 * Returns the LoginViewModel for the community-switch activity, built through ViewModelFactory;
 * repeated calls on the same activity get the same instance.
 */
package com.elvitra.newmanager.modules.login.ui

import androidx.lifecycle.ViewModelProviders
import common.core.arch.lifecycle.viewmodel.factory.ViewModelFactory
import com.elvitra.newmanager.account.LoginViewModel

internal class ExchangeViewModelProvider(private val activity: ExchangeCommunityActivity) : Function0<LoginViewModel> {
    override fun invoke(): LoginViewModel {
        return ViewModelProviders.of(activity, ViewModelFactory()).get(LoginViewModel::class.java)
    }
}
