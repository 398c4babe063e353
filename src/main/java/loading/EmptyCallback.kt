package loading

import com.kingja.loadsir.callback.Callback
import com.talvatro.tianju.R

/**
 * LoadSir page shown in place of a list that loaded with no rows.
 */
class EmptyCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_state_empty
}
