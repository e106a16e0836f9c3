package com.peldevo.library

import android.app.Activity
import android.app.Application
import android.app.Instrumentation
import android.os.Bundle
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.peldevo.library.api.music.api.DataRepository
import com.peldevo.library.api.music.qt.model.LoginRequest
import com.peldevo.library.ui.my.user.User
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/** Shared by the tests: the stand-in server, a clean app state, and waiting on the main looper. */
object TestSupport {
    val server: StandInServer by lazy { StandInServer.start(0) }

    private val activities = mutableListOf<Activity>()

    /** Points the app at a fresh server state and forgets the user and EventBus subscribers of earlier tests. */
    fun reset() {
        // answers still on their way from the previous test land here, before the state is cleared
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        System.setProperty("fly.server", server.url())
        server.reset()
        User.userInfo = null
        User.qtToken = null
        User.loginData = null
        activities.clear()
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, state: Bundle?) { activities.add(activity) }
            override fun onActivityDestroyed(activity: Activity) { activities.remove(activity) }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
        })
        val bus = EventBus.getDefault()
        for (name in listOf("subscriptionsByEventType", "typesBySubscriber")) {
            (EventBus::class.java.getDeclaredField(name).apply { isAccessible = true }.get(bus) as MutableMap<*, *>).clear()
        }
    }

    /**
     * Closes the activities a test leaves open and lets answers still on their way land, so none of
     * them lays out a screen after the test has ended.
     */
    fun closeAll() {
        val instrumentation = Instrumentation()
        for (activity in activities.toList()) {
            runCatching { instrumentation.callActivityOnPause(activity) }
            runCatching { instrumentation.callActivityOnStop(activity) }
            runCatching { instrumentation.callActivityOnDestroy(activity) }
        }
        activities.clear()
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    }

    /** Runs the main looper until the condition holds; fails [timeoutMs] after the first run. */
    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        shadowOf(Looper.getMainLooper()).idle()
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("condition not met in $timeoutMs ms")
            Thread.sleep(10)
        }
    }

    /** Taps the link on the first [phrase] of [text] and gives the title of the page [activity] opened. */
    fun tapLink(activity: Activity, text: TextView, phrase: String): String? {
        val at = text.text.indexOf(phrase)
        (text.text as Spanned).getSpans(at, at + 1, ClickableSpan::class.java).single().onClick(text)
        return shadowOf(activity).nextStartedActivity?.getStringExtra("title")
    }

    /** Signs a phone in through the app's own calls (SMS code from the server's log, token, user info). */
    fun login(phone: String = "13800000001") = runBlocking {
        DataRepository.setSms(LoginRequest().apply { this.phone = phone })
        val token = DataRepository.reqLoginInfo(LoginRequest().apply {
            this.phone = phone
            authCode = server.smsCode(phone)
        })
        User.qtToken = token.data
        User.userInfo = DataRepository.reqLogin().data
    }
}

/** Base of the app's tests: a clean state before each, and what it leaves open closed after it. */
abstract class AppTest {
    @Before
    fun resetApp() = TestSupport.reset()

    @After
    fun closeAll() = TestSupport.closeAll()
}
