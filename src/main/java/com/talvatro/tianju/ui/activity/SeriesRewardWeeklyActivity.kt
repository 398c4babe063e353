package com.talvatro.tianju.ui.activity

import app.series.ui.SeriesRankingAdapter
import bindings.ActivitySignInGiftBinding
import app.ui.callbacks.SeriesRewardWeeklyLoadAction
import binding.ViewFinder

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvatro.tianju.base.BaseActivity

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SeriesRewardWeeklyActivity : BaseActivity() {
    override val layoutView: View get() {
        applyDarkModeStyle()
        val view = layoutInflater.inflate(2131492955, null, false)
        // missingId holds the ID just tried, so the exception names the first required view that
        // was not found.
        var missingId = 2131297979
        val closeButton = ViewFinder.findChildViewById(view, 2131297979) as ImageView?
        if (closeButton != null) {
            missingId = 2131297991
            val list = ViewFinder.findChildViewById(view, 2131297991) as RecyclerView?
            if (list != null) {
                missingId = 2131297997
                val container = ViewFinder.findChildViewById(view, 2131297997) as FrameLayout?
                if (container != null) {
                    val root = view as ConstraintLayout
                    binding = ActivitySignInGiftBinding(6, root, closeButton, list, container)
                    return root
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    lateinit var binding: ActivitySignInGiftBinding

    /**
     * Both callbacks open SeriesIntroActivity with a "seriesId" extra. A short video passes its
     * seriesId and a series passes its own id.
     */
    val adapter = SeriesRankingAdapter(
        onShortVideoSelected = { video ->
            startActivity(
                Intent(
                    this,
                    SeriesIntroActivity::class.java
                ).apply {
                    putExtra("seriesId", video.seriesId)
                })
        },
        onSeriesSelected = {
            startActivity(
                Intent(
                    this,
                    SeriesIntroActivity::class.java
                ).apply {
                    putExtra("seriesId", it.id)
                })
        }
    )

    var type: String = "manju"
    var loadJob: Job? = null
    var hasLoaded = false

    override fun initData() {
    }

    override fun initViews() {
        // Any other value, including a missing extra, falls back to "manju".
        type = if (intent.getStringExtra("type") == "broadcast_drama") "broadcast_drama" else "manju"
        setLightStatusBars(false)
        (binding.closeButton as ImageView).setOnClickListener {
            release()
            finish()
        }
        (binding.list as RecyclerView).layoutManager = LinearLayoutManager(this)
        (binding.list as RecyclerView).adapter = adapter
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

    override fun onResume() {
        super.onResume()
        // Every resume starts a reload unless one is still running.
        loadWeekly()
    }

    private fun loadWeekly() {
        if (loadJob?.isActive == true) {
            return
        }
        // The placeholder replaces the list only while hasLoaded is false. After that, earlier
        // entries stay visible during a refresh.
        if (!hasLoaded) {
            adapter.updateEntries(getString(2131887337), emptyList())
        }
        loadJob = lifecycleScope.launch(block = SeriesRewardWeeklyLoadAction(this, null))
    }

    companion object {
        val DEFAULT_VALUE = 0
    }
}
