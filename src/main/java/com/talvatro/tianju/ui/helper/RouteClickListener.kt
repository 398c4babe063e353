/*
 * Click listener that opens the given recent-play item through RecentPlayManager and then reports
 * the click to Sensors analytics.
 */
package com.talvatro.tianju.ui.helper

import android.content.Context
import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

internal class RouteClickListener(
	private val context: Context,
	private val item: RecentPlayUiModel,
	private val variant: Int
) : View.OnClickListener {
	override fun onClick(view: View) {
		// Both branches run the same two steps, so every variant value opens the item first and
		// then tracks the click.
		when (variant) {
			0 -> {
				val context = context
				RecentPlayManager.openRecentPlay(context, item)
				SensorsDataAutoTrackHelper.trackViewOnClick(view)
				return
			}
			else -> {
				val context = context
				RecentPlayManager.openRecentPlay(context, item)
				SensorsDataAutoTrackHelper.trackViewOnClick(view)
				return
			}
		}
	}
}
