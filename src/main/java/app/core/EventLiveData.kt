package app.core

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * Live data of events: an observer added with [observeEvents] is told only of values set after it
 * was added, never of the one already held, so a screen coming back does not replay an old event.
 * The current value can still be read and set as usual.
 */
class EventLiveData<T> : MutableLiveData<T>() {

    /** Counts the values set so far; each observer starts from the count when it was added. */
    private var version = 0

    override fun setValue(value: T) {
        version++
        super.setValue(value)
    }

    /** Sets the value from the main thread, or posts it from any other. */
    fun l(value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
    }

    fun post(value: T) = l(value)

    fun observeEvents(owner: LifecycleOwner, observer: Observer<in T>) {
        val start = version
        super.observe(owner, object : Observer<T> {
            private var seen = start

            override fun onChanged(value: T) {
                if (version > seen) {
                    seen = version
                    observer.onChanged(value)
                }
            }
        })
    }

    fun observeEvent(owner: LifecycleOwner, observer: Observer<in T>) = observeEvents(owner, observer)

    fun observeChanges(owner: LifecycleOwner, observer: Observer<in T>) = observeEvents(owner, observer)
}

/** The selected tab of a page, for the parts of the page that follow it. */
class TabState {
    private val position = MutableLiveData(0)

    fun subscribe(owner: LifecycleOwner, onTab: (Int) -> Unit) {
        position.observe(owner) { onTab(it) }
    }

    fun update(tab: Int) {
        position.value = tab
    }

    fun current(): Int = position.value ?: 0
}
