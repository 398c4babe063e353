/*
 * Attaches itself to the given activity's lifecycle when constructed and detaches on destroy. Its
 * canOffer and onFinished properties start as null.
 */
package com.talvatro.tianju.ui.helper

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.ui.callbacks.IndexActivityAction

/** Observes the activity lifecycle and unregisters itself on destroy. */
class ActivityDestroyObserver(
    private val activity: AppCompatActivity,
    canOffer: IndexActivityAction,
    onFinished: IndexActivityAction
) : DefaultLifecycleObserver {

    var canOffer: Function0<*>? = null
    var onFinished: Function0<*>? = null

    init {
        activity.lifecycle.addObserver(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // After removing itself, the destroyed lifecycle keeps no reference to this observer.
        activity.lifecycle.removeObserver(this)
    }
}
