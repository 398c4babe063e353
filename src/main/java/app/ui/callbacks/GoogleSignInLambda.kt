package app.ui.callbacks

import android.os.Bundle
import android.util.Log
import androidx.constraintlayout.widget.ConstraintLayout
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.LoginActivity
import credential.CredentialRepository
import credential.CredentialRequest
import credential.GoogleIdResult
import credentialexceptions.CredentialCancelledException
import credentialexceptions.CredentialGenericException
import credentialexceptions.NoCredentialException
import L2.CredentialInterruptedException
import app.cover.AppUtils

suspend fun googleSignInLambda(
    activity: LoginActivity,
    credentialRequest: CredentialRequest
) {
    // Exceptions other than the four caught below reach the caller, but only after the finally
    // block runs.
    try {
        val credentialResponse = CredentialRepository.requestCredential(activity, credentialRequest)
        val responseCredential = credentialResponse.credential

        // Only a Google ID result with this exact type string is accepted; any other credential
        // shows the generic sign-in error.
        if (responseCredential is GoogleIdResult &&
            responseCredential.type == "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL") {
            val googleCredential = com.bumptech.glide.d_2.s(responseCredential.data as Bundle)

            LoginActivity.handleGoogleLogin(activity, googleCredential)
        } else {
            AppUtils.showToast(activity.getLocalizedString(R.string.com_google_signin_error))
        }
    } catch (e: NoCredentialException) {
        Log.w("LoginActivity", "Google credential flow was cancelled")
        e.printStackTrace()
        LoginActivity.showDelayed(activity, activity.getLocalizedString(R.string.com_google_signin_canceled))
    } catch (e: CredentialCancelledException) {
        e.printStackTrace()
        LoginActivity.showDelayed(activity, activity.getLocalizedString(R.string.com_google_signin_unknown))
    } catch (e: CredentialInterruptedException) {
        e.printStackTrace()
        LoginActivity.showDelayed(activity, activity.getLocalizedString(R.string.com_google_signin_error))
    } catch (e: CredentialGenericException) {
        e.printStackTrace()
        LoginActivity.showDelayed(activity, activity.getLocalizedString(R.string.com_google_signin_error))
    } finally {
        // Runs on success, on a caught failure and on an escaping exception alike, so the mode
        // flag clears and the section is re-enabled at full opacity.
        activity.isSwitchingMode = false
        (activity.loginLayoutBinding.section3Layout as ConstraintLayout).apply {
            isEnabled = true
            alpha = 1f
        }
    }
}
