package com.peldevo.library.api.net

/**
 * Server addresses from system properties, set by tests and the start command before the first request.
 * Default: this machine. fly.server: content/login/pay; fly.story.server: story APIs (default fly.server).
 */
object IpManager {
    private const val LOCAL_SERVER = "http://127.0.0.1:8686/"

    val defaultIP: String
        get() = System.getProperty("fly.server", LOCAL_SERVER)

    val storyIP: String
        get() = System.getProperty("fly.story.server", defaultIP)
}
