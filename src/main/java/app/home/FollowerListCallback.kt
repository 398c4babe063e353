package app.home

import android.view.View

class FollowerListCallback(private val owner: FansListFragment) :
    T1.d_2,
    H0.i,
    T1.a_2 {

    override fun a() {
        // Page resets to 1 before loading, so a refresh restarts from the first page.
        owner.page = 1
        owner.adapter.m().j(true)
        owner.loadFollowers()
    }

    override fun c(adapter: S1.h<*, *>, view: View, position: Int) {
        // Positions outside the current list are ignored.
        if (position in owner.adapter.b.indices) {
            val userId = owner.adapter.b[position].userId
            owner.userActions.onUserClick(userId)
        }
    }

    /**
     * Loads using the current page.
     */
    override fun d() {
        owner.loadFollowers()
    }
}
