/*
 * Runs a profile home screen that shows follow, fan and friend counts, a grid of extra service
 * entries, and an entry into the creator application flow. createView stores the binding that
 * every other method reads. setupViews wires each click target to a ProfileClickListener or
 * TrackingClickListener variant and wraps the service grid in a switchable load-state layout.
 * observeViewModels hooks up the invite-code and creator-info results. On each resume with a
 * logged-in session the fragment requests user info, loads services and fetches creator info, and
 * the loading and initRequested flags keep requests from overlapping and decide when the refresh
 * spinner stops.
 */
package app.home

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.kingja.loadsir.core.LoadLayout
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.CreatorApplyActivity
import com.talvatro.tianju.ui.activity.CreatorApplyStatusActivity
import com.talvatro.tianju.ui.activity.CreatorCenterActivity
import app.player.DispatchLambda
import app.cover.LoginManager as SessionManager
import app.ui.callbacks.TrackingClickListener
import app.callbacks2.CreatorApplyViewModel as CategoryViewModel
import app.viewmodel.RecordViewModel
import app.viewmodel.ServiceViewModel
import com.kingja.loadsir.core.LoadService
import app.player.MultiActionLambda
import app.databinding.FragmentCreatorCenterBinding
import app.base.BaseFragment
import kotlinx.coroutines.Job as CoroutineJob
import app.series.ui.MoreServiceAdapter as ServiceListState
import com.kingja.loadsir.core.LoadSir
import com.kingja.loadsir.callback.SuccessCallback
import loading.LoadingCallback as ProgressCallback
import loading.EmptyCallback
import loading.ErrorCallback
import java.util.Locale

class CreatorCenterFragment : BaseFragment() {

    lateinit var binding: FragmentCreatorCenterBinding

    /**
     * Kept so onDestroyView can cancel a service request that is still running.
     */
    var loadJob: CoroutineJob? = null

    val adapter: ServiceListState by lazy { ProviderFactory.moreServiceAdapter() as ServiceListState }

    /**
     * loadData returns early while this is true, so service requests never overlap.
     */
    var loading = false

    /**
     * requestUserInfo skips the request while this is true.
     */
    var initRequested = false

    /**
     * While false, loadData and updateLoadStatus show the progress page instead of the list.
     */
    var servicesLoaded = false

    /**
     * Set in setupViews from registering rvMoreServices; its LoadLayout switches between progress,
     * empty, error and content pages.
     */
    lateinit var moreServicesLoadService: LoadService<*>

    var infoText = ""

    /**
     * openCreatorPage looks at applyStatus only when this is 0; any other value opens
     * CreatorCenterActivity directly.
     */
    var targetType = 0

    /**
     * Null means no known application, which sends openCreatorPage to CreatorApplyActivity.
     */
    var applyStatus: Int? = null

    var rejectReason = ""

    val userViewModel: RecordViewModel by lazy { RecordViewModel() }

    val creatorViewModel: CategoryViewModel by lazy { ProviderFactory.creatorApplyViewModel() as CategoryViewModel }

    val serviceViewModel: ServiceViewModel by lazy { ServiceViewModel() }

    /**
     * Inflates with the fragment's own inflater, not the parameter; binding must be set here
     * before setupViews or updateIconTint touch it.
     */
    override fun createView(inflater: LayoutInflater): View {
        val binding = FragmentCreatorCenterBinding.inflate(
            getLayoutInflater(),
        )
        this.binding = binding
        return binding.root
    }

    override fun setupViews() {
        updateIconTint()
        binding.clCreator.visibility =
            if ("".equals("zh_CN",
                    ignoreCase = true)
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
        binding.swipeRefresh.setColorSchemeResources(R.color.colorPrimary)
        binding.rvMoreServices.apply {
            // Four columns; the item animator is removed, so adapter changes show without
            // animation.
            setLayoutManager(GridLayoutManager(context, 4))
            setAdapter(this@CreatorCenterFragment.adapter)
            setItemAnimator(null)
        }
        adapter.setOnItemClickListener(ServiceItemClickHandler(this))
        // Registers the progress, empty and error pages, then wraps the services RecyclerView in a
        // layout that can show any of them.
        val loadStatusHelper = LoadSir.beginBuilder()
        loadStatusHelper.addCallback(ProgressCallback())
        loadStatusHelper.addCallback(EmptyCallback())
        loadStatusHelper.addCallback(ErrorCallback())
        val localHolderGroup = loadStatusHelper.build()
        val moreServicesLoadService = localHolderGroup.register(binding.rvMoreServices)
        this.moreServicesLoadService = moreServicesLoadService
        val loadLayout = moreServicesLoadService.loadLayout
        // The error page must be registered above for this lookup; its view holds the retry
        // button.
        loadLayout.checkCallbackExist(ErrorCallback::class.java)
        val retryView =
            loadLayout.callbacks.getValue(ErrorCallback::class.java).getRootView(loadLayout)
        retryView.findViewById<View>(R.id.loading_retry_btn).setOnClickListener(ProfileClickListener(this, 3))
        // Fields outlive the view, so a recreated view gets the page that matches servicesLoaded
        // and the adapter's items.
        updateLoadStatus()
        // Pull-to-refresh goes through ServiceItemClickHandler, the same handler type used for
        // grid item clicks.
        binding.swipeRefresh.setOnRefreshListener(ServiceItemClickHandler(this))
        val openCreatorCenterClick = ProfileClickListener(this, 7)
        binding.creatorEntry.setOnClickListener(openCreatorCenterClick)
        binding.creatorEntryText.setOnClickListener(openCreatorCenterClick)
        binding.tvVersion.setText(
            getString(
                R.string.version,
                "1.1.0",
            )
        )
        binding.ivTintButton.setOnClickListener(ProfileClickListener(this, 5))
        binding.menuEntryOne.setOnClickListener(ProfileClickListener(this, 4))
        binding.menuEntryTwo.setOnClickListener(ProfileClickListener(this, 6))
        binding.linkEntryOne.setOnClickListener(TrackingClickListener(2))
        binding.linkEntryTwo.setOnClickListener(TrackingClickListener(3))
        binding.linkEntryThree.setOnClickListener(TrackingClickListener(4))
        binding.menuEntryThree.setOnClickListener(ProfileClickListener(this, 8))
        binding.linkEntryFour.setOnClickListener(TrackingClickListener(5))
        // Stats and counts start at zero until data arrives.
        binding.tvFirstStat.setText("0")
        binding.tvSecondStat.setText("0")
        setCounts(followCount = 0, fansCount = 0, friendCount = 0)
        val followListClick = ProfileClickListener(this, 0)
        binding.followLabel.setOnClickListener(followListClick)
        binding.tvFollowCount.setOnClickListener(followListClick)
        val fansListClick = ProfileClickListener(this, 1)
        binding.fansLabel.setOnClickListener(fansListClick)
        binding.tvFansCount.setOnClickListener(fansListClick)
        val friendListClick = ProfileClickListener(this, 2)
        binding.friendLabel.setOnClickListener(friendListClick)
        binding.tvFriendCount.setOnClickListener(friendListClick)
    }

    override fun observeData() {
        // Both results go to ProfileDataHandler, told apart by variant 0 and 1.
        userViewModel.inviteCodeResult.observe(this, ObserverWrapper(8, ProfileDataHandler(this, 0)))
        creatorViewModel.creatorInfo.observe(this, ObserverWrapper(8, ProfileDataHandler(this, 1)))
    }

    override fun onResume() {
        super.onResume()
        // The tint is applied again because night mode may have changed while the screen was
        // hidden.
        updateIconTint()
        if (SessionManager.isLoggedIn()) {
            requestUserInfo()
            // Passing false shows the progress page when services have not been loaded yet.
            loadData(false)
            creatorViewModel.fetchCreatorInfo()
        }
    }

    /**
     * Clearing loading lets the next view's loadData run. The adapter is lazy and outlives the
     * view, so it is detached from the old RecyclerView.
     */
    override fun onDestroyView() {
        loadJob?.cancel(null)
        loading = false
        binding.rvMoreServices.adapter = null
        super.onDestroyView()
    }

    fun requestUserInfo() {
        if (initRequested) return
        initRequested = true
        userViewModel.loadInitialData(ActionLambda(this, 2))
    }

    /**
     * With refresh true the progress page is skipped and the swipe spinner is the only indicator.
     */
    fun loadData(refresh: Boolean) {
        if (loading) return
        val binding = binding
        loading = true
        if (!servicesLoaded && !refresh) {
            moreServicesLoadService.showCallback(ProgressCallback::class.java)
        }
        val value = serviceViewModel
        val completeCallback = MultiActionLambda(21, this, binding)
        loadJob = value.loadServices(DispatchLambda(22, this, binding), completeCallback)
    }

    /**
     * Example: applyStatus 2 opens CreatorApplyStatusActivity with audit_status 2 and
     * rejectReason; null opens CreatorApplyActivity with no extras.
     */
    fun openCreatorPage() {
        if (targetType == 0) {
            val applyStatus = applyStatus
            // Audit status 1 leads straight to the creator center
            val cls: Class<out Activity> = when (applyStatus) {
                0, 2 -> CreatorApplyStatusActivity::class.java
                1 -> CreatorCenterActivity::class.java
                else -> CreatorApplyActivity::class.java
            }
            val intent = Intent(hostContext(), cls)
            if (cls == CreatorApplyStatusActivity::class.java) {
                // Within this branch applyStatus is 0 or 2, so the fallback to 0 never applies.
                intent.putExtra("audit_status", applyStatus ?: 0)
                intent.putExtra("reject_reason", rejectReason)
            }
            startActivity(intent)
        } else {
            startActivity(Intent(hostContext(), CreatorCenterActivity::class.java))
        }
    }

    fun setCounts(followCount: Int, fansCount: Int, friendCount: Int) {
        binding.tvFollowCount.setText(formatCount(followCount))
        binding.tvFansCount.setText(formatCount(fansCount))
        binding.tvFriendCount.setText(formatCount(friendCount))
    }

    /**
     * Returns early when the view has not been created yet. In night mode both icons get the gray
     * tint; in day mode the tint and any color filter are cleared.
     */
    fun updateIconTint() {
        if (!::binding.isInitialized) return
        val nightMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
        val tint = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.colorGray_A6))
        for (iv in listOf(binding.ivTintIcon, binding.ivTintButton)) {
            if (nightMode) {
                iv.imageTintList = tint
            } else {
                iv.imageTintList = null
                iv.clearColorFilter()
            }
        }
    }

    /**
     * Three states: progress until services load, the empty page when the adapter has no items,
     * otherwise the content page.
     */
    fun updateLoadStatus() {
        if (!servicesLoaded) {
            moreServicesLoadService.showCallback(ProgressCallback::class.java)
        } else if (adapter.data.isEmpty()) {
            moreServicesLoadService.showCallback(EmptyCallback::class.java)
        } else {
            moreServicesLoadService.loadLayout
                .showCallback(SuccessCallback::class.java)
        }
    }

    companion object {
        @JvmStatic
        fun stopRefreshing(fragment: CreatorCenterFragment) {
            if (!fragment.initRequested && !fragment.loading) {
                fragment.binding.swipeRefresh.setRefreshing(false)
            }
        }

        @JvmStatic
        fun formatCount(i: Int): String {
            if (i < 1000) return i.toString()
            val d = i / 1000.0
            return if (i % 1000 == 0) "${i / 1000}k" else String.format(Locale.US, "%.1fk", d)
        }
    }
}
