package app.home

internal class FragmentCallbacks(private val fragment: BaseListFragment) : T1.d_2, H0.i {
    override fun a() {
        // a() loads more with an indicator; d() reloads without one.
        fragment.loadData(loadMore = true, showLoading = true)
    }

    override fun d() {
        fragment.loadData(loadMore = false, showLoading = false)
    }
}
