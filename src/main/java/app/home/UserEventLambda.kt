/*
 * Routes four kinds of profile updates, chosen by index, into the user profile fragment. The cases
 * are a cached follow map, user info, a follow UI state and a keyed follow value. Every case
 * except index 1 sets followStatus and calls refreshFollowButton, and only when the update matches
 * the shown user. Index 1 fills the name, description, avatar and three formatted counts.
 */
package app.home

import app.callbacks2.FollowingUiState
import app.callbacks2.KeyedValue
import app.cover.AppUtils
import app.cover.ImageLoader
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.UserInfoBean
import ui.floatbar.CacheRecord

class UserEventLambda(
    private val fragment: UserProfileFragment,
    private val index: Int,
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Unit =
        when (index) {
            0 -> {
                val map = arg as Map<Any, Any>
                with(fragment) {
                    // The cache key pairs the stored useId setting with the shown userId, so a
                    // record matches only this viewer and this profile.
                    val key = AppUtils.readSetting("useId") to userId
                    val record = map[key] as CacheRecord?
                    if (record != null && !isSelf) {
                        // Followed becomes 1 and not followed becomes 0.
                        followStatus = if (record.followed) 1 else 0
                        refreshFollowButton()
                    }
                }
            }
            1 -> {
                val user = arg as UserInfoBean
                with(fragment) {
                    binding.name.text = user.nickname
                    // A null or whitespace-only signature falls back to the default description
                    // string.
                    binding.desc.text = user.signature?.trim().orEmpty()
                        .ifBlank { getString(R.string.str_description) }
                    ImageLoader.loadImage(requireBaseActivity(), binding.ivAvatar, user.avatar)
                    binding.focus.text = UserProfileFragment.formatCount(user.followCount)
                    binding.fans.text = UserProfileFragment.formatCount(user.fansCount)
                    binding.like.text = UserProfileFragment.formatCount(user.likeCount)
                }
            }
            2 -> {
                val state = arg as FollowingUiState
                with(fragment) {
                    if (state.targetUserId == userId && !isSelf) {
                        followStatus = state.state
                        refreshFollowButton()
                    }
                }
            }
            else -> {
                val kv = arg as KeyedValue
                with(fragment) {
                    // Keys are compared as strings, so a key of 42 matches userId "42".
                    if (kv.key.toString() == userId) {
                        followStatus = kv.value
                        refreshFollowButton()
                    }
                }
            }
        }
}
