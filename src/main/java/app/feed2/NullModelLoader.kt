/*
 * Reports true from a for every model, and b always ends by throwing NullPointerException.
 */
package app.feed2

internal class NullModelLoader : A1.t_2 {
    override fun a(model: Any): Boolean = true

    override fun b(model: Any, width: Int, height: Int, options: u1.i): A1.s_2? {
        throw NullPointerException()
    }
}
