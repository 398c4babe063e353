/*
 * Creates view models on demand: type 0 yields an AccountViewModel and any other type yields a
 * ContentViewModel, with a fresh instance on every call.
 */
package app.player2

import app.callbacks2.AccountViewModel
import app.callbacks2.ContentViewModel

@Suppress("unused")
class InstanceFactory(val type: Int) : Function0<Any> {
    override fun invoke(): Any {
        return when (type) {
            0 -> {
                AccountViewModel()
            }
            else -> {
                ContentViewModel()
            }
        }
    }
    
    companion object {
        val FIRST = InstanceFactory(0)
        val SECOND = InstanceFactory(1)
    }
}
