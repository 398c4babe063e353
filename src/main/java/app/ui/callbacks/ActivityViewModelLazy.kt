/*
 * Supplies lazily created view models for the coin card redeem activity, with kind choosing which
 * one, or for kind 0 a reset of its loadingShown field that returns Unit. Each view model branch
 * builds an ActivityDramaMoreBinding from the activity's own store, factory and creation extras,
 * so the result is scoped to that activity.
 */
package app.ui.callbacks

import androidx.lifecycle.ViewModelProvider
import app.viewmodel.CoinCardViewModel
import app.viewmodel.RecordViewModel
import app.viewmodel.RedeemViewModel
import com.talvatro.tianju.ui.activity.CoinCardRedeemActivity

class ActivityViewModelLazy(private val activity: CoinCardRedeemActivity, private val kind: Int) : () -> Any {

    override fun invoke(): Any = when (this.kind) {
        0 -> { this.activity.loadingShown = null; Unit }
        // The key joins a fixed prefix with the class's qualified name, so repeated calls for one
        // class ask for the same entry; a class without a qualified name throws
        // IllegalArgumentException.
        1 -> { ViewModelProvider(this.activity.viewModelStore, this.activity.defaultViewModelProviderFactory, this.activity.defaultViewModelCreationExtras).get(RedeemViewModel::class.java) }
        2 -> { ViewModelProvider(this.activity.viewModelStore, this.activity.defaultViewModelProviderFactory, this.activity.defaultViewModelCreationExtras).get(CoinCardViewModel::class.java) }
        else -> { ViewModelProvider(this.activity.viewModelStore, this.activity.defaultViewModelProviderFactory, this.activity.defaultViewModelCreationExtras).get(RecordViewModel::class.java) }
    
    }
}
