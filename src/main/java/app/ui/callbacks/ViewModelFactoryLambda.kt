/*
 * This function object's mode picks one action on the redeem activity. Mode 1 fetches the first
 * redeem view model. Mode 2 fetches the second redeem view model. Any other non-zero mode fetches
 * the user view model. Each fetch builds a ViewModelProvider from the activity's store, default
 * factory and creation extras. Because the store lives with the activity, repeated calls return
 * the same instance until the activity is finished.
 */
package app.ui.callbacks

import com.talvatro.tianju.ui.activity.CoinCardRedeemActivity
import app.callbacks2.CoinCardRedeemViewModel
import app.callbacks2.CoinCardRedeemViewModel2
import app.callbacks2.UserViewModel
import androidx.lifecycle.ViewModelProvider

/** Mode 0 clears the pending redeem; the other modes fetch a view model scoped to the activity. */
class ViewModelFactoryLambda(
    val activity: CoinCardRedeemActivity,
    val mode: Int
) : () -> Any? {

    override fun invoke(): Any? {
        return when (mode) {
            0 -> {
                activity.pendingRedeem = null
                // Unit is returned so this branch still yields a value of type Any?.
                Unit
            }
            1 -> {
                val viewModelStore = activity.viewModelStore
                val defaultViewModelProviderFactory = activity.defaultViewModelProviderFactory
                val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
                val provider = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
                val kotlinClass = CoinCardRedeemViewModel::class.java.kotlin
                // qualifiedName is null for local and anonymous classes, which cannot form a
                // stable key, so those fail.
                val qualifiedName = kotlinClass.qualifiedName
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                // The key matches the one ViewModelProvider.get(Class) builds, for example the
                // DefaultKey prefix plus app.callbacks2.CoinCardRedeemViewModel, so this lookup
                // shares the instance with any plain get in the activity.
                provider["androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName, kotlinClass] as CoinCardRedeemViewModel
            }
            2 -> {
                val viewModelStore = activity.viewModelStore
                val defaultViewModelProviderFactory = activity.defaultViewModelProviderFactory
                val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
                val provider = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
                val kotlinClass = CoinCardRedeemViewModel2::class.java.kotlin
                val qualifiedName = kotlinClass.qualifiedName
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                // Same lookup for the second redeem view model, keyed by its own class name.
                provider["androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName, kotlinClass] as CoinCardRedeemViewModel2
            }
            else -> {
                val viewModelStore = activity.viewModelStore
                val defaultViewModelProviderFactory = activity.defaultViewModelProviderFactory
                val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
                val provider = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
                val kotlinClass = UserViewModel::class.java.kotlin
                val qualifiedName = kotlinClass.qualifiedName
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                // Reached for any mode other than 0, 1 or 2, including negative values.
                provider["androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName, kotlinClass] as UserViewModel
            }
        }
    }
}
