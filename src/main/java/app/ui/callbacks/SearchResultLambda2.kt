/*
 * Handles a failed load, given its message, for either SearchActivity (kind 0) or
 * HomeExclusiveFragment (kind 1), depending on which constructor ran. Each branch acts only when
 * requestId still matches the target's current request. It then clears the loading flag, and the
 * load-more handling differs by target.
 */
package app.ui.callbacks

import com.talvatro.tianju.ui.activity.SearchActivity
import app.home.HomeExclusiveFragment
import kotlin.jvm.internal.Lambda
import app.cover.AppUtils

public class SearchResultLambda2 : Lambda<Unit>, Function1<Any?, Unit> {
    /**
     * Set only by the constructors: 0 for SearchActivity and 1 for HomeExclusiveFragment.
     */
    @JvmField public val kind: Int

    /**
     * For kind 0 it is compared with requestSeq; for kind 1 it is compared with currentPage, so
     * there it is a page number.
     */
    @JvmField public val requestId: Int

    @JvmField public val target: Any

    public constructor(requestId: Int, activity: SearchActivity) : super(1) {
        this.kind = 0
        this.requestId = requestId
        this.target = activity
    }

    public constructor(target: HomeExclusiveFragment, requestId: Int) : super(1) {
        this.kind = 1
        this.target = target
        this.requestId = requestId
    }

    public override fun invoke(p1: Any?) {
        // p1 must be a non-null String, or the cast fails.
        val message = p1 as String
        when (kind) {
            0 -> {
                val activity = target as SearchActivity
                // Ignore results of outdated requests
                if (requestId == activity.requestSeq) {
                    activity.loading = false
                    activity.userAdapter.loadMoreModule.loadMoreFail()
                    // An empty message stops loading without showing a toast.
                    if (message.length > 0) {
                        AppUtils.showToast(message)
                    }
                }
            }
            else -> {
                val fragment = target as HomeExclusiveFragment
                // Both a pending load and a matching page are needed, so a repeated callback after
                // isLoading is cleared does nothing.
                if (fragment.isLoading && requestId == fragment.currentPage) {
                    fragment.isLoading = false
                    // The refresh indicator stops on every accepted failure; page 1 with data
                    // already shown changes nothing else.
                    fragment.binding.refreshLayout.isRefreshing = false
                    // A first-page failure with nothing loaded sets both load-more flags to false.
                    // Later pages mark the load-more as failed instead.
                    if (requestId == 1 && fragment.adapter.data.isEmpty()) {
                        val loadMoreModule = fragment.adapter.loadMoreModule
                        loadMoreModule.isEnableLoadMore = false
                        loadMoreModule.isAutoLoadMore = false
                    } else if (requestId > 1) {
                        fragment.adapter.loadMoreModule.loadMoreFail()
                    }
                }
            }
        }
    }
}
