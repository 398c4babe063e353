/*
 * Adapts a Kotlin (Int, Int) -> Int lambda to Java's BiFunction.
 */
package app.cover

import java.util.function.BiFunction

class BiFunctionAdapter(val function: (Int, Int) -> Int) : BiFunction<Int, Int, Int> {
    override fun apply(olds: Int, news: Int): Int = function(olds, news)
}
