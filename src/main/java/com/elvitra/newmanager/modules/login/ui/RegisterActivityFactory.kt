/*
 * Supplies a new RegisterActivity on each invocation, as a no-argument function.
 */
package com.elvitra.newmanager.modules.login.ui

private object RegisterActivityFactory : () -> RegisterActivity {
    override fun invoke(): RegisterActivity = RegisterActivity()
}
