/*
 * Supplies a LoginViewModel on demand: invoking this function object asks ViewModelProviders for
 * the one scoped to the given ReWritePasswordActivity, built by ViewModelFactory.
 */
package com.elvitra.newmanager.modules.login.ui

import androidx.lifecycle.ViewModelProviders
import common.core.arch.lifecycle.viewmodel.factory.ViewModelFactory
import com.elvitra.newmanager.account.LoginViewModel

internal class LoginViewModelProvider(private val activity: ReWritePasswordActivity) :
    () -> LoginViewModel {
    override fun invoke(): LoginViewModel = ViewModelProviders.of(
        activity,
        ViewModelFactory()
    ).get(LoginViewModel::class.java)
}
