/*
 * Drops the text it receives and only triggers RegisterActivity's state refresh.
 */
package com.elvitra.newmanager.modules.login.ui

private class RegisterRefreshListener(private val activity: RegisterActivity) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.onRefreshState()
    }
}
