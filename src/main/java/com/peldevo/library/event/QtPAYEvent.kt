package com.peldevo.library.event

/**
 * Posted when a payment has completed.
 */
class QtPAYEvent
