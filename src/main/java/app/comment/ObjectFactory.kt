/*
 * Builds a fresh view model on each invoke: tags 0, 1 and 3 give ContentViewModel, 2 gives
 * RecordViewModel, and any other tag returns Unit.
 */
package app.comment

import app.callbacks2.ContentViewModel
import app.viewmodel.RecordViewModel

class ObjectFactory(private val tag: Int) : () -> Any {
    override fun invoke(): Any = when (tag) {
        0 -> ContentViewModel()
        1 -> ContentViewModel()
        2 -> RecordViewModel()
        3 -> ContentViewModel()
        else ->{}
    }

    companion object {
        val initialFactory = ObjectFactory(0)
        val secondFactory = ObjectFactory(1)
        val thirdFactory = ObjectFactory(2)
        val fourthFactory = ObjectFactory(3)
        val fifthFactory = ObjectFactory(4)

        /**
         * The episode player's drag notice of its profile panel: that screen needs none, since the
         * panel's own open and chrome callbacks pause playback and hide its bar.
         */
        val profileSwipeCallback: (Boolean) -> Unit = { }
    }
}
