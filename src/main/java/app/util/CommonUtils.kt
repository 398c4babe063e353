package app.util

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import app.callbacks2.BaseViewModel
import app.ui.callback.EpisodeRange
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import helper.LoadingHelper

/**
 * The helpers the screens call: a view model's loading state shown as the loading popup, episode
 * page ranges and JSON lookups. The rest of the class (CommonUtils.2.kt) is kept out of the build.
 */
abstract class CommonUtils {

companion object {
    @JvmStatic
    fun BaseViewModel.LoadStatusLayout(owner: LifecycleOwner, activity: AppCompatActivity) {
        // Observation follows the owner's lifecycle: the loading popup shows while the view
        // model's Global requests run and closes when the last one ends.
        loading.observe(owner) { showing -> if (showing == true) LoadingHelper.show(activity) else LoadingHelper.hide() }
    }

    @JvmStatic
    fun generateRanges(total: Int): List<EpisodeRange> {
        // Each range spans 21 numbers because end is start + 20. Example: 45 gives 1-21, 22-42 and
        // 43-45.
        if (total <= 0) return emptyList()
        val result = mutableListOf<EpisodeRange>()
        var start = 1
        while (start <= total) {
            val end = minOf(start + 20, total)
            result.add(EpisodeRange(start, end))
            start = end + 1
        }
        return result
    }

    @JvmStatic
    fun firstNonBlankString(body: JsonObject?, vararg keys: String?): String {
        for (key in keys) {
            // Keys are tried in order. A missing value, JsonNull, or a value whose asString throws
            // is skipped. The result is trimmed.
            val value = runCatching { body?.get(key)?.takeUnless { it is JsonNull }?.asString?.trim() }.getOrNull()
            // Blank values and "0" count as absent. If no key qualifies, or body is null, the
            // result is "".
            if (!value.isNullOrBlank() && value != "0") {
                return value
            }
        }
        return ""
    }

    /** The names other callers give the helpers above. */
    @JvmStatic
    fun observeState(viewModel: BaseViewModel, owner: LifecycleOwner, activity: AppCompatActivity) =
        viewModel.LoadStatusLayout(owner, activity)

    @JvmStatic
    fun buildPageRanges(total: Int): List<EpisodeRange> = generateRanges(total)

    /** Parses a JSON text; malformed text throws JsonSyntaxException. */
    @JvmStatic
    fun parseJson(json: String): JsonElement = JsonParser.parseString(json)
}
}
