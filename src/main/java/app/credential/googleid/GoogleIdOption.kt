/*
 * Builds a Google ID token credential option. Two bundles are created from the server client ID
 * and nonce, and both get the same auto-select flag and type priority entry. The remaining fields
 * are stored as given, while allowedProviders is always empty and optionalId is always null.
 */
package app.credential.googleid

import android.os.Bundle
import com.bumptech.glide.RequestBundles

@Suppress("unused")
class GoogleIdOption(serverClientId: String, nonce: String?) {
    val type: String
    val requestData: Bundle
    val candidateQueryData: Bundle
    val allowedProviders: Set<Any>
    val serverClientId: String
    val optionalId: String?
    val nonce: String?

    init {
        val requestData = RequestBundles.create(serverClientId, nonce)
        val candidateQueryData = RequestBundles.create(serverClientId, nonce)
        type = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"
        this.requestData = requestData
        this.candidateQueryData = candidateQueryData
        allowedProviders = emptySet()
        requestData.putBoolean("androidx.credentials.BUNDLE_KEY_IS_AUTO_SELECT_ALLOWED", true)
        candidateQueryData.putBoolean("androidx.credentials.BUNDLE_KEY_IS_AUTO_SELECT_ALLOWED", true)
        requestData.putInt("androidx.credentials.BUNDLE_KEY_TYPE_PRIORITY_VALUE", 2000)
        candidateQueryData.putInt("androidx.credentials.BUNDLE_KEY_TYPE_PRIORITY_VALUE", 2000)
        this.serverClientId = serverClientId
        optionalId = null
        this.nonce = nonce
        // An empty server client ID throws IllegalArgumentException, but only after every field
        // and bundle entry has already been set.
        require(serverClientId.isNotEmpty()) { "serverClientId should not be empty" }
    }
    
}
