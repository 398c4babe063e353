/*
 * Dispatches on an action id fixed at construction to one IndexActivity behaviour: starting login
 * or registration through the activity's loginLauncher, answering whether popups should wait,
 * resolving the IndexViewModel, showing a copy toast, or clearing a popup-blocking flag and moving
 * to the next popup. Ids 2 and 3 return a Boolean, id 5 returns the view model and every other id
 * returns Unit, so callers must cast the result to match the id. Ids 6, 8 and the default branch
 * update the activity's shared flags before calling showNextPopup.
 */
package app.ui.callbacks

import android.content.Intent
import androidx.lifecycle.Lifecycle
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.activity.RegisterActivity
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.IndexViewModel
import app.cover.AppUtils
import app.cover.LoginManager as SessionManager

class IndexActivityAction(val activity: IndexActivity, val actionId: Int) : () -> Any {

    override fun invoke(): Any {
        when (actionId) {
            0 -> {
                val loginIntent = SessionManager.createLoginIntent(activity, false, false, false)
                activity.loginLauncher.launch(loginIntent)
            }
            1 -> activity.loginLauncher.launch(Intent(activity, RegisterActivity::class.java))
            // True when anything blocks popups: for example, with isResumeReady still false the
            // result is true whatever the other two flags hold.
            2 -> return activity.isCreatorAlertShowing || !activity.isResumeReady || activity.isCreatorAuditPopupShown
            // True only on tab index 0, with the check on activity.d.d given RESUMED passing, and
            // with neither the creator alert showing nor the alert dismissed.
            3 -> return activity.currentTabIndex == 0 &&
                    activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) &&
                    !activity.isCreatorAlertShowing &&
                    !activity.isAlertDismissed
            4 -> {
                activity.showNextPopup()
            }
            5 -> {
                // Resolves the IndexViewModel from the activity's store under the default provider key
                val vmStore = activity.viewModelStore
                val defaultFactory = activity.defaultViewModelProviderFactory
                val provider = ViewModelProvider(vmStore, defaultFactory, activity.defaultViewModelCreationExtras)
                val modelClass = IndexViewModel::class
                // Local and anonymous classes have no qualified name, so this branch throws for
                // them.
                val qualifiedName = modelClass.qualifiedName
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                // The key follows ViewModelProvider's default-key format, so this lookup returns
                // the same instance as a plain default-key request for IndexViewModel.
                val targetClass = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName, modelClass.java)
                return targetClass as IndexViewModel
            }
            6 -> {
                // Setting the flag first clears one of the blockers checked by id 2 before the
                // next popup is attempted.
                activity.isResumeReady = true
                activity.showNextPopup()
            }
            7 -> {
                val message = activity.getString(R.string.copy_success)
                AppUtils.showToast(message)
            }
            8 -> {
                activity.isCreatorAuditPopupShown = false
                activity.showNextPopup()
            }
            else -> {
                // Reached by any id other than 0 to 8, for example 9 or -1.
                activity.isCreatorAlertShowing = false
                activity.showNextPopup()
            }
        }
        return Unit
    }
}
