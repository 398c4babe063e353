/*
 * Runs a Credential Manager sign-in for the login screen and hands a Google ID token to the login
 * routine. Any other credential gets an error toast. Each failure type becomes a delayed,
 * localized message. The finally block always clears the in-progress flag and re-enables the
 * Google login group, whatever the outcome.
 */
package app.ui.callbacks

import android.os.Bundle
import android.util.Log
import androidx.constraintlayout.widget.ConstraintLayout
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.LoginActivity
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential as GoogleIdResult
import androidx.credentials.GetCredentialRequest as CredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException as CredentialCancelledException
import androidx.credentials.exceptions.GetCredentialException as CredentialGenericException
import androidx.credentials.exceptions.GetCredentialInterruptedException as CredentialInterruptedException
import androidx.credentials.exceptions.NoCredentialException
import auth.GoogleAccountToken
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import app.cover.AppUtils

suspend fun googleSignInLambda(
    activity: LoginActivity,
    credentialRequest: CredentialRequest
) {
    try {
        val credentialResponse = CredentialManager.create(activity).getCredential(activity, credentialRequest)
        val responseCredential = credentialResponse.credential

        // Only a custom credential of the Google ID token type is accepted; password or other
        // credential kinds fall through to the toast.
        if (responseCredential is GoogleIdResult &&
            responseCredential.type == "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL") {
            val googleCredential = GoogleIdTokenCredential.createFrom(responseCredential.data as Bundle)

            LoginActivity.startGoogleLogin(activity, GoogleAccountToken(googleCredential.idToken))
        } else {
            AppUtils.showToast(activity.getLocalizedString(R.string.com_google_signin_error))
        }
    } catch (e: NoCredentialException) {
        // NoCredentialException is reported with the canceled text, while a real cancellation
        // below gets the unknown text.
        Log.w("LoginActivity", "Google credential flow was cancelled")
        e.printStackTrace()
        LoginActivity.showDelayedMessage(activity, activity.getLocalizedString(R.string.com_google_signin_canceled))
    } catch (e: CredentialCancelledException) {
        e.printStackTrace()
        LoginActivity.showDelayedMessage(activity, activity.getLocalizedString(R.string.com_google_signin_unknown))
    } catch (e: CredentialInterruptedException) {
        e.printStackTrace()
        LoginActivity.showDelayedMessage(activity, activity.getLocalizedString(R.string.com_google_signin_error))
    } catch (e: CredentialGenericException) {
        e.printStackTrace()
        LoginActivity.showDelayedMessage(activity, activity.getLocalizedString(R.string.com_google_signin_error))
    } finally {
        // This runs after success, after a handled failure and after an uncaught failure or
        // coroutine cancellation, so the button group never stays dimmed or disabled.
        activity.googleSignInInProgress = false
        (activity.binding.googleLoginGroup as ConstraintLayout).apply {
            isEnabled = true
            alpha = 1f
        }
    }
}
