package app.viewmodel

import app.callbacks2.BaseViewModel
import app.callbacks2.CommentScrollRunnable
import kotlinx.coroutines.Job
import request.RequestHelper

/** Loads the "more services" entries the creator tab shows in its grid. */
class ServiceViewModel : BaseViewModel() {

    /**
     * Requests the active services: onSuccess gets the list, onFailure runs on any error. The job
     * lets the caller cancel a request whose view is gone.
     */
    fun loadServices(onFailure: () -> Any?, onSuccess: (Any?) -> Any?): Job =
        RequestHelper.launchRequest(this, CommentScrollRunnable(), onSuccess, { onFailure() })
}
