/*
 * The create album screen: the manifest entry com.talvatro.tianju.ui.activity.CreateAlbumActivity,
 * opened by DramaListActivity's floating button ("go to the create album screen"). The tree names
 * albums only as a filter of the series list (AlbumSeriesRequest's albumId); it has no endpoint, bean
 * or form for creating one, so this is the plain screen: its layout activity_create_album holds a
 * toolbar titled with the create_album string, whose back arrow closes it.
 */
package com.talvatro.tianju.ui.activity

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity

class CreateAlbumActivity : BaseActivity() {

    private lateinit var toolbar: Toolbar

    override fun createContentView(): View {
        val view = layoutInflater.inflate(R.layout.activity_create_album, null)
        toolbar = view.findViewById(R.id.toolbar)
        return view
    }

    override fun initViews() {
        toolbar.setNavigationOnClickListener { finish() }
    }

    override fun initData() {}
}
