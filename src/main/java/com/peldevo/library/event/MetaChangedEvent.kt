package com.peldevo.library.event

import com.peldevo.library.bean.Music

/**
 * Posted when the playing track changes.
 */
class MetaChangedEvent(val music: Music?)
