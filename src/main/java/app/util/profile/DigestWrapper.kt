package app.util.profile

import com.bumptech.glide.util.pool.FactoryPools
import com.bumptech.glide.util.pool.StateVerifier
import java.security.MessageDigest

/**
 * A pooled holder of one message digest, as the row binder's factory hands it out: the digest is
 * reused by whoever takes the holder from the pool.
 */
class DigestWrapper(val messageDigest: MessageDigest) : FactoryPools.Poolable {

    private val stateVerifier: StateVerifier = StateVerifier.newInstance()

    override fun getVerifier(): StateVerifier = stateVerifier
}
