/*
 * Builds a Google ID token credential option: both request bundles come from AppContext for the
 * given server client id and nonce, and construction then marks each one as auto-select allowed
 * with a type priority of 2000.
 */
package app.auth.googleid

import android.content.ComponentName
import android.os.Bundle
import app.util3.AppContext

public class GetGoogleIdOption(
    public val serverClientId: String,
    public val nonce: String?
) {

    public val requestData: Bundle = AppContext.createRequestBundle(serverClientId, nonce)

    public val candidateQueryData: Bundle = AppContext.createRequestBundle(serverClientId, nonce)

    public val type: String = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"

    public val allowedProviders: Set<ComponentName> = emptySet()

    public val hostedDomainFilter: String? = null

    init {
        // An empty serverClientId fails here with IllegalArgumentException, after the property
        // initializers above have already built both bundles.
        require(serverClientId.isNotEmpty()) { "serverClientId should not be empty" }
        requestData.putBoolean("androidx.credentials.BUNDLE_KEY_IS_AUTO_SELECT_ALLOWED", true)
        candidateQueryData.putBoolean("androidx.credentials.BUNDLE_KEY_IS_AUTO_SELECT_ALLOWED", true)
        requestData.putInt("androidx.credentials.BUNDLE_KEY_TYPE_PRIORITY_VALUE", 2000)
        candidateQueryData.putInt("androidx.credentials.BUNDLE_KEY_TYPE_PRIORITY_VALUE", 2000)
    }
}
