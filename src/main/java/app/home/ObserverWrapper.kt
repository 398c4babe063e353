/*
 * Adapts a single-argument function into a LiveData Observer, and onChanged forwards each emitted
 * value to that function. Every constructor stores the function together with a kind number.
 * Equality and hashing use only the function, so two wrappers around the same function compare
 * equal whatever their kind. That lets a fresh wrapper match one that was registered earlier.
 */
package app.home

import androidx.lifecycle.Observer
import app.ui.callbacks.MultiActionLambda
import kotlin.jvm.internal.FunctionAdapter

class ObserverWrapper : Observer<Any?>, FunctionAdapter {

    // Tells the wrapper variants apart; all of them behave the same
    val kind: Int

    val function: Function1<*, *>

    /**
     * The cast is unchecked, so a value the wrapped function cannot handle fails only when the
     * function runs, not when the wrapper is built.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(p0: Any?) {
        (function as Function1<Any?, Any?>).invoke(p0)
    }

    constructor(kind: Int, function: Function1<*, *>) {
        this.kind = kind
        this.function = function
    }

    /**
     * Storing MultiActionLambda and BannerActionHandler as the function compiles only because both
     * are Function1 subtypes.
     */
    constructor(function: MultiActionLambda) {
        this.kind = 5
        this.function = function
    }

    // The extra parameters below only tell the overloads apart
    constructor(function: MultiActionLambda, overloadByte: Byte) {
        this.kind = 8
        this.function = function
    }

    constructor(function: MultiActionLambda, overloadByte: Byte, overloadByte2: Byte) {
        this.kind = 21
        this.function = function
    }

    constructor(function: MultiActionLambda, overloadByte: Byte, overloadChar: Char) {
        this.kind = 24
        this.function = function
    }

    constructor(function: MultiActionLambda, overloadByte: Byte, overloadInt: Int) {
        this.kind = 25
        this.function = function
    }

    constructor(function: MultiActionLambda, overloadByte: Byte, overloadShort: Short) {
        this.kind = 26
        this.function = function
    }

    constructor(function: MultiActionLambda, overloadByte: Byte, overloadBoolean: Boolean) {
        this.kind = 19
        this.function = function
    }

    constructor(function: MultiActionLambda, overloadChar: Char) {
        this.kind = 10
        this.function = function
    }

    constructor(function: MultiActionLambda, overloadInt: Int) {
        this.kind = 13
        this.function = function
    }

    constructor(function: MultiActionLambda, overloadShort: Short) {
        this.kind = 17
        this.function = function
    }

    constructor(function: BannerActionHandler) {
        this.kind = 3
        this.function = function
    }

    override fun equals(other: Any?): Boolean {
        // Any Observer that is also a FunctionAdapter can match, including classes other than this
        // wrapper.
        if (other !is Observer<*> || other !is FunctionAdapter) {
            return false
        }
        // Kind plays no part in equality, so wrappers built with different kinds around one
        // function are equal.
        return function == (other as FunctionAdapter).getFunctionDelegate()
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    /**
     * Hashing only the function keeps hashCode consistent with equals.
     */
    override fun hashCode(): Int {
        return function.hashCode()
    }
}
