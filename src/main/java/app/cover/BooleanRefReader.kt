package app.cover

import kotlin.jvm.internal.Ref

/**
 * 读取 [Ref.BooleanRef] 的当前值。
 */
class BooleanRefReader(
    private val ref: Ref.BooleanRef
) : () -> Boolean {
    /**
     * Reads the shared boolean at each call, so later changes are seen.
     */
    override fun invoke(): Boolean = ref.element
}
