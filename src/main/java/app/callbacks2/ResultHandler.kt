/*
 * Routes a request's outcome to CoinCardRedeemViewModel2 by kind: kind 1 posts the redeem bean,
 * and every other kind posts a String message to messageLiveData.
 */
package app.callbacks2

import com.talvatro.tianju.network.bean.CoinCardRedeemBean
import kotlin.jvm.internal.Lambda

class ResultHandler(private val owner: CoinCardRedeemViewModel2, private val kind: Int) : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(obj: Any?): Any? {
        when (kind) {
            0 -> {
                owner.messageLiveData.postValue(obj as String)
                return Unit
            }
            1 -> {
                // A null result still posts an empty CoinCardRedeemBean, so observers always
                // receive a bean.
                val bean = obj as CoinCardRedeemBean?
                owner.redeemBeanLiveData.postValue(bean ?: CoinCardRedeemBean())
                return Unit
            }
            else -> {
                owner.messageLiveData.postValue(obj as String)
                return Unit
            }
        }
    }
}
