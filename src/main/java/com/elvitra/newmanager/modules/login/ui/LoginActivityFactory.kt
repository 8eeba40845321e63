package com.elvitra.newmanager.modules.login.ui

// Lambda creating a new LoginActivity
internal object LoginActivityFactory : () -> LoginActivity {
    /**
     * Each call builds a new instance; nothing is cached.
     */
    override fun invoke(): LoginActivity = LoginActivity()
}
