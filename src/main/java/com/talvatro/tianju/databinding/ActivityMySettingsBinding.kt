/*
 * Builds the settings binding. inflate creates activity_my_settings with no parent and passes it
 * to bind. bind finds the toolbar and log-out button under the root and builds one ItemCardBinding
 * per row from that row's own child views. Any missing id throws a NullPointerException that names
 * the resource.
 */
package com.talvatro.tianju.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.databinding.ItemCardBinding
import com.talvatro.tianju.R

/**
 * Views of the settings screen (layout activity_my_settings): the toolbar, one row per setting
 * (title, value and arrow of item_settings_row) and the log-out button. emailItem is the
 * account-deletion row, which a running log-out or deletion disables together with actionButton.
 */
class ActivityMySettingsBinding(
    private val rootView: LinearLayout,
    val toolbar: Toolbar,
    val phoneItem: ItemCardBinding,
    val passwordItem: ItemCardBinding,
    val videoQualityItem: ItemCardBinding,
    val languageItem: ItemCardBinding,
    val contactItem: ItemCardBinding,
    val agreementItem: ItemCardBinding,
    val privacyItem: ItemCardBinding,
    val emailItem: ItemCardBinding,
    val actionButton: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityMySettingsBinding =
            bind(inflater.inflate(R.layout.activity_my_settings, null, false))

        @JvmStatic
        fun bind(view: View): ActivityMySettingsBinding {
            // Searches under the given parent, either the root or one row, so the same child ids
            // can repeat in every row. The resource name for the error is read from the root's
            // resources.
            fun <T : View> find(parent: View, id: Int): T = parent.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // Each row id must name a ConstraintLayout that holds iv_card_image, tv_item_title and
            // tv_item_subtitle. The binding here always gets 0 as its last argument.
            fun row(id: Int): ItemCardBinding {
                val row = find<ConstraintLayout>(view, id)
                return ItemCardBinding(row, find(row, R.id.iv_card_image), find(row, R.id.tv_item_title), find(row, R.id.tv_item_subtitle), 0)
            }
            // Row ids fill the constructor fields by position. For example, my_settings_account
            // fills phoneItem and my_settings_delete_account fills emailItem, so reordering these
            // calls rebinds the rows without any error.
            return ActivityMySettingsBinding(
                view as LinearLayout,
                find(view, R.id.my_settings_toolbar),
                row(R.id.my_settings_account),
                row(R.id.my_settings_password),
                row(R.id.my_settings_video_quality),
                row(R.id.my_settings_language),
                row(R.id.my_settings_contact),
                row(R.id.my_settings_agreement),
                row(R.id.my_settings_privacy),
                row(R.id.my_settings_delete_account),
                find(view, R.id.my_settings_logout),
            )
        }
    }
}
