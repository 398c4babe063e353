package app.viewmodel

import app.callbacks2.ContentViewModel

/**
 * Hands a ContentViewModel request's result (data on success, the message on failure) to the live
 * data that the screen observes for that request; kind is the request's slot.
 */
class ViewModelAction(private val viewModel: ContentViewModel, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        when (kind) {
            // Watch history was deleted
            2 -> viewModel.deleteResult.value = result
            // A page of series of one type, or its failure message
            3 -> viewModel.pageLoaded.value = result
            4 -> viewModel.pageFailed.value = result as String
            // The banners of the exclusive page
            6 -> viewModel.bannerData.value = (result as List<*>?).orEmpty().filterIsInstance<com.talvatro.tianju.network.bean.BannerBean>()
            // The reasons a comment can be reported for
            8 -> viewModel.reportResult.value = result
            // The search screen's recommendations
            14 -> viewModel.recommendLiveData.value = result
            // A comment was published
            20 -> viewModel.noticeLiveData.value = result
            // A report was sent, or failed
            27 -> viewModel.reportError.value = true
            else -> viewModel.reportError.value = false
        }
    }
}
