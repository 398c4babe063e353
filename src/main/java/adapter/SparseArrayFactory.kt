/*
 * Supplies a new, empty SparseArray on every invoke; FACTORY is a shared zero-arity instance.
 */
package adapter

import android.util.SparseArray

import kotlin.jvm.internal.Lambda

class SparseArrayFactory(arity: Int) : Lambda<Any>(arity), Function0<Any> {
    override fun invoke(): Any {
        return SparseArray<Any>()
    }

    companion object {
        @JvmField
        val FACTORY = SparseArrayFactory(0)
    }
}
