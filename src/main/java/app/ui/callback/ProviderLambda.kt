/*
 * Acts as a factory keyed by kind. Each invoke builds a new view model or list adapter, except
 * kind 5, which returns Unit. The companion holds one shared instance for each kind from 0 to 24.
 * Because invoke creates a fresh object on every call, sharing a provider does not share what it
 * produces.
 */
package app.ui.callback

import app.callbacks2.AccountViewModel
import app.callbacks2.ContentViewModel
import app.callbacks2.RewardViewModel
import app.callbacks2.UserViewModel
import app.series.ui.BillingStatusAdapter
import app.series.ui.CommentReportChoiceAdapter
import app.series.ui.FeedbackTypeAdapter2
import app.series.ui.PaymentChannelAdapter
import app.series.ui.SeriesEpisodeAdapter
import app.series.ui.StatusTextAdapter
import app.series.ui.TimeRangeAdapter

class ProviderLambda : () -> Any {
    /**
     * Kind is fixed at construction. Any value other than 0 to 23 falls to the else branch, so
     * kind 99 also yields a TimeRangeAdapter.
     */
    val kind: Int

    constructor(mode: Int) {
        kind = mode
    }

    companion object {
        /**
         * Each constant's index matches the branch it selects in invoke; for example, PROVIDER_9
         * gives the alternately styled episode adapter.
         */
        val PROVIDER_0 = ProviderLambda(0)
        val PROVIDER_1 = ProviderLambda(1)
        val PROVIDER_2 = ProviderLambda(2)
        val PROVIDER_3 = ProviderLambda(3)
        val PROVIDER_4 = ProviderLambda(4)
        val PROVIDER_5 = ProviderLambda(5)
        val PROVIDER_6 = ProviderLambda(6)
        val PROVIDER_7 = ProviderLambda(7)
        val PROVIDER_8 = ProviderLambda(8)
        val PROVIDER_9 = ProviderLambda(9)
        val PROVIDER_10 = ProviderLambda(10)
        val PROVIDER_11 = ProviderLambda(11)
        val PROVIDER_12 = ProviderLambda(12)
        val PROVIDER_13 = ProviderLambda(13)
        val PROVIDER_14 = ProviderLambda(14)
        val PROVIDER_15 = ProviderLambda(15)
        val PROVIDER_16 = ProviderLambda(16)
        val PROVIDER_17 = ProviderLambda(17)
        val PROVIDER_18 = ProviderLambda(18)
        val PROVIDER_19 = ProviderLambda(19)
        val PROVIDER_20 = ProviderLambda(20)
        val PROVIDER_21 = ProviderLambda(21)
        val PROVIDER_22 = ProviderLambda(22)
        val PROVIDER_23 = ProviderLambda(23)
        val PROVIDER_24 = ProviderLambda(24)
    }

    override fun invoke(): Any {
        when (kind) {
            0 -> return AccountViewModel()
            // Kinds 1, 3, 4, 6, 8, 14, 18 and 23 all build a ContentViewModel, so different kinds
            // can produce the same type.
            1 -> return ContentViewModel()
            2 -> return PaymentChannelAdapter(2131493042, null)
            3 -> return ContentViewModel()
            4 -> return ContentViewModel()
            // Kind 5 yields Unit rather than an object, so a caller that casts the result to a
            // view model or adapter would fail here.
            5 -> return Unit
            6 -> return ContentViewModel()
            7 -> return CommentReportChoiceAdapter(2131493047, null)
            8 -> return ContentViewModel()
            9 -> {
                val adapter = SeriesEpisodeAdapter()
                // Kind 9 is the only one that configures its product after construction;
                // alternateStyle is set before the adapter is returned.
                adapter.alternateStyle = true
                return adapter
            }
            // Kind 10 and the else branch pass the same numeric argument to different adapter
            // classes.
            10 -> return BillingStatusAdapter(2131493142, null)
            11 -> return AccountViewModel()
            12 -> return RewardViewModel()
            13 -> return UserViewModel()
            14 -> return ContentViewModel()
            15 -> return UserViewModel()
            16 -> return StatusTextAdapter(2131493130, null)
            17 -> return AccountViewModel()
            18 -> return ContentViewModel()
            19 -> return AccountViewModel()
            20 -> return RewardViewModel()
            21 -> return FeedbackTypeAdapter2(2131493150, null)
            22 -> return UserViewModel()
            23 -> return ContentViewModel()
            else -> return TimeRangeAdapter(2131493142, null)
        }
    }
}
