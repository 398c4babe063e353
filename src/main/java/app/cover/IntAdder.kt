/*
 * Defines a lambda returning the sum of two Ints, wrapping on overflow.
 */
package app.cover

val IntAdder = { old: Int, inc: Int ->
    old + inc
}
