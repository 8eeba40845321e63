package com.elvitra.newmanager

import backend.BackendServer

/**
 * The backend stand-in, started once per test JVM on the port that the build reserved; the app reaches it
 * through the newmanager.backend.url setting.
 */
object TestBackend {
    val server: BackendServer by lazy { BackendServer.start(Integer.getInteger("backend.port")) }
}
