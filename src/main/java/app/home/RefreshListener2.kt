/*
 * Routes both listener callbacks into requestLoad: a() makes a cancelling reset, and c() makes a
 * plain next-page load.
 */
package app.home

class RefreshListener2(
    private val fragment: BaseSeriesListFragment
) : T1.d_2, H0.i {
    override fun a() {
        fragment.requestLoad(true, true)
    }

    override fun c() {
        fragment.requestLoad(false, false)
    }
}
