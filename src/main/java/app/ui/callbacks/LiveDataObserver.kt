/*
 * The LiveData observer the screens register: it hands each new value to its handler function.
 * kind names the screen group the handler belongs to (callers pass it first, or after the handler);
 * it does not change what is delivered.
 */
package app.ui.callbacks

import androidx.lifecycle.Observer

class LiveDataObserver(val kind: Int, val handler: Function1<*, *>) : Observer<Any?> {
    constructor(handler: Function1<*, *>) : this(0, handler)

    constructor(handler: Function1<*, *>, kind: Int) : this(kind, handler)

    constructor(handler: Function1<*, *>, kind: Byte) : this(kind.toInt(), handler)

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        (handler as (Any?) -> Any?).invoke(value)
    }
}
