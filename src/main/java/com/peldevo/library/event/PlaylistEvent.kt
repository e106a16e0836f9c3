package com.peldevo.library.event

/**
 * Asks the lists of the given type (e.g. "local") to reload.
 */
class PlaylistEvent(val type: String)
