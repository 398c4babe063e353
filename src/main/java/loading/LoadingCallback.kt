package loading

import com.kingja.loadsir.callback.Callback
import com.talvatro.tianju.R

/**
 * LoadSir page shown over a list while its first page is being fetched: a centred progress spinner.
 */
class LoadingCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_state_loading
}
