/*
 * Property delegates that find a view by id on first read and keep the result. Activities and
 * views use Lazy, which looks up once per delegate; fragments use FragmentLazy, which looks up
 * again when the fragment's view has changed. Required variants throw IllegalStateException naming
 * the id and property when nothing is found; optional ones give null.
 */
package com.peldevo.library.utils.kotterknife

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * View look-ups by id, made on first access. bindView fails when the id is missing;
 * bindOptionalView gives null instead.
 */
fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> =
    required<Activity, V>(id) { findViewById<View>(it) }

fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> =
    required<View, V>(id) { findViewById<View>(it) }

fun <V : View> View.bindOptionalView(id: Int): ReadOnlyProperty<View, V?> =
    optional<View, V>(id) { findViewById<View>(it) }

/**
 * A fragment's view is re-created, so the look-up is kept per view instance.
 */
fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> =
    FragmentLazy { fragment, property ->
        fragment.requireView().findViewById<V>(id) ?: viewNotFound(id, property)
    }

fun <V : View> Fragment.bindOptionalView(id: Int): ReadOnlyProperty<Fragment, V?> =
    FragmentLazy { fragment, _ -> fragment.view?.findViewById<V>(id) }

private fun viewNotFound(id: Int, property: KProperty<*>): Nothing =
    throw IllegalStateException("View ID $id for '${property.name}' not found.")

/**
 * finder runs on the receiver, for example View.findViewById; a null result reaches viewNotFound
 * on the first read.
 */
@Suppress("UNCHECKED_CAST")
private fun <T, V : View> required(id: Int, finder: T.(Int) -> View?): ReadOnlyProperty<T, V> =
    Lazy { t: T, property -> t.finder(id) as V? ?: viewNotFound(id, property) }

@Suppress("UNCHECKED_CAST")
private fun <T, V : View> optional(id: Int, finder: T.(Int) -> View?): ReadOnlyProperty<T, V?> =
    Lazy { t: T, _ -> t.finder(id) as V? }

private class Lazy<T, V>(private val initializer: (T, KProperty<*>) -> V) : ReadOnlyProperty<T, V> {
    /**
     * A private sentinel marks "not looked up yet", so a null from an optional binding is cached
     * as well and not searched for again.
     */
    private object EMPTY

    private var value: Any? = EMPTY

    override fun getValue(thisRef: T, property: KProperty<*>): V {
        if (value == EMPTY) {
            value = initializer(thisRef, property)
        }
        @Suppress("UNCHECKED_CAST")
        return value as V
    }
}

private class FragmentLazy<V>(private val initializer: (Fragment, KProperty<*>) -> V) : ReadOnlyProperty<Fragment, V> {
    private var view: View? = null

    private var value: V? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): V {
        val current = thisRef.view
        // after onDestroyView the last view's look-up is still given
        if (view == null || current != null && current !== view) {
            value = initializer(thisRef, property)
            view = current
        }
        @Suppress("UNCHECKED_CAST")
        return value as V
    }
}
