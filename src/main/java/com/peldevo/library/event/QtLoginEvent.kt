package com.peldevo.library.event

/**
 * Posted whenever the login state may have changed (login, logout, VIP refresh).
 */
class QtLoginEvent(val isLogin: Boolean)
