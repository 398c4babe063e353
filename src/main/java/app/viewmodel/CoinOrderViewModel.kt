package app.viewmodel

/**
 * The recharge order view model under the name the QR payment sheet and the order result routing
 * use: the same state as the recharge screens' app.callbacks2.CoinFlowViewModel.
 */
typealias CoinOrderViewModel = app.callbacks2.CoinFlowViewModel
