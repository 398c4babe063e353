/*
 * Finds the CA certificate that issued a given certificate among those passed at construction.
 * They are indexed by subject name, and lookups match on the certificate's issuer name before
 * checking its signature.
 */
package app.security

import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal

/**
 * 基于不可变根证书列表的 CA 查询实现。
 */
class CaIssuerStore(
    vararg caCerts: X509Certificate
) : CaIssuerSource {

    private val issuersByPrincipal: MutableMap<X500Principal, MutableSet<X509Certificate>> = linkedMapOf()

    init {
        caCerts.forEach { cert ->
            issuersByPrincipal.getOrPut(cert.subjectX500Principal) { linkedSetOf() } += cert
        }
    }

    override fun findIssuer(cert: X509Certificate): X509Certificate? {
        // Several CAs may share a name, so candidates are tried in insertion order and the first
        // whose key verifies the signature wins; otherwise the result is null.
        val candidates = issuersByPrincipal[cert.issuerX500Principal] ?: return null
        for (candidate in candidates) {
            try {
                cert.verify(candidate.publicKey)
                return candidate
            } catch (_: Exception) {
                // ignore and check next candidate
            }
        }
        return null
    }

    override fun equals(other: Any?): Boolean {
        return other === this ||
            (other is CaIssuerStore && other.issuersByPrincipal == issuersByPrincipal)
    }

    override fun hashCode(): Int {
        return issuersByPrincipal.hashCode()
    }
}
