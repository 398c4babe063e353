package app.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.exposure.SensorsTracker
import com.talvatro.tianju.base.BaseActivity

/**
 * Fragment 基类。
 * onCreateView builds the content view through createView, then onViewCreated runs setupViews and
 * observeData in that order. onFirstLoad runs once per view, on the first resume after the view is
 * created, so pages of a ViewPager2 load only when they are first shown. A page that names itself
 * through getPageName reports PageEnter and PageLeave, paired through pageEntered and enterTime.
 */
abstract class BaseFragment : Fragment() {
    private var pageEntered = false
    private var enterTime = 0L
    private var firstLoadDone = false

    /**
     * Key of the home top tab this page fills; null for pages outside the home tabs.
     */
    open val tabKey: String? = null

    abstract fun createView(inflater: LayoutInflater): View
    abstract fun setupViews()
    open fun observeData() {}

    /**
     * Lazy loading: runs once per view, on the first resume after the view was created.
     */
    open fun onFirstLoad() {}

    /**
     * The name this page reports in PageEnter and PageLeave; null reports nothing.
     */
    open fun getPageName(): String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return createView(inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeData()
    }

    override fun onResume() {
        super.onResume()
        if (!firstLoadDone) {
            firstLoadDone = true
            onFirstLoad()
        }
        val pageName = getPageName() ?: return
        enterTime = System.currentTimeMillis()
        pageEntered = true
        SensorsTracker.track("PageEnter", mapOf("page_name" to pageName))
    }

    override fun onPause() {
        // A leave is reported only after an enter, so each leave pairs with one enter;
        // coerceAtLeast keeps the duration from going negative if the clock moves back.
        if (pageEntered) {
            pageEntered = false
            val duration = (System.currentTimeMillis() - enterTime).coerceAtLeast(0)
            SensorsTracker.track("PageLeave", mapOf("page_name" to getPageName(), "duration" to duration))
        }
        super.onPause()
    }

    override fun onDestroyView() {
        // The next view loads again on its first resume.
        firstLoadDone = false
        super.onDestroyView()
    }

    /**
     * The hosting activity; every screen that shows these fragments is a BaseActivity.
     */
    fun requireBaseActivity(): BaseActivity = requireActivity() as BaseActivity

    fun baseActivity(): BaseActivity = requireBaseActivity()

    fun getBaseActivity(): BaseActivity = requireBaseActivity()

    fun hostActivity(): BaseActivity = requireBaseActivity()

    fun hostContext(): Context = requireContext()

    /**
     * The hosting activity, as the owner of the flows a page collects and as its context.
     */
    fun getFlowOwner(): BaseActivity = requireBaseActivity()
}
