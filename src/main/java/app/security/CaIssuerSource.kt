package app.security

import java.security.cert.X509Certificate

/** Looks up the trusted CA certificate that issued and signed a certificate. */
interface CaIssuerSource {

    /** The issuing CA certificate whose key verifies [cert]'s signature, or null when none is held. */
    fun findIssuer(cert: X509Certificate): X509Certificate?
}
