/*
 * Checks under Robolectric that the manifest's application class starts, exposes itself as the app
 * context, and that the config singleton points at it with env "release" and debug off.
 */
package com.elvitra.newmanager.global

import org.robolectric.RuntimeEnvironment
import com.syvara.core.config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyApplicationTest {

    @Test
    fun startsFromTheManifestWithItsConfigSet() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(MyApplication::class.java, app.javaClass)
        assertSame(app, MyApplication.getContext())
        val config = AppConfig.getInstance()
        assertEquals("release", config.env)
        assertFalse(config.isDebug)
        assertSame(app, config.context)
    }
}
