package com.elvitra.newmanager.modules.login.ui

import androidx.lifecycle.ViewModelProviders
import common.core.arch.lifecycle.viewmodel.factory.ViewModelFactory
import com.elvitra.newmanager.account.LoginViewModel

/**
 * Returns the LoginViewModel for the new-password activity, built through ViewModelFactory;
 * repeated calls on the same activity get the same instance.
 */
internal class NewPasswordViewModelProvider(private val activity: InputNewPasswordActivity) : Function0<LoginViewModel> {
    override fun invoke(): LoginViewModel {
        return ViewModelProviders.of(activity, ViewModelFactory()).get(LoginViewModel::class.java)
    }
}
