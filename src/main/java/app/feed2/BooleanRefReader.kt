/*
 * Zero-argument function that returns the shared BooleanRef's current value, read afresh on every
 * call.
 */
package app.feed2

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

internal class BooleanRefReader(private val flagRef: Ref.BooleanRef) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? = flagRef.element
}
