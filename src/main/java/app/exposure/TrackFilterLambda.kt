/*
 * Either fills a property or tests for a match, by kind. Kinds 0 and 1 store richValue as the
 * login or register method. Kinds 2 and 3 compare an episode id or a comment id with it. Any other
 * kind compares a suggestion's preferredId, or its id when that is null, so a null item never
 * matches.
 */
package app.exposure

import app.episode.EpisodeEntry
import app.suggestion.SuggestionItem
import com.talvatro.tianju.network.bean.CommentListBean

class TrackFilterLambda(
    val richValue: String,
    val kind: Int
) : (Any?) -> Any {
    override fun invoke(params: Any?): Any {
        when (kind) {
            0 -> {
                (params as MutableMap<String, Any?>)["login_method"] = richValue
                return Unit
            }

            1 -> {
                (params as MutableMap<String, Any?>)["register_method"] = richValue
                return Unit
            }

            2 -> return (params as EpisodeEntry).episode.episodeId == richValue
            3 -> return (params as CommentListBean).commentId == richValue
            else -> return ((params as SuggestionItem?)?.preferredId ?: (params as SuggestionItem?)?.id) == richValue
        }
    }
}
