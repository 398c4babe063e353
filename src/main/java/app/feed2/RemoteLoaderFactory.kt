/*
 * Chooses a loader by kind: 0 returns a NullModelLoader, and any other value returns A1.B_2
 * wrapping the function built from K3.a_2(1).
 */
package app.feed2

internal class RemoteLoaderFactory(private val kind: Int) : A1.u_2 {
    override fun a(multiFactory: A1.z_2): A1.t_2 {
        return when (kind) {
            0 -> {
                val adapter = K3.a_2(1)
                val loadFn = B1.a_2(adapter)
                NullModelLoader()
            }

            else -> {
                val adapter = K3.a_2(1)
                val loadFn = B1.a_2(adapter)
                A1.B_2(loadFn, 2)
            }
        }
    }
}
