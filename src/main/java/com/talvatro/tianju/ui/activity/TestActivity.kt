/*
 * Inflates the test layout, requires one FrameLayout child, and throws with its resource name if
 * it is absent. It then wraps the ConstraintLayout root in MultiTypeWrapper and returns it.
 * initViews and initData are empty.
 */
package com.talvatro.tianju.ui.activity

import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.holder2.MultiTypeWrapper
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import binding.ViewFinder as ViewBindingUtils

class TestActivity : BaseActivity() {

    override fun createContentView(): View {
        val view = layoutInflater.inflate(R.layout.activity_test, null, false)
        if ((ViewBindingUtils.findChildViewById(view, 2131296654) as FrameLayout?) == null) {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296654))
        }
        // Cast after the check, so a root that is not a ConstraintLayout fails here with a cast
        // error.
        val root = view as ConstraintLayout
        MultiTypeWrapper(root, 21)
        return root
    }

    override fun initViews() {

    }

    override fun initData() {

    }
}
