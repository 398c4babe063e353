/*
 * Hosts a UserProfileFragment in fragment_container and forwards the "user_id" intent extra to it
 * as a "user_id" argument. A missing extra is passed on as an empty string, and initData does
 * nothing.
 */
package com.talvatro.tianju.ui.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.commit
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import app.home.UserProfileFragment

class UserInfoActivity : BaseActivity() {
    override fun initData() {
    }

    override fun createContentView(): View {
        applyDarkModeStyle()

        val view = layoutInflater.inflate(R.layout.activity_user_info, null)
        return view
    }

    override fun initViews() {
        setupEdgeToEdge()

        val userId = intent.getStringExtra("user_id") ?: ""
        
        // 加载UserProfileFragment
        supportFragmentManager.commit {
            val fragment = UserProfileFragment().apply {
                arguments = Bundle().apply {
                    putString("user_id", userId)
                }
            }
            // replace swaps out any fragment that is already in the container instead of stacking
            // a new one on top.
            replace(R.id.fragment_container, fragment)
        }
    }
}
