package app.viewmodel

import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.MessageTypeUnreadCountBean

/**
 * Result callbacks of IndexViewModel's requests; kind picks the holder the result goes to. Kinds 4
 * and 5 are failures and take the message.
 */
class HandlerLambda(private val viewModel: IndexViewModel, private val kind: Int) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(result: Any?) {
        when (kind) {
            // loadData: the unread count of each message type; null becomes an empty list.
            0 -> viewModel.messageList.postValue((result as List<MessageTypeUnreadCountBean>?).orEmpty())
            // loadPage: the message type was marked read.
            3 -> viewModel.successFlag.postValue(true)
            // loadPage and deleteMessage failed.
            4, 5 -> viewModel.errorMessage.postValue(result as String)
            // submitForm: one page of messages.
            else -> viewModel.pageResponse.postValue(result as BasePageResponse<*>?)
        }
    }
}
