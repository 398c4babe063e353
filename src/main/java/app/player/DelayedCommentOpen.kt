/*
 * Runs one deferred action chosen by type: it either opens the default comment sheet on one of
 * three screens or starts emoji font metadata loading on a given executor. The three constructor
 * values are untyped and cast per type, so a type that does not match its owner fails with
 * ClassCastException.
 */
package app.player

import android.content.Context
import app.emoji.FontMetadataLoader
import app.emoji.MetadataLoadCallback
import app.home.HomeRecommendFragment
import app.startup.BackgroundEmojiLoader
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import com.talvatro.tianju.ui.recommendlist.HomeRecommendFeedPlayerActivity
import java.util.concurrent.ThreadPoolExecutor

class DelayedCommentOpen(
    private val owner: Any,
    private val episodeId: Any,
    private val creatorUserId: Any,
    private val type: Int
) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                val activity = owner as EpisodePlayerActivity
                // Only this screen skips the sheet when its activity is finishing.
                if (!activity.isFinishing) {
                    val controller = activity.commentSheetController
                    controller.showDefault(episodeId as String, creatorUserId as String)
                }
            }
            1 -> {
                val activity = owner as HomeRecommendFeedPlayerActivity
                val controller = activity.commentSheetController
                controller.showDefault(episodeId as String, creatorUserId as String)
            }
            2 -> {
                val loader = owner as BackgroundEmojiLoader
                val callback = episodeId as com.bumptech.glide.d_2
                val executor = creatorUserId as ThreadPoolExecutor
                try {
                    val config = com.bumptech.glide.c_2.k(loader.context as Context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val metadataLoader = config.metadataLoader as FontMetadataLoader
                    // The executor is set under the loader's own lock before load is called.
                    synchronized(metadataLoader.lock) {
                        metadataLoader.executor = executor
                    }
                    config.metadataLoader.load(MetadataLoadCallback(callback, executor))
                } catch (e: Throwable) {
                    callback.M(e)
                    executor.shutdown()
                }
            }
            else -> {
                val fragment = owner as HomeRecommendFragment
                val controller = fragment.commentSheetController
                controller.showDefault(episodeId as String, creatorUserId as String)
            }
        }
    }
}
