package com.elvitra.newmanager

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The README's start command: runs the program under Robolectric (not a test; surefire runs it only by name).
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("Started ${app.javaClass.name} (${app.packageName})")
    }
}
