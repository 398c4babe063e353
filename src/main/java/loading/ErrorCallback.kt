package loading

import com.kingja.loadsir.callback.Callback
import com.talvatro.tianju.R

/**
 * LoadSir page shown in place of a list whose request failed.
 */
class ErrorCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_state_error
}
