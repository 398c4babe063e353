/*
 * One object serves many callback interfaces; `kind` picks what `value` holds, and each method
 * casts `value` to the type its kind stores, so calling a method meant for another kind throws
 * ClassCastException. This version's files build kind 21 (the test screen's view binding over its
 * root layout) and reach the credential callback (a suspended credential request resumed with the
 * response or the error). The other kinds (Play services binders, the photo picker, lunar date
 * wheels, emoji and font loading, the like-heart mask, the feed player's episode actions and an
 * episode panel of another version) stand in MultiTypeWrapper.2.kt with the whole original, kept
 * out of the build.
 */
package app.holder2

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialException
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.CancellableContinuation

class MultiTypeWrapper private constructor(
        val kind: Int, var value: Any?)
    : ViewBinding {
    constructor(value:Any?,kind:Int):this(kind,value){

    }

    fun onError(p0: Any?) {
        val error = p0 as GetCredentialException
        @Suppress("UNCHECKED_CAST")
        val continuation = value as CancellableContinuation<GetCredentialResponse>
        // Resumes only while the continuation is active, so a callback arriving after cancellation
        // or completion does nothing.
        if(continuation.isActive)continuation.resumeWith(Result.failure(error))
    }

    fun onResult(p0: Any?) {
        val response = p0 as GetCredentialResponse
        @Suppress("UNCHECKED_CAST")
        val continuation = value as CancellableContinuation<GetCredentialResponse>
        if(continuation.isActive)continuation.resumeWith(Result.success(response))
    }

    override fun getRoot(): View =(value as ConstraintLayout)
}
