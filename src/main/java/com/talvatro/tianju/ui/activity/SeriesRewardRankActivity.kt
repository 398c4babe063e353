/*
 * Shows the users who rewarded one series as a ranked list, with a separate row for the current
 * user. createContentView inflates the screen, checks that each required view exists and builds
 * the binding, and initViews then wires the list, click handlers and insets. Each onResume
 * compares the user id of the last started load with the current one: it resets the screen and
 * forces a reload when they differ, and otherwise asks for a non-forced refresh. requestRank
 * starts SeriesRewardRankFetcher in lifecycleScope, and bindRewardRank turns a SeriesRewardBean
 * into sorted list rows plus the filled-in mine row. A single SeriesRewardPopup is created on
 * first use and reused; its callback forces a reload.
 */
package com.talvatro.tianju.ui.activity

import app.series.ui.SeriesRewardAdapter
import app.cover.LoginManager
import app.cover.AppUtils
import app.cover.AppUtils as MMKVUtil
import app.holder.ValueHolder
import app.reward.ui.RewardUserRowBinder
import app.ui.callbacks.SeriesRewardRankFetcher
import binding.ViewFinder

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import bindings.ActivitySeriesRewardRankBinding
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.SeriesRewardBean
import com.talvatro.tianju.network.bean.SeriesRewardUserBean
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.ui.popup.SeriesRewardPopup
import com.talvatro.tianju.ui.view.CircleImageView

import java.util.UUID

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SeriesRewardRankActivity() : BaseActivity() {
    override fun createContentView(): View {
        applyDarkModeStyle()
        // Inflated with no parent and not attached; the returned root becomes the content view.
        val view = layoutInflater.inflate(2131492954, null, false)
        // missingId is set before each lookup, so the single throw at the end names the first view
        // that was not found.
        var missingId = 2131297160
        val closeButton = ViewFinder.findChildViewById(view, 2131297160) as ImageView?
        if (closeButton != null) {
            missingId = 2131297164
            val rankList = ViewFinder.findChildViewById(view, 2131297164) as RecyclerView?
            if (rankList != null) {
                missingId = 2131297166
                val mineRow = ViewFinder.findChildViewById<View>(view, 2131297166)
                if (mineRow != null) {
                    // The included "mine" row needs all of its own children as well
                    val missingRowId = when {
                        (ViewFinder.findChildViewById(mineRow, 2131297159) as CircleImageView?) == null -> 2131297159
                        (ViewFinder.findChildViewById(mineRow, 2131297162) as TextView?) == null -> 2131297162
                        (ViewFinder.findChildViewById(mineRow, 2131297165) as ImageView?) == null -> 2131297165
                        (ViewFinder.findChildViewById(mineRow, 2131297168) as TextView?) == null -> 2131297168
                        (ViewFinder.findChildViewById(mineRow, 2131297169) as TextView?) == null -> 2131297169
                        (ViewFinder.findChildViewById(mineRow, 2131297170) as TextView?) == null -> 2131297170
                        (ViewFinder.findChildViewById(mineRow, 2131297173) as TextView?) == null -> 2131297173
                        else -> 0
                    }
                    // A nonzero value is the first child of the mine row that was not found,
                    // checked in the order listed above.
                    if (missingRowId != 0) {
                        throw NullPointerException(
                            "Missing required view with ID: " + mineRow.resources.getResourceName(missingRowId)
                        )
                    }
                    // The cast throws ClassCastException if the mine row is not a LinearLayout.
                    val mineHolder = ValueHolder(mineRow as LinearLayout, 21)
                    missingId = 2131297167
                    val rankMineContainer = ViewFinder.findChildViewById(view, 2131297167) as LinearLayout?
                    if (rankMineContainer != null) {
                        val root = view as ConstraintLayout
                        missingId = 2131297174
                        val overlayContainer = ViewFinder.findChildViewById(view, 2131297174) as FrameLayout?
                        if (overlayContainer != null) {
                            missingId = 2131297175
                            // This view is only checked for presence and is not stored in the
                            // binding.
                            if ((ViewFinder.findChildViewById(view, 2131297175) as ImageView?) != null) {
                                // binding is lateinit, so any read before this assignment throws
                                // UninitializedPropertyAccessException.
                                binding = ActivitySeriesRewardRankBinding(
                                    root,
                                    closeButton,
                                    rankList,
                                    mineHolder,
                                    rankMineContainer,
                                    overlayContainer,
                                    5
                                )
                                return root
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    lateinit var binding: ActivitySeriesRewardRankBinding

    val adapter = SeriesRewardAdapter().apply {
        items = emptyList()
    }
    /**
     * Stays empty when the intent has no "seriesId", and a blank id makes every requestRank call
     * return early.
     */
    var seriesId: String = ""
    var reward: SeriesRewardBean? = null
    var userInfo: UserInfoBean? = null
    var loadJob: Job? = null
    var rewardPopup: SeriesRewardPopup? = null
    /**
     * Holds the user id captured by the last started load. It starts as "", which equals
     * currentUserId() when logged out, so a logged-out first resume takes the non-forced path.
     */
    var loadedUserId: String = ""

    override fun initViews() {
        seriesId = intent.getStringExtra("seriesId").orEmpty()
        setLightStatusBars(false)

        (binding.closeButton as ImageView).setOnClickListener {
            release()
            finish()
        }
        (binding.rankList as RecyclerView).layoutManager = LinearLayoutManager(this)
        (binding.rankList as RecyclerView).adapter = adapter
        // A user with an empty id only gets a toast. Otherwise the shared popup is opened with a
        // fresh random requestId.
        adapter.onUserSelected = { user ->
            if (user.userId.isEmpty()) {
                AppUtils.showToast(getString(2131886736))
            } else {
                if (rewardPopup == null) {
                    rewardPopup = SeriesRewardPopup(this, seriesId) { requestRank(true) }
                }
                rewardPopup?.requestId = UUID.randomUUID().toString()
                rewardPopup?.popupInfo?.isDismissOnTouchOutside = false
                rewardPopup?.show()
            }
        }
        ((binding.mineRow as ValueHolder).value as LinearLayout).findViewById<View>(R.id.btn_tip).setOnClickListener {
            if (reward != null) {
                if (rewardPopup == null) {
                    rewardPopup = SeriesRewardPopup(this, seriesId) { requestRank(true) }
                }
                rewardPopup?.popupInfo?.isDismissOnTouchOutside = false
                rewardPopup?.show()
            }
        }
        // Pads the root by the system bar heights and returns the insets unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root as ConstraintLayout) { view, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.updatePadding(
                top = bars.top,
                bottom = bars.bottom
            )
            insets
        }
        ViewCompat.requestApplyInsets(binding.root as ConstraintLayout)
    }

    override fun initData() {
    }

    /** Stops a running load; the close button calls it before the screen finishes. */
    fun release() {
        loadJob?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // A login, logout or account switch changes the id. Cached reward and user info are then
        // cleared, the mine row is hidden and a placeholder is shown before a forced load.
        if (loadedUserId != currentUserId()) {
            reward = null
            userInfo = null
            (binding.rankMineContainer as LinearLayout).visibility = View.GONE
            adapter.updateUsers(getString(2131887337), emptyList())
            requestRank(true)
        } else {
            requestRank(false)
        }
    }

    private fun requestRank(force: Boolean) {
        if (seriesId.isBlank()) {
            return
        }
        // A non-forced call does nothing while a load is running. A forced call cancels that load
        // and starts a new one.
        if (!force && loadJob?.isActive == true) {
            return
        }
        if (force) {
            loadJob?.cancel()
        }
        // The user id is captured before the launch and recorded at once, so onResume sees it even
        // if the load later fails.
        val currentLoadUserId = currentUserId()
        loadedUserId = currentLoadUserId

        // The placeholder appears only before the first reward, so an existing ranking stays
        // visible during a refresh.
        if (reward == null) {
            adapter.updateUsers(getString(2131887337), emptyList())
        }

        // A job in lifecycleScope is cancelled when the activity is destroyed.
        loadJob = lifecycleScope.launch { SeriesRewardRankFetcher(this@SeriesRewardRankActivity, currentLoadUserId).fetch() }
    }

    /**
     * A rank that is null or not positive is replaced by its index plus one. For example, ranks 3,
     * null and -1 at indexes 0, 1 and 2 become 3, 2 and 3, and the stable sort gives 2, 3, 3. A
     * null users list yields an empty list.
     */
    fun bindRewardRank(reward: SeriesRewardBean) {
        // Users without a positive rank take their position in the list
        val rankedUsers = reward.users.orEmpty()
            .mapIndexed { index, user ->
                user.copy(rank = user.rank?.takeIf { it > 0 } ?: index + 1)
            }
            .sortedWith(compareBy<SeriesRewardUserBean> { it.rank })
        // The loading paths pass a string resource together with an empty list; this call passes
        // null with the ranked users.
        adapter.updateUsers(null, rankedUsers)

        // The mine row is shown only when reward.matches accepts the current user id.
        val hasMine = reward.matches(currentUserId())
        (binding.rankMineContainer as LinearLayout).visibility = if (hasMine) View.VISIBLE else View.GONE
        if ((binding.rankMineContainer as LinearLayout).visibility != View.VISIBLE) {
            return
        }

        // Without reward.mine, a bean holding only the current user id is used.
        val core = reward.mine ?: SeriesRewardUserBean(currentUserId())

        // A blank avatar or nickname falls back to userInfo, and the nickname then falls back to a
        // string resource. The signature falls back only when it is null, so an empty signature is
        // kept.
        val resolvedAvatar = core.avatar?.takeIf { it.isNotBlank() } ?: userInfo?.avatar
        val resolvedNickname = core.nickname?.takeIf { it.isNotBlank() }
            ?: userInfo?.nickname?.takeIf { it.isNotBlank() }
            ?: getString(2131887344)
        val resolvedSignature = core.signature.takeIf { it != null } ?: userInfo?.signature

        val user = core.copy(
            nickname = resolvedNickname,
            avatar = resolvedAvatar,
            signature = resolvedSignature
        )
        // The last argument is true when the rank is null, zero or negative.
        RewardUserRowBinder.bindRewardUser(
            (binding.mineRow as ValueHolder).value as LinearLayout,
            user,
            (user.rank ?: 0) <= 0
        )
    }

    companion object {
        /**
         * Returns "" when logged out; otherwise it reads the stored "useId" preference.
         */
        fun currentUserId(): String {
            return if (LoginManager.isLoggedIn()) MMKVUtil.getStringPref("useId") else ""
        }

        val DEFAULT_VALUE = 0
    }
}
