package app.callbacks2

/**
 * Result callbacks of ContentViewModel's requests: kind is the request's slot, and each slot hands
 * its result (data on success, the message on failure) to the live data that screens observe for
 * that request.
 */
class CommentCallback(
    private val viewModel: ContentViewModel,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        when (kind) {
            // featureComment: the comment's new like state
            5 -> viewModel.likeLiveData.setValue(result)
            // loadComments: one page of comments
            7 -> viewModel.commentsLiveData.setValue(result)
            // FilterActivity: the filter groups of a type
            11 -> viewModel.feedbackLiveData.setValue(result)
            // loadPageWithType: one page of series
            9 -> viewModel.seriesLiveData.setValue(result)
            // loadPageList: one page of hot series; HomeFragment2: one page of the binge list; or
            // their failure message
            12, 23 -> viewModel.historyLiveData.setValue(result)
            13, 24 -> viewModel.recordLiveData.setValue(result as String)
            // loadCategory: the rankings list, or its failure message
            15 -> viewModel.vipLiveData.setValue(result)
            16 -> viewModel.downloadLiveData.setValue(result as String)
            // loadSeriesDetail: whether the series is collected, which is its collect state too
            17 -> {
                viewModel.rankLiveData.setValue(result)
                (result as? Boolean)?.let { viewModel.collectState.value = it }
            }
            // toggleFollow: the series reward, or its failure message
            18 -> viewModel.infoLiveData.setValue(result)
            19 -> viewModel.messageLiveData.setValue(result as String)
            // replyComment: the reply was sent, or its failure message
            25 -> viewModel.noticeLiveData.setValue(result)
            26 -> viewModel.signalLiveData.setValue(result as String)
            // CommentReportDialog: the report options, then whether the report was sent
            8 -> viewModel.reportResult.setValue(result)
            27 -> viewModel.reportError.setValue(true)
            28 -> viewModel.reportError.setValue(false)
            // SeriesListFragment.fetchPage: one page of series, or its failure message
            3 -> viewModel.pageLoaded.setValue(result)
            4 -> viewModel.pageFailed.setValue(result as String?)
            // the exclusive tab's data-type list, refreshed by IndexActivity
            6 -> viewModel.bannerData.setValue(result as List<com.talvatro.tianju.network.bean.BannerBean>?)
            // SearchActivity: the recommended series
            14 -> viewModel.recommendLiveData.setValue(result)
            // CommentSendClickListener: the comment was published
            20 -> viewModel.replyLiveData.setValue(result)
            // SeriesGoldPayDialog's purchase: true once the series is bought; a refusal toasts the
            // server's message (none for a 401) and gives false, so the dialog lets the user retry
            21 -> viewModel.bannerLiveData.setValue(true)
            22 -> {
                (result as String).takeIf { it.isNotBlank() }?.let { app.cover.AppUtils.showToast(it) }
                viewModel.bannerLiveData.setValue(false)
            }
            // loadSeriesEpisodes: the series details with their episodes
            else -> viewModel.episodeLiveData.setValue(result)
        }
    }
}
