/*
 * Creates a new empty ArrayList on each call; both kinds, and so both shared instances, behave the
 * same.
 */
package app.adapter

class ListFactory(
    val kind: Int
) : () -> ArrayList<Any> {
    override fun invoke(): ArrayList<Any> {
        when (kind) {
            0 -> return ArrayList<Any>()
            else -> return ArrayList<Any>()
        }
    }

    companion object {
        val listFactory = ListFactory(0)

        val secondListFactory = ListFactory(1)
    }
}
