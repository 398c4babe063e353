/*
 * Pairs a queried card number with its possibly null lookup result.
 */
package app.callbacks2

import com.talvatro.tianju.network.bean.CoinCardQueryBean

data class CardQueryResult(
    val cardNo: String,
    val card: CoinCardQueryBean?
)
