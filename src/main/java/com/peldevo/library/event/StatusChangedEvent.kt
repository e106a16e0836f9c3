package com.peldevo.library.event

/**
 * percent is the buffered share of the track, 0-100.
 */
class StatusChangedEvent(val isPlaying: Boolean, val percent: Int)
