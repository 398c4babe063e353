package app.home

class ToggleCallback(private val owner: PurchaseListFragment) : T1.d_2, H0.i {
    override fun a() {
        // Refresh restarts the list from the beginning.
        owner.loadPurchases(reset = true)
    }

    override fun d() {
        // Appends to the current list instead of resetting it.
        owner.loadPurchases(reset = false)
    }
}
