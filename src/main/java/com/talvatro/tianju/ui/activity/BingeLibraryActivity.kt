/*
 * Hosts a FragmentPagerHost in containerFl and configures it from the launching intent: "type"
 * (default "manju") becomes content_type, and "show_likes" picks tab 2 with the likes title or tab
 * 0 with the default title.
 */
package com.talvatro.tianju.ui.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.commit
import app.home.FragmentPagerHost
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity

class BingeLibraryActivity : BaseActivity() {

    override fun createContentView(): View {
        applyDarkModeStyle()
        return layoutInflater.inflate(R.layout.activity_binge_library, null)
    }

    override fun initViews() {
        setupEdgeToEdge()
        // The fragment is added only when the container is empty, so a recreated activity keeps
        // its restored fragment instead of stacking a new one.
        if (supportFragmentManager.findFragmentById(R.id.containerFl) == null) {
            supportFragmentManager.commit {
                val type = intent.getStringExtra("type") ?: "manju"
                val showLikes = intent.getBooleanExtra("show_likes", false)
                val fragment = FragmentPagerHost()
                fragment.arguments = Bundle().apply {
                    putString("content_type", type)
                    putInt("initial_tab", if (showLikes) 2 else 0)
                    putInt("page_title", if (showLikes) R.string.tab_binge_like else R.string.tab_bingeleaf)
                }
                replace(R.id.containerFl, fragment)
            }
        }
    }

    override fun initData() {}
}
