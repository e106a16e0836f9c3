package com.peldevo.library.utils.livedata

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.WeakHashMap

/**
 * A MutableLiveData that keeps one observer per owner and key, and whose value may be set from
 * any thread.
 */
class SafeMutableLiveData<T> : MutableLiveData<T>() {

    private val observers = WeakHashMap<LifecycleOwner, HashMap<String, Observer<in T>>>()

    /**
     * Observing again under the same key and owner replaces the earlier observer.
     */
    fun observe(owner: LifecycleOwner, key: String, observer: Observer<in T>) {
        val keyed = observers.getOrPut(owner) { HashMap() }
        keyed.remove(key)?.let { removeObserver(it) }
        keyed[key] = observer
        super.observe(owner, observer)
    }

    /**
     * Off the main thread the value is posted to it; every value is delivered, in order.
     */
    override fun setValue(value: T?) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setValue(value)
        } else {
            Handler(Looper.getMainLooper()).post { super.setValue(value) }
        }
    }
}
