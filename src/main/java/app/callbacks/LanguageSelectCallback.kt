package app.callbacks

import app.viewmodel.IndexViewModel

/**
 * Success of IndexViewModel.deleteMessage: the message with messageId was marked read, so the
 * unread counts of the message types are loaded again for the badge. kind is the caller's slot for
 * this callback.
 */
class LanguageSelectCallback(
    private val kind: Int,
    private val viewModel: IndexViewModel,
    private val messageId: String,
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        viewModel.loadData()
    }
}
