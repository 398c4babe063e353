/*
 * Shows the user's purchases as two swipeable pages in a pager, with two tab buttons above them.
 * The page index is restored from the saved-state bundle in onCreate, before the pager is set up.
 * It is clamped to the two pages, and the bundle stores the pager's current item again on save.
 * selectTab styles the tab buttons for a given page index, and the page-change callback is
 * registered in initViews and removed in onDestroy.
 */
package com.talvatro.tianju.ui.activity

import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.ui.callbacks.MyPurchasesPageListener
import app.ui.callbacks.MyPurchasesClickListener as PurchasesClickListener
import app.ui.callbacks.MultiTabPagerAdapter
import com.talvatro.tianju.base.BaseActivity
import databinding.ActivityMyPurchasesBinding

class MyPurchasesActivity : BaseActivity() {
    lateinit var binding: ActivityMyPurchasesBinding
    var currentPage = 0
    /**
     * Kept as a field so that the same instance registered in initViews can be unregistered in
     * onDestroy.
     */
    val pageChangeCallback = MyPurchasesPageListener(this)

    override fun createContentView(): View {
        applyDarkModeStyle()
        binding = ActivityMyPurchasesBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initViews() {
        setupEdgeToEdge()
        applyWindowInsets(binding.clRoot)
        // Light status bars outside night mode; in night mode the back button gets tinted.
        val isNight = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(!isNight)
        if (isNight) binding.backButton.imageTintList = ColorStateList.valueOf(getColor(2131034168))
        binding.backButton.setOnClickListener(PurchasesClickListener(this, 0))
        binding.pager.offscreenPageLimit = 1
        binding.pager.isUserInputEnabled = true
        binding.pager.adapter = MultiTabPagerAdapter(this, 1)
        binding.pager.registerOnPageChangeCallback(pageChangeCallback)
        // Clamps the restored index to the two pages, e.g. 5 becomes 1, and jumps to that page
        // without a smooth scroll.
        binding.pager.setCurrentItem(currentPage.coerceIn(0, 1), false)
        binding.tabOne.setOnClickListener(PurchasesClickListener(this, 1))
        binding.tabTwo.setOnClickListener(PurchasesClickListener(this, 2))
        selectTab(binding.pager.currentItem)
    }

    override fun initData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate; Bundle.getInt returns 0 for a missing key, and a null bundle
        // also gives 0.
        currentPage = savedInstanceState?.getInt("purchase_page") ?: 0
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        binding.pager.unregisterOnPageChangeCallback(pageChangeCallback)
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the pager's live item rather than currentPage, so any page changes made after
        // startup are kept.
        outState.putInt("purchase_page", binding.pager.currentItem)
        super.onSaveInstanceState(outState)
    }

    fun selectTab(position: Int) {
        // The tab index matches the page index, so 0 is tabOne and 1 is tabTwo; any other position
        // leaves both tabs unselected.
        listOf(binding.tabOne, binding.tabTwo).forEachIndexed { index, tab ->
            tab.isSelected = index == position
            tab.setTextColor(ContextCompat.getColor(this, if (tab.isSelected) 2131035450 else 2131034168))
        }
    }
}
