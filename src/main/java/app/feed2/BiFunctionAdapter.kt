/*
 * Exposes a two-argument Kotlin lambda returning Int as a java.util.function.BiFunction, passing
 * both arguments straight through.
 */
package app.feed2

import java.util.function.BiFunction

class BiFunctionAdapter(private val function: (Any?, Any?) -> Int) : BiFunction<Any?, Any?, Int> {
    override fun apply(t: Any?, u: Any?): Int {
        return function(t, u)
    }
}
