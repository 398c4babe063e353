package app.cover

import androidx.lifecycle.MutableLiveData

/**
 * State shared by the screens of the app: its own value is the latest shared change, and actions
 * carries one-off actions for the screens that watch them.
 */
class SharedState : MutableLiveData<Any?>() {
    val actions = MutableLiveData<Any?>()
}
