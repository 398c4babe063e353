package app.callbacks2

/** ContentViewModel's result routing under the name the home pages use. */
typealias ContentResultHandler = app.viewmodel.ViewModelAction
