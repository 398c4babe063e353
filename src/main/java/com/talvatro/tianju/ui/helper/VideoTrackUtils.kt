/*
 * Orders the player's video tracks from widest to narrowest, labels each by its rank, and refills
 * the shared PlayerDefaults.trackList with the labelled tracks.
 */
package com.talvatro.tianju.ui.helper

import android.content.Context
import com.aliyun.player.nativeclass.TrackInfo
import com.talvatro.tianju.R
import app.feed2.PlayerDefaults

object VideoTrackUtils {
    /**
     * 多码率视频排序
     * 清晰度依次降低
     * */
    fun sortVideoTracks(
        videoTracks: MutableList<TrackInfo>?,
    ): List<TrackInfo> {
        // A null or empty list gives an empty result, and non-video tracks are dropped before
        // sorting.
        val tracks = videoTracks ?: return emptyList()
        if (tracks.isEmpty()) return emptyList()
        return tracks
            .filter { it.type == TrackInfo.Type.TYPE_VIDEO }
            .sortedWith(ItemComparator(4))
    }

    /**
     * 根据顺序设置文字
     * */
    fun assignTrackDescriptions(
        context: Context,
        videoTracks: MutableList<TrackInfo>?,
    ) {
        val sorted = sortVideoTracks(videoTracks)
        // Cleared even when there are no tracks, so tracks from an earlier source never remain.
        PlayerDefaults.trackList.clear()
        sorted.forEachIndexed { index, track ->
            track.description = getTrackLabel(context, index)
            PlayerDefaults.trackList.add(track)
        }
    }

    /**
     * Index 0 gets the gd label, 1 the hd label, -1 the auto label, and every other index the sd
     * label, so the third and later tracks share one text.
     */
    fun getTrackLabel(context: Context, index: Int): String {
        return context.getString(
            when (index) {
                0 -> R.string.video_quality_gd
                1 -> R.string.video_quality_hd
                -1 -> R.string.video_quality_auto
                else -> R.string.video_quality_sd
            }
        )
    }
}
