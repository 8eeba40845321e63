/*
 * Checks, under Robolectric, where SplashActivity sends the user by launching it several times
 * while the stored Token and login_type preferences change, and comparing the class name of the
 * activity it starts on each launch.
 */
package com.elvitra.newmanager.modules.main.ui

import com.elvitra.newmanager.modules.ensuresafe.ui.PatrolMainActivity
import com.elvitra.newmanager.modules.ensuresafe.ui.fragment.GateMainActivity
import com.elvitra.newmanager.modules.login.ui.LoginActivity
import com.syvara.core.util.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    /**
     * Builds a new SplashActivity through setup, which drives it to the resumed state, and returns
     * the class name of the next activity it started, or null if it started none. Because each
     * call makes a new instance, each launch reads the preferences as they stand at that moment.
     */
    private fun launched(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        return shadowOf(splash).nextStartedActivity?.component?.className
    }

    @Test
    fun startsAtLoginWithoutTokenAndAtTheHomeOfTheStoredLoginType() {
        // Nothing has been stored in this test yet, so the splash is expected to route to
        // LoginActivity.
        assertEquals(LoginActivity::class.java.name, launched())
        val prefs = PreferenceHelper.getDefault()
        // The token is written once and kept while login_type is switched. The three later
        // launches therefore differ only in the login type: patrol, gate and manager lead to
        // PatrolMainActivity, GateMainActivity and MainActivity.
        prefs.putString("Token", "t")
        prefs.putString("login_type", "login_patrol")
        assertEquals(PatrolMainActivity::class.java.name, launched())
        prefs.putString("login_type", "login_gate")
        assertEquals(GateMainActivity::class.java.name, launched())
        prefs.putString("login_type", "login_manager")
        assertEquals(MainActivity::class.java.name, launched())
    }
}
