/*
 * The message settings screen: the manifest entry com.talvatro.tianju.ui.activity.MessageSettingsActivity,
 * opened by the header button of LikeReceivedListActivity. The tree names no setting, endpoint or bean
 * for it (ApiService's message endpoints list, count and mark messages read), so this is the plain
 * screen: its layout activity_message_settings holds a toolbar titled with the message_settings string,
 * whose back arrow closes it.
 */
package com.talvatro.tianju.ui.activity

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity

class MessageSettingsActivity : BaseActivity() {

    private lateinit var toolbar: Toolbar

    override fun createContentView(): View {
        val view = layoutInflater.inflate(R.layout.activity_message_settings, null)
        toolbar = view.findViewById(R.id.toolbar)
        return view
    }

    override fun initViews() {
        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun initData() {}
}
