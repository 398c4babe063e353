package app.callbacks2

import com.talvatro.tianju.network.bean.BasePageResponse

/**
 * Routes value by kind. Kinds 0 and else assign value directly, so they must run on the main
 * thread; kinds 1 to 5 use postValue.
 */
class LiveDataUpdater(val target: HomeViewModel, val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        // kind selects which live data of the view model receives the value
        when (kind) {
            0 -> {
                // A null list is published as an empty list.
                val list = value as List<Float>?
                target.itemList.value = list ?: emptyList()
            }
            1 -> {
                target.loadingState.postValue(Unit)
            }
            2 -> {
                // Kinds 2, 4 and 5 require a non-null String.
                val msg = value as String
                target.messageData.postValue(msg)
            }
            3 -> {
                target.detailData.postValue(Unit)
            }
            4 -> {
                val msg = value as String
                target.extraData.postValue(msg)
            }
            5 -> {
                val msg = value as String
                target.errorData.postValue(msg)
            }
            else -> {
                val response = value as BasePageResponse<*>?
                target.updateInfo.value = response
            }
        }
    }
}
